/*
 * Holds one search position, made of four packed suit holdings and the seat to play, as a value
 * with equality and hashing; it also has a settable QuickTrickPlayer.Result slot.
 */
package com.calsator.dds;

public class NewWinnersState {

	/**
	 * Entry n is (1 << 2n) - 1, which covers the seat fields of n cards.
	 */
	private static int[] CARDINDEX_MASKS_INCL = { 0x00, 0x03, 0x0F, 0x3F, 0xFF, 0x03FF, 0x0FFF, 0x3FFF, 0xFFFF, 0x03FFFF,
			0x0FFFFF, 0x3FFFFF, 0xFFFFFF, 0x3FFFFFF };

	/**
	 * Entry i is 3 << 2i, which isolates the seat field of card i.
	 */
	private static int[] CARDINDEX_MASKS = { 0x03, 0x0C, 0x30, 0xC0, 0x300, 0xC00, 0x3000, 0xC000, 0x30000, 0xC0000,
			0x300000, 0xC00000, 0x3000000 };

	/** Represents the state of the play for each suit */
	int[] suitStates = new int[4];
	/** Indicates which player is next to play */
	private final int nextToPlay;
	private QuickTrickPlayer.Result winners;

	/**
	 * Keeps the caller's array rather than a copy, so later writes to that array change equals and
	 * hashCode.
	 */
	public NewWinnersState(int[] suitStates, int nextToPlay) {
		super();
		this.nextToPlay = nextToPlay;
		this.suitStates = suitStates;
	}

	@Override
	public boolean equals(Object obj) {
		return (nextToPlay == ((NewWinnersState) obj).nextToPlay)
				&& (suitStates[0] == ((NewWinnersState) obj).suitStates[0])
				&& (suitStates[1] == ((NewWinnersState) obj).suitStates[1])
				&& (suitStates[2] == ((NewWinnersState) obj).suitStates[2])
				&& (suitStates[3] == ((NewWinnersState) obj).suitStates[3]);
	}

	@Override
	public int hashCode() {
		// Equal states give equal sums, which matches equals; different states can still share a
		// sum.
		return nextToPlay + suitStates[0] + suitStates[1] + suitStates[2] + suitStates[3];
	}

	@Override
	public String toString() {
		// Builds the text with spades first, because each suit is inserted at the front; within a
		// suit, the lowest 2-bit field ends up last. Example: length 2 with low bits 0b0110 gives
		// ES.
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			int suitState = suitStates[i];
			int length = (suitState >> 26);
			for (int j = 0; j < length; j++) {
				if (((suitState & 0x3) == 0)) {
					b.insert(0, 'N');
				} else if (((suitState & 0x3) == 1)) {
					b.insert(0, 'E');
				} else if (((suitState & 0x3) == 2)) {
					b.insert(0, 'S');
				} else if (((suitState & 0x3) == 3)) {
					b.insert(0, 'W');
				}
				suitState>>= 2;
			}
			
			if (i == 0) {
				b.insert(0, "  C-");
			} else if (i == 1) {
				b.insert(0, "  D-");
			} else if (i == 2) {
				b.insert(0, "  H-");
			} else if (i == 3) {
				b.insert(0, "S-");
			}
		}
		return b.toString();
	}

	public final int getNextToPlay() {
		return nextToPlay;
	}

	public QuickTrickPlayer.Result getWinners() {
		return winners;
	}

	public void setWinners(QuickTrickPlayer.Result winners) {
		this.winners = winners;
	}

}
