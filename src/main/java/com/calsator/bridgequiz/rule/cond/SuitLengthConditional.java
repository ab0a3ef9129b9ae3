/*
 * Holds when a seat's count of unplayed cards in a suit lies within a range parsed from one
 * string.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

import java.util.List;

// Tests length of suit for specified seat
public class SuitLengthConditional implements IConditional {
	private final Seat seat;
	private final Suit suit;
	private final int minLen;
	private final int maxLen;

	// parameterList is of the format seat suit minLen-maxLen
	public SuitLengthConditional(String parameterList) {
		this.seat = Seat.getSeat(parameterList.substring(0,1));
		this.suit = Suit.getSuit(parameterList.substring(2,3));
		// From index 4 on the text is split at the hyphen, so a range of 2-4 gives minLen 2 and
		// maxLen 4; a bare number has no lenParts[1] and throws.
		String []lenParts = parameterList.substring(4).split("-");
		this.minLen = Integer.parseInt(lenParts[0]);
		this.maxLen = Integer.parseInt(lenParts[1]);
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {

		List<DealtCard> dealCardsForSuit = dealContext.getDealtPack().getUnplayedCards(seat,suit);
		// Both bounds are inclusive, so equal minLen and maxLen test an exact length.
		return (dealCardsForSuit.size() >= minLen && dealCardsForSuit.size()<=maxLen);
	}
}
