package com.calsator.dds;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PartitionState
{
	/**
	 * Indexed by seat to play plus ply depth, so every seat/depth pair gets its own table; that
	 * sum must stay below 52.
	 */
	private final OnLeadState[] onLeadStates;
	
	public PartitionState()
	{
		onLeadStates = new OnLeadState[52];
	}
	
	/**Add a partition state for the current transposition table
	 * 
	 * @param p The partition state
	 * @param depth The ply depth the partition state occurs at.
	 */
	public void addPartition(Partition p, int depth)
	{
		// Results are packed with the lower bound in the high 16 bits and the upper bound in the
		// low bits, e.g. min 3, max 5 -> (3 << 16) | 5.
		OnLeadState onLeadState = onLeadStates[p.getNextToPlay() + depth];
		if(onLeadState == null)
		{
			onLeadState = new OnLeadState();
			onLeadStates[p.getNextToPlay() + depth] = onLeadState;
		}
		onLeadState.addPartition(p);
	}
	
	/**
	 * Returns null when no table exists for this seat/depth or when no stored entry matches the
	 * current suit states.
	 */
	public Partition searchPartition(StateInformation si,int seatOnLead,int depth, int tricksWon, int target)
	{
		// search for a partition.
		Partition p = null;
		OnLeadState onLeadState = onLeadStates[depth + seatOnLead];
		if(onLeadState == null)
		{
			return null;
		}
		else
		{
			p = onLeadState.getResult(si, seatOnLead, tricksWon, target, depth);
			if(p != null)
			{
				// The Partition is built fresh by getResult without a seat, so the seat on lead is
				// set here.
				p.setNextToPlay(seatOnLead);
			}
			return p;
		}
	}
	
	/**
	 * Entries are grouped by encoded suit lengths, and within a group keyed by their suit states
	 * alone.
	 */
	public static class OnLeadState
	{
		private final Map<Long,Map<LengthState,LengthState>> lengthStates;
		public OnLeadState()
		{
			lengthStates = new HashMap<Long,Map<LengthState,LengthState>>();
		}
		public void addPartition(Partition p)
		{
			long suitLength = p.getEncodedSuitLength();
			LengthState lengthState = new LengthState((p.getMinWinners() << 16) | p.getMaxWinners(), p.getSuitStates());
			// Now that we've got the lengthState let's add it....
			LengthState ls = getLengthStateEntry(suitLength, lengthState);
			// equals/hashCode ignore result, so an entry with the same suit states is found
			// whatever its bounds, and it is updated in place without moving its hash bucket.
			if(ls == null)
			{
				// add the length state to the set.
				addLengthState(suitLength,lengthState);
			}
			else
			{
				// Merging only tightens the bounds: a higher lower bound replaces the stored one,
				// and a lower upper bound replaces the stored one.
				if(ls.result>>16 < lengthState.result>>16)
					ls.result = ((lengthState.result >> 16)<<16) | (ls.result & 0xF);
				if((ls.result & 0xF) > (lengthState.result & 0xF))
					ls.result = ((ls.result >> 16)<<16) | (lengthState.result & 0xF);
			}
		}
		
		private Partition getResult(StateInformation si, int seatOnLead, int tricksWon, int target, int depth)
		{
			// TODO cache the mask? or seat suit lengths?
			Partition p = null;
			long key = BridgeInteger.encodeSuitLengths(si.getSeatSuitLengths());
			if(lengthStates.containsKey(key))
			{
				// Four cards leave per trick, e.g. depth 8 -> (52 - 8) >> 2 = 11 tricks left.
				int maxTricksRemaining = (52 - depth) >> 2;
				int[] suitStates = si.getState().suitStates;
				LengthState maxState = null;
				// Takes the first match, in HashMap order, that settles the search: the lower
				// bound covers every remaining trick, it reaches the target, or the upper bound
				// cannot reach it.
				for(LengthState ls : lengthStates.get(key).values())
				{
					// Only the -1 no-match signal is used; the returned value is not a match
					// score.
					int code = ls.getMatchLevel1(suitStates);
					if(code == -1)
						continue;
					if(maxTricksRemaining == ls.result>>16)
					{
						// Found a state where we have bound the result fully.
						maxState = ls;
						break;
					}
					if((ls.result >> 16) + tricksWon >= target)
					{
						// Found a state where we can beat our target
						maxState = ls;
						break;
					}
					if((ls.result & 0xFF) +  tricksWon < target)
					{
						// if the max winners + tricks won is less than target; no point setting up the partition.
						maxState = ls;
						break;
					}
				}
				if(maxState != null)
				{
					p = new Partition();
					p.setWinners(maxState.result >> 16, maxState.result & 0xF);
					p.setSuitStates(maxState.suitStates);
					p.setSuitLengthMask(key);
				}
			}

			return p;
			
		}
		
		private Partition getMaxResult(StateInformation si, int target)
		{
			Partition p = null;
			long key = BridgeInteger.encodeSuitLengths(si.getSeatSuitLengths());
			if(lengthStates.containsKey(key))
			{
				// Now we have found the set of length states. with this we can do a `pretty` generic search.
				int maxWinners = -1;
				int matchLevel = -1;
				LengthState maxState = null;
				// Entries below target keep the one with the highest lower bound, with later
				// entries winning ties; the first entry whose lower bound reaches target ends the
				// search and is returned.
				for(LengthState ls : lengthStates.get(key).values())
				{
					int value = ls.getMatchLevel(si.getState().suitStates);
					if(value == -1)
						continue;
					if(ls.result >> 16 < target)
					{
						// we have a state where we cant beat the target. Our best chance will be on the basis of maximum tricks available.
						// and where max tricks are equal then minimum tricks will break ties.
						if(matchLevel == -1 && ls.result>>16 >= maxWinners)
						{
							maxWinners = ls.result >> 16;
							maxState = ls;
						}
						continue;
					}
					else
					{
						// Have found the best possible state (well lets hope so anyways)
						if(value >= matchLevel)
						{
							maxState = ls;
						}
						break;
					}
				}
				if(maxState != null)
				{
					p = new Partition();
					p.setWinners(maxState.result >> 16, maxState.result & 0xF);
					p.setSuitStates(maxState.suitStates);
					p.setSuitLengthMask(key);
				}
			}
			
			return p;
		}
		
		private Partition getMinResult(StateInformation si, int target)
		{
			Partition p = null;
			long key = BridgeInteger.encodeSuitLengths(si.getSeatSuitLengths());
			if(lengthStates.containsKey(key))
			{
				// Now we have found the set of length states. with this we can do a `pretty` generic search.
				int maxTricks = -1;
				int matchLevel = -1;
				LengthState maxState = null;
				// Mirror of getMaxResult: entries whose upper bound reaches target are kept by
				// highest lower bound, and the first entry whose upper bound is below target ends
				// the search and is returned.
				for(LengthState ls : lengthStates.get(key).values())
				{
					int value = ls.getMatchLevel(si.getState().suitStates);
					if(value == -1)
						continue;
					if((ls.result & 0x0F ) >= target)
					{
						// we have a state where we can beat the target. Our best chance will be on the basis of maximum tricks available.
						// and where max tricks are equal then minimum tricks will break ties.
						if(matchLevel == -1 && ls.result>>16 >= maxTricks)
						{
							maxTricks = ls.result >> 16;
							maxState = ls;
						}
						continue;
					}
					else
					{
						// Have found the best possible state (well lets hope so anyways)
						if(value >= matchLevel)
						{
							maxState = ls;
						}
						break;
					}
				}
				if(maxState != null)
				{
					p = new Partition();
					p.setWinners(maxState.result >> 16, maxState.result & 0xF);
					p.setSuitStates(maxState.suitStates);
					p.setSuitLengthMask(key);
				}
			}
			
			return p;
		}
		
		private void addLengthState(long key,LengthState value)
		{
			Map<LengthState,LengthState> lengthStateSet = lengthStates.get(key);
			if(lengthStateSet == null)
			{
				// The inner map is used as a set that can hand back the stored instance, so
				// addPartition can update its result in place.
				lengthStateSet = new HashMap<LengthState,LengthState>(4);
				lengthStates.put(key,lengthStateSet);
			}
			lengthStateSet.put(value,value);
		}
		private LengthState getLengthStateEntry(long key,LengthState ls)
		{
			Map<LengthState,LengthState> lengthStateSet = lengthStates.get(key);
			return lengthStateSet == null ? null : lengthStateSet.get(ls);
		}	
	}
	
	public static class LengthState
	{
		private final int[] suitStates;
		private int result;
		
		
		public LengthState(int result, int[] suitStates)
		{
			//TODO swap to int masking instead of long masking ? though we still have to send the array to the method.
			this.result = result;
			// Copies the first four entries, so later changes to the caller's array do not alter
			// the key; the input needs at least four.
			this.suitStates = new int[4];
			System.arraycopy(suitStates, 0, this.suitStates, 0, 4);
		}
		
		/**
		 * Stored suits that are zero match anything. Every other stored suit must equal the target
		 * masked to the stored length n (bits 26-29). The score is the sum of those lengths, or -1
		 * on any mismatch.
		 */
		public int getMatchLevel(int[] target)
		{
			int score = 0;
			for(int m = 0; m < suitStates.length; m++)
			{
				if(suitStates[m] != 0) // if the suit is empty, then lets move on
				{
					// ensure that the top card in the suit state is the same
					int n = (suitStates[m] >> 26) & 15; // extract the suit length
					if(((target[m]) & BridgeInteger.CARDINDEX_MASKS_INCL[n] | (n << 26)) == suitStates[m])
						score += n;
					else
						return -1;
				}
			}
			
			return score;
		}
		
		public int getMatchLevel1(int[] target)
		{
			int score = 0;
			for(int m = 0; m < suitStates.length; m++)
			{
				if(suitStates[m] != 0) // if the suit is empty, then lets move on
				{
					// ensure that the top card in the suit state is the same
					int n = (suitStates[m] >> 26) & 15; // extract the suit length
					if(((target[m]) & BridgeInteger.CARDINDEX_MASKS_INCL[n] | (n << 26)) == suitStates[m])
						score += n;
					else
						return -1;
				}
			}
			
			// Same match test as getMatchLevel, but on success it returns 20 - upper + lower
			// instead of the length score.
			return 20 - (result & 0xff) + (result >> 16);
		}
		
		public String toString()
		{
			return (result >>16) + ", " + (result & 0xff) + " : "+BridgeInteger.decodeSuitState(0, suitStates[0]) + " , " +  BridgeInteger.decodeSuitState(1, suitStates[1]) + " , " + BridgeInteger.decodeSuitState(2, suitStates[2]) + " , "+ BridgeInteger.decodeSuitState(3, suitStates[3]);
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(suitStates);
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			LengthState other = (LengthState) obj;
			if (!Arrays.equals(suitStates, other.suitStates)) return false;
			return true;
		}
		
	}
}
