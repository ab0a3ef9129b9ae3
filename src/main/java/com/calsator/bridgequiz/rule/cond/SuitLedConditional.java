/*
 * Holds while a trick is in progress, that is led but not complete, and its first card is of the
 * suit parsed from the constructor string.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

public class SuitLedConditional implements IConditional {
	private final Suit suit;

	public SuitLedConditional( String parameterStr) {
		suit = Suit.getSuit(parameterStr);
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		return (!dealContext.getCurrentTrick().isEmpty() &&
				!dealContext.getCurrentTrick().isComplete() &&
				dealContext.getCurrentTrick().getFirstCard().getSuit() == suit);
	}
}
