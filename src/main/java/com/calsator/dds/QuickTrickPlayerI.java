/*
 * Estimates how many tricks the side on lead can take in a row without playing cards one by one.
 * maximise tries each unplayed suit the leader holds and takes that suit's immediate winners from
 * NewSuitPlayer, capped when an opponent could ruff. It then recurses over the remaining suits,
 * using a bitmask of the suits already used, and also tries a partner's ruff or cashing so that
 * partner ends on lead. Winner counts are cached per suit and seat in suitWinnersState.
 * getTransposition fills the cache as it goes, but isSignificantCard only reads it.
 */
package com.calsator.dds;

import static java.lang.Math.max;
import static java.lang.Math.min;

import com.calsator.bridge.core.cards.Suit;

public class QuickTrickPlayerI {

	private final StateInformation stateInformation;
	private final NewSuitPlayer suitPlayer;

	/**
	 * Cache for getSuitPlayResults, indexed [suit][seat], where null means not yet computed.
	 * Nothing in this class resets an entry, so each entry reflects the position as it stood when
	 * it was first filled.
	 */
	private final Integer[][] suitWinnersState;

	public QuickTrickPlayerI(StateInformation stateInformation, NewSuitPlayer suitPlayer) {
		this.stateInformation = stateInformation;
		this.suitPlayer = suitPlayer;
		suitWinnersState = new Integer[4][4];
	}

	/**
	 * Counts tricks for nextToPlay's side once a card sits in position 0 of the trick. It answers
	 * 0 when neither nextToPlay nor partner holds a suitLed card above both that card and the
	 * highest suitLed card of the seat after nextToPlay. Otherwise it takes the suit's immediate
	 * winners, settles who ends on lead, adds what maximise finds in the other suits and caps the
	 * sum at target.
	 */
	public int getWinnersCountTest(int nextToPlay, int suitLed, int depth, int target) {
		int winnersCount;
		int lhohc = stateInformation.getHighestCard(suitLed, nextToPlay + 1 & 3);
		int wc = stateInformation.getCardPlayedInPosition(0) & 0xFF;
		int lwc = stateInformation.getLowestCardAbove(suitLed, nextToPlay, max(wc, lhohc));
		int plwc = stateInformation.getLowestCardAbove(suitLed, nextToPlay + 2 & 3, max(wc, lhohc));
		int trumps = stateInformation.getTrumps();
		if(lwc == -1 && plwc == -1) {
			winnersCount = 0;
		} else {
			int result = suitPlayer.getImmediateWinners(suitLed, this.stateInformation.getSeatSuitLengths()[suitLed],
					this.stateInformation.getState().suitStates[suitLed], nextToPlay);
			winnersCount = result & 0xFF;
			
			// With no trumps or with trumps led, a single winner hands the lead to partner when
			// lwc < plwc, which includes lwc being -1. With more winners the seat comes from the
			// NewSuitPlayer result.
			if(trumps == -1 || trumps == suitLed) {
				if(winnersCount==1) {
					if(lwc<plwc) {
						nextToPlay = nextToPlay+2&3;
					}
				} else {
					nextToPlay = NewSuitPlayer.Result.getSeatOnLead(result);
				}
			} else {
				// A trump-holding opponent ruffs once void, so winners are capped at the shortest
				// suit length among trump-holding opponents, and MAX_VALUE means no cap. Example:
				// opponents hold 2 and 4 cards and both hold trumps, so 3 winners become 2.
				int maxLength = Integer.MAX_VALUE;
				if(this.stateInformation.getSeatSuitLengths()[trumps][nextToPlay+1&3]>0) {
					maxLength = this.stateInformation.getSeatSuitLengths()[suitLed][nextToPlay+1&3];
				}
				if(this.stateInformation.getSeatSuitLengths()[trumps][nextToPlay+3&3] > 0) {
					maxLength = min(this.stateInformation.getSeatSuitLengths()[suitLed][nextToPlay+3&3], maxLength);
				}
				// A cap of 0 means a trump-holding opponent is already void, so nothing is counted
				// here or from the other suits.
				if(maxLength == 0) {
					return 0;
				}
				if(winnersCount > maxLength) {
					if(lwc < plwc) {
						nextToPlay = nextToPlay + 2 & 3;
					}
					winnersCount = maxLength;
				} else {
					nextToPlay = NewSuitPlayer.Result.getSeatOnLead(result);
				}
			}
			// Marking the led suit played keeps maximise from cashing it a second time.
			winnersCount += maximise(nextToPlay, target, setSuitPlayed(suitLed, 0)).winnersCount;
			winnersCount = min(winnersCount, target);
		}
		return winnersCount;
	}

