package com.calsator.dds;

public interface IStateFactory {

	/**
	 * Get the already scored values (alpha, beta, next score)
	 * 
	 * @param state
	 * @param nextToPlay
	 * @param current
	 * @param depth
	 * @return
	 */
	int getScore(State state, int nextToPlay, int current, int depth);

	/**
	 * Merge a state and the tricks
	 * 
	 * @param state
	 * @param wins
	 */
	void mergeState(State state, int wins);

	/**
	 * Drops stored scores; IStatePlayer.movedCards calls for this after a card moves.
	 */
	void clear();

}
