package com.calsator.dds;

import java.util.Arrays;

/**
 * A position (the four suit states and the seat on lead) with its winners count, used as a map
 * key: equality and hash cover the suit states and the seat only.
 */
public class WinnersState {

	private final int[] suitStates;
	private final int seat;
	private int winners;

	public WinnersState(int[] suitStates, int seat) {
		this.suitStates = suitStates.clone();
		this.seat = seat;
	}

	public void setWinners(int winners) {
		this.winners = winners;
	}

	public int getWinners() {
		return winners;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof WinnersState && seat == ((WinnersState) obj).seat
				&& Arrays.equals(suitStates, ((WinnersState) obj).suitStates);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(suitStates) * 4 + seat;
	}
}