	/**
	 * The search starts with no suits marked played. The returned count never exceeds target, and
	 * the Result also carries the bitmask of suits the line used.
	 */
	public Result quickPlay(int nextToPlay, int target) {
		Result result = maximise(nextToPlay, target, 0);
		return result;
	}

	/**
	 * Each recursion marks one more suit played, so it nests at most four deep. It returns as soon
	 * as a line reaches target, which skips the remaining suits. A line only replaces the running
	 * best when it is strictly larger, so on a tie the earlier suit's Result stays.
	 */
	private Result maximise(int nextToPlay, int target, int suitsPlayed) {
		Result result = new Result(0, suitsPlayed);
		for (int suit = 0; suit < 4; suit++) {
			if (isSuitPlayed(suit, suitsPlayed) || !isSuitPlayable(suit, nextToPlay)) {
				continue;
			}
			
			int immediateWinners = getSuitPlayResults(nextToPlay, suit);
			Result bestResult;
			int winners = NewSuitPlayer.Result.getWinners(immediateWinners);
			if (winners == 0) {
				// No winners in the suit, but partner may be able to ruff it
				if (canRuff(nextToPlay, suit)) {
					// A ruff is worth one trick, so a target of 1 is already met.
					if (1 >= target)
						return new Result(target, setSuitPlayed(suit, suitsPlayed));
					Result resultRuffing = maximise(nextToPlay + 2 & 3, target, setSuitPlayed(suit, suitsPlayed));
					bestResult = resultRuffing.add(1);
				} else {
					continue;
				}
			} else if (winners >= target) {
				// We can make enough tricks. Just play one and return
				return new Result(target, setSuitPlayed(suit, suitsPlayed));
			} else {
				// This is the seat that wins the last winner, or nextToPlay itself when the count
				// was capped for ruffs.
				int newNextToPlay = getNextToPlay(immediateWinners, nextToPlay);
				// After the winners partner may ruff a further round. Ruffing scores winners plus
				// one with partner then on lead, not ruffing leaves newNextToPlay on lead, and the
				// better line is kept.
				if (canRuff(newNextToPlay, suit, winners)) {
					Result resultRuffing = maximise(newNextToPlay + 2 & 3, target, setSuitPlayed(suit, suitsPlayed))
							.add(winners + 1);
					Result resultDiscarding = maximise(newNextToPlay, target, setSuitPlayed(suit, suitsPlayed));
					bestResult = Result.max(resultRuffing, resultDiscarding);
				} else {
					bestResult = maximise(newNextToPlay, target, setSuitPlayed(suit, suitsPlayed));
					bestResult = bestResult.add(winners);
				}
				if (bestResult.winnersCount >= target) {
					return bestResult.limitTo(target);
				}
				// When the partner of newNextToPlay holds the suit's top cards, the suit can
				// instead be cashed to leave that partner on lead. That line is scored the same
				// way and the larger of the two kept.
				int partnerRetains = getOvertakeWinners(suit, newNextToPlay);
				if (partnerRetains > 0) {
					Result resultUnderPartner;
					int nextToPlayUnder = newNextToPlay + 2 & 3; 
					if (canRuff(nextToPlayUnder, suit, winners)) {
						// In this line the ruffing seat is newNextToPlay, which is the partner of
						// nextToPlayUnder.
						Result resultRuffing = maximise(newNextToPlay, target, setSuitPlayed(suit, suitsPlayed))
								.add(winners + 1);
						Result resultDiscarding = maximise(nextToPlayUnder, target,
								setSuitPlayed(suit, suitsPlayed));
						resultUnderPartner = Result.max(resultRuffing, resultDiscarding);
					} else {
						resultUnderPartner = maximise(nextToPlayUnder, target, setSuitPlayed(suit, suitsPlayed));
						resultUnderPartner = resultUnderPartner.add(winners);
					}
					bestResult = Result.max(bestResult, resultUnderPartner);
				}
			}
			if(bestResult.winnersCount >= target) {
				return bestResult.limitTo(target);
			} else if(bestResult.winnersCount > result.winnersCount) {
				result = bestResult;
			}
		}
		return result;
	}
	
