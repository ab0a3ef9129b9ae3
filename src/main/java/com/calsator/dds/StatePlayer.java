package com.calsator.dds;

/**
 * Holds the Play that Partition.buildPartition reads: a move's partition, the seat that won its
 * trick, and the winning top cards of each suit.
 */
public class StatePlayer {

	public static class Play {
		private final Partition partition;
		private final int winningSeat;
		private final int[] winningCards;

		public Play(Partition partition, int winningSeat, int[] winningCards) {
			this.partition = partition;
			this.winningSeat = winningSeat;
			this.winningCards = winningCards;
		}

		public Partition getPartition() {
			return partition;
		}

		public int getWinningSeat() {
			return winningSeat;
		}

		/** @return how many top slots of the suit are winners, 0 for none */
		public int getWinningCards(int suit, int suitState) {
			return Math.min(winningCards[suit], suitState >> 26);
		}
	}
}
