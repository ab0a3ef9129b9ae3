/*
 * Pairs a seat with the SuitCard it holds and a played flag. Ordering delegates to the card alone,
 * while equality and hashing use both card and seat.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.table.Seat;

import java.io.Serializable;

public class DealtCard implements Comparable<DealtCard>, Serializable {
    /**
     * Starts false and is changed only through setPlayed.
     */
    private boolean played;
    private SuitCard card;
	private final Seat seat;


  	public DealtCard(Seat seat, SuitCard card) {
        super();
        this.seat = seat;
        this.card = card;
    }
    /**
     * Leaves the card null until setCard is called; getSuit, toString and compareTo throw until
     * then.
     */
    public DealtCard(Seat seat) {
        super();
        this.seat = seat;
    }
    /**
     * Copies the card and seat but not the played flag, so the copy starts unplayed.
     */
    public DealtCard(DealtCard dealtCard) {
		card = dealtCard.card;
		seat = dealtCard.seat;
	}
	public final Seat getSeat() {
        return seat;
    }
    public final Suit getSuit() {
        return card.getSuit();
    }
    public final SuitCard getCard() {
        return card;
    }
    /**
     * Ignores the seat, so the same card held by two seats compares as 0 even though equals is
     * false.
     */
    public int compareTo(DealtCard dealtCard) {
        return getCard().compareTo(dealtCard.getCard());
    }

	public void setCard(SuitCard card) {
		this.card = card;	
	}
	
	public String toString() {
		return seat.toString()+","+card.toString();
	}
	
	public boolean isPlayed()		
	{
		return played;
	}
	
	public void setPlayed(boolean played)
	{
		this.played = played;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj != null && this.getClass() == obj.getClass())
		{
		    DealtCard other = (DealtCard)obj;
		    // Compares card and seat by reference, not with equals.
		    if (card == other.card && seat == other.seat)
		    	equal = true;
		}
	    return equal;
	}
	
	@Override
	public int hashCode() 
	{
	    int hash = 7;
	    // Uses the same fields as equals, so equal objects hash alike; a null card or seat
	    // contributes 0.
	    hash = 73 * hash + (this.card != null ? this.card.hashCode() : 0);
	    hash = 73 * hash + (this.seat != null ? this.seat.hashCode() : 0);
	    return hash;
	}

	public int getCardPositionInSuit() {
		return card.getCard().getCardPosition();
	}
	
	/**
	 * Expects "seat-card" split on '-'; any other part count, or a seat or card that does not
	 * resolve, yields null.
	 */
	public static DealtCard parseCardDefinition(String cardDefinition) {
		String[] parts = cardDefinition.split("-");
		if (parts.length == 2) 
		{
			Seat seat = Seat.getSeat(parts[0]);
			SuitCard suitCard = SuitCard.getSuitCard(parts[1]);
			
			if ((seat != null) && (suitCard != null))
				return new DealtCard(seat, suitCard);
		}
		return null;
	}
	public String getShortRep() {
		return seat.getCharacterRep()+","+card.getShortRep();
	}	
}