	private boolean isSuitPlayable(int suit, int nextToPlay) {
		return stateInformation.getSeatSuitLengths()[suit][nextToPlay] > 0;
	}

	/**
	 * Walks the suit two bits at a time from the highest card, counting cards of the partner of
	 * newNextToPlay. It stops at the first card of another seat or at the length held in bits 26
	 * to 29. Example: holders from the top partner, partner, opponent give 2.
	 */
	private int getOvertakeWinners(int suit, int newNextToPlay) {
		int result = 0;
		int suitState = stateInformation.getState().suitStates[suit];
		int testSeat = newNextToPlay + 2 & 3;
		int testLength = suitState >> 26 & 0xF;
		while(testLength > 0 && (suitState & 0x3)==testSeat) {
			result++;
			suitState >>= 2;
			testLength--;
		}
		return result;
	}

	private int getNextToPlay(int immediateWinners, int nextToPlay) {
		// The top bit is the flag set by reduceResultForRuffs; when it is set the lead stays with
		// nextToPlay.
		return (0x80000000 & immediateWinners) == 0 ? NewSuitPlayer.Result.getSeatOnLead(immediateWinners) : nextToPlay;
	}

	private boolean canRuff(int nextToPlay, int suit) {
		return canRuff(nextToPlay, suit, 0);
	}
	
	/**
	 * True only for a side suit in a trump contract, judged after `winners` rounds. Partner must
	 * hold trumps and no cards of the suit, nextToPlay must still have one to lead, and neither
	 * opponent may be in the same position. Partner's trump winners from its own lead must also
	 * differ from its trump length.
	 */
	private boolean canRuff(int nextToPlay, int suit, int winners) {
		boolean result = false;
		if (stateInformation.getTrumps() != -1 && stateInformation.getTrumps() != suit) {
			int testSeat = nextToPlay + 2 & 3;
			int[] trumpSeatSuitLengths = stateInformation.getSeatSuitLengths()[stateInformation.getTrumps()];
			int[] seatSuitLengths = stateInformation.getSeatSuitLengths()[suit];
			if(
				seatCanRuff(testSeat, winners, trumpSeatSuitLengths, seatSuitLengths) && 
				seatSuitLengths[nextToPlay] > winners &&
				!seatCanRuff(nextToPlay + 1 & 3, winners, trumpSeatSuitLengths, seatSuitLengths) &&
				!seatCanRuff(nextToPlay + 3 & 3, winners, trumpSeatSuitLengths, seatSuitLengths)) {

				int immediateWinners = getSuitPlayResults(testSeat, stateInformation.getTrumps());
				if (NewSuitPlayer.Result.getWinners(immediateWinners) != trumpSeatSuitLengths[testSeat])
					result = true;
			}
		}
		return result;
	}

	private boolean seatCanRuff(int nextToPlay, int winners, int[] trumpSeatSuitLengths, int[] seatSuitLengths) {
		// Example: a seat holding trumps and 2 cards of the suit qualifies when winners is 2.
		return trumpSeatSuitLengths[nextToPlay] > 0 &&
				seatSuitLengths[nextToPlay] <= winners;
	}

