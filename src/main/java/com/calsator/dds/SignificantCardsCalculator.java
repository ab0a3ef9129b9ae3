/*
 * Turns one suit's holdings into a count by walking its top cards from the highest. The first card
 * adds 1, each card on the same side as the card before adds 1, and a change of side adds 2.
 */
package com.calsator.dds;

import static java.lang.Math.max;
import static java.lang.Math.min;

public class SignificantCardsCalculator {

	/**
	 * The number of cards walked is the pair's longer length, capped by the larger of the
	 * opponents' longer length and the pair's shorter length. Example: pair 4 and 2, opponents 3
	 * and 1 gives min(4, max(3, 2)) = 3. Holders same, same, other side then give 1 + 1 + 2 = 4.
	 */
	public int calculateSignificantCards(int[] suitLengths, int suitState, int nextToPlay) {

		int maxPartnershipSuitLength, minPartnershipSuitLength, maxOppoSuitLength;
		maxPartnershipSuitLength = getMaxPartnershipSuitLength(suitLengths, nextToPlay);
    	minPartnershipSuitLength = getMinPartnershipSuitLength(suitLengths, nextToPlay);
    	// The opposing pair is nextToPlay + 3 & 3 and that seat's partner.
    	maxOppoSuitLength = getMaxPartnershipSuitLength(suitLengths, getLho(nextToPlay));
    	
    	
    	int sigCardSuitLen = min( maxPartnershipSuitLength, max( maxOppoSuitLength, minPartnershipSuitLength ) );
    	
    	int position =0;
    	int significantCardOffset = 0;
    	
    	int lastCardSeat = -1;
    	
		while(sigCardSuitLen>0) {
	    	if(lastCardSeat==-1) {
	    		lastCardSeat = getCardSeat(suitState, position);
	    		significantCardOffset++;
	    	} else {
	    		int newCardSeat = getCardSeat(suitState, position);
	    		if(isPartnership(lastCardSeat, newCardSeat)) {
	    			significantCardOffset++;
	    		} else {
	    			significantCardOffset = significantCardOffset + 2;
	    		}
	    		lastCardSeat = newCardSeat;
	    	}
	    	
	    	position++;
	    	sigCardSuitLen--;
		}

		return significantCardOffset;
	}

	private int getLho(int nextToPlay) {
		return nextToPlay + 3 & 3;
	}

	private boolean isPartnership(int nextToPlay, int winningCardSeat) {
		// True when the two seats are the same seat or partners.
		return winningCardSeat == nextToPlay || getPartner(winningCardSeat) == nextToPlay ;
	}

	private int getCardSeat(int suitState, int position) {
		return (suitState >> (position*2)) & 0x3; 
	}

	private int getMaxPartnershipSuitLength(int[] suitLengths, int seat) {
		return max(suitLengths[seat],suitLengths[getPartner(seat)]);
	}
	
	private int getMinPartnershipSuitLength(int[] suitLengths, int seat) {
		return min(suitLengths[seat],suitLengths[getPartner(seat)]);
	}

	private int getPartner(int seat) {
		return seat + 2 & 3;
	}


}
