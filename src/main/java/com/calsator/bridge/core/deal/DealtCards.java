/*
 * Holds a list of dealt cards, sorted by CARD_COMPARATOR whenever a constructor receives a list or
 * array, and offers views filtered by seat, suit or partnership. Combining methods such as add and
 * subtract never change the receiver; they build a new list and wrap it in a new DealtCards, which
 * sorts it again. Static helpers work on plain lists to pick the highest card of a suit or the
 * lowest card above a given one.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitCards;
import com.calsator.bridge.core.table.Seat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DealtCards implements Iterable<DealtCard> {
	/**
	 * Orders by ascending suit position, the reverse of DealWriter's suit order, and within a suit
	 * by descending DealtCard order.
	 */
	public static Comparator<DealtCard> CARD_COMPARATOR = new Comparator<DealtCard>()
	{
		public int compare(DealtCard arg0, DealtCard arg1) {
		    SuitCard card1 = arg0.getCard();
			SuitCard card2 = arg1.getCard();
			return (card1.getSuit().equals(card2.getSuit())?
				(arg1.compareTo(arg0)):(card1.getSuit().getSuitPosition() - card2.getSuit().getSuitPosition()));
		}
	};
	
	/**
	 * Groups by ascending seat position, then by descending DealtCard order within a seat
	 * regardless of suit.
	 */
	public static Comparator<DealtCard> HAND_COMPARATOR = new Comparator<DealtCard>()
	{
		public int compare(DealtCard arg0, DealtCard arg1) {
		    return (arg0.getSeat().equals(arg1.getSeat()))?
		    			(arg1.compareTo(arg0)):(arg0.getSeat().getSeatPosition() - arg1.getSeat().getSeatPosition());
		}
	};
	
	private final List<DealtCard> dealtCards;

	public DealtCards()
	{
		dealtCards = new ArrayList<DealtCard>();
	}
	
	/**
	 * Keeps the caller's list itself and sorts it in place, so later changes made through that
	 * list show up here.
	 */
	public DealtCards(List<DealtCard> dealtCards)
	{
		this.dealtCards = dealtCards;
		Collections.sort(this.dealtCards, CARD_COMPARATOR);
	}

	public DealtCards(DealtCards dealtCards)
	{
		// Copies first so the source instance's list is neither shared nor re-sorted.
		this(new ArrayList<DealtCard>(dealtCards.dealtCards));
	}

	public DealtCards(DealtCard[] dealtCards)
	{
		this.dealtCards = new ArrayList<DealtCard>();
		// Copies element by element, so the array itself is not kept.
		for(DealtCard dealtCard:dealtCards) this.dealtCards.add(dealtCard);
		Collections.sort(this.dealtCards, CARD_COMPARATOR);
	}

	public SuitCards getSuitCards() {
		List<SuitCard> suitCardList = new ArrayList<SuitCard>();
		for (DealtCard localDealtCard:dealtCards)
			suitCardList.add(localDealtCard.getCard());
		return new SuitCards(suitCardList);
	}
	
	public SuitCards getSuitCards(Suit suit) {
		List<SuitCard> suitCardList = new ArrayList<SuitCard>();
		for (DealtCard localDealtCard:dealtCards) 
			if (localDealtCard.getSuit()==suit) suitCardList.add(localDealtCard.getCard());
		return new SuitCards(suitCardList);		
	}
	
	public DealtCards getDealtCards(Seat seat) {
	    List<DealtCard> localDealtCards = new ArrayList<DealtCard>();
	    for (DealtCard localDealtCard:dealtCards)
	    {
	        // Matches seats by reference.
	        if (localDealtCard.getSeat()==seat)
	        {
                localDealtCards.add(localDealtCard);
	        }
	    }	    
		return new DealtCards(localDealtCards);
	}

	public DealtCards getEastWestCards() {
		// The result is sorted by suit, not grouped by seat.
		return new DealtCards(getDealtCards(Seat.EAST)).add(new DealtCards(getDealtCards(Seat.WEST)));
	}

	public DealtCards getNorthSouthCards() {
		return new DealtCards(getDealtCards(Seat.NORTH)).add(new DealtCards(getDealtCards(Seat.SOUTH)));
	}

	public boolean isPresent(DealtCard dealtCard) {
	    boolean found = false;
	    for (DealtCard localDealtCard:dealtCards)
	    {
	        // Relies on DealtCard.equals, so both card and seat must match.
	        if (localDealtCard.equals(dealtCard))
	        {
	            found = true;
	            break;
	        }
	    }
	    return found;
	}

	/**
	 * Checks each card against the whole removal set, so the cost grows with the product of both
	 * sizes.
	 */
	public DealtCards subtract(DealtCards toRemoveDealtCards) {
		List<DealtCard> result = new ArrayList<DealtCard>();
	    for (DealtCard dealtCard:dealtCards) {
			if (!toRemoveDealtCards.isPresent(dealtCard)) result. add(dealtCard);
		}
		return new DealtCards(result);
	}
	
	/**
	 * Keeps duplicates; adding a collection to itself doubles every card.
	 */
	public DealtCards add(DealtCards toAddDealtCards) {
		List<DealtCard> result = new ArrayList<DealtCard>(dealtCards);
	    result.addAll(toAddDealtCards.dealtCards);
		return new DealtCards(result);
	}

	public DealtCards add(List<DealtCard> toAddDealtCardList) {
		List<DealtCard> result = new ArrayList<DealtCard>(dealtCards);
	    result.addAll(toAddDealtCardList);
		return new DealtCards(result);
	}

	public DealtCards add(Seat seat, List<SuitCard> suitCards) {
        List<DealtCard> result = new ArrayList<DealtCard>(dealtCards);
        for(SuitCard suitCard:suitCards) result.add(new DealtCard(seat, suitCard));
        return new DealtCards(result);
    }

	public Iterator<DealtCard> iterator() {
	    return dealtCards.iterator();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		List<DealtCard> localDealtCards = new ArrayList<DealtCard>(dealtCards);
		Collections.sort(localDealtCards, HAND_COMPARATOR);
		// Appends one '-' for each getNextSeat step needed to reach the seat of the next card, so
		// a seat with no cards still adds a '-'. Only each Card's character is written, with no
		// suit separators.
		Seat seat = Seat.getSeat(0);
		for (DealtCard localDealtCard:localDealtCards) {
			while (localDealtCard.getSeat()!=seat) {
				seat = seat.getNextSeat();
				sb.append("-");
			}
			sb.append(localDealtCard.getCard().getCard().getCharacterRep());
		}
		return sb.toString();
	}

	/**
	 * Counts every card the seat holds, whatever its suit; on a single-suit collection that is the
	 * seat's length in that suit.
	 */
	public int getSuitLength(Seat seat) {
		int suitLength = 0;
		for (DealtCard dealtCard:dealtCards)
			if (dealtCard.getSeat()==seat) suitLength++;
		return suitLength;
	}

	/**
	 * Keeps the input order and leaves the input list unchanged.
	 */
	public static List<DealtCard> getDealtCardsForSuit(List<DealtCard> dealtCards, Suit suit) {
		List<DealtCard> filteredDealtCards = new ArrayList<DealtCard>();
		for (DealtCard dealtCard:dealtCards)
			if (dealtCard.getSuit()==suit) filteredDealtCards.add(dealtCard);
		return filteredDealtCards;
	}

	/**
	 * Returns the lowest-ranked card of the same suit that ranks above dealtCardToCheck, or null
	 * when none does; cards of other suits are skipped.
	 */
	public static DealtCard getLowestCardAbove(List<DealtCard> dealtCards,
			DealtCard dealtCardToCheck) {
		DealtCard cardFound = null;
		for (DealtCard dealtCard:dealtCards) {
			if (dealtCard.getCard().getSuit()==dealtCardToCheck.getSuit()) {
				// The first higher card seeds the search; later ones replace it only when they
				// rank lower than the current pick.
				if (cardFound==null && dealtCard.compareTo(dealtCardToCheck)>0) cardFound = dealtCard;
				else if (dealtCard.compareTo(dealtCardToCheck)>0 && dealtCard.compareTo(cardFound)<0) cardFound = dealtCard;
			}
		}
		return cardFound;
	}

	/**
	 * Returns null when no card of the suit is present; on equal rank the earlier card is kept.
	 */
	public static DealtCard getHighestCard(List<DealtCard> dealtCards,
			Suit suit) {
		DealtCard cardFound = null;
		for (DealtCard dealtCard:dealtCards) {
			if (dealtCard.getCard().getSuit()==suit) {
				if (cardFound==null) cardFound = dealtCard;
				else if (dealtCard.compareTo(cardFound)>0) cardFound = dealtCard;
			}
		}
		return cardFound;
	}
}
