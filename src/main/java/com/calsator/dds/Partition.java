/*
 * Stores a summary of a searched position: the seat on lead, the encoded suit lengths, a suit
 * state per suit and lower and upper bounds on the winners. buildPartition combines the partitions
 * of child plays into one for the parent position. equals and hashCode cover every field, so
 * partitions with equal contents can be used as map or set keys.
 */
package com.calsator.dds;

import java.util.Arrays;
import java.util.Collection;

public class Partition {
	private int nextToPlay;
	/**
	 * Suit lengths of all seats, packed by BridgeInteger.encodeSuitLengths.
	 */
	private long suitLengthMask;
	private int minWinners;
	private int[] suitStates = new int[4];
	private int maxWinners;
	
	public void setNextToPlay(int nextToPlay){
		this.nextToPlay = nextToPlay;
	}
	
	public void setSuitLengthMask(long mask){
		this.suitLengthMask = mask;
	}
	
	public void setWinners(int min, int max){
		this.minWinners = min;
		this.maxWinners = max;
	}
	
	public void setSuitWinners(int suit, int suitRepresentation, int encodedAndMaskedSuitWinners){
		suitStates[suit] = BridgeInteger.getSuitState(suitRepresentation, encodedAndMaskedSuitWinners);
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("Next to play : "+BridgeInteger.decodeSeat(nextToPlay));
		sb.append(" - Suit lengths : "+BridgeInteger.decodeSuitLengths(suitLengthMask));
		for(int i=0; i<suitStates.length; i++){
			if(suitStates[i] != 0){
				sb.append(" - ").append(BridgeInteger.decodeSuitState(i, suitStates[i]));
			}
		}
		sb.append(" - Winners : "+minWinners+", "+maxWinners);
		return sb.toString();
	}

	public int getNextToPlay() {
		return nextToPlay;
	}

	public long getEncodedSuitLength() {
		return suitLengthMask;
	}
	
	public int getMinWinners(){
		return minWinners;
	}

	public int[] getSuitStates() {
		// Returns the internal array itself; buildPartition updates entries through it.
		return suitStates;
	}
	
	public void setSuitStates(int[] suitStates) {
		// Keeps the caller's array reference, so later changes to either array show in both.
		this.suitStates = suitStates;
	}

	public int getMaxWinners() {
		return maxWinners;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + maxWinners;
		result = prime * result + minWinners;
		result = prime * result + nextToPlay;
		result = prime * result
				+ (int) (suitLengthMask ^ (suitLengthMask >>> 32));
		result = prime * result + Arrays.hashCode(suitStates);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Partition other = (Partition) obj;
		if (maxWinners != other.maxWinners)
			return false;
		if (minWinners != other.minWinners)
			return false;
		if (nextToPlay != other.nextToPlay)
			return false;
		if (suitLengthMask != other.suitLengthMask)
			return false;
		if (!Arrays.equals(suitStates, other.suitStates))
			return false;
		return true;
	}

	/**
	 * Each child partition's bounds are shifted by one trick when its winning seat counts for the
	 * side on lead. The widest range over the children is then clamped by the cutoff bounds.
	 */
	public static Partition buildPartition(StateInformation stateInformationAlt, int nextToPlay,
			Collection<StatePlayer.Play> plays, int minWinnersFromCutOff, int maxWinnersFromCutOff) {
		Partition partition = new Partition();
		partition.setSuitLengthMask(BridgeInteger.encodeSuitLengths(stateInformationAlt.getSeatSuitLengths()));
		partition.setNextToPlay(nextToPlay);
		// Start at 13 and 0 so the first child bounds replace both.
		int minWinners = 13;
		int maxWinners = 0;
		for(StatePlayer.Play play : plays){
			if(play.getPartition() != null){
				// Even seats give 1 and odd seats 0. Example: seat 2 gives 3&1 = 1 and seat 1
				// gives 2&1 = 0.
				int addTrick = play.getWinningSeat()+1&1;
				if(play.getPartition().getMinWinners()+addTrick < minWinners){
					minWinners = play.getPartition().getMinWinners()+addTrick;
				}
				if(play.getPartition().getMaxWinners()+addTrick > maxWinners){
					maxWinners = play.getPartition().getMaxWinners()+addTrick;
				}
				for(int i=0; i<4; i++){
					int state = stateInformationAlt.getState().suitStates[i];
					int encodedAndMaskedSuitWinners = play.getWinningCards(i, state);
					
					// Bits 26-29 of a stored suit state hold its encoded winners; a larger value
					// from any play replaces the state, and an unset entry of 0 is replaced by any
					// positive value.
					if(encodedAndMaskedSuitWinners > ((partition.getSuitStates()[i]>>26) &0xf)){
						partition.getSuitStates()[i] = BridgeInteger.getSuitState(state, encodedAndMaskedSuitWinners);
					}
				}
			}
		}
		// Still inverted means no play had a child partition, so only the cutoff values bound the
		// winners.
		if(minWinners > maxWinners){
			minWinners = 0;
			maxWinners = 13;
		}
		// Example: children spanning 5 to 7 with cutoff bounds 6 and 13 give the range 6 to 7.
		partition.setWinners(Math.max(minWinnersFromCutOff, minWinners),
				Math.min(maxWinners, maxWinnersFromCutOff));
		return partition;
	}
}
