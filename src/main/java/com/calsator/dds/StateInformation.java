/*
 * Wraps one search state together with the shared array of played cards, the index where the
 * current trick starts in that array, and the trump suit (-1 for none). Each suit word holds the
 * number of cards left in bits 26 and up. From bit 0 it holds a two-bit seat field for each
 * remaining card, highest card first. Per-seat counts are derived from those fields. The query
 * methods read holdings and the current trick, and getNewStateInformation builds the next trick's
 * instance by removing the four played cards.
 */
package com.calsator.dds;

import com.calsator.dds.NewSuitPlayer.SuitState;

public class StateInformation {
	
	/**
	 * Entry k equals 4^k - 1 and covers the seat fields of slots 0 to k-1. Removing slot k keeps
	 * those fields and shifts the higher-numbered slots down by two bits.
	 */
	private static int[] CARDINDEX_MASKS_INCL = new int[] {0,3,15,63,255,1023,4095,16383,65535,262143,1048575,4194303,16777215,67108863}; 
	private final int cardsPlayedIndex;
	private final int[] cardsPlayed;
	private final State state;
	private final int trumps;
	/**
	 * Cards left per [suit][seat]; getNewStateInformation keeps these counts in step with the suit
	 * words.
	 */
	private final int[][] seatSuitLengths;
	
	private static final int SUIT_LENGTH_ONE = 1 << 26;
	
	public StateInformation(State state, int[] cardsPlayed, int cardsPlayedIndex, int trumps) {
		this.cardsPlayedIndex = cardsPlayedIndex;
		this.cardsPlayed = cardsPlayed;
		this.state = state;
		this.trumps = trumps;
		
		seatSuitLengths = new int[4][4];
		for (int suitIndex=0; suitIndex<4; suitIndex++) {
			int seatLengths = state.suitStates[suitIndex];
			int seatLength = seatLengths >> 26;
			// Only the first length slots are read. For example, length 3 with fields 0, 2, 0
			// gives seat 0 a count of 2 and seat 2 a count of 1.
			for (int i=0; i<seatLength; i++) {
				int seat = (seatLengths >> (i*2)) & 0x3;
				seatSuitLengths[suitIndex][seat]++;
			}
		}
	}
	
	/**
	 * Copies the suit words and the per-seat counts but shares cardsPlayed, and moves the trick
	 * start four entries on. getNewStateInformation then removes the played cards from this copy.
	 */
	public StateInformation(StateInformation stateInformation, int nextToPlay) {
		int[] newSuitStates = new int[4];
		seatSuitLengths = new int[4][4];
		System.arraycopy(stateInformation.state.suitStates, 0, newSuitStates, 0, 4);
		
		for (int i=0; i<stateInformation.seatSuitLengths.length; i++) {
			System.arraycopy(stateInformation.seatSuitLengths[i], 0, seatSuitLengths[i], 0, 4);
		}
		cardsPlayed = stateInformation.cardsPlayed;
		trumps = stateInformation.trumps;
		cardsPlayedIndex = stateInformation.cardsPlayedIndex+4;
		
		state = new State(newSuitStates,nextToPlay);
	}
	
