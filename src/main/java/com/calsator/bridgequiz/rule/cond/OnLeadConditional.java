/*
 * Holds when the deal context reports a new trick, optionally requiring the next player to be a
 * named seat; an empty name accepts any seat.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

public class OnLeadConditional implements IConditional {

	private Seat seat;

	public OnLeadConditional(String seatName) {
		if( seatName.length()>0 ) {
			this.seat = Seat.getSeat(seatName);
		}
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		return ( dealContext.isNewTrick() && (seat==null || dealContext.getNextToPlay()==seat));
	}
}
