/*
 * Caches trick bounds in one BinaryTree per slot, indexed by seat plus ply depth, with entries
 * keyed by encoded suit lengths. addPartition packs a partition's winner bounds and suit states
 * into the slot's tree, and searchPartition later rebuilds a Partition from the tree's best match
 * for the current state.
 */
package com.calsator.dds;

public class PartitionStateTree
{
	private final BinaryTree[] onLeadStates;
	
	public PartitionStateTree()
	{
		this.onLeadStates = new BinaryTree[52];
	}
	
	/**Add a partition into the binary tree
	 * 
	 * @param partition The partition state
	 * @param depth The ply depth the partition state occurs at.
	 */
	public void addPartition(Partition partition, int depth)
	{
		BinaryTree tree = onLeadStates[partition.getNextToPlay() + depth];
		if(tree == null)
		{
			tree = new BinaryTree();
			onLeadStates[partition.getNextToPlay() + depth] = tree;
		}
		long length = partition.getEncodedSuitLength();
		// Min winners sit in the upper 16 bits and max winners in the lower, e.g. min 3, max 5
		// gives 0x30005.
		int result = (partition.getMinWinners() << 16) | partition.getMaxWinners();
		
		tree.insertOrUpdate(length, partition.getSuitStates(), result);
	}
	
	public Partition searchPartition(StateInformation si,int seatOnLead,int depth, int tricksWon, int target)
	{
		// search for a partition.
		Partition p = null;
		BinaryTree tree = onLeadStates[depth + seatOnLead];
		if(tree != null)
		{
			// Tricks still to play, e.g. depth 8 gives (52-8)>>2 = 11.
			int maxTricksRemaining = (52 - depth) >> 2;
			
			long key = BridgeInteger.encodeSuitLengths(si.getSeatSuitLengths());
			
			BinaryTree.SuitStateResult result = tree.getBestMatch(key, si.getState().suitStates, tricksWon, target,maxTricksRemaining);
			
			if(result != null && result.success)
			{
				p = new Partition();
				// Unpacks the bounds packed by addPartition.
				p.setWinners(result.result >> 16,result.result & 0xf);
				p.setSuitStates(result.suitStates);
				p.setSuitLengthMask(key);
				p.setNextToPlay(seatOnLead);
			}
		}
		
		return p;
	}
}