	public final boolean wasSuitPlayedLastTrick(int suitIndex) {
		// At index 0 no trick has been completed yet, so nothing is checked and false is returned.
		if (cardsPlayedIndex != 0) {
			for (int i = cardsPlayedIndex-4; i < cardsPlayedIndex; i++) {
				if ((cardsPlayed[i] >> 26) == suitIndex) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/*
	 * return whether card is winning (only the top rank counts)
	 */
	public final boolean isWinningCard(int suitIndex, int card) {
		// suitIndex is not consulted; only the low byte is compared with 13, the value given to
		// slot 0.
		return (card & 0xFF) == 13;
	}
	
	public final int getSuitSeatLength(int suitIndex, int seat) {
		return seatSuitLengths[suitIndex][seat];
	}
	

	public final int getCardPlayed(int index) {
		// Turns a seat into a trick position by its distance from the leader. With seat 3 leading,
		// seat 1 maps to (1+4-3)&3 = 2, which is the third card.
		return cardsPlayed[cardsPlayedIndex+((index+4-state.getNextToPlay()) & 3)];
	}
	
	public int getCardPlayedInPosition(int pos) {
		return cardsPlayed[cardsPlayedIndex+pos];
	}
	
	public final int getNoOppositionCardsInSuit(int suitIndex, int playerId) {
		// Adds the counts of the seats one after and three after playerId.
		return seatSuitLengths[suitIndex][(playerId+1) & 0x3] + seatSuitLengths[suitIndex][(playerId+3) & 0x3];
	}
	
	public final int getPartnershipPoints(int suitIndex, int playerId) {
		int suitStates = state.suitStates[suitIndex];
		int i,points=0;
		// Only the top five slots count. Each slot held by playerId or its partner overwrites
		// points with 5 minus the slot, so the lowest such slot decides the result: holding slots
		// 0 and 3 gives 2.
		int l = Math.min(suitStates >> 26,5);
		for (i = 0; i < l; i++) {
			if ((suitStates & 0x3) == playerId || (suitStates & 0x3) == ((playerId+2) & 0x3)) {
				 points = (5-i);
			}
			suitStates >>= 2;
		}
		return points;
	}
	
	public final int getWinningSeat(int pos) {
		int winningIndex = 0;
		
		// Scans the first pos cards in play order. A card of the current winner's suit (bits
		// 26-27) takes over when its whole value is larger. A card of another suit takes over only
		// when it is a trump.
		for (int i = 1; i < pos; i++) {
			if ((cardsPlayed[cardsPlayedIndex+winningIndex] & 0xC000000) == (cardsPlayed[cardsPlayedIndex+i] & 0xC000000)) {
				if (cardsPlayed[cardsPlayedIndex+i] > cardsPlayed[cardsPlayedIndex+winningIndex]) {
					winningIndex = i;
				}
			} else {
				if (trumps != -1 && trumps == cardsPlayed[cardsPlayedIndex+i] >> 26) {
					winningIndex = i;
				}
			}
		}
		// Adds the leader to turn the winning position back into a seat.
		return (state.getNextToPlay()+winningIndex) & 0x3;
	}
	
	public final int getWinningCard(int pos) {
		int winningIndex = 0;
		
		// Same scan as getWinningSeat, but this returns the winning card instead of its seat.
		for (int i = 1; i < pos; i++) {
			if ((cardsPlayed[cardsPlayedIndex+winningIndex] & 0xC000000) == (cardsPlayed[cardsPlayedIndex+i] & 0xC000000)) {
				if (cardsPlayed[cardsPlayedIndex+i] > cardsPlayed[cardsPlayedIndex+winningIndex]) {
					winningIndex = i;
				}
			} else {
				if (trumps != -1 && trumps == cardsPlayed[cardsPlayedIndex+i] >> 26) {
					winningIndex = i;
				}
			}
		}
		return cardsPlayed[cardsPlayedIndex+winningIndex];
	}
	
	/**
	 * Walks the slots from the top, looking for playerId holding cards on both sides of a
	 * left-hand opponent's card with an opponent holding the next slot: the pattern P, L, P, R
	 * returns true at slot 3. It returns false in any of these cases: the left-hand opponent holds
	 * at most one card; playerId's first card lies beyond slot 2; an opponent's card beyond slot 4
	 * comes before the pattern is complete; playerId holds a further card, or partner holds one,
	 * before the pattern completes.
	 */
	public final boolean isBadSequence(int suitIndex, int playerId) {
		int suitStates = state.suitStates[suitIndex];
		int i, gap = 0;
		boolean seenMine = false, finessable = false, seenFinesse = false;
		int suitLength = suitStates >> 26;
		int rhoId = (playerId+3) & 0x3;
		int lhoId = (playerId+1) & 0x3;
		if (seatSuitLengths[suitIndex][lhoId] > 1) {
			for (i = 0; i < suitLength; i++) {
				if ((suitStates & 0x3) == playerId) {
					if (seenFinesse || (!seenMine && i > 2)){
						return false;
					}
					if (finessable) {
						seenFinesse = true;
					}
					seenMine = true;
				} else if ((suitStates & 0x3) == rhoId) {
					if (seenFinesse){
						return true;
					} 
					if (i > 4) {
						return false;
					}
					if (seenMine) {
						gap++;
					}
				} else 
				if ((suitStates & 0x3) == lhoId ) {
					if (seenFinesse) {
						return true;
					}
					if (i > 4) {
						return false;
					}
					if (seenMine) {
						gap++;
						finessable = true;
					}
				} else if (seenFinesse || finessable) {
					return false;
				}
				suitStates >>= 2;
			}
		}
		return false;
	}
	
	public final int getHighestCard(int suitIndex, int playerId) {
		int suitStates = state.suitStates[suitIndex];
		int i, highCount = -1;
		int suitLength = suitStates >> 26;
		// Returns 13 minus the first slot held by playerId, or -1 when it holds no card in the
		// suit.
		for (i = 0; i< suitLength; i++) {
			if ((suitStates & 0x3) == playerId) {
				highCount = 13 - i;
				break;
			}
			suitStates >>= 2;
		}
		return highCount;
	}
	
	public final int getSequenceLength(int suitIndex, int playerId, int card) {
		int suitStates = state.suitStates[suitIndex];
		int i, toPlayPos=0, length = 1;
		int suitLength = (suitStates >> 26);
		// Adds the run of slots held by the seat below the card's own slot to the starting 1.
		int cardIndex = 13 - (card & 0xFF);
		// For example, a card of rank 12 (slot 1), with playerId also holding slots 2 and 3 but
		// not slot 4, gives a length of 3.
		for (i = cardIndex + 1; i < suitLength; i++) {
			toPlayPos = (suitStates >> ((i)*2)) & 0x3;
			if (toPlayPos == playerId) {
				length++;
			} else {
				break;
			}
		}
		return length;
	}
	
	public final int getLowestCardAbove(int suitIndex, int playerId, int card) {
		int suitStates = state.suitStates[suitIndex];
		int i, lowCount = -1;
		boolean validSeq = false;
		int suitLength = suitStates >> 26;
		// Only the first slot of each run held by playerId is scored. Runs come highest first, so
		// the loop stops at the first run topped below card and returns the last run top at or
		// above card, or -1. For example, holding slots 0, 1 and 4 with card 10 gives 13, because
		// slot 4 is worth 9.
		for (i = 0; i < suitLength; i++) {
			if ((suitStates & 0x3) == playerId) {
				if (!validSeq) {
					validSeq = true;
					if (card > 13-i) {
						break;
					}
					lowCount = 13 - i;
				}
			} else {
				validSeq = false;
			}
			suitStates >>= 2;
		}
		return lowCount;
	}
	
	public final int getLowestCard(int suitIndex, int playerId) {
		int suitStates = state.suitStates[suitIndex];
		int i, lowCount = -1;
		int suitLength = suitStates >> 26;
		int refLowIndex = suitLength-1;
		// Scans from the lowest slot upward. The first slot held by playerId starts a run, and the
		// scan stops at the next slot it lacks, so the top of the lowest run is returned. For
		// example, length 5 with playerId at slots 3 and 4 gives 10.
		for (i = 0; i < suitLength; i++) {
			if (((suitStates >> ((refLowIndex-i)*2)) & 0x3) == playerId) {
				lowCount = (13 - refLowIndex) + i;
			} else if (lowCount != -1) {
				break;
			}
		}
		return lowCount;
	}
	
	public final int getSecondCard(int suitIndex, int playerId) {
		int suitStates = state.suitStates[suitIndex];
		// MIN_VALUE means playerId holds no card. -1 after its first card means it holds only one.
		// Otherwise the result is 13 minus the slot of its second card.
		int i, secCount = Integer.MIN_VALUE;
		int suitLength = suitStates >> 26;
		for (i = 0; i < suitLength; i++) {
			if ((suitStates & 0x3) == playerId) {
				if (secCount != Integer.MIN_VALUE) {
					secCount = 13 - i;
					break;
				}
				secCount = -1;
			}
			suitStates >>= 2;
		}
		return secCount;
	}
	
	public final State getState() {
		return state;
	}
	
	public final int getSuitLength(int suitIndex) {
		return state.suitStates[suitIndex] >> 26;
	}
	
	public final int[][] getSeatSuitLengths() {
		return seatSuitLengths;
	}
	
	/**
	 * Removes the four cards that start at cardsPlayed[depth] from a copy of currentSuitStates.
	 * When currentSuitState is given, it also clears all four entries of each played card's suit.
	 */
	public final int[] getNewSuitStates(int[]currentSuitStates, int depth, SuitState[][] currentSuitState) {
		int j;
		int[] suitStates = new int[] {currentSuitStates[0],currentSuitStates[1],currentSuitStates[2],currentSuitStates[3]};
		for (int i=0; i<4; i++) {
			int lowerCards = 0;
			// Each earlier card of the same suit with a higher value has already vacated a slot
			// above this one, so the index drops by one for each such card. For example, playing
			// ranks 13 then 11 removes slot 0 and then slot 13-11-1 = 1.
			for (j = 0; j < i; j++) {
				if ((cardsPlayed[i+depth] & 0xF000000) == (cardsPlayed[j+depth] & 0xF000000)) {
					if (cardsPlayed[i+depth] < cardsPlayed[j+depth]) {
						lowerCards++;
					}
				}
			}
			int suitId = cardsPlayed[depth+i] >> 26;
			if ( currentSuitState !=null) {
				for (j=0; j<4; j++) {
					currentSuitState[suitId][j] = null;
				}
			}
			int suitLength = suitStates[suitId] & 0x3FFFFFF;
			int cardIndex = 13 - (cardsPlayed[depth+i] & 0xFF) - lowerCards;
			suitLength = (suitLength&CARDINDEX_MASKS_INCL[cardIndex]) | ((suitLength >> 2) &~CARDINDEX_MASKS_INCL[cardIndex]);
			// Reattaches the length bits and drops the vacated field; the next step subtracts one
			// card from the length.
			suitStates[suitId] = (suitStates[suitId] & 0x3C000000) | suitLength;
			suitStates[suitId] -= SUIT_LENGTH_ONE;
		}
		return suitStates;
	}
	
	/**
	 * Performs the same removal as getNewSuitStates for the trick at cardsPlayedIndex, then wraps
	 * the result in a new State for nextToPlay. Per-seat counts are not touched.
	 */
	public final State getNewState(int nextToPlay) {
		int j;
		int[]currentSuitStates = new int[] {state.suitStates[0], state.suitStates[1], state.suitStates[2], state.suitStates[3]};
		int depth = cardsPlayedIndex;
		for (int i=0; i<4; i++) {
			int lowerCards = 0;
			for (j = 0; j < i; j++) {
				if ((cardsPlayed[i+depth] & 0xF000000) == (cardsPlayed[j+depth] & 0xF000000)) {
					if (cardsPlayed[i+depth] < cardsPlayed[j+depth]) {
						lowerCards++;
					}
				}
			}
			int suitId = cardsPlayed[depth+i] >> 26;
			/* Seat bits without the suit length */
			int suitLength = currentSuitStates[suitId] & 0x3FFFFFF;
			int cardIndex = 13 - (cardsPlayed[depth+i] & 0xFF) - lowerCards;
			
			/* Remove card*/
			suitLength = (suitLength&CARDINDEX_MASKS_INCL[cardIndex]) | ((suitLength >> 2) &~CARDINDEX_MASKS_INCL[cardIndex]);
			currentSuitStates[suitId] = (currentSuitStates[suitId] & 0x3C000000) | suitLength;
			currentSuitStates[suitId] -= SUIT_LENGTH_ONE;
		}
		
		return new State(currentSuitStates,nextToPlay);
	}
	
	public final StateInformation getNewStateInformation(int nextToPlay) {
		StateInformation stateInformation = new StateInformation(this,nextToPlay);
		int j;
		// This edits the new State's suit words in place and leaves this instance's words
		// unchanged.
		int[]currentSuitStates = stateInformation.state.suitStates;
		int firstToPlay = state.getNextToPlay();
		int depth = cardsPlayedIndex;
		for (int i=0; i<4; i++) {
			int lowerCards = 0;
			for (j = 0; j < i; j++) {
				if ((cardsPlayed[i+depth] & 0xF000000) == (cardsPlayed[j+depth] & 0xF000000)) {
					if (cardsPlayed[i+depth] < cardsPlayed[j+depth]) {
						lowerCards++;
					}
				}
			}
			// The i-th card of the trick belongs to seat (leader + i) & 3, and that seat's count
			// is lowered below.
			int suitId = cardsPlayed[depth+i] >> 26;
			/* Seat bits without the suit length */
			int suitLength = currentSuitStates[suitId] & 0x3FFFFFF;
			
			/* Remove card*/
			int cardIndex = 13 - (cardsPlayed[depth+i] & 0xFF) - lowerCards;
			suitLength = (suitLength&CARDINDEX_MASKS_INCL[cardIndex]) | ((suitLength >> 2) &~CARDINDEX_MASKS_INCL[cardIndex]);
			currentSuitStates[suitId] = (currentSuitStates[suitId] & 0x3C000000) | suitLength;
			currentSuitStates[suitId] -= SUIT_LENGTH_ONE;
			/* Remove card from seat suit length */
			stateInformation.seatSuitLengths[suitId][(firstToPlay+i) & 3]--;
		}
		
		return stateInformation;
	}
	
	public void playCard(int card, int index) {
		// cardsPlayed is shared by every instance made through the copy constructor, so a card
		// written here is visible to all of them. index is absolute, for example cardsPlayedIndex
		// plus the trick position.
		cardsPlayed[index] = card;
	}
	
	public int getTrumps() {
		return trumps;
	}
	
	public int getTricksRemaining() {
		// Each completed trick takes four entries, so an index of 8 leaves 11 tricks.
		return 13 - (cardsPlayedIndex/4);
	}
	
	public boolean canRuff(int suit, int seat) {
		// True only with trumps set, for a non-trump suit in which the seat is void while it still
		// holds a trump.
		return trumps != -1 && suit != trumps && getSuitSeatLength(suit, seat) == 0 && getSuitSeatLength(trumps, seat) > 0;
	}
	
	public boolean hasCard(int suit, int seat, int card) {
		return ((state.suitStates[suit] >> card) & 3) == seat;
	}
	
	public int getSeatInPosition(int suit, int pos) {
		// pos counts from 1, so pos 1 reads slot 0, the highest card.
		return (state.suitStates[suit] >> ((pos-1)*2)) & 3;
	}
}
