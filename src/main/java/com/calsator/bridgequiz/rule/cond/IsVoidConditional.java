/*
 * Holds when the dealt pack lists no unplayed cards of a suit for a seat, so a seat that has
 * played all its cards in that suit also counts.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

public class IsVoidConditional implements IConditional {

	private final Seat seat;
	private final Suit suit;
	public IsVoidConditional(String seatSuitStr) {
		this.seat = parseSeat(seatSuitStr);
		this.suit = parseSuit(seatSuitStr);
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {

		// Determine if the specified hand is entirely void of the given suit
		return dealContext.getDealtPack().getUnplayedCards(seat,suit).size()==0;
	}

	private Suit parseSuit(String seatSuitStr) {
		return Suit.getSuit(seatSuitStr.substring(2,3));
	}

	/**
	 * Seat from the first character and suit from the third; the second character is not read.
	 */
	private Seat parseSeat(String seatSuitStr) {
		return Seat.getSeat(seatSuitStr.substring(0,1));
	}
}
