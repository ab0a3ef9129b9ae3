/*
 * Search-state view that gives the seat to play, a score and the next State.
 */
package com.calsator.dds;

public interface IState {

	int getNextToPlay();

	int getScore();

	State getNextState();

}