	/**
	 * Each value is computed once per suit and seat and then read from the cache. It is stored
	 * already reduced for opponents' ruffs, so callers here see only the capped count.
	 */
	private int getSuitPlayResults(int nextToPlay, int suit) {
		if (suitWinnersState[suit][nextToPlay] == null) {
			int immediateWinners = suitPlayer.getImmediateWinners(suit, stateInformation.getSeatSuitLengths()[suit],
					stateInformation.getState().suitStates[suit], nextToPlay);
			suitWinnersState[suit][nextToPlay] = reduceForRuffs(immediateWinners, suit, nextToPlay);
		}
		return suitWinnersState[suit][nextToPlay];
	}
	
	private int setSuitPlayed(int suit, int suitsPlayed) {
		return (1 << suit) | suitsPlayed;
	}

	private boolean isSuitPlayed(int suit, int suitsPlayed) {
		return ((1 << suit) & suitsPlayed) != 0;
	}

	private int reduceForRuffs(int immediateWinners, int suit, int nextToPlay) {
		if (stateInformation.getTrumps() != -1 && stateInformation.getTrumps() != suit) {
			immediateWinners = reduceResultForRuffs(immediateWinners, suit, nextToPlay);
		}
		return immediateWinners;
	}

	/**
	 * Uses the same cap as in getWinnersCountTest. When the cap bites, the whole result becomes
	 * the capped count plus the top-bit flag, dropping the seat on lead it held. Example: 4
	 * winners with trump-holding opponents holding 3 and 5 cards gives 0x80000000 | 3.
	 */
	private int reduceResultForRuffs(int immediateWinners, int suit, int nextToPlay) {
		int[] trumpSeatSuitLengths = stateInformation.getSeatSuitLengths()[stateInformation.getTrumps()];
		int[] seatSuitLengths = stateInformation.getSeatSuitLengths()[suit];

		int maxLength = Integer.MAX_VALUE;
		if (trumpSeatSuitLengths[nextToPlay + 1 & 3] > 0) {
			maxLength = seatSuitLengths[nextToPlay + 1 & 3];
		}
		if (trumpSeatSuitLengths[nextToPlay + 3 & 3] > 0) {
			maxLength = min(seatSuitLengths[nextToPlay + 3 & 3], maxLength);
		}
		if (NewSuitPlayer.Result.getWinners(immediateWinners) > maxLength) {
			immediateWinners = 0x80000000 | maxLength;
		}
		return immediateWinners;
	}

	/**
	 * Builds a Partition from the seat and the encoded suit lengths. Trick bounds are (winners,
	 * maxTricksRemaining) when BridgeInteger.isNS(nextToPlay), else (0, maxTricksRemaining -
	 * winners), followed by the top cards of each suit the line used.
	 */
	public Partition getTransposition(Result winnersCount, int nextToPlay, int maxTricksRemaining) {
		Partition result = new Partition();
		long suitLengthMask = BridgeInteger.encodeSuitLengths(stateInformation.getSeatSuitLengths());
		result.setNextToPlay(nextToPlay);
		result.setSuitLengthMask(suitLengthMask);
		if(BridgeInteger.isNS(nextToPlay)) {
			result.setWinners(winnersCount.getWinners(), maxTricksRemaining);
		} else {
			result.setWinners(0, maxTricksRemaining - winnersCount.getWinners());
		}
		for(int suit = 0; suit < 4; suit++) {
			if(isSuitPlayed(suit, winnersCount.suitsPlayed)) {
				if(suit == stateInformation.getTrumps()) {
					int[] trumpLengths = stateInformation.getSeatSuitLengths()[suit];
					// When the pair's longer trump holding equals the tricks remaining, it returns
					// here, before any later suit is recorded.
					if(max(trumpLengths[nextToPlay],trumpLengths[nextToPlay+2&3]) == stateInformation.getTricksRemaining()) {
						return result;
					} else {
						setSuitWinners(nextToPlay, result, suit, trumpLengths);
					}
				} else {
					int[] seatSuitLengths = stateInformation.getSeatSuitLengths()[suit];
					setSuitWinners(nextToPlay, result, suit, seatSuitLengths);
				}
			}
		}
		return result;
	}

