/*
 * Asks the deal context whether a seat has shown out of a suit; the seat comes from the first
 * character of the constructor string and the suit from the third.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

public class HasShownOutConditional implements IConditional {

	private final Seat seat;
	private final Suit suit;
	public HasShownOutConditional(String seatSuitStr) {
		this.seat = parseSeat(seatSuitStr);
		this.suit = parseSuit(seatSuitStr);
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		return dealContext.hasShownOut(seat, suit);
	}

	private Suit parseSuit(String seatSuitStr) {
		// Index 1 is never read, and strings shorter than three characters throw.
		return Suit.getSuit(seatSuitStr.substring(2,3));
	}

	private Seat parseSeat(String seatSuitStr) {
		return Seat.getSeat(seatSuitStr.substring(0,1));
	}
}
