/*
 * Orders one seat's candidate cards in a bridge card-play search so that the most promising plays
 * are tried first. Each getNthPlayOrder method handles one seat, found from the leader in
 * nextToPlay. It either builds a TransitionWrapper from the packed suit states or re-scores one
 * the caller passes in. Each Transition is then scored with seat-specific heuristics that read the
 * shared StateInformation and the suit analysers given to the constructor. Most paths end in
 * adjustTransitionList, which applies suit-length penalties and sorts by descending priority in
 * place.
 */
package com.calsator.dds;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public class MoveOrderer  {
   
	/**
	 * All priorities share one scale and the sort puts larger values first. Plays expected to win
	 * sit around 2400 to 3000, ordinary plays at 1600 to 1800, and poor ones at 200 to 800.
	 */
	private static final int PRIORITY_WINNER_TRUMP = 2800;
	private static final int PRIORITY_WINNER_ANTIPLAY = 1800;
	private static final int PRIORITY_ANTIFINESSE = 800;
	private static final int PRIORITY_PLAYERSEQUENCE_CARDNOTINSEQ=1000;
	private static final int PRIORITY_PARTNERSUITWINNERS = 2400;
	private static final int PRIORITY_SUITWINNERS_WINNINGCARD= 2400;
	private static final int PRIORITY_SUITWINNERS_LOSINGCARD= 600;
	private static final int PRIORITY_NO_OPPO_TRUMPS = 400;
	private static final int PRIORITY_ONE_OPPO_TRUMP_WINNING_CARD = 2400;
	private static final int PRIORITY_ONE_OPPO_TRUMP_LOSING_CARD = 600;
	private static final int PRIORITY_LOW = 200;
	private static final int PRIORITY_FINESSE_HIGH_CARD = 800;
	private static final int PRIORITY_FINESSE_LOW_CARD = 2600;
	private static final int PRIORITY_FINESSE_CARDININTERNALSEQ = 2600;
	private static final int PRIORITY_PLAYERSEQUENCE_CARDINSEQ = 2200;
	private static final int PRIORITY_PARTNERSHIPSEQUENCE_SHORTCARDNOTINSEQ = 1800;
	private static final int PRIORITY_PARTNERSHIPSEQUENCE_LONGCARDNOTINSEQ = 2200;
	private static final int PRIORITY_PARTNERSHIPSEQUENCE_LONGCARDINSEQ = 1800;
	private static final int PRIORITY_PARTNERSHIPSEQUENCE_SHORTCARDINSEQ = 2200;
	private static final int PRIORITY_PARTNERALLWINNERS = 2800;
	private static final int PRIORITY_ALLWINNERS_WINNINGCARD = 2800;
	private static final int PRIORITY_ALLWINNERS_LOSINGCARD = 600;
	private static final int PRIORITY_ALL_WINNERS = 3000;
	private static final int PRIORITY_REST_ADJUSTED = 400;
	private static final int PRIORITY_REST = 1800;
	private static final int PRIORITY_REST_SUBCATEGORY=1600;
	private static final int PRIORITY_PARTNER_TRUMP = 2600;
	private static final int PRIORITY_PARTNER_WINNERS = 3000;
	private static final int PRIORITY_WINNER = 2800;
	/**
	 * This evaluates to 3400, so PRIORITY_BESTPLAY is 3200, above every fixed heuristic score. The
	 * leader uses 3200 minus 20 (3180) for the card it was told was played last.
	 */
	private static final int PRIORITY_STATE = 3200+200;
	private static final int PRIORITY_BESTPLAY = PRIORITY_STATE-PRIORITY_LOW;
	
	/**
	 * Returns a positive value when t2 has the higher priority, so sorting puts higher priorities
	 * first.
	 */
	private static Comparator<Transition> TRANSITION_COMPARATOR = new Comparator<Transition>() {
		@Override
		public int compare(Transition t1, Transition t2) {
			return t2.priority - t1.priority; 
		}
	};
	
	private final NewSuitPlayer suitPlayer;
	private final int depth;
	/**
	 * Holds the trump suit index from 0 to 3, or -1 for no trumps.
	 */
	private final int trumps;
	/**
	 * The seat that leads this trick; the second, third and fourth seats are derived from it.
	 */
	private final int nextToPlay;
	private final int alphaTarget;
	private final StateInformation stateInformation;
	private final int betaTarget;
	/**
	 * May be null, in which case getPrioritiesFor1st asks suitPlayer for immediate winners
	 * instead.
	 */
	private final QuickTrickPlayer winnersAnalyser;
	
	public MoveOrderer(NewSuitPlayer suitPlayer, StateInformation stateInformation, int depth, int trumps,
			int nextToPlay, int alphaTarget, int betaTarget, QuickTrickPlayer winnersAnalyser) {
		this.suitPlayer = suitPlayer;
		this.depth = depth;
		this.trumps = trumps;
		this.nextToPlay = nextToPlay;
		this.alphaTarget = alphaTarget;
		this.stateInformation = stateInformation;
		this.betaTarget = betaTarget;
		this.winnersAnalyser = winnersAnalyser;
	}
	
	/**
	 * Builds the leader's list from every suit (suitLed -1) and orders it. lastCardPlayed moves
	 * the candidate with the same packed card near the top.
	 */
	public TransitionWrapper get1stPlayOrder(int lastCardPlayed) {
		TransitionWrapper transitionWrapper = new TransitionWrapper();
		evaluateSubStates(nextToPlay, -1, transitionWrapper);
		optimisePlaysFor1stSeat(nextToPlay, transitionWrapper, depth, lastCardPlayed);
		return transitionWrapper;
	}
	/**
	 * A reused wrapper is re-scored only when its first entry is in the led suit, meaning the seat
	 * can follow. A list of discards keeps the order it arrived with.
	 */
	public TransitionWrapper get2ndPlayOrder(int suitLed, TransitionWrapper originalTransitionWrapper, int lastCardPlayed) {
		int toPlay = BridgeInteger.getLHO(nextToPlay);
		TransitionWrapper transitionWrapper;
		if(originalTransitionWrapper == null) {
			transitionWrapper = new TransitionWrapper();
			evaluateSubStates(toPlay, suitLed, transitionWrapper);
			optimisePlaysFor2ndSeat(toPlay, suitLed, transitionWrapper, depth+1, lastCardPlayed);
		} else {
			transitionWrapper = originalTransitionWrapper;
			if(transitionWrapper.get(0).cardPlayed>>26==suitLed) {
				optimisePlaysFor2ndSeat(toPlay, suitLed, transitionWrapper, depth+1, lastCardPlayed);
			}
		}
		return transitionWrapper;
	}
	
	public TransitionWrapper get3rdPlayOrder(int suitLed, TransitionWrapper originalTransitionWrapper) {
		// The third seat is the leader's partner.
		int toPlay = BridgeInteger.getPartner(nextToPlay);     
		TransitionWrapper transitionWrapper;
		if(originalTransitionWrapper == null) {
			transitionWrapper = new TransitionWrapper();
			evaluateSubStates(toPlay, suitLed, transitionWrapper);
			optimisePlaysFor3rdSeat(toPlay, suitLed, transitionWrapper, depth+2);
		} else {
			transitionWrapper = originalTransitionWrapper;
			if(transitionWrapper.get(0).cardPlayed>>26==suitLed) {
				optimisePlaysFor3rdSeat(toPlay, suitLed, transitionWrapper, depth+2);
			} 
		}
		return transitionWrapper;
	}
	
	/**
	 * The fourth seat is always re-scored, even for a reused list. bestPlay is first mapped to
	 * this list's own Transition, because the scorer matches it by identity.
	 */
	public TransitionWrapper get4thPlayOrder(int suitLed, int tricksWon, Transition bestPlay, TransitionWrapper originalTransitionWrapper) {
		int toPlay = BridgeInteger.getRHO(nextToPlay);
		TransitionWrapper transitionWrapper;
		if(originalTransitionWrapper == null) {
			transitionWrapper = new TransitionWrapper();
			evaluateSubStates(toPlay, suitLed, transitionWrapper);
			optimisePlaysFor4thSeat(toPlay, suitLed, transitionWrapper, depth+3, tricksWon, getBestPlay(transitionWrapper, bestPlay));
		} else {
			transitionWrapper = originalTransitionWrapper;
			optimisePlaysFor4thSeat(toPlay, suitLed, transitionWrapper, depth+3, tricksWon, getBestPlay(transitionWrapper, bestPlay));
		}
		return transitionWrapper;
	}
	
	/**
	 * Returns the entry whose packed card equals that of bestPlay, or null when bestPlay is null
	 * or not in the list.
	 */
	private Transition getBestPlay(TransitionWrapper transitionOrder, Transition bestPlay) {
		if(bestPlay != null) {
			for(Transition transition: transitionOrder) {
				if(transition.cardPlayed == bestPlay.cardPlayed) {
					return transition;
				}
			}
		}
		return null;
	}

	/**
	 * Fills the list from the led suit first, and from every other suit in index order only when
	 * that gives nothing (void, or suitLed -1 when leading). A list therefore never mixes led-suit
	 * cards with other suits, and the scorers rely on this.
	 */
	private void evaluateSubStates(int nextToPlay, int suitLed, TransitionWrapper transitions) {
		if(suitLed != -1) {
			evaluateSuitSubStates(stateInformation.getState(), nextToPlay, suitLed, transitions);
		}
		if(transitions.size() == 0) { // void in the suit led (or leading): consider all other suits
			for(int i=0;i<4;i++) {
				if(suitLed == i) {
					continue;
				}
				evaluateSuitSubStates(stateInformation.getState(), nextToPlay, i, transitions);
			}
		}
	}
	
	/**
	 * Walks a packed suit from its top card. Bits 26 and up hold the number of cards left, and
	 * each 2-bit group from the bottom names the seat holding the next card down. Only the top
	 * card of each run of touching cards held by this seat becomes a Transition, since the rest of
	 * the run is equivalent.
	 */
	private void evaluateSuitSubStates(State origState, int nextToPlay, int suitIndex, TransitionWrapper transitions) {
		boolean inSequence = false;
		int suitState = origState.suitStates[suitIndex];
		int suitLength = suitState>>26;
		int index = 0;
		Transition transition = null;
		for(int j=0;j<suitLength;j++) {
			if((suitState&3)==nextToPlay) {
				if(!inSequence) {
					inSequence=true;
					// The rank is 13 minus the card's place, so the top remaining card is 13.
					// Example: holders 0,0,1,0 from the top, for seat 0, give card 13 at position
					// 0 and card 10 at position 2. Card 12 is skipped as equal to 13.
					int cardPlayed = ((13-j)|suitIndex<<26);
					transition = new Transition(cardPlayed,index);
					transitions.addTransition(transition);
				}
				index++;
			} else {
				inSequence = false;
			}
			suitState>>=2;
		}
		// The last Transition created covers this seat's lowest cards in the suit, which later
		// scoring treats as its small card.
		if(transition != null) {
			transition.setLastCard(true);
		}
	}

	/**
	 * Scores the leader's candidates. The card led last time goes near the top, and trump rules
	 * assign a fixed priority and skip the rest. Any other card gets the unpacked suit score from
	 * getPrioritiesFor1st, and adjustTransitionList then refines and sorts.
	 */
	private void optimisePlaysFor1stSeat(int nextToPlay, TransitionWrapper transitionList, int depth, int lastCardPlayed) {
		// A single candidate needs no ordering.
		if(transitionList.size() == 1) {
			return;
		}
		int lastSuitIndex = -1;
		int priority = Integer.MIN_VALUE;

		int lhoCards = -1, lhoTrumps = -1;
		int rhoCards = -1, rhoTrumps = -1;
		int partnerCards = -1;
		int ourCards = -1;
		int minLength;
		int suitIndex, minCard;
	
		// add priorities based on knowledge of trumps
		if(trumps != -1) {
			// Seat offsets +1, +2 and +3 are LHO, partner and RHO. The opponents' trump lengths
			// stay fixed for the whole call.
			lhoTrumps = stateInformation.getSuitSeatLength(trumps, (nextToPlay+1)&3);
			rhoTrumps = stateInformation.getSuitSeatLength(trumps, (nextToPlay+3)&3);
		}
		loopCard:
		for(Transition transition:transitionList) {
			suitIndex=(transition.cardPlayed>>26);
			if(lastCardPlayed == transition.cardPlayed) {
				transition.priority = PRIORITY_BESTPLAY-20;
				continue loopCard;
			}
			if(suitIndex!=lastSuitIndex) { // analyse suit if different from suit just analysed
				lastSuitIndex=suitIndex;
				priority = Integer.MIN_VALUE;// reset priority as new suit
				// Per-suit lengths are read only when a trump suit exists. In no trumps they stay
				// -1 and every trump rule below is skipped.
				if(trumps != -1) {
					lhoCards = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+1)&3);
					rhoCards = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+3)&3);
					partnerCards = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3);
					ourCards = stateInformation.getSuitSeatLength(suitIndex, nextToPlay);
				}
			}
			// Here lhoCards and rhoCards count the opponents' trumps. With none left, drawing
			// trumps gets 400. With at most one each, only a lead from our top card, or our small
			// card toward partner's top card, earns 2400.
			if(suitIndex == trumps) {
				if(lhoCards+rhoCards == 0) {
					transition.priority = PRIORITY_NO_OPPO_TRUMPS;
					continue loopCard;
				} else {
 					if(lhoCards <= 1 && rhoCards <= 1) {
						// The low two bits of suitStates name the seat holding the top remaining
						// card, and position 0 is our highest card in the suit.
						if((stateInformation.getState().suitStates[suitIndex]&3) == (nextToPlay) && (transition.position == 0)) {
							transition.priority = PRIORITY_PARTNERSUITWINNERS; // we hold the top card take out possible winners
						} else if((stateInformation.getState().suitStates[suitIndex]&3) == ((nextToPlay+2)&3) && transition.lastCard) {
							transition.priority = PRIORITY_PARTNERSUITWINNERS; // partner holds the top card take out possible winners
						} else {
							transition.priority = PRIORITY_SUITWINNERS_LOSINGCARD; // we don't hold top card, might not be such a good plan to lead this card then
						}
						continue loopCard;
					}
				}
			} else {
				if(trumps != -1) { // only apply when trumps defined
					// Even seats check whether an opponent can ruff now, on the second round, or
					// before our side runs out of the suit. Odd seats take the defending branch
					// below.
					if((nextToPlay&1) == 0) {
						if((lhoTrumps > 0 && lhoCards == 0) || (rhoTrumps > 0 && rhoCards == 0)) { // an opponent can ruff
							transition.priority = PRIORITY_REST_SUBCATEGORY;
							continue loopCard;
						}
						if(((lhoTrumps > 0 && lhoCards == 1) || (rhoTrumps > 0 && rhoCards == 1)) && ourCards > 1 && partnerCards > 1) {
							transition.priority = PRIORITY_REST_SUBCATEGORY; // an opponent can ruff the second round
							continue loopCard;
						}
						// Example: we hold 4 and partner holds 3, so minLength is 3, and an
						// opponent with trumps and 2 cards can ruff the third round.
						minLength = Math.min(partnerCards, ourCards);
						if((lhoTrumps > 0 && lhoCards < minLength) || (rhoTrumps > 0 && rhoCards < minLength)) { // an opponent with trumps is shorter in the suit than we and partner
							transition.priority = PRIORITY_REST_SUBCATEGORY;
							continue loopCard;
						}
					} else {
						// defending: both opponents can ruff
						if(lhoTrumps > 0 && lhoCards == 0 && rhoTrumps > 0 && rhoCards == 0) {
							transition.priority = PRIORITY_REST_SUBCATEGORY;
							continue loopCard;
						}
					}
					// Rank 13 is the top remaining card of the suit.
					if((transition.cardPlayed&255)==13) { 
						// check if we can lead the ace and give partner a ruff later
						if(ourCards>1 && partnerCards == 1) {
							int partnersTrumps = stateInformation.getSuitSeatLength(trumps, (nextToPlay+2)&3);
							if(partnersTrumps > 0) { // partner has trumps
								transition.priority = PRIORITY_PARTNER_TRUMP; // see if we can setup trump ruff with partner
								continue loopCard;
							}
						}
					} else if(transition.lastCard && ourCards == 1) {
						int ourTrumps = stateInformation.getSuitSeatLength(trumps, nextToPlay);
						if(ourTrumps > 0) {
							// leading our singleton lets us ruff when the suit is returned,
							// but only if the other hands are long enough in the suit
							if(partnerCards > 1 && Math.min(lhoCards, rhoCards) > 1) {
								transition.priority = PRIORITY_PARTNER_TRUMP; 
								continue loopCard;
							}
						}
					} else if(transition.lastCard && (transition.cardPlayed&255)!=13) {
						int trumpLength = stateInformation.getSuitSeatLength(trumps, (nextToPlay+2)&3);
						if(partnerCards == 0 && trumpLength > 0 ) {
							// partner is void and can ruff: lead the suit when defending
							// or when partner does not hold more trumps than we do
							if((nextToPlay&1)==1 || trumpLength <= stateInformation.getSuitSeatLength(trumps, nextToPlay)) {
								transition.priority = PRIORITY_PARTNER_TRUMP; 
								continue loopCard;
							}
						}
					}
				}
			}
			// Computed once per suit and reused for that suit's later cards until the suit
			// changes.
			if(priority == Integer.MIN_VALUE) {
				priority = getPrioritiesFor1st(stateInformation, suitIndex, nextToPlay, depth, winnersAnalyser);
			}
			// The packed value holds a rank in bits 0 to 3 (15 means none), the general priority
			// in bits 4 to 15, and the priority for that rank from bit 16. Integer.MAX_VALUE means
			// neither partner has more than one winner. Example: (1590<<4)|15 gives each card
			// 1590.
			if(priority != Integer.MAX_VALUE) {
				minCard = (priority&15);
				if(minCard == 15) {
					transition.priority = ((priority >> 4) & 4095);
				} else {
					if((transition.cardPlayed&255) == minCard) {
						transition.priority = ((priority >> 16) & 4095);
					} else {
						transition.priority = (priority >> 4) & 4095;
					}
				}
			} else {
				// A suit without winners gets the plain 1800. Even seats add 11 to trump leads so
				// they edge ahead of equal side suits.
				if(suitIndex == trumps) {
					if((nextToPlay&1)==0) {
						transition.priority = PRIORITY_REST+11;
					} else {
						transition.priority = PRIORITY_REST;
					}
				} else {
					transition.priority = PRIORITY_REST;
				}
			}
		}
		// Passing first=true makes the pass count other seats' voids for the no-trump demotion.
		adjustTransitionList(stateInformation, nextToPlay, transitionList, true);
	}

	/**
	 * Scores the second seat with small weights based on rank instead of the priority constants.
	 * Cards that win, or that partner's top card covers, get 94 minus rank, and cards below or
	 * above the lead get middle weights. Discards are weighted by suit length, with penalties that
	 * make discards from a doubleton holding the second-best card, or a singleton best card, less
	 * likely.
	 */
	private void optimisePlaysFor2ndSeatBO(int nextToPlay, int leadSuit, TransitionWrapper transitionList, int depth, int lastCardPlayed) {
		if(transitionList.size() == 1) {
			return;
		}
		int lho = BridgeInteger.getLHO(nextToPlay);
		int partner = BridgeInteger.getPartner(nextToPlay);
		int play1 = stateInformation.getWinningCard(1);
		int play1Rank = play1&255;
		int partnerHighCard = Integer.MIN_VALUE;
		int lowestCardForLHOAndPartner = Integer.MIN_VALUE;
		int seatSequenceLength = Integer.MIN_VALUE;
		int rank;
		int weight, suitCount, bestHand, secondBestHand;
		int lastSuit = -1;
		int suit;
		boolean winMove = false;
		int maxOppoCard;
		int suitAdd = 0;
		int alphaBetaAdjustment = 
			(nextToPlay&1) == 0 ? alphaTarget : betaTarget;
		loopCard:
		for(Transition transition:transitionList) {
			suit = transition.cardPlayed>>26;
			rank = transition.getCardPlayed()&255;
			if(suit == leadSuit) {
				// This runs only for the first led-suit candidate, which is this seat's highest
				// card. So winMove tells whether our top card or partner's top card beats both the
				// lead and LHO's highest card.
				if(partnerHighCard == Integer.MIN_VALUE) {
					partnerHighCard = stateInformation.getHighestCard(suit, partner);
					maxOppoCard = Math.max(play1Rank, stateInformation.getHighestCard(suit, lho));
					if(rank > maxOppoCard) {
						winMove = true;
					} else if(partnerHighCard > maxOppoCard){
						winMove = true;
					}
				}
				if(winMove) {
					// Lower cards get higher weight, so the cheapest card that still wins sorts
					// first.
					weight = 94-rank;  
				} else {
					if(lowestCardForLHOAndPartner == Integer.MIN_VALUE) {
						lowestCardForLHOAndPartner = Math.max(stateInformation.getLowestCard(suit, lho), 
								stateInformation.getLowestCard(suit, partner));
					}
					if(rank < lowestCardForLHOAndPartner) {
						weight = 11-rank;	 
					} else if(rank > play1Rank) {
						if(seatSequenceLength == Integer.MIN_VALUE) {
							seatSequenceLength = stateInformation.getSequenceLength(suit, nextToPlay, rank);
						}
						if(seatSequenceLength > 1) {
							weight = 24-rank;	 
						} else {
							weight = 13-rank;	 
						}
					} else {

						weight = -1-rank;	 
					}
				}
			} else {
				if(suit != lastSuit) {
					suitCount = stateInformation.getSuitSeatLength(suit, nextToPlay);
					bestHand = stateInformation.getSeatInPosition(suit, 1);
					secondBestHand = stateInformation.getSeatInPosition(suit, 2);
					// This is about twice the suit length: 4 cards gives 256/33 = 7, so discards
					// from longer suits rank higher.
					suitAdd = ((suitCount<<6)/33);
					if(suitCount == 2) {
						if(secondBestHand == nextToPlay) {
						 	// we hold the second best card in a doubleton
							suitAdd -= 7; 
						}
					} else if(suitCount == 1) {
						if(bestHand == nextToPlay) {
						 	// we hold the best card as a singleton
							suitAdd -= 10;
						}
					} 
					lastSuit = suit;
				}
				weight = -rank + suitAdd;
			}
			transition.priority = weight;
		}
		transitionList.sort();
	}

	/**
	 * Scores the second seat. When isWinningCard says the lead already wins, cards that follow are
	 * ranked lowest first and sorted directly. Otherwise suitPlayer picks one card, which gets
	 * 2800. Trumps are scored by whether partner can take the trick instead.
	 */
	private void optimisePlaysFor2ndSeat(int nextToPlay, int suitLed, TransitionWrapper transitionList, int depth, int lastCardPlayed) {
		if(transitionList.size() == 1) {
			return;
		}
		int suitIndex, bestPlay = Integer.MIN_VALUE;
		// Seat +3 from the second seat is the leader, whose card is tested.
		boolean firstPlayedWinningCard = stateInformation.isWinningCard(suitLed, stateInformation.getCardPlayed((nextToPlay+3)&3));
		loopCard:
		for(Transition transition:transitionList) {
			suitIndex=(transition.cardPlayed>>26);
			// if the card led is already a winner, prefer the lowest card
			if(suitIndex==suitLed) {
				if(firstPlayedWinningCard) {
					transition.priority = PRIORITY_REST-(transition.cardPlayed&255);
				} else {
					// The suit analysis runs once per call and serves every led-suit card.
					if(bestPlay==Integer.MIN_VALUE) {
						int result = suitPlayer.getBestPlay(suitLed, stateInformation.getSeatSuitLengths()[suitLed], 
								stateInformation.getState().suitStates[suitIndex],
								(nextToPlay+3)&3, 
								stateInformation.getCardPlayedInPosition(0) & 15,
								nextToPlay);
						bestPlay = NewSuitPlayer.Result.getBestPlay(result); 
						// If the top card would win more than two tricks anyway and the relevant
						// hands still follow, bestPlay becomes -1. No card then matches, and all
						// led-suit cards get 1800.
						if(bestPlay == 13 && NewSuitPlayer.Result.getWinners(result)>2) {
							// don't single out the ace when the other hands
							// all follow to the suit
							int lhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+1)&3);
							int rhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+3)&3);
							if(trumps==-1 || suitIndex == trumps) {
								if(lhoLength > 1 && rhoLength > 1) {
									bestPlay = -1;
								}
							} else {
								int partnerLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3);
								if(lhoLength > 1 && rhoLength > 1 && partnerLength > 1) {
									bestPlay = -1;
								}
							}
						}
					}
					if((transition.cardPlayed&255)==bestPlay) {
						transition.priority = PRIORITY_WINNER;
					} else {
						transition.priority = PRIORITY_REST;
					}				
				}
			} else if(suitIndex == trumps) {
				int wc=stateInformation.getWinningCard(1)&255;
				int lwc=stateInformation.getHighestCard(suitLed, (nextToPlay+1)&3);
				// ruff when partner cannot beat both the best card so far and LHO's highest card
				wc = stateInformation.getLowestCardAbove(suitLed, (nextToPlay+2)&3, Math.max(wc,lwc));
				// A result of -1 means partner holds no led-suit card beating both, so ruffing
				// scores 2800, except in the case handled next. Every trump gets the same score,
				// and adjustTransitionList separates them.
				if(wc==-1) {
					if(stateInformation.getSuitSeatLength(suitLed, (nextToPlay+2)&3) == 0 &&
							stateInformation.getSuitSeatLength(trumps, (nextToPlay+2)&3) > 0) {
						if(stateInformation.getSuitSeatLength(trumps, (nextToPlay+2)&3) < stateInformation.getSuitSeatLength(trumps, nextToPlay)) {
							// partner is void and can ruff with fewer trumps than we hold
							transition.priority = PRIORITY_LOW;
						} else {
							transition.priority = PRIORITY_WINNER;
						}
					} else {
						transition.priority = PRIORITY_WINNER;
					}
				} else {
					transition.priority = PRIORITY_LOW;
				}
			} else {
				transition.priority = PRIORITY_REST;
			}
		}
		// Priorities based on rank must keep their order, so adjustTransitionList is bypassed when
		// the lead already wins.
		if(firstPlayedWinningCard) {
			transitionList.sort();
		} else {
			adjustTransitionList(stateInformation, nextToPlay, transitionList, false);
		}
	}

	/**
	 * Scores the third seat against the trick after two plays, where wc and ws are the winning
	 * card and seat so far. Cards that follow are ranked by the suit analysis. Among trumps, only
	 * the one chosen to ruff or overruff gets 2800, and the rest get 1600.
	 */
	private void optimisePlaysFor3rdSeat(int nextToPlay, int suitLed, TransitionWrapper transitionList, int depth) {
		if(transitionList.size() == 1) {
			return;
		}
		int suitIndex, bestPlay=Integer.MIN_VALUE, lwc=Integer.MIN_VALUE;
		int wc = stateInformation.getWinningCard(2), ws;
		ws = stateInformation.getWinningSeat(2);
		loopCard:
		for(Transition transition:transitionList) {
			suitIndex=(transition.cardPlayed>>26);
			if(suitIndex==suitLed) {
				if(wc>>26!=suitLed) {
					// the trick has already been ruffed
					transition.priority = PRIORITY_REST;
					continue loopCard;					
				}
				if(bestPlay==Integer.MIN_VALUE) {
					int result = suitPlayer.getBestPlay(suitLed, stateInformation.getSeatSuitLengths()[suitLed], 
							stateInformation.getState().suitStates[suitIndex], (nextToPlay+2)&3,
							stateInformation.getCardPlayedInPosition(0) & 15,
							stateInformation.getCardPlayedInPosition(1) & 15,
							nextToPlay);
					bestPlay = NewSuitPlayer.Result.getBestPlay(result); 
					// Unlike the second seat, the top card is left unmarked only when it wins
					// exactly one trick and the other hands follow.
					if(bestPlay == 13 && NewSuitPlayer.Result.getWinners(result)==1) {
						// don't single out the ace when the other hands
						// all follow to the suit
						int lhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+1)&3);
						int rhoLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+3)&3);
						if(trumps==-1 || suitIndex == trumps) {
							if(lhoLength > 1 && rhoLength > 1) {
								bestPlay = -1;
							}
						} else {
							int partnerLength = stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3);
							if(lhoLength > 1 && rhoLength > 1 && partnerLength > 1) {
								bestPlay = -1;
							}
						}
					}
				}
				if((transition.cardPlayed&255)==bestPlay) {
					transition.priority = PRIORITY_WINNER;
				} else {
					transition.priority = PRIORITY_REST;
				}				
			} else if(suitIndex == trumps) {
				// lwc, the trump chosen to win the trick, is worked out once per call and stays -1
				// when no ruff is wanted.
				if(lwc == Integer.MIN_VALUE) {
					if(wc>>26!=suitLed) {
						// the trick has been ruffed: try to overruff
						lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, (wc&255));
						if(lwc != -1) {
							// LHO's highest trump counts only when LHO is void in the led suit and
							// could overruff; otherwise it is -1.
							int lhohc = stateInformation.getSuitSeatLength(suitLed, (nextToPlay+1)&3)==0 ? 
									stateInformation.getHighestCard(suitIndex, (nextToPlay+1)&3) : -1;
							int cardToBeat = Math.max((wc&255), lhohc);
							lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, cardToBeat);
							if(lwc == -1) { 
								// cannot beat LHO's highest trump, try to beat its second trump
								int lhosc = stateInformation.getSecondCard(suitIndex, (nextToPlay+1)&3);
								cardToBeat = Math.max((wc&255), lhosc);
								lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, cardToBeat);
							}
						} 
					} else {
						int lhohc = stateInformation.getHighestCard(suitLed, (nextToPlay+1)&3);
						if(lhohc != -1) {
							// The third seat's partner is the leader, whose card is read from the
							// trick.
							int partnersCard = stateInformation.getCardPlayed((nextToPlay+2)&3);
							int plwc;
							if(partnersCard>>26 == suitLed) {
								plwc=partnersCard&255;
							} else {
								plwc=-1;
							}
							if(plwc >= (wc&255) && plwc >= lhohc) {
								// partner's card beats the best card so far and LHO's highest card,
								// so there is no need to ruff
								lwc = -1;
							} else {
								// ruff with the lowest trump
								lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, -1);	
							}
						} else {
							// LHO is void in the suit led: overruff LHO when the opponents are winning
							if((ws&1) != (nextToPlay&1)) {
								lhohc = stateInformation.getHighestCard(suitIndex, (nextToPlay+1)&3);
								lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, lhohc);
							} else {
								lwc = -1;
							}
						}
					}
				}
				if((transition.cardPlayed&255)==lwc) {
					transition.priority = PRIORITY_WINNER_TRUMP;
				} else {
					transition.priority = PRIORITY_REST_SUBCATEGORY;
				}
			} else {
				transition.priority = PRIORITY_REST;
			}
		}
		adjustTransitionList(stateInformation, nextToPlay, transitionList, false);
	}

	
	/**
	 * Scores the fourth seat. When partner is winning, or the winning card cannot be beaten, cards
	 * go lowest first and skip adjustTransitionList. Otherwise the lowest card that beats the
	 * trick, by following or by ruffing, gets 2800. Among discards, the caller's bestPlay gets
	 * 3200.
	 */
	private void optimisePlaysFor4thSeat(int nextToPlay, int suitLed, TransitionWrapper transitionList, int depth, int tricksWon, Transition play4BestPlay) {
		if(transitionList.size() == 1) {
			return;
		}
		int suitIndex, wc, lwc = Integer.MIN_VALUE;
		int partner=(nextToPlay+2)&3;
		int winningSeat=stateInformation.getWinningSeat(3);
		wc=stateInformation.getWinningCard(3);				
		int wcSuit=wc>>26;
		boolean quickSort = false;
		for(Transition transition:transitionList) {
			transition.priority = 0;
		}
		loopCard:
		for(Transition transition:transitionList) {
			suitIndex=(transition.cardPlayed>>26);
			if(winningSeat==partner) {
				quickSort = true;
				// partner is winning the trick, play the lowest card
				transition.priority = (PRIORITY_REST-(transition.cardPlayed&255));
			} else if(suitIndex == suitLed) {
				if(wcSuit!=suitLed) {
					quickSort = true;
					transition.priority = (PRIORITY_REST-(transition.cardPlayed&255));
					continue loopCard;
				}
				// Rank 13 is the top remaining card and cannot be beaten, so the seat follows low.
				if((wc&255)==13) {
					quickSort = true;
					transition.priority = (PRIORITY_REST-(transition.cardPlayed&255));
				} else if(winningSeat!=partner) {
					// lwc is shared with the trump branch. This is consistent because a list holds
					// either led-suit cards or only other suits, never both.
					if(lwc==Integer.MIN_VALUE && wcSuit==suitLed) {
						lwc=stateInformation.getLowestCardAbove(suitIndex, nextToPlay, (wc&255));
					} 
					if((transition.cardPlayed&255)==lwc) {
						transition.priority = PRIORITY_WINNER;
					} else {
						transition.priority = (PRIORITY_REST_SUBCATEGORY+0);
					}				
				} else {
					transition.priority = (PRIORITY_REST_SUBCATEGORY+0);									
				}
			} else if(suitIndex == trumps) {
				if(winningSeat!=partner) {
					if(lwc == Integer.MIN_VALUE) {
						if(wcSuit!=suitLed) {
							// overruff
							lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, (wc&255));
						} else {
							lwc = stateInformation.getLowestCardAbove(suitIndex, nextToPlay, -1);
						}
					}
					if((transition.cardPlayed&255)==lwc) {
						transition.priority = PRIORITY_WINNER;
					} else {
						transition.priority = (PRIORITY_REST_SUBCATEGORY+0);
					}				
				} else {
					transition.priority = (PRIORITY_REST_SUBCATEGORY+0);									
				}
			} else {
				// This compares by identity, which is why get4thPlayOrder first maps bestPlay into
				// this list.
				if(transition == play4BestPlay) {
					transition.priority = PRIORITY_BESTPLAY;
				} else {
					transition.priority = PRIORITY_REST;
				}
			}
		}
		// quickSort marks priorities based on rank, which adjustTransitionList would disturb.
		if(quickSort) {
			transitionList.sort();
		} else {
			adjustTransitionList(stateInformation, nextToPlay, transitionList, false);
		}
	}	
	
	/**
	 * Takes the scored candidates in suit groups, in the order evaluateSubStates produced them.
	 * Each card loses its suit's length penalty plus its sequence length. Within a suit, only the
	 * best low card and the best high card keep their score; other cards of the same class drop to
	 * 200 minus their adjustment, and high cards lose 10 more.
	 */
	private void adjustTransitionList(StateInformation stateInformation, int nextToPlay, TransitionWrapper transitionList, boolean first) {
		int suitIndex, lastSuitIndex=-1;
		int discards=0;
		int suitLengthPriority=0;
		Transition highCardChoice=null, lowCardChoice=null;
		for(Transition transition:transitionList) {
			if(transition.priority == Integer.MIN_VALUE) {
				continue;
			}
			suitIndex=(transition.cardPlayed>>26);
			if(suitIndex!=lastSuitIndex) { // analyse suit if different from suit just analysed
				lastSuitIndex=suitIndex;
				if(first) {
					// For the leader only, counts the other seats that are void in the suit, for
					// the no-trump demotion below.
					discards = (stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+1)&3)==0?1:0); // lho
					discards += (stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3)==0?1:0); // partner
					discards+=(stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+3)&3)==0?1:0); // rhs
				}
				// firstPlay selects the partnership-share measure when this seat is the state's
				// next to play; other seats use their own length.
				suitLengthPriority = getSuitLengthPriority(stateInformation, suitIndex,nextToPlay, (nextToPlay==stateInformation.getState().getNextToPlay()) );
				// Example: a share of 4 gives (16-4)*10 = 120 subtracted from each card in the
				// suit.
				suitLengthPriority = (16 - suitLengthPriority) * 10; // Convert so shorter suits are lower priority.. 
				highCardChoice=null;
				lowCardChoice=null;
			}
			// in no trumps, demote suits in which another seat is void
			if(transition.priority < PRIORITY_ALL_WINNERS && -1 == trumps && discards>0) {
				transition.priority = PRIORITY_NO_OPPO_TRUMPS;
			} 
			int adjustment = suitLengthPriority+stateInformation.getSequenceLength(suitIndex, nextToPlay, transition.cardPlayed);
			transition.priority -= adjustment;
			// A card counts as low when it is the seat's lowest group or lies in the lower half of
			// the suit.
			if(transition.lastCard || isLowCard(stateInformation, suitIndex, nextToPlay, transition)) {
				// lowest card is low
				if(lowCardChoice != null) {
					// On equal scores the earlier low card is kept, while among high cards the
					// later one wins a tie.
					if(lowCardChoice.priority < transition.priority) {
						lowCardChoice.priority=(PRIORITY_LOW-(suitLengthPriority+stateInformation.getSequenceLength(suitIndex, nextToPlay, lowCardChoice.cardPlayed)));
						lowCardChoice = transition;
					} else {
						transition.priority=(PRIORITY_LOW-adjustment);
					}
				} else {
					lowCardChoice = transition;
				}
			} else {
				// lowest card is high
				transition.priority-=10;
				if(highCardChoice != null) {
					if(highCardChoice.priority <= transition.priority) {
						highCardChoice.priority=(PRIORITY_LOW-(suitLengthPriority+stateInformation.getSequenceLength(suitIndex, nextToPlay, highCardChoice.cardPlayed))-10);
						highCardChoice = transition;
					} else {
						transition.priority=(PRIORITY_LOW-adjustment-10);
					}
				} else {
					highCardChoice = transition;
				}
			}  
		}
		transitionList.sort();
	}
  
	/**
	 * Returns the packed suit score unpacked by the leader's scorer. A bad sequence gives every
	 * card 1590, and neither partner having more than one winner gives Integer.MAX_VALUE. Fewer
	 * winners than partner gives 800; otherwise the value is 1000, with 2000 plus 20 per winner
	 * placed from bit 16.
	 */
	private int getPrioritiesFor1st(StateInformation stateInformation, int suitIndex, int nextToPlay, int depth, QuickTrickPlayer winnersAnalyser) {
		int priority;
		if(stateInformation.isBadSequence(suitIndex, nextToPlay)) {
			priority = ((PRIORITY_REST_SUBCATEGORY-10)<<4)|15;
		} else {
			int suitState = stateInformation.getState().suitStates[suitIndex];
			int result, result1;
			if(winnersAnalyser == null) {
				result = suitPlayer.getImmediateWinners(suitIndex, stateInformation.getSeatSuitLengths()[suitIndex], 
																suitState,							
																nextToPlay);
				result1 = suitPlayer.getImmediateWinners(suitIndex, stateInformation.getSeatSuitLengths()[suitIndex], 
														 suitState,							
														 (nextToPlay+2)&3);
			} else {
				result = winnersAnalyser.getSuitPlayResults(nextToPlay, suitIndex);
				result1 = winnersAnalyser.getSuitPlayResults((nextToPlay+2)&3, suitIndex);
			}
			int tricksWon=NewSuitPlayer.Result.getWinners(result);
			int tricksWon1=NewSuitPlayer.Result.getWinners(result1);
			// Example: our 3 winners against partner's 1 gives general priority 1000, with 2060
			// placed from bit 16.
			if(tricksWon <=1 && tricksWon1 <=1) {
				priority = Integer.MAX_VALUE;
			} else if(tricksWon < tricksWon1) { // the current hand makes fewer tricks than partner
				priority = (PRIORITY_ANTIFINESSE<<4)|15;
			} else {
				priority=((2000+(NewSuitPlayer.Result.getWinners(result)*20))<<16) ;// prioritise towards better hand	
				priority |= 15 | (PRIORITY_PLAYERSEQUENCE_CARDNOTINSEQ<<4);
			}
		}
		return priority;
	}
	
	private final boolean isLowCard(StateInformation stateInformation, int suitIndex, int nextToPlay, Transition transition) {
		// Masking cardPlayed<<1 to 8 bits drops the suit bits and leaves twice the rank. A card is
		// low when twice its rank plus the suit length is at most 26. Example: with getSuitLength
		// of 8, ranks 9 and below count as low.
		return 26-((transition.cardPlayed<<1)&255)>=stateInformation.getSuitLength(suitIndex);
	}

	private int getSuitLengthPriority(StateInformation stateInformation, int suitIndex, int nextToPlay, boolean firstPlay) {
		int priority;
		if(firstPlay) {
			int lengthInSuit = stateInformation.getSuitSeatLength(suitIndex, nextToPlay)+
				stateInformation.getSuitSeatLength(suitIndex, (nextToPlay+2)&3);
			int suitLength = stateInformation.getSuitLength(suitIndex);
			// Example: our side holds 5 of 9 cards, so (5<<3)/9 = 4.
			priority = (lengthInSuit<<3)/suitLength; // partnership share of the suit scaled to 0 to 8
		} else {
			priority = stateInformation.getSuitSeatLength(suitIndex, nextToPlay);
		}
		return priority;
	}
	/**
	 * An array of 13 suffices because each entry stands for at least one of the seat's cards.
	 * Arrays.sort on objects is stable, so equal priorities keep suit order and the order from
	 * high card to low.
	 */
	public final class TransitionWrapper implements Iterable<Transition> {
		private int transitionCount = 0;
		private final Transition[] transitions = new Transition[13];
	
		public Transition get(int i) {
			return transitions[i];
		}
		public void sort() {
			Arrays.sort(transitions, 0, transitionCount, TRANSITION_COMPARATOR);
		}
		public int size() {
			return transitionCount;
		}
		public void addTransition(Transition transition) {
			transitions[transitionCount++] = transition;
		}
		/**
		 * Visits only the filled prefix, so entries beyond size are never returned; remove does
		 * nothing.
		 */
		public Iterator<Transition> iterator() {
			return new TransitionWrapperIterator();
		}
		public final class TransitionWrapperIterator implements Iterator<Transition> {
			private int iterPos = 0;
			
			public boolean hasNext() {
				return iterPos < transitionCount;
			}
			public Transition next() {
				return transitions[iterPos++];
			}
			public void remove() {}
		}
	}
	
	/**
	 * One candidate card with its mutable score. cardPlayed packs the rank (13 is the top
	 * remaining card) in the low bits and the suit index from bit 26. position counts the seat's
	 * cards in the suit above it, and lastCard marks the seat's lowest group in that suit.
	 */
	public final class Transition {
		private boolean lastCard;
		int priority;
		private final int position;
		final int cardPlayed;
		
		public Transition(int cardPlayed, int position) {
			this.position = position;
			this.cardPlayed = cardPlayed;
		}

		public void setLastCard(boolean isLastCard) {
			this.lastCard = isLastCard;
		}

		public int getCardPlayed() {
			return cardPlayed;
		}
		
		public String toString() {
			return "Transition [cardPlayed=" + cardPlayed + ", priority="
					+ priority + "]";
		}

		public int getPriority() {
			return priority;
		}
	}	
}
