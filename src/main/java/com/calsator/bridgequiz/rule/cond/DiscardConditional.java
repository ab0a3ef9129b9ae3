/*
 * Holds when the configured seat must follow to a led, unfinished trick while the dealt pack
 * reports it void in the led suit, so its next card cannot follow suit.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;
import com.calsator.dds.Trick;

public class DiscardConditional implements IConditional {
	private final Seat seat;

	public DiscardConditional(String seatName ) {
		this.seat = Seat.getSeat(seatName);
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		Trick currentTrick = dealContext.getCurrentTrick();
		// isEmpty is tested first so getFirstCard runs only after a card has been led.
		return (!currentTrick.isEmpty() && !currentTrick.isComplete() &&
				currentTrick.getNextToPlay()==seat &&
				dealContext.getDealtPack().isVoid(seat,currentTrick.getFirstCard().getSuit()));
	}
}
