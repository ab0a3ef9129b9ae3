package com.calsator.dds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches single-suit results by suit, encoded suit lengths and leader. As in PartitionState, an
 * entry holds only the top slots of the suit state that decided it, so every state that shares
 * that prefix finds it.
 */
public class SuitPartitionState {

	/** Per key, entries of {slot count, masked suit state, encoded result}. */
	private final Map<Long, List<int[]>> results = new HashMap<Long, List<int[]>>();

	/** @return the cached encoded result, or -1 when none matches */
	public int getResult(int suit, int lengthKey, int leader, int suitState) {
		List<int[]> entries = results.get(key(suit, lengthKey, leader));
		if (entries != null) {
			for (int[] entry : entries) {
				if ((suitState & BridgeInteger.CARDINDEX_MASKS_INCL[entry[0]]) == entry[1]) {
					return entry[2];
				}
			}
		}
		return -1;
	}

	/** Stores the result for the top n slots of suitState. */
	public void addResult(int suit, int lengthKey, int leader, int suitState, int n, int encodedResult) {
		Long key = key(suit, lengthKey, leader);
		List<int[]> entries = results.get(key);
		if (entries == null) {
			entries = new ArrayList<int[]>();
			results.put(key, entries);
		}
		entries.add(new int[] {n, suitState & BridgeInteger.CARDINDEX_MASKS_INCL[n], encodedResult});
	}

	private static Long key(int suit, int lengthKey, int leader) {
		return ((long) lengthKey << 4) | (suit << 2) | leader;
	}
}
