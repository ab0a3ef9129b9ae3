/*
 * Deals a deal by hand: cards move one at a time between a remaining-pack list and four seat
 * lists, each list kept in descending compareTo order. Cards dealt to seats are recorded in order
 * so undo can return the most recent one. Each move fires a property-change event carrying the
 * seat involved, or null for the pack. The pack starts empty until reset fills it, and
 * getDealtPack turns the seat lists into a DealtPack.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.table.Seat;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandDealer {
    /**
     * These names carry the same strings as DealtPack's property constants.
     */
    public static final String PROPERTY_HAND_DEALER = "DealPack";
	public static final String PROPERTY_HAND_DEALER_REMOVE_CARD = "DealPackRemoveCard";
    public static final String PROPERTY_HAND_DEALER_ADD_CARD = "DealPackAddCard";
	public static final String PROPERTY_HAND_DEALER_NEW_DEAL = "DealPackNewDeal";

	private final List<SuitCard> eCards = new ArrayList<SuitCard>();
	private final List<SuitCard> wCards = new ArrayList<SuitCard>();
	private final List<SuitCard> nCards = new ArrayList<SuitCard>();
	private final List<SuitCard> sCards = new ArrayList<SuitCard>();
	private final List<SuitCard> packCards = new ArrayList<SuitCard>();
	/**
	 * Cards in the order they were dealt to seats, used as an undo stack.
	 */
	private final List<SuitCard> undoCards = new ArrayList<SuitCard>();
	private final Map<Seat, List<SuitCard>> seatCards = new HashMap<Seat, List<SuitCard>>();
	private final PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(this);
	
	public HandDealer() {
		seatCards.put(Seat.NORTH, nCards);
		seatCards.put(Seat.SOUTH, sCards);
		seatCards.put(Seat.EAST, eCards);
		seatCards.put(Seat.WEST, wCards);
	}
	
	public void reset() {
		eCards.clear();
		wCards.clear();
		nCards.clear();
		sCards.clear();
		undoCards.clear();
		packCards.clear();
		// Refills the remaining pack with the full card set, so dealCardTo can only succeed after
		// reset.
		packCards.addAll(Pack.getPack());
		firePropertyChange(PROPERTY_HAND_DEALER_NEW_DEAL, null);
	}
	
	public List<SuitCard> getCards() {
		// Returns the full set from Pack, not just the cards still undealt.
		return Pack.getPack();
	}
	
	public boolean isPackCard(SuitCard suitCard) {
		return packCards.contains(suitCard);
	}
	
	public List<SuitCard> getCards(Seat seat) {
		return seatCards.get(seat);
	}
	
	public List<SuitCard> getPackCards() {
		// Returns the live remaining-pack list.
		return packCards;
	}
	
	public void dealCardTo(Seat seat, SuitCard suitCard) {
		// A card is dealt only while it is still in the pack and the seat holds fewer than 13
		// cards. Otherwise the call does nothing.
		if (isInList(suitCard, packCards) && seatCards.get(seat).size() < 13) {
			addCard(suitCard, seatCards.get(seat), seat);
			removeCard(suitCard, packCards, null);
			undoCards.add(suitCard);
		}
	}
	public void undo() {
		if (undoCards.size() > 0) {
			// Returns the last card dealt. returnToPack also drops that card from undoCards, so
			// repeated calls step back through the deal.
			returnToPack(undoCards.get(undoCards.size() - 1));
		}
	}

	/**
	 * Adds the suitcard to the pack
	 */
	public void returnToPack(SuitCard suitCard) {
		// Works for any dealt card, not just the latest, and removes it from the undo history as
		// well. A card already in the pack or held by no seat is ignored.
		if (!isInList(suitCard, packCards)) {
			Seat seat = getSuitCardsContaining(suitCard);
			if (seat != null) {
				addCard(suitCard, packCards, null);
				removeCard(suitCard, seatCards.get(seat), seat);
				undoCards.remove(suitCard);
			}
		}
	}
	
	public DealtPack getDealtPack() {
		DealtCards dealtCards = new DealtCards();
		for (final Seat seat : seatCards.keySet()) {
			// The result is reassigned because add returns the updated collection. The order in
			// which HashMap yields the seats does not matter, since DealtPack groups cards by
			// seat.
			dealtCards = dealtCards.add(seat, seatCards.get(seat));
		}
		return new DealtPack(dealtCards);
	}

	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		propChangeSupport.addPropertyChangeListener(propertyChangeListener);
	}

	public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		propChangeSupport.removePropertyChangeListener(propertyChangeListener);
	}

	private void addCard(SuitCard suitCard, List<SuitCard> suitCards, Seat seat) {
		int insertIndex = 0;
		// Inserts before the first card that compares lower. For example, with list [K, 9] and J
		// inserted: K does not compare lower, so the index becomes 1; 9 does, so J goes to index
		// 1, giving [K, J, 9].
		for (SuitCard destSuitCard : suitCards) {
			if (destSuitCard.compareTo(suitCard) < 0) {
				break;
			}
			insertIndex++;
		}
		suitCards.add(insertIndex, suitCard);
		firePropertyChange(PROPERTY_HAND_DEALER_ADD_CARD, seat);
	}
	private void removeCard(SuitCard suitCard, List<SuitCard> suitCards, Seat seat) {
		suitCards.remove(suitCard);
		firePropertyChange(PROPERTY_HAND_DEALER_REMOVE_CARD, seat);
	}
	private Seat getSuitCardsContaining(SuitCard suitCard) {
		for (Seat seat : seatCards.keySet()) {
			if (isInList(suitCard, seatCards.get(seat))) {
				return seat;
			}
		}
		return null;
	}
	
	private boolean isInList(SuitCard suitCard, List<SuitCard> cards) {
		return cards.contains(suitCard);
	}
	
	private void firePropertyChange(final String propertyName, final Object seat) {
		// The old value is always null, so every event is delivered even when the seat is null.
		propChangeSupport.firePropertyChange(propertyName, null, seat);
	}
}
