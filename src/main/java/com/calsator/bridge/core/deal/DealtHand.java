/*
 * Holds one seat's hand as four per-suit lists, plus running suit lengths and a running high-card
 * point total. acceptCards and addCard/removeCard keep the lists and counts in step. setCards only
 * recounts lengths and points from a slice of a shared array. Every change clears the cached
 * SuitDistribution, so the next getSuitDistribution call rebuilds it from the current lengths.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.Distribution;
import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitDistribution;
import com.calsator.bridge.core.table.Seat;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed for the cast of a raw ArrayList array to a generic one in the constructor.
 */
@SuppressWarnings("unchecked")
public class DealtHand {
	private final List<SuitCard> suits[];
	private final int suitLength[];
	private int hcp;
	private SuitDistribution suitDistribution;
	private Seat seat;
	
	public DealtHand() {
		suits = (ArrayList<SuitCard>[]) new ArrayList[4];
		suitLength = new int[4];
		for (int i = 0; i < suits.length; i++) {
			suits[i] = new ArrayList<SuitCard>();
		}
	}

	public DealtHand(Seat seat) {
		this();
		this.seat = seat;
	}
	
	public String toString() {
		// Produces the seat, the point total and the four suit lengths in suit-position order,
		// e.g. "seat 12 4-3-3-3".
		return (seat + " " + hcp + " " + suitLength[0] + "-" + suitLength[1] + "-" + suitLength[2] + "-" + suitLength[3]);
	}
	
	/**
	 * Counts cards from start inclusive to end exclusive. It leaves the per-suit lists untouched,
	 * so getSuitCards and getDealtSuit do not reflect these cards.
	 */
	public void setCards(SuitCard [] cards, int start, int end) {
		hcp = 0;
		suitDistribution = null;
		for (int i = 0; i < suits.length; i++) {
			suitLength[i] = 0;
		}
		for (int i = start; i < end; i++) {
			suitLength[cards[i].getSuit().getSuitPosition()]++;
			hcp += cards[i].getHCP();
		}
	}

	/**
	 * Replaces the whole hand. The lists are cleared first so that cards from an earlier hand
	 * don't pile up.
	 */
	public void acceptCards(SuitCard[] suitCards) {
		hcp = 0;
		suitDistribution = null;
		for (int i = 0; i < suits.length; i++) {
			suitLength[i] = 0;
			suits[i].clear();
		}
		for (int i = 0; i < suitCards.length; i++) {
			suits[suitCards[i].getSuit().getSuitPosition()].add(suitCards[i]);
			suitLength[suitCards[i].getSuit().getSuitPosition()]++;
			hcp += suitCards[i].getCard().getHCP();
		}
	}

	public void addCard(SuitCard suitCard) {
		suits[suitCard.getSuit().getSuitPosition()].add(suitCard);
		suitLength[suitCard.getSuit().getSuitPosition()]++;
		hcp += suitCard.getCard().getHCP();
		suitDistribution = null;
	}

	public void removeCard(SuitCard suitCard) {
		// Lengths and points change only if the card was actually in the hand, so removing an
		// absent card is a no-op.
		if (suits[suitCard.getSuit().getSuitPosition()].remove(suitCard)) {
			suitLength[suitCard.getSuit().getSuitPosition()]--;
			hcp -= suitCard.getCard().getHCP();
			suitDistribution = null;
		}
	}

	public Seat getSeat() {
		return seat;
	}

	public int getHCP() {
		return hcp;
	}
	
	public int getLength(Suit suit) {
		return suitLength[suit.getSuitPosition()];
	}

	/**
	 * Computed once and cached until the cards change.
	 */
	public SuitDistribution getSuitDistribution() {
		if (suitDistribution == null) {
			suitDistribution = SuitDistribution.getSuitDistribution(suitLength);
		}
		return suitDistribution;
	}
	
	public Distribution getDistribution() {
		return getSuitDistribution().getDistribution();
	}
	
	/**
	 * Returns the live list, so a caller's changes alter the hand without updating lengths or
	 * points.
	 */
	public List<SuitCard> getSuitCards(Suit suit) {
		return suits[suit.getSuitPosition()];
	}

	public DealtSuit getDealtSuit(Suit suit) {
		// The DealtSuit keeps a reference to this same list, so later changes to the hand show up
		// in it.
		return new DealtSuit(suits[suit.getSuitPosition()]);
	}

	/**
	 * Both bounds are inclusive: min 12, max 14 accepts 12, 13 and 14.
	 */
	public boolean isPointRange(int min, int max) {
		return hcp >= min && hcp <= max;
	}
}
