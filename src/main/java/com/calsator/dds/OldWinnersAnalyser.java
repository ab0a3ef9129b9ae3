/*
 * Estimates how many more tricks the side on lead can take by running its sure winners suit after
 * suit, with optional ruffs by the partner. Each public entry point sets up an 8-slot array of
 * suits already used and calls the recursive maximiseWinners. That method tries each unused suit
 * and caps its winners where an opponent can ruff. It keeps the best total and stops early once
 * the cutoff is reached. Per-suit, per-seat solver results are cached in suitWinnersState for the
 * life of the instance, since they depend only on the fixed state.
 */
package com.calsator.dds;

public class OldWinnersAnalyser {
	private final StateInformation stateInformation;
	private final int trumps;
	private final SuitPlayer suitPlayer;
	/**
	 * Cache indexed [suit][seat]; a null entry means that suit has not yet been solved for that
	 * seat.
	 */
	private final SuitWinnersState[][] suitWinnersState;

	public OldWinnersAnalyser(StateInformation stateInformation, int trumps, SuitPlayer suitPlayer){
		this.stateInformation = stateInformation;
		this.trumps=trumps;
		this.suitPlayer=suitPlayer;
		suitWinnersState = new SuitWinnersState[4][4];
	}

	public OldWinnersAnalyser(SuitPlayer suitPlayer, int trumps, StateInformation stateInformationOrig) {
		this.stateInformation = stateInformationOrig;
		this.trumps=trumps;
		this.suitPlayer=suitPlayer;		
		suitWinnersState = new SuitWinnersState[4][4];
	}

	/**
	 * Keeps trumps and suitPlayer from the given analyser but starts an empty cache, because the
	 * cached results belong to the old state.
	 */
	public OldWinnersAnalyser(OldWinnersAnalyser winnersAnalyser, StateInformation stateInformationNew) {
		this.stateInformation = stateInformationNew;
		this.trumps = winnersAnalyser.trumps;
		this.suitPlayer = winnersAnalyser.suitPlayer;		
		suitWinnersState = new SuitWinnersState[4][4];
	}
	
	/**
	 * Counts winners when the lead is in suitLed: first the led suit itself, capped where a ruff
	 * is possible, then other suits through maximiseWinners.
	 */
	public int getWinnersCountTest(int nextToPlay, int suitLed, int depth, int winnerCutoff) {
		int lowestOpponentCard = stateInformation.getHighestCard(suitLed, nextToPlay+1&3);
		int cardPlayed = stateInformation.getCardPlayedInPosition(0) &0xff;
		// A winning card must beat both the card in position 0 and the highest led-suit card of
		// the seat after nextToPlay; the same test is then applied to the partner at
		// nextToPlay+2&3.
		int lowestWinnerCard = stateInformation.getLowestCardAbove(suitLed, nextToPlay, Math.max(cardPlayed, lowestOpponentCard));
		int lowestOpponentWinnerCard = stateInformation.getLowestCardAbove(suitLed, nextToPlay+2&3, Math.max(cardPlayed, lowestOpponentCard));
		if(lowestWinnerCard == -1 && lowestOpponentWinnerCard == -1){
			return 0;
		}
		int rootResult = suitPlayer.solve(stateInformation.getState().suitStates[suitLed],
				nextToPlay, 0, 0, 13,
				depth, nextToPlay);
		// The low byte of a solve result is the winner count; bits 8-15 give the seat on lead
		// after the run.
		int rootWinners = rootResult&0xff;
		if(trumps == -1 || trumps == suitLed){
			if(rootWinners == 1){
				// With a single winner, the lead passes to the partner when the partner's lowest
				// winning card is the higher of the two.
				if(lowestWinnerCard < lowestOpponentWinnerCard){
					nextToPlay = nextToPlay+2 & 3;
				}
			}else if(SuitPlayer.isEndChosenByOtherSide(rootResult)){
				// The defence choose the hand on lead after the run, so only the suit led is sure.
				return Math.min(rootWinners, winnerCutoff);
			}else{
				nextToPlay = rootResult>>8 &0xff;
			}
		}else{
			// An opponent who holds trumps can ruff once out of the led suit, so winners are
			// capped by the shortest such opponent length. Example: LHO has 2 cards and a trump,
			// RHO has no trumps, so the cap is 2.
			int maxTrumps = Integer.MAX_VALUE;
			if(stateInformation.getSeatSuitLengths()[trumps][nextToPlay+1&3] > 0){
				maxTrumps = stateInformation.getSeatSuitLengths()[suitLed][nextToPlay+1&3];
			}
			if(stateInformation.getSeatSuitLengths()[trumps][nextToPlay+3&3] > 0){
				maxTrumps = Math.min(stateInformation.getSeatSuitLengths()[suitLed][nextToPlay+3&3], maxTrumps);
			}
			// An opponent with trumps and no card in the suit ruffs at once.
			if(maxTrumps == 0){
				return 0;
			}
			if(rootWinners > maxTrumps){
				if(lowestWinnerCard < lowestOpponentWinnerCard){
					nextToPlay = nextToPlay+2 & 3;
				}
				rootWinners = maxTrumps;
			}else if(SuitPlayer.isEndChosenByOtherSide(rootResult)){
				return Math.min(rootWinners, winnerCutoff);
			}else{
				nextToPlay = rootResult>>8 &0xff;
			}
		}
		// Slots suitLed and suitLed+4 are set so that neither seat leads this suit again.
		boolean[] card = new boolean[2*4];
		card[suitLed] = true;
		card[suitLed+4] = true;
		int partnerRuffWinners = 0;
		if(trumps == -1){
			partnerRuffWinners = 0;
		}else{
			// In a trump contract, the partner's surplus length in the led suit over nextToPlay's
			// goes to maximiseWinners as its maxDiscards. Example: 4 against 2 gives 2.
			partnerRuffWinners = Math.max(stateInformation.getSeatSuitLengths()[suitLed][nextToPlay+2&3] -
					stateInformation.getSeatSuitLengths()[suitLed][nextToPlay], 0);
		}
		int winners = maximiseWinners(card, nextToPlay, 0, 0, nextToPlay,
				winnerCutoff, depth+3, rootWinners, partnerRuffWinners, false);
		return Math.min(winners, winnerCutoff);
	}
	
