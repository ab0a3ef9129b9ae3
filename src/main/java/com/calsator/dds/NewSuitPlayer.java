/*
 * Works out, for one suit with each card's holder packed into an int, how many tricks in a row the
 * opening leader's partnership can take before the opponents win one or the suit runs out.
 * alphaBeta searches SuitState nodes, collapsing interchangeable low cards and runs of touching
 * cards held by one seat, and extends a TricksWon chain only while the maximizing side keeps
 * winning. getImmediateWinners caches the packed Result in the SuitPartitionState given to the
 * constructor. The getBestPlay overloads replay one to three cards of the current trick and return
 * the best next card together with the bound it reaches.
 */
package com.calsator.dds;

public class NewSuitPlayer {

	/**
	 * 1 << 26, which is a length of one in the length field at bits 26-29 that getSuitStateLength
	 * reads.
	 */
	private static final int SUIT_LENGTH_ONE = 0x4000000;

	/**
	 * Entry n is (1 << 2n) - 1, which covers the 2-bit seat fields of n cards; entry 13 spans all
	 * 26 card bits.
	 */
	private static int[] CARDINDEX_MASKS_INCL = new int[] { 0x00, 0x03, 0x0F, 0x3F, 0xFF, 0x03FF, 0x0FFF, 0x3FFF,
			0xFFFF, 0x03FFFF, 0x0FFFFF, 0x3FFFFF, 0xFFFFFF, 0x3FFFFFF };

	/**
	 * Entry n is (1 << n) - 1, one bit per card for n cards.
	 */
	private static int[] SIGNIFICANT_CARD_MASK = new int[] { 0x00, 0x01, 0x03, 0x07, 0x0F, 0x01F, 0x03F, 0x07F, 0x00FF,
			0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF };

	/**
	 * Immutable list of trick winners, newest first; search branches share the tail, so extending
	 * the list for one branch never changes another.
	 */
	public static class TricksWon {

		private final int trickWinner;
		private final TricksWon previousTrickWon;

		/**
		 * Sets the same fields as the other constructor with the arguments swapped; alphaBeta uses
		 * the (winner, previous) order.
		 */
		public TricksWon(TricksWon previousTrickWon, int trickWinner) {
			super();
			this.previousTrickWon = previousTrickWon;
			this.trickWinner = trickWinner;
		}

		public TricksWon(int trickWinner, TricksWon previousTricksWon) {
			super();
			this.trickWinner = trickWinner;
			this.previousTrickWon = previousTricksWon;
		}

		/**
		 * Counts nodes recursively, so a one-node list gives 1; Result treats a null list as 0
		 * tricks.
		 */
		public int count() {
			return previousTrickWon == null ? 1 : previousTrickWon.count() + 1;
		}

		/**
		 * Adds 1 for each node whose winner is not exactly partnershipSeat, so the partner's wins
		 * count too, except the oldest node, which adds nothing. Example with seat 0 and winners
		 * 2, 0, 0 listed newest first: the oldest 0 adds 0, the middle 0 adds 0 and the newest 2
		 * adds 1, giving 1.
		 */
		public int getCrossoverCount(int partnershipSeat) {
			int count = 0;
			if (previousTrickWon != null) {
				count = previousTrickWon.getCrossoverCount(partnershipSeat)
						+ (trickWinner == partnershipSeat ? 0 : 1);
			}
			return count;
		}

	}

	/**
	 * Decides how many top cards of a holding are significant; it runs before each root SuitState
	 * is built.
	 */
	private final SignificantCardsCalculator significantCardsCalculator = new SignificantCardsCalculator();
	/**
	 * Cache for getImmediateWinners, in which a getResult of -1 means no stored entry.
	 */
	private final SuitPartitionState suitPartitionState;

	/**
	 * Represents the state of the play for each suit
	 */
	public class SuitState {
		/**
		 * 26-29: Count of cards in the suit. 2 bits per card to represent the seat that the card is planned to be played by. Need 2 bits
		 * to encode the seat. Max 0x3FFFFFF for 13 cards
		 */
		private final int suitState;
		/** The number of the significant cards */
		private final int significantCards;
		/**
		 * Bit (13 - i) is set once the card in seat field i has been played, so bits 1 to 13 index
		 * card values; field 0 is value 13, which beats every other value in getTrickWinner.
		 */
		private final int playedCards;
		/** The length of the suit */
		private final int suitLength;
		/**
		 * Counts the cards still unplayed across all four seats; zero ends the suit.
		 */
		private final int cardsRemaining;

