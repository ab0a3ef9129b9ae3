/*
 * Scans one suit from its highest card for a run of cards held by nextToPlay and its partner with
 * no opponent card between them. It records how many cards each hand has in the run, the rank
 * where the run starts, and each hand's highest rank. The constructor does all the work, and the
 * query methods only read these fields.
 */
package com.calsator.dds;

import static java.lang.Math.max;
import static java.lang.Math.min;

public class SequenceInfo {

	private final int nextToPlay;
	private final int oppoMaxLength;
	
	private int partnerCardsInSeq;
	private int cardsInSeq;
	private int highCard;
	private int sequenceStart;
	private int partnerHighCard;

	/**
	 * The j-th card from the top has rank 13 - j. An opponent's card resets both counts, and past
	 * the fourth card it also ends the scan. The scan also stops when the run, capped at the
	 * pair's longer length, reaches 3 or the opponents' longer length. Example: leader, partner,
	 * opponent with opponents at most 2 long stops after two cards with sequenceStart 13.
	 */
	public SequenceInfo(int suitLength, int[] seatSuitLengths, int suitState, int nextToPlay) {
		int ourMaxLength;
		int sequenceLength;
		oppoMaxLength = max(seatSuitLengths[nextToPlay + 1 & 3], seatSuitLengths[nextToPlay + 3 & 3]);
		ourMaxLength = max(seatSuitLengths[nextToPlay], seatSuitLengths[nextToPlay + 2 & 3]);
		sequenceLength = 0;

		this.nextToPlay = nextToPlay;
		for (int j = 0; j < suitLength; j++) {
			if ((suitState & 3) == nextToPlay) {
				if (highCard == 0) {
					highCard = 13 - j;
				}
				if (cardsInSeq + partnerCardsInSeq == 0) {
					sequenceStart = 13 - j;
				}
				cardsInSeq++;
			} else if ((suitState & 3) == (nextToPlay + 2 & 3)) {
				if (partnerHighCard == 0) {
					partnerHighCard = 13 - j;
				}
				if (cardsInSeq + partnerCardsInSeq == 0) {
					sequenceStart = 13 - j;
				}
				partnerCardsInSeq++;
			} else {
				partnerCardsInSeq = 0;
				cardsInSeq = 0;
				if (j > 3) {
					break;
				}
			}
			sequenceLength = min(cardsInSeq + partnerCardsInSeq, ourMaxLength);
			if (sequenceLength == 3 || sequenceLength >= oppoMaxLength) {
				break;
			}
			suitState >>= 2;
		}
		
		//Check still a sequence - i.e. not overcalled by another honour
		if (13 - max(partnerHighCard, highCard) >= sequenceLength) {
			// Example: the pair's highest rank is 11 and the run is 2, so 2 >= 2 and both counts
			// are cleared.
			partnerCardsInSeq = 0;
			cardsInSeq = 0;
		}
	}

	/**
	 * For the constructor's seat the answer is true when it holds at least two run cards and the
	 * run starts below partner's highest rank. The mirror test applies to that seat's partner, and
	 * opponents get false.
	 */
	public boolean isInteriorSequence(int nextToPlay) {
		boolean result = true;
		if(this.nextToPlay == nextToPlay) {
			if(cardsInSeq <=1 || sequenceStart >= partnerHighCard) {
				result = false;
			}
		} else if (this.nextToPlay == (nextToPlay +2&3)) {
			if (partnerCardsInSeq <=1 || sequenceStart >= highCard) {
				result = false;						
			}
		} else {
			result = false;
		}
		return result;
	}

	public boolean isCardInSequence(int cardPlayed) {
		// Example: sequenceStart 12 with three cards in the run accepts ranks 12, 11 and 10.
		return (cardPlayed & 0xFF) <= sequenceStart && (cardPlayed & 0xFF) > sequenceStart-(cardsInSeq+partnerCardsInSeq);
	}

	public boolean isPartnershipSequence() {
		// Both hands must share the run and together reach 3 cards, or the opponents' longer
		// length if that is smaller.
		return cardsInSeq > 0 && partnerCardsInSeq >0 && cardsInSeq+partnerCardsInSeq >= min(3, oppoMaxLength);
	}

	public boolean isPlayerSequence(int nextToPlay) {
		// One hand alone must hold the run, starting from its own highest card and reaching 3
		// cards or the opponents' longer length.
		boolean result = true;
		if(this.nextToPlay == nextToPlay) {
			if(cardsInSeq < min(3, oppoMaxLength) || partnerCardsInSeq != 0 || sequenceStart != highCard) {
				result=false;
			}
		} else if (this.nextToPlay == (nextToPlay+2&3)) {
			if(partnerCardsInSeq < min(3, oppoMaxLength) || cardsInSeq != 0 || sequenceStart != partnerHighCard) {
				result=false;
			}
		} else {
			result = false;
		}
		return result;
	}

}
