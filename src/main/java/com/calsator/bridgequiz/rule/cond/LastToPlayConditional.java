/*
 * Holds when a led, unfinished trick has as its next player the leader's getRHO seat; a non-empty
 * seat name further requires the deal context's next player to be that seat.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;
import com.calsator.dds.Trick;

public class LastToPlayConditional implements IConditional {

	private Seat seat;

	public LastToPlayConditional(String seatName) {
		// An empty name leaves seat null, which matches any seat.
		if( seatName.length()>0 ) {
			this.seat = Seat.getSeat(seatName);
		}
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		Trick currentTrick = dealContext.getCurrentTrick();
		return (!currentTrick.isEmpty() && !currentTrick.isComplete() &&
				currentTrick.getNextToPlay()==currentTrick.getFirstCard().getSeat().getRHO() &&
				(seat==null || dealContext.getNextToPlay()==seat));
	}
}