		/**
		 * Highest unplayed low card of the seat last passed to generateChildren. The private
		 * constructor does not carry it over, so generateChildren must run on a state before its
		 * playCard maps low cards.
		 */
		private int insignificantCard;

		/**
		 * Starts with nothing played; the length comes from bits 26-29, so a holding of length 0
		 * is already complete.
		 */
		public SuitState(int suitState, int significantCards) {
			super();
			this.suitState = suitState;
			this.significantCards = significantCards;
			playedCards = 0;
			suitLength = NewSuitPlayer.this.getSuitStateLength(suitState);
			cardsRemaining = suitLength;
		}

		/**
		 * Return the insignificant card if the card is one of the insignificant cards
		 * 
		 * @param cardToPlay
		 * @return
		 */
		public int getActualCard(int cardToPlay) {
			// Values up to 13 - significantCards are interchangeable low cards and map to
			// insignificantCard. Example: with 4 significant cards, values 1 to 9 map and values
			// 10 to 13 pass through.
			return cardToPlay <= 13 - significantCards ? insignificantCard : cardToPlay;
		}

		/**
		 * Sets the card's bit and lowers the remaining count by one; the holding, significance and
		 * length stay as in the parent.
		 */
		private SuitState(SuitState newState, int cardToPlay) {
			super();
			suitState = newState.suitState;
			significantCards = newState.significantCards;
			playedCards = newState.playedCards | (1 << (cardToPlay));
			suitLength = newState.suitLength;
			cardsRemaining = newState.cardsRemaining - 1;
		}

		public boolean isPlayComplete() {
			return cardsRemaining == 0;
		}

		/**
		 * Play the card, mapping an insignificant card onto the current insignificant card
		 * 
		 * @param cardToPlay
		 * @return
		 */
		public SuitState playCard(int cardToPlay) {
			// Card 0 is the placeholder for a seat with no card to play and returns this state
			// unchanged. Any value up to 13 - significantCards is recorded as insignificantCard
			// instead.
			SuitState result = this;
			if (cardToPlay > 0) {
				int i = cardToPlay <= 13 - significantCards ? insignificantCard : cardToPlay;
				result = new SuitState(this, i);
			}
			return result;
		}

		/**
		 * Marks exactly the given value with no low-card mapping; the getBestPlay overloads use it
		 * to replay cards already on the table.
		 */
		public SuitState playActualCard(int cardToPlay) {
			return cardToPlay > 0 ? new SuitState(this, cardToPlay) : this;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// Lists the unplayed cards from the lowest value up to value 13 as seat letters: 0 N,
			// 1 E, 2 S, 3 W.
			for (int i = suitLength - 1; i >= 0; i--) {
				if ((playedCards & (1 << (13 - i))) > 0) {
					// already played
				} else {
					int seat = suitState >> (i << 1) & 0x3;
					if ((seat & 0x3) == 0) {
						sb.append('N');
					} else if ((seat & 0x3) == 1) {
						sb.append('E');
					} else if ((seat & 0x3) == 2) {
						sb.append('S');
					} else if ((seat & 0x3) == 3) {
						sb.append('W');
					}
				}
			}
			return sb.toString();
		}

