/*
 * Holds when the most recent card in the current trick is any of a set of cards parsed from a
 * comma-separated list; an empty trick is always false.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitCards;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;
import com.calsator.dds.Trick;

import java.util.List;

public class LastPlayedConditional implements IConditional {
	private final List<SuitCard> suitCards;

	public LastPlayedConditional(String cardsToPlayStr) {
		suitCards = SuitCards.buildFromCSVList(cardsToPlayStr);
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		Trick trick = dealContext.getCurrentTrick();
		// With no card in the trick there is no previous card to inspect.
		if( !trick.isEmpty() ) {
			DealtCard previousDealtCard = trick.getPreviousCard();
			for( SuitCard suitCard : suitCards ) {
				if( previousDealtCard.getCard()==suitCard) {
					return true;
				}
			}
		}
		return false;
	}
}
