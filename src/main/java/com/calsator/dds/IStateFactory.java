package com.calsator.dds;

public interface IStateFactory {

	/**
	 * Get the already scored values (alpha, beta, next score)
	 * 
	 * @param state
	 * @param depth
	 * @param tricksWon
	 * @param target
	 * @return
	 */
	int getScore(State state, int depth, int tricksWon, int target);

	/**
	 * Merge a state and the tricks
	 * 
	 * @param state
	 * @param depth
	 */
	void mergeState(State state, int depth);

	/**
	 * Drops stored scores; IStatePlayer.movedCards calls for this after a card moves.
	 */
	void clear();

}