		/**
		 * Returns a zero-terminated list of candidate cards for the seat at offset trickNumber
		 * from openingLeader. The array is suitLength + 2 long, which is more than the number of
		 * held cards, so a 0 always follows the last candidate.
		 */
		public int[] generateChildren(int openingLeader, int trickNumber) {
			int nextToPlay = getSeat(openingLeader, trickNumber);
			int[] children = new int[suitLength + 2];
			int childCounter = 0;
			boolean hasInsignificantCard = false;
			boolean inSequence = false;
			// i runs from suitLength - 1 down to 0, so the card values 13 - i rise from the lowest
			// card to 13.
			for (int i = suitLength - 1; i >= 0; i--) {
				if ((playedCards & (1 << (13 - i))) > 0) {
					// already played
				} else {
					int seat = suitState >> (i << 1) & 0x3;
					if (seat == nextToPlay) {
						// Still in a run held by this seat, so the previous child is replaced by
						// this higher, equivalent card.
						if (inSequence) {
							children[childCounter - 1] = 13 - i;
						} else {
							if (13 - i > 13 - significantCards) {
								inSequence = true;
								children[childCounter++] = 13 - i;
							} else {
								// Low cards come before every significant card in this upward
								// scan, so the single slot reserved here is index 0, and
								// insignificantCard ends as this seat's highest low card.
								if (!hasInsignificantCard) {
									hasInsignificantCard = true;
									childCounter++;
								}
								insignificantCard = 13 - i;
							}
						}
					} else {
						// A card of another seat breaks the run; played cards skip this branch and
						// so leave the run intact.
						inSequence = false;
					}
				}
			}

			// Slot 0 gets 1 for the opening leader's side and 2 otherwise, so in getTrickWinner a
			// low card of the other side beats one from the leader's side.
			if (hasInsignificantCard) {
				if (isPartnershipTrickWinner(openingLeader, nextToPlay)) {
					children[0] = 1;
				} else {
					children[0] = 2;
				}
			}
			return children;
		}

		public int getSuitState() {
			return suitState;
		}
	}

	/**
	 * Outcome of one search line: value is the number of tricks the maximizing side took in a row,
	 * kept with the last winner and the chain of winners.
	 */
	public static class Result implements Comparable<Result> {
		/**
		 * Starting search bounds: 0 tricks for alpha and 13, the most a 13-card suit can yield,
		 * for beta.
		 */
		public static Result ALPHA = new Result(0, -1, null);
		public static Result BETA = new Result(13, -1, null);
		/**
		 * On equal values both max and min return their first argument, so the search keeps its
		 * current bound on ties.
		 */
		public static Result max(Result result1, Result result2) {
			return result1.value < result2.value ? result2 : result1;
		}

		public static Result min(Result result1, Result result2) {
			return result1.value > result2.value ? result2 : result1;
		}

		private final int value;
		private final int trickWinner;
		private final TricksWon tricksWon;

		/**
		 * Packed layout: the trick count sits unmasked in the low bits (getWinners reads bits
		 * 0-3), the seat on lead in bits 8-11, the crossover count in bits 16-19 and the
		 * significant-card count in bits 20-23.
		 */
		private static final int NOCROSSOVERMASK = 0x0F << 16;
		private static final int NOCROSSOVERSOFFSET = 16;
		private static final int NEXTTOPLAYMASK = 0x0F << 8;
		private static final int NEXTTOPLAYOFFSET = 8;
		private static final int SIGNIFICANTCARDSMASK = 0x0F << 20;
		private static final int SIGNIFICANTCARDSOFFSET = 20;
		private static final int BESTPLAYOFFSET = 12;

		/**
		 * A null chain means no trick was won, giving value 0 and winner -1.
		 */
		public Result(TricksWon tricksWon) {
			super();
			this.tricksWon = tricksWon;
			this.trickWinner = tricksWon == null ? -1 : tricksWon.trickWinner;
			this.value = tricksWon == null ? 0 : tricksWon.count();
		}

		public Result(int value, int trickWinner, TricksWon tricksWon) {
			super();
			this.value = value;
			this.trickWinner = trickWinner;
			this.tricksWon = tricksWon;
		}

		/**
		 * Example: value 3, winner 2, crossover 1 and 5 significant cards pack as 3 | 2 << 8 | 1
		 * << 16 | 5 << 20 = 0x510203. With no winner, the opening leader is stored as the seat on
		 * lead; with no chain, the crossover field stays 0.
		 */
		public int getEncodedValue(int openingLeader, int significantCards) {
			int result = value;
			result = setNextToPlay(result, trickWinner == -1 ? openingLeader : trickWinner);
			if (tricksWon != null) {
				result = setCrossoverCount(result, tricksWon.getCrossoverCount(openingLeader));
			}
			result = setSignificantCardCount(result, significantCards);
			return result;
		}

