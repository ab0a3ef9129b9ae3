/*
 * Holds while none of a fixed set of cards, parsed once at construction from a comma-separated
 * list, has been played in the dealt pack.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitCards;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

import java.util.List;

public class CardsNotPlayedConditional implements IConditional {
	private final List<SuitCard> suitCards;

	public CardsNotPlayedConditional(String cardsToPlayStr) {
		suitCards = SuitCards.buildFromCSVList(cardsToPlayStr);
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		for( SuitCard suitCard : suitCards) {
			if( dealContext.getDealtPack().isPlayed(suitCard)) {
				return false;
			}
		}
		// An empty card list yields true.
		return true;
	}
}
