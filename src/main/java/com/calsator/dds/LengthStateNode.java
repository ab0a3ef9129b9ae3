/*
 * Stores PartitionState.LengthState values in an unbalanced binary search tree keyed by a long
 * length key, and creates each entry on its first lookup.
 */
package com.calsator.dds;

public class LengthStateNode {
	private LengthStateNode left;
	private LengthStateNode right;
	private final long key;
	private final PartitionState.LengthState lengthState;

	public LengthStateNode(long key, PartitionState.LengthState lengthState) {
		super();
		this.key = key;
		this.lengthState = lengthState;
	}

	/**
	 * Smaller keys go left and larger keys go right until the key matches or an empty child is
	 * reached; a matching key returns its stored state and ignores countByLengthNS and minScore,
	 * which only seed a newly inserted node.
	 */
	public PartitionState.LengthState findOrCreate(LengthStateNode parent, long lengthKey, int[] countByLengthNS,
			int minScore) {
		PartitionState.LengthState result;
		if (lengthKey == key) {
			result = lengthState;
		} else if (lengthKey > key) {
			if (right == null) {
				right = new LengthStateNode(lengthKey, new PartitionState.LengthState(minScore, countByLengthNS));
				result = right.lengthState;
			} else {
				result = right.findOrCreate(this, lengthKey, countByLengthNS, minScore);
			}
		} else {
			if (left == null) {
				left = new LengthStateNode(lengthKey, new PartitionState.LengthState(minScore, countByLengthNS));
				result = left.lengthState;
			} else {
				result = left.findOrCreate(this, lengthKey, countByLengthNS, minScore);
			}
		}
		return result;
	}
}