		@Override
		public int compareTo(Result o) {
			// Orders by trick count only and ignores the winner and the chain.
			return value - o.value;
		}

		public final static int getSeatOnLead(int result) {
			return (result >> NEXTTOPLAYOFFSET) & 3;
		}

		private final static int setNextToPlay(int result, int playNext) {
			return (result & ~NEXTTOPLAYMASK) | (playNext << NEXTTOPLAYOFFSET);
		}

		public final static int getCrossoverCount(int result) {
			return (result >> NOCROSSOVERSOFFSET) & 0x0F;
		}

		private final static int setCrossoverCount(int result, int crossoverCount) {
			return (result & ~NOCROSSOVERMASK) | (crossoverCount << NOCROSSOVERSOFFSET);
		}

		public final static int getSignificantCardCount(int result) {
			return (result >> SIGNIFICANTCARDSOFFSET) & 0x0F;
		}

		private final static int setSignificantCardCount(int result, int significantCardCount) {
			return (result & ~SIGNIFICANTCARDSMASK) | (significantCardCount << SIGNIFICANTCARDSOFFSET);
		}

		public static int getWinners(int result) {
			return result & 0x0F;
		}

		/**
		 * Returns every bit from 12 upward; the private getBestPlay stores the chosen card there,
		 * above the trick count.
		 */
		public static int getBestPlay(int result) {
			return result >> 12;
		}

	}

	public NewSuitPlayer(SuitPartitionState suitPartitionState) {
		super();
		this.suitPartitionState = suitPartitionState;
	}

	/**
	 * Looks up the cache first. On a miss, runs alphaBeta from the opening lead with the leader's
	 * side maximizing, then stores the packed result with the smaller of significantCards and
	 * tricks + 1; for example, 5 significant cards and 2 tricks store 3.
	 */
	public int getImmediateWinners(int suit, int[] suitLengths, int suitState, int openingLeader) {
		int lengthKey = BridgeInteger.encodeSuitLengths(suitLengths);

		int result = suitPartitionState.getResult(suit, lengthKey, openingLeader, suitState);
		if (result == -1) {
			int significantCards = significantCardsCalculator.calculateSignificantCards(suitLengths, suitState,
					openingLeader);

			// trick starts as null because depth 0 is a new trick, where alphaBeta allocates the
			// array.
			Result alphaBeta = alphaBeta(new SuitState(suitState, significantCards), openingLeader, 0, Result.ALPHA,
					Result.BETA, null, null, openingLeader);

			result = alphaBeta.getEncodedValue(openingLeader, significantCards);
			suitPartitionState.addResult(suit, lengthKey, openingLeader, suitState,
					Math.min(significantCards, alphaBeta.value + 1), result);
		}
		return result;
	}

	public int getBestPlay(int suit, int[] suitLengths, int suitState, int openingLeader, int play1,
			int maximizeFor) {
		int significantCards = significantCardsCalculator.calculateSignificantCards(suitLengths, suitState,
				openingLeader);

		SuitState newNode = new SuitState(suitState, significantCards);
		newNode = newNode.playActualCard(play1);

		// play1 is already on the table, so the search resumes at depth 1; -1 marks the trick
		// slots still to be played.
		return getBestPlay(newNode, openingLeader, 1, Result.ALPHA, Result.BETA, new int[] { play1, -1, -1, -1 },
				maximizeFor);
	}

	public int getBestPlay(int suit, int[] suitLengths, int suitState, int openingLeader, int play1, int play2,
			int maximizeFor) {
		int significantCards = significantCardsCalculator.calculateSignificantCards(suitLengths, suitState,
				openingLeader);
		SuitState newNode = new SuitState(suitState, significantCards);
		newNode = newNode.playActualCard(play1);
		newNode = newNode.playActualCard(play2);
		return getBestPlay(newNode, openingLeader, 2, Result.ALPHA, Result.BETA,
				new int[] { play1, play2, -1, -1 }, maximizeFor);
	}

