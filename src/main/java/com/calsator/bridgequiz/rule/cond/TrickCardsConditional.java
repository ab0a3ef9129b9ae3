/*
 * Holds when the current trick contains every card in a set parsed once from a comma-separated
 * list, stopping at the first missing card.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitCards;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;
import com.calsator.dds.Trick;

import java.util.List;

public class TrickCardsConditional implements IConditional {
	private final List<SuitCard> suitCards;

	public TrickCardsConditional(String cardsToPlayStr) {
		suitCards = SuitCards.buildFromCSVList(cardsToPlayStr);
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		Trick trick = dealContext.getCurrentTrick();
		for( SuitCard suitCard : suitCards) {
			if( !trick.containsCard(suitCard)) {
				return false;
			}
		}
		// An empty card list yields true, even for an empty trick.
		return true;
	}
}
