/*
 * Enumerates the distinct ways one trick can be played from an initial state, as a tree of
 * TransitionNode objects with one level per seat, starting from the leader. Each node stores its
 * card and the suit words left after that card is played. The first call to getTransitionList
 * collects the fourth-card nodes into the lists that maximise and minimise scan, so before that
 * call those two methods return 0 and 1. A leaf scores 1 when seat 0 or seat 2 wins the trick.
 */
package com.calsator.dds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StateTransition {
	
	/**
	 * Entry k equals 4^k - 1 and covers the seat fields of slots 0 to k-1.
	 */
	private static int[] CARDINDEX_MASKS_INCL = new int[] {0,3,15,63,255,1023,4095,16383,65535,262143,1048575,4194303,16777215,67108863}; 
	private static int[] CARDINDEX_MASKS = new int[] {3,12,48,192,768,3072,12288,49152,196608,786432,3145728,12582912,50331648};
	private List<TransitionNode> transitionList;
	/**
	 * Copy of the leaf list that maximise and minimise scan; it stays empty until
	 * getTransitionList runs.
	 */
	private final List<TransitionNode> rootTransitionNodes = new ArrayList<TransitionNode>();
	private final State initialState;
	private final int trumps;
	
	public StateTransition(State initialState, int trumps) {
		this.initialState = initialState;
		this.trumps = trumps;
	}
	
	/**
	 * Returns 1 as soon as another leaf that matches under sameCards with offset 1 scores 1, and 0
	 * otherwise. The node itself is skipped by identity.
	 */
	public int maximise(TransitionNode transitionNode) {
		int result = 0;
		for (Iterator<TransitionNode> iter = rootTransitionNodes.iterator(); iter.hasNext();) {
			TransitionNode localTransitionNode = iter.next();
			if (localTransitionNode != transitionNode && localTransitionNode.sameCards(transitionNode, 1)) {
				if (localTransitionNode.getScore() == 1) {
					result = 1;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Mirror of maximise: returns 0 when another leaf that matches under offset 0 scores 0, and 1
	 * otherwise.
	 */
	public int minimise(TransitionNode transitionNode) {
		int result = 1;
		for (Iterator<TransitionNode> iter = rootTransitionNodes.iterator(); iter.hasNext();) {
			TransitionNode localTransitionNode = iter.next();
			if (localTransitionNode != transitionNode && localTransitionNode.sameCards(transitionNode, 0)) {
				if (localTransitionNode.getScore() == 0) {
					result = 0;
					break;
				}
			}
		}
		return result;
	}
	
	public List<TransitionNode> getTransitionList() {
		// Builds the tree only on the first call; later calls return the same list.
		if (transitionList == null) {
			transitionList = new ArrayList<TransitionNode>();
			evaluateTransitionNodes();
		}
		return transitionList;
	}
	
	private void evaluateTransitionNodes() {
		populateTree(-1, null,0,initialState.suitStates);
		TransitionNode transitionNode;
		for (Iterator<TransitionNode> iter = transitionList.iterator(); iter.hasNext();) {
			transitionNode = iter.next();
			rootTransitionNodes.add(transitionNode);
		}
	}
	
	private void addValidStates(int nextToPlay, int suitIndex, TransitionNode parent, List<TransitionNode> transNodeList, int[] currentState) {
		int j, index=0;
		boolean inSequence = false;
		int suit = currentState[suitIndex];
		int suitLength = suit >> 26;
		for (j = 0; j < suitLength; j++) {
			if ((suit & 0x3) == nextToPlay) {
				/* Only the first card of each run held by this seat is added */
				if (!inSequence) {
					inSequence = true;
					// index counts this seat's cards seen so far. A seat plays once per trick, so
					// its cards here match initialState, and the same count there gives the card's
					// original slot. That slot is stored as bit 12 minus the slot, with the suit
					// in bits 26 and up; for example, slot 2 gives 1 << 10.
					int cardPlayed = (1 << (12-getCardPlayed(suitIndex, index, nextToPlay))) | (suitIndex << 26);
					int[] newSuitStates = new int[] {currentState[0],currentState[1],currentState[2],currentState[3]};
					// Works on a copy so that sibling branches still see currentState unchanged.
					newSuitStates[suitIndex] = playCard(suitIndex, j, currentState);
					transNodeList.add(new TransitionNode(parent,cardPlayed,newSuitStates));
				}
				index++;
			} else {
				inSequence = false;
			}
			suit >>= 2;
		}
	}
	
	/**
	 * Returns the slot in initialState of the seat's offset-th card, counting from the top, or 0
	 * when the seat has fewer cards.
	 */
	private int getCardPlayed(int suitIndex, int offset, int nextToPlay) {
		int suitState = initialState.suitStates[suitIndex];
		int suitLength = suitState >> 26;
		int seatCardOffset = 0;
		for (int i = 0; i < suitLength; i++) {
			if ((suitState & 0x3) == nextToPlay) {
				if (offset == seatCardOffset) {
					return i;
				}
				seatCardOffset++;
			}
			suitState >>= 2;
		}
		return 0;
	}
	
	/**
	 * Removes slot cardIndex and lowers the length by one. For example, seat fields a, b, c with
	 * cardIndex 1 become a, c with length 2.
	 */
	public static int playCard(int suitIndex, int cardIndex, int[] currentSuitStates) {
		int suitLength = currentSuitStates[suitIndex]&0x3FFFFFF;
		suitLength = (suitLength&CARDINDEX_MASKS_INCL[cardIndex]) | ((suitLength >> 2) &~CARDINDEX_MASKS_INCL[cardIndex]);
		return suitLength | ((getSuitLength(suitIndex,currentSuitStates)-1) << 26);
	}
	
	private static int getSuitLength(int suitIndex, int[] currentSuitState) {
		return currentSuitState[suitIndex] >> 26;
	}
	
	/**
	 * depth is the position in the trick, and nextToPlay advances from the leader. Once a lead
	 * suit exists the seat must follow it. All four suits are tried only when it adds nothing from
	 * the lead suit, which also covers the lead at depth 0. The call at depth 4 does nothing.
	 */
	private void populateTree(int leadSuit, TransitionNode parent, int depth, int[]currentSuitStates) {
		if (depth != 4) {
			List<TransitionNode> nodeList;
			if (depth == 3) { /* Last card of the trick goes straight into the transition list */
				nodeList = transitionList;
			} else {
				nodeList = new ArrayList<TransitionNode>();
			}
			int i;
			int nextToPlay = (initialState.getNextToPlay()+depth) & 3;
			// The last seat adds to the shared transition list, so only what this branch adds counts.
			int nodesBefore = nodeList.size();
			if (leadSuit != -1) {
				addValidStates(nextToPlay,leadSuit, parent, nodeList, currentSuitStates);
			}
			if (nodeList.size() == nodesBefore) {
				for (i = 0; i < 4; i++) {
					addValidStates(nextToPlay,i,parent,nodeList, currentSuitStates);
				}
			}
			TransitionNode transitionNode;
			for (Iterator<TransitionNode> iter = nodeList.iterator(); iter.hasNext();) {
				transitionNode = iter.next();
				// Each child is expanded with its own suit words. getFirstCard walks up to the
				// root, whose suit is the lead suit for the seats that follow.
				populateTree((transitionNode.getFirstCard() >> 26), transitionNode, depth+1,transitionNode.suitStates);
			}
		}
	}
	
	public class TransitionNode {
		/**
		 * Cached winning position, or -1 until getWinningSeat first runs.
		 */
		private int winningIndex = -1;
		private final TransitionNode parent;
		private final int cardPlayed;
		private final int[] suitStates;
		
		public TransitionNode(TransitionNode parent, int cardPlayed, int[] newSuitStates) {
			this.parent = parent;
			this.cardPlayed = cardPlayed;
			this.suitStates = newSuitStates;
		}
		
		/*
		 * Used in comparison to quickly see if 2 plays are the same.
		 * if 1 is passed will check following partners plays .. assuming passed node is from the following partners level
		 */
		public boolean sameCards(TransitionNode transitionNode, int offset) {
			// Both nodes need three ancestors. Compares positions 0 and 2 when leader plus offset
			// is even, else positions 1 and 3.
			boolean same = true;
			int index = (initialState.getNextToPlay()+offset) & 3;
			if ((index & 1) == 0) {
				if (!(this.parent.cardPlayed == transitionNode.parent.cardPlayed &&
					 this.parent.parent.parent.cardPlayed == transitionNode.parent.parent.parent.cardPlayed)) {
					same = false;
				}
			} else {
				if (!(this.cardPlayed == transitionNode.cardPlayed &&
					 this.parent.parent.cardPlayed == transitionNode.parent.parent.cardPlayed)) {
					same = false;
				}
			}
			return same;
		}
		
		public int getWinningSeat() {
			// Valid only on fourth-card nodes, because it reads three ancestors. Within a suit,
			// each card holds a single rank bit, so the higher original card wins. A card of
			// another suit wins only if it is a trump.
			if (winningIndex == -1) {
				int[] cardsPlayed = new int[] {this.parent.parent.parent.cardPlayed, 
											   this.parent.parent.cardPlayed, 
											   this.parent.cardPlayed, 
											   this.cardPlayed };
				winningIndex = 0;
				
				for (int i = 1; i < 4; i++) {
					if ((cardsPlayed[winningIndex] & 0xC000000) == (cardsPlayed[i] & 0xC000000)) {
						if (cardsPlayed[i] > cardsPlayed[winningIndex]) {
							winningIndex = i;
						}
					} else {
						if (trumps != -1 && trumps == cardsPlayed[i] >> 26) {
							winningIndex = i;
						}
					}
				}
			}
			// Adds the leader to turn the position into a seat.
			return (winningIndex+initialState.getNextToPlay()) & 0x3;
		}
		
		private int getFirstCard() {
			return (parent != null) ? parent.getFirstCard() : cardPlayed;
		}
		
		private int getDepth() {
			return (parent != null) ? parent.getDepth()+1 : 0;
		}
		
		public String getSequence() {
			// Concatenates the card strings from the lead card down to this one.
			return (parent != null) ? parent.getSequence() + StateCard.getStringRep(cardPlayed) : StateCard.getStringRep(cardPlayed); 
		}
		
		public String getWinner() {
			return StateSeat.getStringRep(getWinningSeat());
		}
		
		public int[] getSuitStates() {
			return suitStates;
		}

		public int getScore() {
			// (seat + 1) & 1 gives 1 for seats 0 and 2 and 0 for seats 1 and 3.
			return ((getWinningSeat()+1) & 1);
		}
	}
}
