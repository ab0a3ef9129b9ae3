/*
 * Formats a card word as its suit letter followed by its rank letter.
 */
package com.calsator.dds;

public class StateCard {
	
	private static String SUITS = "CDHS";
	private static String CARDS = "23456789TJQKA";

	/**
	 * The suit index comes from bits 26 and up, and the rank from the lowest set bit of the low 13
	 * bits, with no set bit giving 2. Example: suit 0 with bit 12 set gives CA.
	 */
	public static String getStringRep(int cardPlayed){
		int suit = cardPlayed >> 26;
		int card = 0;
	    for(int i=0; i<13; i++)
	    {
	        if(( cardPlayed & 1) > 0)
	        {
	        	card = i;
	        	break;
	        }
	        cardPlayed >>=1;
	    }
	    return SUITS.substring(suit,suit+1) + CARDS.substring(card,card+1);
	}

}