	/**
	 * A count of 0 falls back to partner's winners. The walk from the highest card counts cards of
	 * the longer hand, where a tie goes to nextToPlay, and at most one fewer than the shorter
	 * hand's length for the shorter hand. It ends once `winners` are counted and records how many
	 * cards it passed, opponents' included. Example: hands of 3 and 2 cards, holders from the top
	 * partner, opponent, leader, leader, and 3 winners give 4.
	 */
	private void setSuitWinners(int nextToPlay, Partition result, int suit, int[] seatSuitLengths) {
		int immediateWinners = getSuitPlayResults(nextToPlay, suit);
		int winners = NewSuitPlayer.Result.getWinners(immediateWinners);
		if(winners == 0) {
			winners = NewSuitPlayer.Result.getWinners(getSuitPlayResults(nextToPlay+2&3, suit));
		}
		
		int tricksSeen = 0;
		int suitPosition = 0;
		int highSeat;
		int remainingHighSeatCards;
		if(seatSuitLengths[nextToPlay] >= seatSuitLengths[nextToPlay+2&3]) {
			highSeat = nextToPlay;
			remainingHighSeatCards = seatSuitLengths[nextToPlay+2&3]-1;
		} else {
			highSeat = nextToPlay+2&3;
			remainingHighSeatCards = seatSuitLengths[nextToPlay]-1;
		}
		int suitState = stateInformation.getState().suitStates[suit];
		while(tricksSeen < winners) {
			int seat = BridgeInteger.seatForPosition(suitState, suitPosition++);
			if(seat == highSeat) {
				tricksSeen++;
			} else if(remainingHighSeatCards > 0 &&
					seat == (highSeat+2&3)) {
				remainingHighSeatCards--;
				tricksSeen++;
			}
		}
		
		result.setSuitWinners(suit, stateInformation.getState().suitStates[suit], suitPosition);
	}

	/**
	 * Answers false until the card's suit and seat are cached. After that a card counts when its
	 * rank in the low byte is among the top `winners` ranks, for example ranks above 11 with 2
	 * winners.
	 */
	public boolean isSignificantCard(int cardPlayed, int nextToPlay) {
		int suitIndex = BridgeInteger.getSuitIndex(cardPlayed);
		Integer result = suitWinnersState[suitIndex][nextToPlay];
		return result!=null && (cardPlayed & 0xFF) > 13-NewSuitPlayer.Result.getWinners(result);
	}
	
	/**
	 * Immutable. add and limitTo return new instances, except that limitTo returns this when
	 * already within the limit.
	 */
	public static class Result {
		private final int winnersCount;
		/**
		 * Bit n is set when suit index n was used in the line.
		 */
		private final int suitsPlayed;

		public Result(int winnersCount, int suitsPlayed) {
			this.winnersCount = winnersCount;
			this.suitsPlayed = suitsPlayed;
		}

		public Result limitTo(int limit) {
			return winnersCount>limit ? new Result(limit, suitsPlayed) : this;
		}

		/**
		 * On equal counts the first argument is returned.
		 */
		public static Result max(Result resultUnderPartner, Result resultUnderOpponent) {
			return resultUnderPartner.winnersCount < resultUnderOpponent.winnersCount ? resultUnderOpponent : resultUnderPartner;
		}

		public Result add(int winners) {
			return new Result(this.winnersCount + winners, this.suitsPlayed);
		}
		
		public int getWinners() {
			return winnersCount;
		}

		/**
		 * Tests the bit at the suit's getSuitPosition().
		 */
		public boolean isSuitPlayed(Suit suit) {
			return (suitsPlayed & (1 << suit.getSuitPosition())) > 0;
		}

	}

}
