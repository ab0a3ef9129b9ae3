/*
 * Caches search states in thirteen hash maps, one for each block of four depths (depth >> 2).
 * mergeState stores a state only when no equal state is already held. isStateExpanded and getScore
 * look a state up and ask the stored copy for a score, with -1 meaning the state is absent or has
 * no score. A running count of new states triggers a partial purge, and clear empties every map.
 */
package com.calsator.dds;

import java.util.HashMap;
import java.util.Map;

public class StateFactory implements IStateFactory {
	
	private int count;
	/**
	 * The index is depth >> 2, so depth must lie between 0 and 51; for example, depths 8 to 11
	 * share map 2.
	 */
	private final Map<State,State>[] stateMaps = new HashMap[13];
	
	public StateFactory() {
		for (int i = 0; i < stateMaps.length; i++) {
			stateMaps[i] = new HashMap<State,State>();
		}
	}
	
	public void mergeState(State state, int depth) {
		updateStateMap(state, depth);
	}
	
	private void updateStateMap(State testState, int depth) {
		State state = stateMaps[depth >> 2].get(testState);
		if (state == null) {
			count++;
			// After 600000 new states, the count restarts at 0 and each map whose size would push
			// the total past 100000 is emptied. For example, sizes 40000, 50000 and 30000 keep the
			// first two (total 90000) and clear the third.
			if (count > 600000) {
				count = 0;
				for (int i = 0; i < stateMaps.length; i++) {
					if (count + stateMaps[i].size() > 100000) {
						stateMaps[i].clear();
					} else {
						count += stateMaps[i].size();
					}
				}
				System.out.println(count);
			}
			stateMaps[depth >> 2].put(testState, testState);
		}
	}
	
	public int getCount() {
		return count;
	}
	
	public void clear() {
		System.out.println("Final count : "+count);
		for (int i = 0; i < stateMaps.length; i++) {
			stateMaps[i].clear();
		}
		count = 0;
	}
	
	public boolean isStateExpanded(int[] suitStates, int nextToPlay, int tricksWon, int target, int depth) {
		State testState = new State(suitStates,nextToPlay);
		State state = stateMaps[depth >> 2].get(testState);
		return state != null &&  (state.getScore(tricksWon,target) != -1);
	}
	
	public int getScore(State state, int depth, int tricksWon, int target) {
		State storedState = stateMaps[depth >> 2].get(state);
		return (storedState != null) ?  storedState.getScore(tricksWon,target) : -1;
	}
}
