/*
 * Holds a full deal, indexed two ways: by seat, as lists of DealtCards, and by card, mapping each
 * SuitCard to its DealtCard. addCard and removeCard update both indexes together so lookups and
 * per-seat views agree. Either method can fire a property-change event. swapCards composes them
 * silently. The query methods filter the per-seat lists by exclusion list, suit or played state.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.table.Seat;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealtPack implements Serializable {
    public static final String PROPERTY_DEALTPACK = "DealPack";
	public static final String PROPERTY_DEALTPACKREMOVECARD = "DealPackRemoveCard";
    public static final String PROPERTY_DEALTPACKADDCARD = "DealPackAddCard";
	public static final String PROPERTY_DEALTPACKNEWDEAL = "DealPackNewDeal";

	/**
	 * Each seat gets an entry in both constructors, so per-seat lookups find a list even for an
	 * empty hand.
	 */
	private final Map<Seat, List<DealtCard>> dealtHands = new HashMap<Seat, List<DealtCard>>();
	private final Map<SuitCard, DealtCard> suitCardMap = new HashMap<SuitCard, DealtCard>();
	private final PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(this);
	
	public DealtPack(final DealtCards dealtCards) {
		for (final Seat seat : Seat.values()) {
			dealtHands.put(seat, new ArrayList<DealtCard>());
		}
		for (final DealtCard dealtCard : dealtCards) {
			dealtHands.get(dealtCard.getSeat()).add(dealtCard);
			// If the same card appears twice, the map keeps the later DealtCard, while both stay
			// in their seat lists.
			suitCardMap.put(dealtCard.getCard(), dealtCard);
		}
	}
	/**
	 * Builds a fresh DealtCard from each entry, so both indexes of the new pack point at its own
	 * instances rather than the source's.
	 */
	public DealtPack(final DealtPack dealtPack) {
		for (final Seat seat : Seat.values()) {
			List<DealtCard> seatDealtCards = dealtPack.dealtHands.get(seat);
			List<DealtCard> thisSeatDealtCards = new ArrayList<DealtCard>();
			dealtHands.put(seat, thisSeatDealtCards);
			for (final DealtCard dealtCard : seatDealtCards) {
				DealtCard newDealtCard = new DealtCard(dealtCard);
				thisSeatDealtCards.add(newDealtCard);
				suitCardMap.put(newDealtCard.getCard(), newDealtCard);
			}
		}
	}

	public DealtPack(List<DealtCard> dealtCards) {
		this(new DealtCards(dealtCards));
	}

	public List<DealtCard> getDealtCards(final Seat seat) {
		// Returns a copy, so callers cannot alter the pack's own list.
		return new ArrayList<DealtCard>(dealtHands.get(seat));
	}
	private List<DealtCard> getDealtCardsInternal(final Seat seat) {
		return dealtHands.get(seat);
	}
	public void removeCard(final Seat seat, final SuitCard suitCard) {
		// A new DealtCard is passed here. Removal from the seat list therefore depends on
		// DealtCard equality, not on identity.
		removeCard(new DealtCard(seat, suitCard), true);
	}
	public void removeCard(final DealtCard dealtCard, boolean notify) {
		getDealtCardsInternal(dealtCard.getSeat()).remove(dealtCard);
		suitCardMap.remove(dealtCard.getCard());
		if (notify) {
			// The old value is the card and the new value is null. Since these differ,
			// PropertyChangeSupport always delivers the event.
			propChangeSupport.firePropertyChange(PROPERTY_DEALTPACKREMOVECARD, dealtCard, null);
		}
	}
	public void addCard(final DealtCard dealtCard, boolean notify) {
		getDealtCardsInternal(dealtCard.getSeat()).add(dealtCard);
		// Re-sorts the seat's list after every insert so it stays in CARD_COMPARATOR order.
		Collections.sort(getDealtCardsInternal(dealtCard.getSeat()), DealtCards.CARD_COMPARATOR);
		suitCardMap.put(dealtCard.getCard(), dealtCard);
		if (notify) {
			propChangeSupport.firePropertyChange(PROPERTY_DEALTPACKADDCARD, dealtCard, null);
		}
	}

	public DealtCard getDealtCard(SuitCard suitCard) {
		return suitCardMap.get(suitCard);
	}

	public DealtCards getDealtCards() {
		List<DealtCard> dealtCards = new ArrayList<DealtCard>();
		for (final Seat seat : Seat.values()) {
			// Concatenates the seats in Seat.values() order.
			dealtCards.addAll(getDealtCardsInternal(seat));
		}
		return new DealtCards(dealtCards);
	}
	public List<DealtCard> getDealtCards(Seat seat, List<DealtCard> exclusionList) {
		List<DealtCard> dealtCardsList = new ArrayList<DealtCard>();
		for (final DealtCard dealtCard : dealtHands.get(seat)) {
			// A null exclusion list means nothing is excluded. Matching uses DealtCard equality
			// through contains.
			if (exclusionList != null && exclusionList.contains(dealtCard)) {
				continue;
			}
			dealtCardsList.add(dealtCard);
		}
		return dealtCardsList;
	}
	public List<DealtCard> getDealtCards(List<DealtCard> exclusionList) {
		List<DealtCard> dealtCardsList = new ArrayList<DealtCard>();
		for (final DealtCard dealtCard : getDealtCards()) {
			if (exclusionList != null && exclusionList.contains(dealtCard)) {
				continue;
			}
			dealtCardsList.add(dealtCard);
		}
		return dealtCardsList;
	}

	public void swapCards(SuitCard firstCard, SuitCard secondCard) {
		DealtCard firstDealtCard = getDealtCard(firstCard);
		DealtCard secondDealtCard = getDealtCard(secondCard);
		// If either card is not in the pack, nothing changes. The four steps pass notify false, so
		// a swap fires no event. Each card is re-added under the other card's former seat.
		if (firstDealtCard != null && secondDealtCard != null) {
			removeCard(firstDealtCard, false);
			removeCard(secondDealtCard, false);
			addCard(new DealtCard(secondDealtCard.getSeat(), firstCard), false);
			addCard(new DealtCard(firstDealtCard.getSeat(), secondCard), false);
		}
	}

	public DealtCard addCard(Seat seat, SuitCard suitCard) {
		DealtCard dealtCard = new DealtCard(seat, suitCard);
		addCard(dealtCard, true);
		return dealtCard;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		propChangeSupport.addPropertyChangeListener(propertyChangeListener);
	}

	public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		propChangeSupport.removePropertyChangeListener(propertyChangeListener);
	}
	public List<DealtCard> getUnplayedCards(Seat seat) {
		List<DealtCard> dealtCardsList = new ArrayList<DealtCard>();
		for (final DealtCard dealtCard : dealtHands.get(seat)) {
			if (!dealtCard.isPlayed()) {
				dealtCardsList.add(dealtCard);
			}
		}
		return dealtCardsList;
	}
	public List<DealtCard> getUnplayedCards(final Seat seat, final Suit suit) {
		List<DealtCard> dealtCardsList = new ArrayList<DealtCard>();
		for (final DealtCard dealtCard : dealtHands.get(seat)) {
			if (!dealtCard.isPlayed() && dealtCard.getSuit() == suit) {
				dealtCardsList.add(dealtCard);
			}
		}
		return dealtCardsList;
	}
	public boolean isVoid(final Seat seat, final Suit suit) {
		// Only unplayed cards count, so a seat whose last card in the suit has been played reports
		// true.
		List<DealtCard> dealtCards = getUnplayedCards(seat);
		boolean result = true;
		for (final DealtCard dealtCard : dealtCards) {
			if (dealtCard.getSuit() == suit) {
				result = false;
				break;
			}
		}
		return result;
	}
	public boolean isPlayed(final DealtCard dealtCard) {
		// Looks the card up by its SuitCard. A card absent from the pack gives null here, and
		// calling isPlayed on it throws a NullPointerException.
		return getDealtCard(dealtCard.getCard()).isPlayed();
	}
	public boolean isPlayed(final SuitCard suitcard) {
		return getDealtCard(suitcard).isPlayed();
	}
}
