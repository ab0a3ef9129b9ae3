/*
 * Holds a position as four packed suit words and the seat on lead, along with a best play and two
 * trick bounds packed into minimax. equals and hashCode use only the seat and the suit words, so
 * the bounds and best play take no part in comparison.
 */
package com.calsator.dds;

public final class State {
	
	private int minimax = -65523;
	
	//Each suit state holds two bits per card naming its holder, the highest card in the lowest bits.
	//The suit length is kept from bit 26 upwards.
	//suitStates[0] represents Clubs, suitStates[1] represents diamonds, suitStates[2] represents Hearts and suitStates[3] represents spades.
	
    private final static int[] CARDINDEX_MASKS = new int[]{3, 3 << 2, 3 << 4, 3 << 6, 3 << 8, 3 << 10, 3 << 12, 3 << 14, 3 << 16, 3 << 18, 3 << 20, 3 << 22, 3 << 24};
    private static final int[] CARDINDEX_MASKS_INCL = new int[]{0, (1 << 2) - 1, (1 << 4) - 1, (1 << 6) - 1, (1 << 8) - 1, (1 << 10) - 1, (1 << 12) - 1, (1 << 14) - 1, (1 << 16) - 1, (1 << 18) - 1, (1 << 20) - 1, (1 << 22) - 1, (1 << 24) - 1, (1 << 26) - 1};
	private final int nextToPlay;
	
	private int bestPlay = -1;
	final int[] suitStates;

	/**
	 * The array is stored without copying, so the caller's later writes to it change this state
	 * and its hash.
	 */
	public State(int[] suitStates, int nextToPlay) {
		this.nextToPlay = nextToPlay;
		this.suitStates = suitStates;
	}

	@Override
	public boolean equals(Object obj) {
		// obj must be a State, because anything else fails the cast.
		return nextToPlay == ((State) obj).nextToPlay && this.suitStates[0] == ((State) obj).suitStates[0]
				&& this.suitStates[1] == ((State) obj).suitStates[1] && this.suitStates[2] == ((State) obj).suitStates[2]
				&& this.suitStates[3] == ((State) obj).suitStates[3];
	}

	@Override
	public int hashCode() {
		return 	nextToPlay + 
				suitStates[0] + 
				suitStates[1] + 
				suitStates[2] + 
				suitStates[3];
	}

	@Override
	public String toString() { 
		StringBuffer stringBuffer = new StringBuffer();
		
		for (int i = 0; i < 4; i++) {
			int suit = suitStates[i];
			int suitLength = suit >> 26;
			for (int j = 0; j < suitLength; j++) {
				if ((suit & 3) == 0) {
					stringBuffer.insert(0, 'N');
				} else if ((suit & 3) == 1) {
					stringBuffer.insert(0, 'E');
				} else if ((suit & 3) == 2) {
					stringBuffer.insert(0, 'S');
				} else if ((suit & 3) == 3) {
					stringBuffer.insert(0, 'W');
				}
				suit = suit >> 2;
			}
			if (i == 0) {
				stringBuffer.insert(0, "  C-");
			} else if (i == 1) {
				stringBuffer.insert(0, "  D-");
			} else if (i == 2) {
				stringBuffer.insert(0, "  H-");
			} else if (i == 3) {
				stringBuffer.insert(0, "S-");
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * True when all four seats hold the same number of cards across the suits.
	 */
	public boolean checkOK() {
		boolean ok =true;
		
		int nc = 0;
		int sc = 0;
		int ec = 0;
		int wc = 0;
		
		for (int i = 0; i < 4; i++) {
			int suit = suitStates[i];
			int suitLength = suit >> 26;
			for (int j = 0; j < suitLength; j++) {
				if ((suit & 3) == 0) {
					nc++;
				} else if ((suit & 3) == 1) {
					ec++;
				} else if ((suit & 3) == 2) {
					sc++;
				} else if ((suit & 3) == 3) {
					wc++;
				}
				suit = suit >> 2;
			}
		}
		
		if(wc != ec || nc != sc || wc !=sc ) {
			ok = false;
		}
		
		return ok;
	}

	public final int getNextToPlay() {
		return this.nextToPlay;
	}

	//Minimax: the low byte holds one bound on the tricks, bits 16 and up hold the other.
	public final int getScore(int tricksMax, int target) {
		// Example: with a low byte of 7 and an upper part of 4, tricksMax 8 gives target, 5 gives
		// -1 and 3 gives target - 1.
		if (tricksMax < (minimax & 0xFF)) {
			if (tricksMax <= minimax >> 16) {
				return target - 1;
			} else {
				return -1;
			}
		}
	    return target;
	}

	/**
	 * A score at or above target lowers the low byte to tricksWon if that is smaller, and a lower
	 * score raises the upper part to tricksWon if that is larger. Example: low byte 7, tricksWon 5
	 * and score at target leaves 5.
	 */
	public final void setScore(int score, int tricksWon, int target) {
		if(score >=target) {
			minimax = minimax & ~0xFF | Math.min(tricksWon, minimax & 0xFF);
		} else {
			minimax = 255 & minimax | Math.max(tricksWon, minimax>>16)<<16;
		}

	}

	public final int getBestPlay() {
		return this.bestPlay;
	}

	public final void setBestPlay(int bestPlay) {
		this.bestPlay = bestPlay;
	}

}