	public int getBestPlay(int suit, int[] suitLengths, int suitState, int openingLeader, int play1, int play2,
			int play3, int maximizeFor) {
		int significantCards = significantCardsCalculator.calculateSignificantCards(suitLengths, suitState,
				openingLeader);
		SuitState newNode = new SuitState(suitState, significantCards);
		newNode = newNode.playActualCard(play1);
		newNode = newNode.playActualCard(play2);
		newNode = newNode.playActualCard(play3);
		return getBestPlay(newNode, openingLeader, 3, Result.ALPHA, Result.BETA,
				new int[] { play1, play2, play3, -1 }, maximizeFor);
	}

	/**
	 * Evaluates every child without cutoffs and remembers the one that moved the bound of the side
	 * to play. It returns that card, mapped to its real value and shifted left 12, with the bound
	 * in the low bits. Example: card 11 with bound 2 gives (11 << 12) | 2 = 45058.
	 */
	private int getBestPlay(SuitState currentState, int roundDepth, int trickDepth, Result alpha, Result beta,
			int[] trick, int maximizeFor) {
		int[] children = currentState.generateChildren(roundDepth, trickDepth);

		// A side that cannot improve its bound keeps the first child, so a held card is returned.
		int bestPlay = children[0];
		// The i == 0 test runs one pass even when slot 0 is 0, so a void seat contributes card 0,
		// which never wins a trick.
		for (int i = 0; (i == 0) || children[i] != 0; i++) {
			trick[getTrickIndex(trickDepth)] = children[i];
			SuitState child = currentState.playCard(children[i]);

			Result result = alphaBeta(child, roundDepth, trickDepth + 1, alpha, beta, trick, null, maximizeFor);

			boolean isAlpha = isAlpha(trickDepth, roundDepth, maximizeFor);

			if (isAlpha) {
				if (result.compareTo(alpha) > 0) {
					bestPlay = children[i];
				}
				alpha = Result.max(alpha, result);
			} else {
				if (result.compareTo(beta) < 0) {
					bestPlay = children[i];
				}
				beta = Result.min(beta, result);
			}
		}
		return isAlpha(trickDepth, roundDepth, maximizeFor) ? (currentState.getActualCard(bestPlay) << 12)
				| alpha.value : (currentState.getActualCard(bestPlay) << 12) | beta.value;
	}

	/**
	 * Minimax with alpha-beta cutoffs over the cards of one suit. trickDepth counts the cards
	 * played since the root, and roundDepth is the seat that leads the current trick. A trick won
	 * by the opponents of maximizeFor ends the line with the tricks counted so far; a trick won by
	 * maximizeFor's side extends the chain, and its winner leads next.
	 */
	public Result alphaBeta(SuitState currentState, int roundDepth, int trickDepth, Result alpha, Result beta, int[] trick,
			TricksWon tricksWon, int maximizeFor) { // NOSONAR

		// Depth 0 is a new trick but not a completed one, so the root skips this check.
		if (isTrickComplete(trickDepth)) {
			int trickWinner = getTrickWinner(trick, roundDepth);
			boolean isPartnershipTrick = isPartnershipTrickWinner(maximizeFor, trickWinner);

			if (currentState.isPlayComplete()) {
				// The suit is exhausted, so this last trick counts only if the maximizing side won
				// it.
				return isPartnershipTrick ? new Result(new TricksWon(trickWinner, tricksWon)) : new Result(tricksWon);
			} else {
				if (!isPartnershipTrick) {
					return new Result(tricksWon);
				} else {
					tricksWon = new TricksWon(trickWinner, tricksWon);
					// The winner leads, so the next trick's seats are counted from it.
					roundDepth = trickWinner;
				}
			}
		}

		int[] children = currentState.generateChildren(roundDepth, trickDepth);

		if (isNewTrick(trickDepth)) {
			// The leader has no card left in the suit
			if (children[0] == 0) {
				return new Result(tricksWon);
			} else {
				// A fresh array keeps the next trick from overwriting slots of the finished trick,
				// which enclosing frames still reuse when they try their next sibling.
				trick = new int[4];
			}
		}

		for (int i = 0; (i == 0) || children[i] != 0; i++) {
			trick[getTrickIndex(trickDepth)] = children[i];
			SuitState child = currentState.playCard(children[i]);
			Result result = alphaBeta(child, roundDepth, trickDepth + 1, alpha, beta, trick, tricksWon, maximizeFor);

			if (isAlpha(trickDepth, roundDepth, maximizeFor)) {
				alpha = Result.max(alpha, result);
				// Cut off once the bounds meet, because the other side already has a line at least
				// this good for it.
				if (beta.compareTo(alpha) <= 0) {
					break;
				}
			} else {
				beta = Result.min(beta, result);
				if (beta.compareTo(alpha) <= 0) {
					break;
				}
			}
		}
		// Returns the bound of the side to move, which carries the chain of winners used for
		// encoding.
		return isAlpha(trickDepth, roundDepth, maximizeFor) ? alpha : beta;
	}

