/*
 * Wraps a list of one suit's cards and renders it as the cards' short names joined with no
 * separator.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.SuitCard;

import java.util.List;

public class DealtSuit {
	private final List<SuitCard> dealtSuitCards;
	
	public DealtSuit(final List<SuitCard> dealtSuitCards) {
		// Stores the given list itself, not a copy.
		this.dealtSuitCards = dealtSuitCards;
	}
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (SuitCard suitCard : dealtSuitCards) {
			sb.append(suitCard.getCard().getShortName());
		}
		return sb.toString();
	}
}