	/**
	 * Starts with no suit used and no winners counted, so every suit is tried from scratch.
	 */
	public int getWinnersCount(int nextToPlay, int depth, int winnerCutoff, int maxDiscards) {
		boolean[] card = new boolean[2*4];
		int winners = maximiseWinners(card, nextToPlay,
				0, 0,
				nextToPlay, winnerCutoff, depth, 0, maxDiscards, false);
		return Math.min(winners, winnerCutoff);
	}
	
	// Indices 0-3 are suits led by firstToPlay, 4-7 the same suits led by the partner.
	private int maximiseWinners(boolean[] card, int firstToPlay,
			int trumpsPlayedFP, int trumpsPlayedSP, int nextToPlay, int winnerCutoff, int depth, int currentWinners, int maxDiscards, boolean partFace) {
		// Depth-first search over unused suits that returns the best total of currentWinners plus
		// new winners. The card array is shared with callers and is restored after each trial.
		int currentMax = currentWinners;
		int suitStates[] = stateInformation.getState().suitStates;
		int[][] seatSuitLengths = stateInformation.getSeatSuitLengths();
		int nextSuit = 0;
		// With the lead at firstToPlay only slots 0-3 are tried and with the partner only 4-7;
		// partFace means either seat may lead, so all eight are tried.
		if(firstToPlay == nextToPlay || partFace){
			nextSuit = 0;
		}else{
			nextSuit = 4;
		}
		int limit = partFace?8:nextSuit+4;
		for(int suit=nextSuit; suit<limit; suit++){
			if(card[suit]){
				continue;
			}
			int trumpSuitId = suit&3;
			boolean newPartFace = partFace;
			boolean endChosenByDefence = false;
			int newNextToPlay = nextToPlay;
			int winnersCount;
			if(trumps == trumpSuitId){
				int offensiveSeat = firstToPlay;
				int defensiveSeat = firstToPlay+2&3;
				int offensiveResult = 0;
				if(suitWinnersState[trumpSuitId][offensiveSeat] != null){
					offensiveResult = suitWinnersState[trumpSuitId][offensiveSeat].getResult();
				}else{
					// A non-null state from getSuitState1 is a cached solution; otherwise solve1
					// computes the result and the state is read again so that later calls hit the
					// cache.
					suitWinnersState[trumpSuitId][offensiveSeat] = suitPlayer.getSuitState1(suitStates[trumpSuitId], offensiveSeat);
					if(suitWinnersState[trumpSuitId][offensiveSeat] == null){
						offensiveResult = suitPlayer.solve1(suitStates[trumpSuitId], trumpSuitId, offensiveSeat, depth);
						suitWinnersState[trumpSuitId][offensiveSeat] = suitPlayer.getSuitState1(suitStates[trumpSuitId], offensiveSeat);
					}else{
						offensiveResult = suitWinnersState[trumpSuitId][offensiveSeat].getResult();
					}
				}
				int defensiveResult = 0;
				if(suitWinnersState[trumpSuitId][defensiveSeat] != null){
					defensiveResult = suitWinnersState[trumpSuitId][defensiveSeat].getResult();
				}else{
					suitWinnersState[trumpSuitId][defensiveSeat] = suitPlayer.getSuitState1(suitStates[trumpSuitId], defensiveSeat);
					if(suitWinnersState[trumpSuitId][defensiveSeat] == null){
						defensiveResult = suitPlayer.solve1(suitStates[trumpSuitId], trumpSuitId, defensiveSeat, depth);
						suitWinnersState[trumpSuitId][defensiveSeat] = suitPlayer.getSuitState1(suitStates[trumpSuitId], defensiveSeat);
					}else{
						defensiveResult = suitWinnersState[trumpSuitId][defensiveSeat].getResult();
					}
				}
				newPartFace = false;
				int offensiveWinners = SuitPlayer.getTotalWinners(offensiveResult);
				int defensiveWinners = SuitPlayer.getTotalWinners(defensiveResult);
				// If both hands win trump tricks the smaller count is used; otherwise those of the
				// hand on lead, which may have no entry to partner. Example: 3 and 2 give 2, 0 and
				// 2 give 0.
				if(offensiveWinners > 0 && defensiveWinners > 0){
					winnersCount = Math.min(defensiveWinners, offensiveWinners);
				}else{
					winnersCount = offensiveWinners;
				}
				if(winnersCount == 0){
					continue;
				}
			}else{
				// The seat leading a side suit is firstToPlay for slots 0-3 and its partner for
				// slots 4-7.
				int partner = 0;
				if(suit < 4){
					partner = firstToPlay;
				}else{
					partner = firstToPlay+2&3;
				}
				int result = 0;
				if(suitWinnersState[trumpSuitId][partner] != null){
					result = suitWinnersState[trumpSuitId][partner].getResult();
				}else{
					suitWinnersState[trumpSuitId][partner] = suitPlayer.getSuitState(suitStates[trumpSuitId], partner);
					if(suitWinnersState[trumpSuitId][partner] == null){
						result = suitPlayer.solve(suitStates[trumpSuitId],partner , depth);
						suitWinnersState[trumpSuitId][partner] = suitPlayer.getSuitState(suitStates[trumpSuitId], partner);
					}else{
						result = suitWinnersState[trumpSuitId][partner].getResult();
					}
				}
				winnersCount = result&0xff;
				newNextToPlay = result>>8 &0xff;
				// Byte 2 flags that the run can end in either partnership hand.
				newPartFace = (result>>16 &0xff) != 0;
				endChosenByDefence = SuitPlayer.isEndChosenByOtherSide(result);
			}
			// A suit with no winners only helps when it sets up a ruff by the partner worth one
			// trick.
			if(winnersCount == 0){
				boolean canPartnerRuff = false;
				int partnerRuffWinners = 0;
				if(trumps != -1 && !card[trumps] && 
						seatSuitLengths[trumps][nextToPlay+2&3] > trumpsPlayedSP){
					if(seatSuitLengths[trumpSuitId][nextToPlay] > winnersCount){
						canPartnerRuff = canPartnerRuff(seatSuitLengths[trumpSuitId],
								nextToPlay, winnersCount, seatSuitLengths[trumps]);
						partnerRuffWinners = 1;
					}
				}
				if(canPartnerRuff){
					card[trumpSuitId*1] = true;
					card[trumpSuitId*1+4] = true;
					winnersCount = maximiseWinners(card, firstToPlay, trumpsPlayedFP,
							trumpsPlayedSP+1,
							nextToPlay+2&3, winnerCutoff, depth, 
							currentWinners+partnerRuffWinners+winnersCount, maxDiscards, false);
					card[trumpSuitId*1] = false;
					card[trumpSuitId*1+4] = false;
				}else{
					continue;
				}
			}else{
				int newExtraMax = Integer.MAX_VALUE;
				if(trumps == trumpSuitId){
					// Trumps already used for ruffs no longer win trump tricks. Example: 4 trump
					// winners after 1 ruff leave 3.
					int trumpsPlayed = Math.max(trumpsPlayedFP, trumpsPlayedSP);
					winnersCount = Math.max(winnersCount-trumpsPlayed,0);
				}else{
					if(trumps != -1){
						if(seatSuitLengths[trumps][nextToPlay+1&3] > 0){
							// Each cap is the opponent's length minus maxDiscards. Example: RHO
							// has 3 cards and trumps, maxDiscards is 1, so the cap is 2 and a
							// result of 4 is cut to 2.
							newExtraMax = seatSuitLengths[trumpSuitId][nextToPlay+1&3]-maxDiscards;
						}
						if(seatSuitLengths[trumps][nextToPlay+3&3] > 0){
							newExtraMax = Math.min(seatSuitLengths[trumpSuitId][nextToPlay+3&3]-maxDiscards, newExtraMax);
						}
						if(winnersCount > newExtraMax){
							if(newExtraMax <= 0){
								continue;
							}else{
								// When capped, the seat on lead is taken from the low two bits of
								// the suit state. partFace is set only for a cap of 1 where the
								// seat in bits 2-3 is the other hand of the same partnership.
								newNextToPlay = suitStates[trumpSuitId]&3;
								newPartFace = false;
								if(newExtraMax == 1){
									int partner = (suitStates[trumpSuitId]>>2)&3;
									if(partner != newNextToPlay && ((partner)&1) == (newNextToPlay&1)){
										newPartFace = true;
									}
								}
								winnersCount = newExtraMax;
							}
						}
					}
				}
				// Reaching the cutoff ends the whole search, since no more tricks are needed.
				if(winnersCount+currentWinners >= winnerCutoff){
					return winnersCount+currentWinners;
				}
				card[trumpSuitId*1] = true;
				card[trumpSuitId*1+4] = true;
				boolean canPartnerRuff = false;
				int partnerRuffWinners = 0;
				if(trumps != -1 && !card[trumps] &&
						seatSuitLengths[trumps][nextToPlay+2&3] > trumpsPlayedSP){
					if(seatSuitLengths[trumpSuitId][nextToPlay] > winnersCount){
						canPartnerRuff = canPartnerRuff(seatSuitLengths[trumpSuitId], newNextToPlay, winnersCount, seatSuitLengths[trumps]);
						partnerRuffWinners = 1;
					}
				}
				// No later suit is added, so the total stops at this run.
				if(endChosenByDefence){
					// The defence choose the hand on lead after the run, so no suit follows it.
					winnersCount += currentWinners;
				}else if(canPartnerRuff){
					// Both continuations are tried: keeping the lead, or crossing to the partner's
					// hand by a ruff worth one extra trick with one more trump used.
					int maxWinnersCount = maximiseWinners(card, firstToPlay, trumpsPlayedFP, trumpsPlayedSP,
							newNextToPlay, winnerCutoff, depth,
							currentWinners+winnersCount, maxDiscards, newPartFace);
					int maxWinnersPartnerRuffCount = maximiseWinners(card, firstToPlay, trumpsPlayedFP, trumpsPlayedSP+1,
							newNextToPlay+2&3, winnerCutoff, depth,
							currentWinners+partnerRuffWinners+winnersCount, maxDiscards, false);
					winnersCount = Math.max(maxWinnersCount, maxWinnersPartnerRuffCount);
				}else{
					winnersCount = maximiseWinners(card, firstToPlay, trumpsPlayedFP, trumpsPlayedSP,
							newNextToPlay, winnerCutoff, depth,
							currentWinners+winnersCount, maxDiscards, newPartFace);
				}
				// Clearing both slots undoes this trial, so sibling suits and callers see the
				// array as they passed it.
				card[trumpSuitId*1] = false;
				card[trumpSuitId*1+4] = false;
			}
			if(winnersCount > currentMax){
				currentMax = winnersCount;
				// Only a total strictly above the cutoff returns here; ties keep looping.
				if(currentMax > winnerCutoff){
					return currentMax;
				}
			}
		}
		return currentMax;
	}

	/**
	 * True when the partner of finalNextToPlay runs out of the suit exactly after the winners and
	 * holds a trump, and each opponent either still follows or has no trump to overruff. Example:
	 * 2 winners, partner with 2 cards and a trump, LHO with 4 cards, RHO with 1 card and no trumps
	 * gives true.
	 */
	private final boolean canPartnerRuff(int[] seatSuitLengths,
			int finalNextToPlay, int winnersCount, int[] seatTrumpLengths) {
		return seatTrumpLengths != null && 
				(seatSuitLengths[finalNextToPlay+2&3] == winnersCount &&
				seatTrumpLengths[finalNextToPlay+2&3] > 0 &&
				(seatSuitLengths[finalNextToPlay+1&3]-winnersCount > 0 || seatTrumpLengths[finalNextToPlay+1&3] == 0) &&
				(seatSuitLengths[finalNextToPlay+3&3]-winnersCount > 0 || seatTrumpLengths[finalNextToPlay+3&3] == 0));
	}
}