	/**
	 * Position within the trick: 0 for the leader up to 3 for the fourth seat.
	 */
	private int getTrickIndex(int trickDepth) {
		return trickDepth & 0x3;
	}

	/**
	 * Partners share seat parity. When the leader's parity matches maximizeFor, the maximizing
	 * side plays at even positions; otherwise it plays at odd ones. Example: with maximizeFor 0
	 * and leader 1, positions 1 and 3 (seats 2 and 0) maximize.
	 */
	private boolean isAlpha(int trickDepth, int roundDepth, int maximizeFor) {
		boolean isAlpha = true;
		if ((roundDepth & 0x1) == (maximizeFor & 0x1)) {
			isAlpha = (trickDepth & 0x1) == 0;
		} else {
			isAlpha = (trickDepth & 0x1) == 1;
		}
		return isAlpha;
	}

	/**
	 * Returns the winning position 0-3 rather than a seat. Each later card is lowered by one for
	 * every earlier card at or above its adjusted value, and the highest result wins, with ties
	 * going to the earlier card. Example: in {2, 4, 3, 0} the 3 drops to 2 after the 4, so
	 * position 1 wins.
	 */
	public int getTrickWinner1(int[] trick) {
		int[] newTrick = new int[4];
		System.arraycopy(trick, 0, newTrick, 0, 4);
		int pos = 0;
		int topValue = newTrick[0];
		for (int i = 1; i < trick.length; i++) {
			for (int j = 0; j < i; j++) {
				newTrick[i] = adjust(newTrick[i], newTrick[j]);
			}
			if (newTrick[i] > topValue) {
				topValue = newTrick[i];
				pos = i;
			}
		}
		return pos;
	}

	/**
	 * The highest value wins, with ties going to the earlier card, and the position is turned into
	 * a seat counted from the leader. Example: leader 1 with {5, 9, 2, 0} gives position 1, which
	 * is seat 2.
	 */
	public int getTrickWinner(int[] trick, int roundDepth) {
		int pos = 0;
		int topValue = trick[0];
		for (int i = 1; i < trick.length; i++) {
			if (trick[i] > topValue) {
				topValue = trick[i];
				pos = i;
			}
		}
		pos = getSeat(roundDepth, pos);
		return pos;
	}

	/**
	 * True for partnershipSeat itself or for its partner across the table.
	 */
	private boolean isPartnershipTrickWinner(int partnershipSeat, int nextToPlay) {
		return nextToPlay == partnershipSeat ? true : nextToPlay == getPartner(partnershipSeat);
	}

	private int getPartner(int seat) {
		return (seat + 2) & 0x3;
	}

	private int adjust(int value, int prevValue) {
		return ((value > 0) && (prevValue >= value) ? value - 1 : value);
	}

	/**
	 * Reads the length field at bits 26-29.
	 */
	private int getSuitStateLength(int suitState) {
		return (suitState >> 26) & 0x0F;
	}

	/**
	 * Seat at offset trickDepth from roundDepth, wrapping past 3; for example, (3 + 2) & 3 = 1.
	 */
	private int getSeat(int roundDepth, int trickDepth) {
		return (roundDepth + trickDepth) & 0x3;
	}

	private boolean isNewTrick(int trickDepth) {
		return (trickDepth & 0x3) == 0;
	}

	/**
	 * Every fourth card after the first ends a trick; depth 0 is excluded because nothing has been
	 * played yet.
	 */
	private boolean isTrickComplete(int trickDepth) {
		return (trickDepth <= 0 ? false : (trickDepth & 0x3) == 0);
	}
}
