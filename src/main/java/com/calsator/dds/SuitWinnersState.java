package com.calsator.dds;

/**
 * The packed result of one SuitPlayer call for a suit state and seat, kept so it is not solved
 * again.
 */
public class SuitWinnersState {

	private final int result;

	public SuitWinnersState(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
