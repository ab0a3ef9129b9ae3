/*
 * Ranks the cards each of the four seats in a trick can play, so that higher-priority plays come
 * first in the returned list. Each get*PlayOrder method builds or reuses a list of Transition
 * objects, one per unbroken run of the seat's cards in a remaining suit. It then scores them with
 * the matching optimisePlaysFor* method. Those methods hand the list to adjustTransitionList,
 * which subtracts suit-length and sequence adjustments, pushes extra high or low cards of a suit
 * to the back, and sorts by descending priority. StateInformation supplies the deal, seat lengths
 * and trick progress, and SuitPlayer solves single suits.
 */
package com.calsator.dds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class OldMoveOrderer {
	
	private final SuitPlayer suitPlayer;
	/**
	 * Search depth of the trick's first card; the 2nd, 3rd and 4th seats are scored at depth + 1,
	 * + 2 and + 3.
	 */
	private final int depth;
	/**
	 * Trump suit index, or -1 for no trumps; several branches test against -1 before reading seat
	 * lengths.
	 */
	private final int trumps;
	/**
	 * Seat that leads this trick; LHO, partner and RHO of any seat s are (s+1)&3, (s+2)&3 and
	 * (s+3)&3.
	 */
	private final int nextToPlay;
	/**
	 * Added to tricksWon to form the target passed to stateFactory.getScore in the 4th-seat
	 * ordering.
	 */
	private final int target;
	
	/**
	 * Shared with the caller; optimisePlaysFor4thSeat changes it through playCard while probing
	 * each candidate.
	 */
	private final StateInformation stateInformation;

	/**
	 * One candidate play. cardPlayed holds the suit index from bit 26 up and a rank in the low
	 * bits, where 13 is the top remaining card of the suit. The rank counts down one per remaining
	 * card, whoever holds it. priority is the sort key and starts at 0.
	 */
	public final class Transition {
		/**
		 * Set only on the last run created for a suit, which is the seat's lowest run in that
		 * suit.
		 */
		private boolean lastCard;
		/**
		 * Count of the seat's own cards in the suit ranked above this run; 0 means the run starts
		 * with the seat's highest card.
		 */
		private final int position;
		private final int cardPlayed;
		private int priority;
		
		public Transition(int cardPlayed, int position) {
			this.position = position;
			this.cardPlayed = cardPlayed;
		}
		
		public void setLastCard(boolean lastCard) {
			this.lastCard = lastCard;
		}
		
		public int getCardPlayed() {
			return cardPlayed;
		}
		
		@Override
		public String toString() {
			return "Transition [cardPlayed=" + cardPlayed + ", priority="
					+ priority + "]";
		}

		public int getPriority() {
			return priority;
		}
		
	};
	
	public OldMoveOrderer(SuitPlayer suitPlayer, StateInformation stateInformation, int depth, int trumps, int nextToPlay, int target) {
		this.suitPlayer = suitPlayer;
		this.depth = depth;
		this.trumps = trumps;
        this.nextToPlay = nextToPlay;
        this.target = target;
        this.stateInformation = stateInformation;
	}

	/**
	 * bestPlay and lastCardPlayed are full encoded cards compared with cardPlayed; matches get
	 * 3200 and 3180 before any other scoring.
	 */
	public List<Transition> get1stPlayOrder(int bestPlay, int lastCardPlayed) {
		
		List<Transition> transitionOrder = evaluateSubStates(nextToPlay, -1);
		
		optimisePlaysFor1stSeat(nextToPlay, transitionOrder, depth, bestPlay, lastCardPlayed);
		
		return transitionOrder;
		
	}
	
	/**
	 * With a supplied list, it is rescored only when its first card is in the suit led (shift by
	 * 0x1A = 26 extracts the suit); a list of discards keeps its earlier order unchanged.
	 */
	public List<Transition> get2ndPlayOrder(int suitLed, List<Transition> originalTransitionOrder) {

		List<Transition> transitionOrder;
		if(originalTransitionOrder == null){
			transitionOrder = evaluateSubStates(((nextToPlay+1)&3), suitLed);
			optimisePlaysFor2ndSeat((nextToPlay+1)&3, suitLed, transitionOrder, depth + 1);
		} else {
			transitionOrder = originalTransitionOrder;
			if(transitionOrder.get(0).cardPlayed >> 0x1A == suitLed){
				optimisePlaysFor2ndSeat((nextToPlay+1)&3, suitLed, transitionOrder, depth + 1);
			}
		}
		
		return transitionOrder;
	}
	
	public List<Transition> get3rdPlayOrder(int suitLed, List<Transition> originalTransitionOrder) {

		List<Transition> transitionOrder;
		if(originalTransitionOrder == null){
			transitionOrder = evaluateSubStates(((nextToPlay+2)&3), suitLed);
			optimisePlaysFor3rdSeat((nextToPlay+2)&3, suitLed, transitionOrder, depth + 2);
		} else {
			transitionOrder = originalTransitionOrder;
			if(transitionOrder.get(0).cardPlayed >> 0x1A == suitLed){
				optimisePlaysFor3rdSeat((nextToPlay+2)&3, suitLed, transitionOrder, depth + 2);
			}
		}
		
		return transitionOrder;
	}

	/**
	 * Unlike seats 2 and 3, the list is always rescored. bestPlay may come from another list, so
	 * getBestPlay swaps it for the Transition with the same card here. The identity test in
	 * optimisePlaysFor4thSeat needs that object.
	 */
	public List<Transition> get4thPlayOrder(int suitLed, int tricksWon, Transition bestPlay, List<Transition> originalTransitionOrder, IStateFactory stateFactory) {

		List<Transition> transitionOrder;
		if(originalTransitionOrder == null){
			transitionOrder = evaluateSubStates(((nextToPlay+3)&3), suitLed);
			optimisePlaysFor4thSeat((nextToPlay+3)&3, suitLed, transitionOrder, depth + 3, tricksWon, getBestPlay(transitionOrder, bestPlay), stateFactory);
		} else {
			transitionOrder = originalTransitionOrder;
			optimisePlaysFor4thSeat((nextToPlay+3)&3, suitLed, transitionOrder, depth + 3, tricksWon, getBestPlay(transitionOrder, bestPlay), stateFactory);
		}
		
		return transitionOrder;
	}


	/**
	 * Matches by encoded card value; returns null when bestPlay is null or the card is no longer
	 * in the list.
	 */
	private Transition getBestPlay(List<Transition> transitionOrder, Transition bestPlay) {
		
		if(bestPlay != null){
			for (Transition transition : transitionOrder) {
				if(transition.cardPlayed == bestPlay.cardPlayed){
					return transition;
				}
			}
		}
		
		return null;
	}
 
	/**
	 * suitLed of -1 means a lead, so the first block is skipped and all four suits are collected.
	 * Otherwise only the suit led is tried, and a void seat gets every other suit. The result is
	 * ordered by suit index, and highest run first within a suit.
	 */
	private List<Transition> evaluateSubStates(int nextToPlay, int suitLed) {
		
		List<Transition> transitionState = new ArrayList<>();

		if(suitLed != -1){
			evaluateSuitSubStates(stateInformation.getState(), nextToPlay, suitLed, transitionState);
		}
		
		// Reached both on a lead and when the seat is void in the suit led, since in both cases
		// nothing has been added yet.
		if(transitionState.size() == 0){

			// Couldn't follow suit led, accept all spots
			for(int i=0; i<4; i++){
				if(suitLed != i){
					evaluateSuitSubStates(stateInformation.getState(), nextToPlay, i, transitionState);
				}
			}
			
			return transitionState;
			
		}
	
		return transitionState;
	
	}

	/**
	 * suitState keeps the remaining card count from bit 26 up and, below it, 2 bits per card
	 * naming its owner, top card first. Example: owners from the top 2,2,0,2 for seat 2 give rank
	 * 13 at position 0 and rank 10 at position 2, and rank 10 gets lastCard.
	 */
	private void evaluateSuitSubStates(State origState, int nextToPlay,
			int suitIndex, List<Transition> transitionState) {
		
		boolean inSequence = false;
		
		int suitState = origState.suitStates[suitIndex];
		int suitLength = (suitState >> 26);
		
		int index = 0;
		Transition transition = null;
		
		for (int j = 0; j < suitLength; j++) {

			if ((suitState & 3) == nextToPlay) {
				if (!inSequence) {
					inSequence = true;
					// j counts cards from the top of the remaining suit, so j = 0 becomes rank 13.
					int cardPlayed = (13-j) | (suitIndex << 26);
					transition = new Transition(cardPlayed, index);
					transitionState.add(transition);
				}
				index++;
			} else {
				// A card held by any other seat breaks the run, so the seat's next card starts a
				// new Transition.
				inSequence = false;
			}
			
			suitState >>= 2;
		}
		
		// transition still refers to the last run added, the seat's lowest in this suit; it stays
		// null if the seat holds none.
		if(transition != null){
			transition.setLastCard(true);
		}
	}

	
	/**
	 * Walks the list backwards, so each suit is visited from its lowest run upwards. Per-suit seat
	 * lengths and the getPriorities result are cached until the suit changes. A single candidate
	 * returns at once with priority 0 and no sort.
	 */
	private void optimisePlaysFor1stSeat(int nextToPlay, List<Transition> transitionList, int depth, int bestPlayLastTime, int lastCardPlayed) {
		if(transitionList.size() == 1){
			return;
		}
		
		int lastSuitIndex = -1;
		int priority = Integer.MIN_VALUE;
		
		int lhoCards = -1;
		int lhoTrumps = -1;
		int rhoCards = -1;
		int rhoTrumps = -1;	
		int partnerCards = -1;
		int ourCards = -1;
		
		if(trumps != -1){
			// Opponents' trump lengths are read once, because the ruffing tests below use them for
			// every side suit.
			lhoTrumps = stateInformation.getSuitSeatLength(trumps, (nextToPlay+1)&3);
			rhoTrumps = stateInformation.getSuitSeatLength(trumps, (nextToPlay+3)&3);
		}
		
		ListIterator<Transition> iter = transitionList.listIterator(transitionList.size());
		while (iter.hasPrevious()) {
			Transition transition = iter.previous();
			int suitIndex = transition.cardPlayed >> 26;
			
			if(bestPlayLastTime == transition.cardPlayed){
				transition.priority = PRIORITY_BESTPLAY;
				continue;
			}
	
			if(lastCardPlayed == transition.cardPlayed){
				transition.priority = PRIORITY_BESTPLAY - 20; 
				continue;
			}
			
			// In no trumps the four lengths stay -1; they are read only inside branches that need
			// trumps != -1.
			if(suitIndex != lastSuitIndex){
				lastSuitIndex = suitIndex;
				priority = Integer.MIN_VALUE;
				
				if(trumps != -1){
					lhoCards = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+1)&3);
					rhoCards = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+3)&3);
					partnerCards = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3);
					ourCards = stateInformation.getSuitSeatLength(suitIndex, nextToPlay);
				}
			}

			/*
			 * If the opposition have no trumps left give the trump lead a low priority
			 */
			if(suitIndex == trumps){
				// Here lhoCards and rhoCards are trump lengths, because this suit is trumps.
				if(lhoCards + rhoCards == 0){
					transition.priority = PRIORITY_NO_OPPO_TRUMPS;
					continue;
				} else if(lhoCards <= 1 && rhoCards <= 1){
					// At most one trump left with each opponent
					if((stateInformation.getState().suitStates[suitIndex] & 3) == nextToPlay && transition.position == 0){
						// We hold the top trump and play it
						transition.priority = PRIORITY_ONE_OPPO_TRUMP_WINNING_CARD;
					} else if((stateInformation.getState().suitStates[suitIndex] & 3) == ((nextToPlay + 2) & 3) && transition.lastCard){
						// Partner holds the top trump and we play our bottom card
						transition.priority = PRIORITY_ONE_OPPO_TRUMP_WINNING_CARD;
					} else {
						// Any other trump card, with each opponent holding at most one trump, gets
						// 600.
						transition.priority = PRIORITY_ONE_OPPO_TRUMP_LOSING_CARD;
					}
					continue;
				} 
			} else if(trumps != -1){
				// Lower the priority where an opponent may ruff
				if((nextToPlay & 1) == 0){
	
					// For seats 0 and 2 a side suit drops to 1600 in three cases. An opponent who
					// holds trumps is void. Or such an opponent has a singleton while we and
					// partner both hold two or more. Or such an opponent is shorter than the
					// shorter of our two hands.
					if(lhoTrumps > 0 && lhoCards == 0 || rhoTrumps > 0 && rhoCards == 0){
						transition.priority = PRIORITY_REST_SUBCATEGORY;
						continue;
					} else if( (lhoTrumps > 0 && lhoCards == 1 || rhoTrumps > 0 && rhoCards == 1) && ourCards > 1 && partnerCards > 1){
						transition.priority = PRIORITY_REST_SUBCATEGORY;
						continue;					
					} else {
						int minLength = Math.min(partnerCards, ourCards);
						if(lhoTrumps > 0 && lhoCards < minLength || rhoTrumps > 0 && rhoCards < minLength){
							transition.priority = PRIORITY_REST_SUBCATEGORY;
							continue;					
						}
						
					}
					
				} else {
					// For seats 1 and 3 a side suit is demoted only when both opponents are void
					// and both still hold trumps.
					if(lhoTrumps > 0 && lhoCards == 0 && rhoTrumps > 0 && rhoCards == 0){
						transition.priority = PRIORITY_REST_SUBCATEGORY;
						continue;
					}
				}
				// Rank 13 is the top remaining card of the suit; the three branches below are
				// exclusive, and each that matches sets 2600.
				if((transition.cardPlayed & 0xFF) == 13){		
					if(ourCards > 1 && partnerCards == 1){
						int partnersTrumps = stateInformation.getSuitSeatLength(trumps, (nextToPlay+2) & 3);
						if(partnersTrumps > 0){
							// Partner holds a singleton and can ruff later
							transition.priority = PRIORITY_FINESSE_LOW_CARD;
							continue;
						}
					} 
				} else if (transition.lastCard && ourCards == 1){ 
					int ourTrumps = stateInformation.getSuitSeatLength(trumps, nextToPlay);
					if(ourTrumps > 0 && partnerCards > 1 && Math.min(lhoCards, rhoCards) > 1){
						// Play our singleton so we can ruff later
						transition.priority = PRIORITY_FINESSE_LOW_CARD;
						continue;
					}
				} else if(transition.lastCard && (transition.cardPlayed & 0xFF) != 13){
					// Low card to a void partner who holds trumps
					int trumpLength = stateInformation.getSuitSeatLength(trumps, (nextToPlay+2)&3);
					// Seats 1 and 3 skip the comparison of partner's trump length with ours.
					if(partnerCards == 0 && trumpLength > 0 && (((nextToPlay&1) == 1) || trumpLength <= stateInformation.getSuitSeatLength(trumps, nextToPlay))){
						transition.priority = PRIORITY_FINESSE_LOW_CARD;
						continue;
					}
				} 
			}
			
			// Computed once per suit, because getPriorities runs two single-suit solves.
			if(priority == Integer.MIN_VALUE){
				priority = getPriorities(stateInformation, suitIndex, nextToPlay, depth);
			}
			
			// Example: an encoded value (2060<<16)|(1000<<4)|9 gives the rank-9 card 2060 and
			// every other card of the suit 1000.
			if(priority != Integer.MAX_VALUE){
				// Bits 0-3 hold the best play (15 if none), bits 4-15 the default priority and bits 16+ the best play priority
				int bestPlay = priority & 0xF;
				if(bestPlay == 15){
					transition.priority = (priority>>4) & 0xFFF;
				} else if((transition.cardPlayed & 0xFF) == bestPlay){
					transition.priority = (priority>>16) & 0xFFF;
				} else {
					transition.priority = (priority>>4) & 0xFFF;
				}
			} else if(suitIndex == trumps){
					if((nextToPlay & 1) == 0){
						transition.priority = PRIORITY_REST + 11;
					} else {
						transition.priority = PRIORITY_REST;
					}
			} else {
				transition.priority = PRIORITY_REST;
			}
		}
		
		// Leading, so the void-count penalty in adjustTransitionList applies.
		adjustTransitionList(stateInformation, nextToPlay, transitionList, true);
		
	}

	private void optimisePlaysFor2ndSeat(int nextToPlay, int suitLed, List<Transition> transitionList, int depth) {
		if(transitionList.size() == 1){
			return;
		}

		// Integer.MIN_VALUE marks the suit as not yet solved, because -1 is a real outcome meaning
		// no card is preferred.
		int bestPlay = Integer.MIN_VALUE;
		
		ListIterator<Transition> iter = transitionList.listIterator(transitionList.size());
		while (iter.hasPrevious()) {
			Transition transition = iter.previous();
			int suitIndex = transition.cardPlayed >> 26;
			
			if(suitIndex == suitLed){
				if(bestPlay == Integer.MIN_VALUE){
					int result = suitPlayer.solve1(stateInformation.getState().suitStates[suitIndex], suitLed, nextToPlay, depth);
					bestPlay = SuitPlayer.getBestBetaPlay(result);
					
					// Top-card beta play is rejected when the suit has more than two winners and
					// the relevant hands all hold two or more cards. Those hands are both
					// opponents, plus partner for a side suit in a trump contract. bestPlay then
					// becomes -1, which matches no rank from 1 to 13, so every card gets 1800.
					if(bestPlay == 13 && SuitPlayer.getTotalWinners(result) > 2){
						int lhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+1)&3);
						int rhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+3)&3);
						if(trumps != -1 && suitIndex != trumps){
							int partnerLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3);
							if(lhoLength > 1 && rhoLength > 1 && partnerLength > 1) {
								bestPlay = -1;
							}
						} else {
							if(lhoLength > 1 && rhoLength > 1){
								bestPlay = -1;
							} 
						}
					}
				}
				if((transition.cardPlayed & 0xFF) == bestPlay ){
					transition.priority = PRIORITY_WINNER;
				} else {
					transition.priority = PRIORITY_WINNER_ANTIPLAY;
				}
			} else if(suitIndex == trumps && transition.lastCard){
				int wc = stateInformation.getWinningCard(1) & 0xFF;
				int lhohc = stateInformation.getHighestCard(suitLed, (nextToPlay+1)&3);
				// The ruff is preferred only when partner holds no card of the suit led above both
				// the card winning so far and LHO's highest card in that suit.
				if(stateInformation.getLowestCardAbove(suitLed, (nextToPlay+2)&3, Math.max(wc, lhohc))==-1){
					// Partner can't beat the cards in the suit led, ruff with the lowest trump
					transition.priority = PRIORITY_WINNER;
				} else {
					transition.priority = PRIORITY_WINNER_ANTIPLAY;
				}
			} else {
				transition.priority = PRIORITY_WINNER_ANTIPLAY;
			}
		}
		
		adjustTransitionList(stateInformation, nextToPlay, transitionList, false);
		
		
	}
	

	private void optimisePlaysFor3rdSeat(int nextToPlay, int suitLed, List<Transition> transitionList, int depth) {
		if(transitionList.size() == 1){
			return;
		}

		// Same -1 sentinel rules as the second seat, applied to the best play and to the trump
		// chosen for ruffing.
		int bestPlay = Integer.MIN_VALUE;
		int lwc = Integer.MIN_VALUE;

		
		int wc = stateInformation.getWinningCard(2);
		int ws = stateInformation.getWinningSeat(2);
		
		
		ListIterator<Transition> iter = transitionList.listIterator(transitionList.size());
		while (iter.hasPrevious()) {
			Transition transition = iter.previous();
			int suitIndex = transition.cardPlayed >> 26;
			
			if(suitIndex == suitLed){
				// The trick is already won by a trump, so following suit cannot win it and every
				// card of the suit led gets 1800.
				if(wc >> 26 != suitLed){
					transition.priority = PRIORITY_WINNER_ANTIPLAY;
					continue;
				}
				if(bestPlay == Integer.MIN_VALUE){
					int result = suitPlayer.solve1(stateInformation.getState().suitStates[suitIndex], suitLed, nextToPlay, depth);
					bestPlay = SuitPlayer.getBestAlphaPlay(result);
					
					// The rejection here fires when the suit has exactly one winner, where the
					// second and fourth seats need more than two.
					if(bestPlay == 13 && SuitPlayer.getTotalWinners(result) == 1){
						int lhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+1)&3);
						int rhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+3)&3);
						if(trumps != -1 && suitIndex != trumps){
							int partnerLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3);
							if(lhoLength > 1 && rhoLength > 1 && partnerLength > 1) {
								bestPlay = -1;
							}
						} else {
							if(lhoLength > 1 && rhoLength > 1){
								bestPlay = -1;
							} 
						} 
					}
				}
				if((transition.cardPlayed & 0xFF) == bestPlay) {
					transition.priority = PRIORITY_WINNER;
				} else {
					transition.priority = PRIORITY_WINNER_ANTIPLAY;
				}
			} else if (suitIndex == trumps) {
				// lwc is the single trump to prefer, found once per call; -1 means none, and it
				// then matches no card.
				if(lwc == Integer.MIN_VALUE){
					if(wc >> 26 != suitLed){
						// Winning card is trump
						lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, wc & 0xFF);
						if(lwc != -1){
							int lhohc;
							// LHO can overruff only when void in the suit led, so otherwise its
							// trumps are ignored (-1).
							if(stateInformation.getSuitSeatLength(suitLed, (nextToPlay+1)&3) == 0){
								lhohc = stateInformation.getHighestCard(suitIndex, (nextToPlay+1)&3);
							} else {
								lhohc = -1;
							}
							
							int cardToBeat = Math.max(wc & 0xFF, lhohc);
							lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, cardToBeat);
								
							// When we can't clear LHO's top trump, beating its second trump is the
							// fallback target.
							if(lwc == -1){
								// Can't beat the highest trump of LHO, try to beat the second one
								int lhosc = stateInformation.getSecondCard(suitIndex, (nextToPlay+1)&3);
								cardToBeat = Math.max(wc & 0xFF, lhosc);
								lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, cardToBeat);
							} 
						}
					} else {
						// The winning card is in the suit led and LHO still holds that suit.
						int lhohc = stateInformation.getHighestCard(suitLed, (nextToPlay+1)&3);
						if(lhohc != -1){
							int partnersCard = stateInformation.getCardPlayed((nextToPlay+2)&3);
							int plwc;
							if(partnersCard >> 26 == suitLed){
								plwc = partnersCard & 0xFF;
							} else {
								plwc = -1;
							}
							
							// Partner is the leader here. When partner's card is at least the
							// winning card and LHO's best in the suit, no ruff is preferred.
							if(plwc >= (wc & 0xFF) && plwc >= lhohc){
								// Partner's card wins the trick, no need to ruff
								lwc = -1;
							} else {
								lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, -1);
							}
						} else if ((ws & 1) != (nextToPlay & 1)) {
							lhohc = stateInformation.getHighestCard(suitIndex, (nextToPlay+1)&3);
							lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, lhohc);
						} else {
							lwc = -1;
						}
					}
				}
				if((transition.cardPlayed & 0xFF) == lwc){
					transition.priority = PRIORITY_WINNER;
				} else {
					// Trumps other than the chosen one get 1600, below discards at 1800.
					transition.priority = PRIORITY_REST_SUBCATEGORY;
				}
			} else {
				transition.priority = PRIORITY_WINNER_ANTIPLAY;
			}
		}
		
		adjustTransitionList(stateInformation, nextToPlay, transitionList, false);
		
	}
	
	/**
	 * Each candidate is played into stateInformation, and the completed trick's position is looked
	 * up through stateFactory. The first candidate with a known score wins outright. Otherwise
	 * discards are judged by how they change the suit's winners, and cards that follow or ruff are
	 * scored like the other seats.
	 */
	private void optimisePlaysFor4thSeat(int nextToPlay, int suitLed, List<Transition> transitionList, int depth, int tricksWon, Transition play4BestPlay, IStateFactory stateFactory) {
		if(transitionList.size() == 1){
			return;
		}
		
		int lwc = Integer.MIN_VALUE;

		int bestPlay = Integer.MIN_VALUE;
		
		int partner = (nextToPlay + 2)&3;
		
		
		int winningSeat = stateInformation.getWinningSeat(3);
		int wc = stateInformation.getWinningCard(3);
		
		
		ListIterator<Transition> iter = transitionList.listIterator(transitionList.size());

		// Priorities are reset because a supplied list may carry old values, and an early return
		// leaves every other card at 0.
		while (iter.hasPrevious()) {
			Transition transition = iter.previous();
			transition.priority = 0;
		}
		
		iter = transitionList.listIterator(transitionList.size());
		while (iter.hasPrevious()) {
			Transition transition = iter.previous();
			
			int suitIndex = transition.cardPlayed >> 26;

			stateInformation.playCard(transition.cardPlayed, depth);
			// depth is this.depth + 3 here, so depth - 3 is the depth of the trick's first card.
			int [] newSuitStates = stateInformation.getNewSuitStates(stateInformation.getState().suitStates, depth - 3, null);
			int winningPlayer = stateInformation.getWinningSeat(4);
			State state = new State(newSuitStates, winningPlayer);
			// (winningPlayer+1)&1 adds the finished trick to tricksWon only when seat 0 or 2 wins
			// it. The state is stored at the next trick's depth.
			int stateScore = stateFactory.getScore(state, depth + 1, ((winningPlayer+1)&1) + tricksWon, target + tricksWon);
			
			// A score other than -1 means the resulting position is already known. That card jumps
			// to 3400 and is sorted first; adjustTransitionList is skipped on this path.
			if(stateScore != -1){
				transition.priority = PRIORITY_STATE;
				Collections.sort(transitionList, TRANSITION_COMPARATOR); 
				return;
			}
			
			/*
			 * Discards: compare the winners in the suit before and after the play
			 */
			
			boolean leadedCard = suitIndex == suitLed;
			boolean canBeTrumped = suitIndex != trumps;
			boolean hasBeenPlayedBefore = transition == play4BestPlay;
		
			// A discard from a side suit; a card from the suit led or a trump skips these checks.
			if(canBeTrumped && !leadedCard){
				if(hasBeenPlayedBefore){
					transition.priority = PRIORITY_BESTPLAY;
					continue;
				}
				// Winners the trick's winner, who leads next, can take in this suit after the
				// discard versus before. A loss, such as 2 winners dropping to 1, gives 1760.
				int result1 = suitPlayer.solve1(newSuitStates[suitIndex], suitIndex, winningPlayer, depth + 1);
				int result2 = suitPlayer.solve1(stateInformation.getState().suitStates[suitIndex], suitIndex, winningPlayer, depth + 1);
				int totalWinners1 = SuitPlayer.getTotalWinners(result1);
				int totalWinners2 = SuitPlayer.getTotalWinners(result2);
				if(totalWinners2 > totalWinners1){
					transition.priority = PRIORITY_REST - 40;
					continue;
				}
				
				// Then the same comparison for this seat; a gain gives 1780.
				result1 = suitPlayer.solve1(newSuitStates[suitIndex], suitIndex, nextToPlay, depth + 1);
				result2 = suitPlayer.solve1(stateInformation.getState().suitStates[suitIndex], suitIndex, nextToPlay, depth + 1);
				totalWinners1 = SuitPlayer.getTotalWinners(result1);
				totalWinners2 = SuitPlayer.getTotalWinners(result2);
				if(totalWinners1 > totalWinners2){
					transition.priority = PRIORITY_REST - 20;
					continue;
				}
			}
			
			
			// When partner is winning, any card reaching here gets 1800, discards included.
			if(winningSeat == partner){
				// Our partner is winning the trick
				transition.priority = PRIORITY_REST;
			} else if(leadedCard){
				if(wc >> 26 != suitLed){
					transition.priority = PRIORITY_WINNER_ANTIPLAY;
					continue;
				}
				if(bestPlay == Integer.MIN_VALUE){
					int result = suitPlayer.solve1(stateInformation.getState().suitStates[suitIndex], suitLed, nextToPlay, depth);
					bestPlay = SuitPlayer.getBestBetaPlay(result);
					
					if(bestPlay == 13 && SuitPlayer.getTotalWinners(result) > 2){
						int lhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+1)&3);
						int rhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+3)&3);
						if(trumps != -1 && suitIndex != trumps){
							int partnerLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3);
							if(lhoLength > 1 && rhoLength > 1 && partnerLength > 1) {
								bestPlay = -1;
							}
						} else {
							if(lhoLength > 1 && rhoLength > 1){
								bestPlay = -1;
							} 
						}
					}
				}
				if((transition.cardPlayed & 0xFF) == bestPlay ){
					transition.priority = PRIORITY_WINNER;
				} else {
					transition.priority = PRIORITY_WINNER_ANTIPLAY;
				}
			} else if (suitIndex == trumps) {
				// Always true here, since the partner-winning case was handled above.
				if(winningSeat != partner){
					if(lwc == Integer.MIN_VALUE){
						if(wc >> 26 != suitLed){
							// Overruffing
							lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, wc & 0xFF);
						} else {
							// Ruffing
							lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, -1);
						}
					}
					
					if((transition.cardPlayed & 0xFF) == lwc){
						transition.priority = PRIORITY_WINNER;
					} else {
						transition.priority = PRIORITY_REST_SUBCATEGORY;
					}
				} else {
					transition.priority = PRIORITY_REST_SUBCATEGORY;
				}
			} else {
					if(bestPlay != -1 && transition.cardPlayed == bestPlay){
						transition.priority = PRIORITY_BESTPLAY;
					} else {
						transition.priority = PRIORITY_WINNER_ANTIPLAY;
					}
			}
			
		}
		
		adjustTransitionList(stateInformation, nextToPlay, transitionList, false);
		
	}
	
	/**
	 * Scores on one scale where higher values sort earlier; several share a value, and
	 * PRIORITY_LOW is the base for cards demoted in adjustTransitionList.
	 */
	private static final int PRIORITY_REST = 1800;
	private static final int PRIORITY_REST_ADJUSTED = 400;
	private static final int PRIORITY_BESTPLAY = 3200;
	private static final int PRIORITY_STATE = 3400;

	private static final int PRIORITY_ANTIFINESSE = 800;
	private static final int PRIORITY_FINESSE_LOW_CARD = 2600;
	private static final int PRIORITY_FINESSE_HIGH_CARD = 800;

	private static final int PRIORITY_ALLWINNERS_WINNINGCARD = 2800;
	private static final int PRIORITY_SUITWINNERS_WINNINGCARD = 2400;
	private static final int PRIORITY_PARTNERALLWINNERS = 2800;
	private static final int PRIORITY_WINNER = 2800;
	private static final int PRIORITY_ONE_OPPO_TRUMP_WINNING_CARD = 2400;
	
	private static final int PRIORITY_NO_OPPO_TRUMPS = 400;
	private static final int PRIORITY_PLAYERSEQUENCE_CARDNOTINSEQ = 1000;
	private static final int PRIORITY_ALL_WINNERS = 3000;
	private static final int PRIORITY_PARTNER_WINNERS = 3000;

	private static final int PRIORITY_REST_SUBCATEGORY = 1600;
	private static final int PRIORITY_WINNER_ANTIPLAY = 1800;
	private static final int PRIORITY_PARTNERSHIPSEQUENCE_LONGCARDINSEQ = 1800;
	private static final int PRIORITY_PARTNERSHIPSEQUENCE_SHORTCARDNOTINSEQ = 1800;
	private static final int PRIORITY_PARTNERSUITWINNERS = 2400;
	
	private static final int PRIORITY_LOW = 200;

	private static final int PRIORITY_ALLWINNERS_LOSINGCARD = 600; 
	private static final int PRIORITY_SUITWINNERS_LOSINGCARD = 600;
	private static final int PRIORITY_ONE_OPPO_TRUMP_LOSING_CARD = 600;
	
	private static final int PRIORITY_PARTNERSHIPSEQUENCE_LONGCARDNOTINSEQ = 2200;
	private static final int PRIORITY_PARTNERSHIPSEQUENCE_SHORTCARDINSEQ = 2200;
	private static final int PRIORITY_PLAYERSEQUENCE_CARDINSEQ = 2200;
	private static final int PRIORITY_PARTNERSEQUENCE_CARDNOTINSEQ = 2200;
	private static final int PRIORITY_FINESSE_CARDININTERNALSEQ = 2600;
	
	private static final int PRIORITY_PARTNER_TRUMP = 2600;
	private static final int PRIORITY_WINNER_TRUMP = 2800;

	/**
	 * The shift doubles the rank into the low byte and moves the suit out of it. Example: rank 5
	 * in a suit with 10 cards left gives 26 - 10 = 16 ≥ 10, so it counts as low. Rank 9 gives 8 <
	 * 10, so it does not.
	 */
	private final boolean isLowCard(StateInformation stateInformation, int suitIndex, int nextToPlay, Transition transition) {

		return (26 - ((transition.cardPlayed << 1) & 255)) >= stateInformation.getSuitLength(suitIndex);
	}
	
	/**
	 * When leading, returns the partnership's share of the remaining suit in eighths: holding 6 of
	 * 8 gives (6<<3)/8 = 6. Otherwise it returns the seat's own length. The suit length is at
	 * least one here, since the seat holds a card of it.
	 */
	private int getSuitLengthPriority(StateInformation stateInformation, int suitIndex, int nextToPlay, boolean firstPlay) {
		
		int i;
		if(firstPlay){
			int lengthInSuit = stateInformation.getSuitSeatLength(suitIndex, nextToPlay)
					+ stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3);
					
			int suitLength = stateInformation.getSuitLength(suitIndex);
			
			i = (lengthInSuit << 3)/suitLength;
		} else {
			i = stateInformation.getSuitSeatLength(suitIndex, nextToPlay);
		}
		
		return i;
		
	}
	
	/**
	 * Sorts by descending priority; Collections.sort is stable, so equal priorities keep the
	 * suit-then-rank list order.
	 */
	private static Comparator<Transition> TRANSITION_COMPARATOR = new Comparator<Transition>() {
		@Override
		public int compare(Transition o1, Transition o2) {
			return o2.priority - o1.priority;
		}
	};
	
	/**
	 * Walks backwards so that, within each suit, the lowest run is seen first and becomes the
	 * first low-card choice. Per suit it keeps one high card and one low card at their adjusted
	 * priority, and sends the rest below PRIORITY_LOW.
	 */
	private void adjustTransitionList(StateInformation stateInformation, int nextToPlay, List<Transition> transitionList, boolean first) {

		int lastSuitIndex = -1;

		int discards = 0;
		int suitLengthPriority = 0;
		
		Transition highCardChoice = null;
		Transition lowCardChoice = null;
		
		
		ListIterator<Transition> iter = transitionList.listIterator(transitionList.size());
		while (iter.hasPrevious()) {
			Transition transition = iter.previous();
			
			// Entries still at Integer.MIN_VALUE are left untouched.
			if(transition.priority == Integer.MIN_VALUE) continue;

			int suitIndex = transition.cardPlayed >> 26;
			
			
			if(suitIndex != lastSuitIndex){
				// Just moved to a new suit - calculate the discard count
				lastSuitIndex = suitIndex;

				// discards is counted only when leading; on later seats it stays 0, so the
				// no-trumps override below never applies to them.
				if(first){
					// Leading - count the other seats void in this suit
					discards = (stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+1)&3) == 0 ? 1 : 0)
							+ (stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3) == 0 ? 1 : 0)
							+ (stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+3)&3) == 0 ? 1 : 0);				
				}
				
				suitLengthPriority = getSuitLengthPriority(stateInformation, suitIndex, nextToPlay, nextToPlay == stateInformation.getState().getNextToPlay()) ;
				// Need to swap the sort order
				suitLengthPriority = ((8 <<1) - suitLengthPriority)*10;
				
				highCardChoice = null;
				lowCardChoice = null;
			}

			/*
			 * In no trumps a suit where another seat is void gets a low priority
			 */
			if(-1 == trumps && discards > 0){
				// This replaces the earlier priority rather than lowering it, so every such card
				// starts again from 400.
				transition.priority = PRIORITY_REST_ADJUSTED;
			}


			// The card's sequence length is added to the penalty as well.
			int adjustment = suitLengthPriority + stateInformation.getSequenceLength(suitIndex, nextToPlay, transition.cardPlayed); 
			
			transition.priority = transition.priority - adjustment;
		
			
			// A card counts as high when it is neither the seat's lowest run nor low by isLowCard;
			// high cards lose a further 10.
			if(!transition.lastCard && !isLowCard(stateInformation, suitIndex, nextToPlay, transition) ){

				transition.priority -= 10;

				if(highCardChoice != null){
					
					// With <=, a later, higher-ranked high card wins ties, while low cards use <
					// so the earlier, lower card keeps ties.
					if(highCardChoice.priority <= transition.priority){
						// This one is better - send that one to the back 
						highCardChoice.priority = PRIORITY_LOW - (stateInformation.getSequenceLength(suitIndex, nextToPlay, highCardChoice.cardPlayed) + suitLengthPriority) - 10;
						highCardChoice = transition;
					} else {
						// Previous one was better - lets put this at the back
						transition.priority = PRIORITY_LOW - adjustment - 10;
					}
					
				} else {
					highCardChoice = transition;
				} 
			
				
			} else {
				
				if(lowCardChoice != null){
					if(lowCardChoice.priority < transition.priority){
						// This one is better - send that one to the back
						lowCardChoice.priority = PRIORITY_LOW - (stateInformation.getSequenceLength(suitIndex, nextToPlay, lowCardChoice.cardPlayed) + suitLengthPriority);
						lowCardChoice = transition;
					} else {
						// Previous one was better - lets put this at the back
						transition.priority = PRIORITY_LOW - adjustment;
					}
				} else {
					lowCardChoice = transition;
				}
			}
		}
		
		
		// Sorting also moves cards demoted to around PRIORITY_LOW behind the kept choices.
		Collections.sort(transitionList, TRANSITION_COMPARATOR); 
		
	}

	/**
	 * Returns Integer.MAX_VALUE when neither partner wins more than one trick in the suit.
	 * Otherwise it returns a packed value that the first-seat loop decodes. The fixed values keep
	 * 15 in bits 0-3, so no card is singled out: 25455 gives every card 1590 and 12815 gives 800.
	 */
	private int getPriorities(StateInformation stateInformation, int suitIndex, int nextToPlay, int depth) {
		
		int i;
		if (stateInformation.isBadSequence(suitIndex, nextToPlay))
			i = 25455;
		else {
			int suitState = stateInformation.getState().suitStates[suitIndex];
			
			int result = suitPlayer.solve1(suitState, suitIndex, nextToPlay, depth);
			int result1 = suitPlayer.solve1(suitState, suitIndex, (nextToPlay+2)&3, depth);
			int tricksWon1 = SuitPlayer.getTotalWinners(result);
			int tricksWon2 = SuitPlayer.getTotalWinners(result1);
			
			// Packing needs more than one winner for either hand, and this seat at least matching
			// partner in both total and immediate winners.
			if(tricksWon1 > 1 || tricksWon2 > 1){
				if(tricksWon1 >= tricksWon2 && SuitPlayer.getImmediateWinners(result) >= SuitPlayer.getImmediateWinners(result1)){
					
					int bestPlay;
					int totalWinners;
					
					int playerResult = result & 0xFFF;
					int partnerResult = result1 & 0xFFF;
					
					// Takes the best play from whichever solve has the larger low 12 bits.
					if(playerResult >= partnerResult){
						bestPlay = SuitPlayer.getBestAlphaPlay(result);
						totalWinners = tricksWon1;
					} else {
						bestPlay = SuitPlayer.getBestAlphaPlay(result1);
						totalWinners = tricksWon2;
					}
					
					// Best play priority in bits 16+, default priority in bits 4-15, best play in bits 0-3
					i = 2000 + (totalWinners*20) << 16;
					i |= bestPlay;
					i |= (1000 << 4);
				} else {
					i = 12815;
				}
			} else {
				i = Integer.MAX_VALUE;
			}
		}
		
		return i;
	}

}
