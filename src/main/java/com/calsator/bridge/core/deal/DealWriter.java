/*
 * Writes a deal as the seat character, a colon, then four hands starting at the given seat and
 * moving by getNextSeat, each followed by a space. Within a hand, cards run from higher suit
 * position to lower and from high rank to low, with dots between suits.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.table.Seat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DealWriter {
	/**
	 * Orders by descending suit position, and within a suit by descending DealtCard order.
	 */
	private static Comparator<DealtCard> CARD_COMPARATOR = new Comparator<DealtCard>()
	{
		public int compare(DealtCard arg0, DealtCard arg1) {
		    SuitCard card1 = arg0.getCard();
			SuitCard card2 = arg1.getCard();
			return (card1.getSuit().equals(card2.getSuit())?
				(arg1.compareTo(arg0)):(card2.getSuit().getSuitPosition() - card1.getSuit().getSuitPosition()));
		}
	};
	

	public static String writeDeal(DealtPack dealtPack, Seat currentSeat) {
		StringBuffer sb = new StringBuffer();
		sb.append(currentSeat.getCharacterRep());
		sb.append(":");
		for (int seatPos = 0;seatPos<4;seatPos++) {
			List<DealtCard> sortedList = new ArrayList<DealtCard>();
			// Copies into a fresh list so sorting leaves the pack's cards untouched.
			for (DealtCard dealtCard:dealtPack.getDealtCards(currentSeat)) sortedList.add(dealtCard);
			Collections.sort(sortedList,CARD_COMPARATOR);
			// Starts from spades so the dot count below measures the drop in suit position from
			// the last suit written; a drop of two writes two dots, marking the empty suit
			// between.
			Suit lastSuit = Suit.SPADES;
			for (DealtCard dealtCard:sortedList) {
				if (dealtCard.getSuit()!=lastSuit) {
					for (int i=0;i<(lastSuit.getSuitPosition()-dealtCard.getSuit().getSuitPosition());i++) sb.append(".");
					lastSuit = dealtCard.getSuit();
				}
				if (dealtCard.getSeat()==currentSeat) sb.append(dealtCard.getCard().getCard().getShortName());
				else for (int i=0;i<(lastSuit.getSuitPosition()-Suit.CLUBS.getSuitPosition());i++) sb.append(".");
			}
			sb.append(" ");
			currentSeat = currentSeat.getNextSeat();
		}
		return sb.toString();
	}
}
