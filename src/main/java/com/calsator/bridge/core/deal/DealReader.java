/*
 * Parses a deal string into a DealtPack. The first character names the seat of the first hand, and
 * the character after it is skipped. Each hand lists its cards by suit in spades, hearts,
 * diamonds, clubs order, and each later hand is assigned to the previous seat's LHO.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.Card;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitOrder;
import com.calsator.bridge.core.table.Seat;

import java.util.ArrayList;
import java.util.List;

public class DealReader {
	public static DealtPack readDeal(String dealStr) {
		Seat seat = Seat.getSeat(dealStr.substring(0, 1));
		int suitIndex = 0;
		// Starts at 2 to skip the separator that follows the seat character.
		int index = 2;
		List<SuitCard> suitCards = new ArrayList<SuitCard>();
		List<DealtCard> dealtCardList = new ArrayList<DealtCard>();
		while (index < dealStr.length()){
			// a space or '-' starts the next hand, a '.' the next suit (spades, hearts, diamonds, clubs)
			if (dealStr.charAt(index)==' '||dealStr.charAt(index)=='-') {
				seat = seat.getLHO();
				suitIndex = 0;
				index++;
				while (index < dealStr.length() && dealStr.charAt(index)==' ') index++;
			} else if (dealStr.charAt(index)=='.') {
				suitIndex++;
				index++;
			} else {
				Card card = Card.getCard(dealStr.substring(index,index+1));
				// A fifth suit group in one hand (a fourth '.') makes getSuit throw, since
				// suitIndex then exceeds 3.
				SuitCard suitCard = SuitCard.getSuitCard(SuitOrder.SUITORDER_SHDC.getSuit(suitIndex),card);
				// Each card may appear only once across all hands; a repeat aborts the whole
				// parse.
				if (suitCards.contains(suitCard)) throw new RuntimeException("Card already dealt : "+suitCard);
				suitCards.add(suitCard);
				dealtCardList.add(new DealtCard(seat, suitCard));
				index++;
			}
		}
		return new DealtPack(new DealtCards(dealtCardList));
	}
}
