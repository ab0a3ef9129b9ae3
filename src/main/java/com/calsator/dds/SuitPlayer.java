package com.calsator.dds;

import java.util.HashMap;
import java.util.Map;

/**
 * Solves one suit on its own, for the move orderer and the winners analyser. A suit state holds
 * two bits per slot naming the seat that holds the card (slot 0, the top card, in the low bits)
 * and the length in bits 26-29. The current trick's cards sit in cardsPlayed[depth&~3 ..
 * depth-1], encoded as suit<<26 | (13 - slot), slot being the top of the card's run in the suit
 * state. In the single-suit play each trick is led by its winner, and a seat without a card of
 * the suit plays nothing to it.
 */
public class SuitPlayer {

	/** A best play of 15 means none. */
	private static final int NO_PLAY = 15;
	/** Marks a run whose ending hand, the one on lead after it, the other side can choose. */
	private static final int END_CHOSEN_BY_OTHER_SIDE = 1 << 24;
	private static final int MAX_CACHED = 500000;

	private final int[] cardsPlayed;
	/** Results of solve1 and of solve, by suit state, seat, side and the suit's cards in the trick. */
	private final Map<Long, SuitWinnersState> solved1 = new HashMap<Long, SuitWinnersState>();
	private final Map<Long, SuitWinnersState> solved = new HashMap<Long, SuitWinnersState>();
	private final Map<Integer, Integer> memo = new HashMap<Integer, Integer>();
	private final int[] owners = new int[13];
	/** The side (seat & 1) whose tricks are counted. */
	private int side;

	public SuitPlayer(int[] cardsPlayed) {
		this.cardsPlayed = cardsPlayed;
	}

	/**
	 * Solves the suit with seat, the player at trick position depth&3, to play. The result packs
	 * the best card for the trick leader's side in bits 0-3, the tricks that seat's side takes in
	 * a row in bits 4-7, its winners in bits 8-11 and the best card for the other side in bits
	 * 12-15. Only tricks taken in a row count as winners: the winners analyser adds them to those
	 * of other suits, and a trick lost on the way would cost one of those. A seat to lead without
	 * a card of the suit takes nothing.
	 */
	public int solve1(int suitState, int suitIndex, int seat, int depth) {
		long key = getKey(suitState, suitIndex, seat, seat, depth);
		SuitWinnersState cached = solved1.get(key);
		if (cached != null) {
			return cached.getResult();
		}
		int position = startTrick(key);
		int mask = (int) (key >> 32) & 0x1FFF;
		int winSlot = getWinSlot(key);
		int leader = (seat - position) & 3;
		int start = (1 << (suitState >> 26)) - 1;
		side = seat & 1;
		int run = 0;
		int bestPlay = NO_PLAY;
		if (!hasCards(mask, seat)) {
			if (position > 0) {
				run = trick(mask, start, leader, position + 1, winSlot) & 0xFF;
			}
		} else {
			// Lowest cards first, so that the cheapest of equal plays is kept.
			for (int slot = 12; slot >= 0; slot--) {
				if (isChoice(mask, start, seat, slot)) {
					int cardRun = trick(mask & ~(1 << slot), start, leader, position + 1,
							winSlot == -1 || slot < winSlot ? slot : winSlot) & 0xFF;
					if (bestPlay == NO_PLAY || cardRun > run) {
						run = cardRun;
						bestPlay = 13 - getRunTop(suitState, slot);
					}
				}
			}
		}
		int result = (run << 4) | (run << 8)
				| ((position & 1) == 0 ? (NO_PLAY << 12) | bestPlay : (bestPlay << 12) | NO_PLAY);
		cache(solved1, key, result);
		return result;
	}

	/**
	 * The tricks seat's side takes in a row when seat leads the suit, packed as in the seven
	 * argument form.
	 */
	public int solve(int suitState, int seat, int depth) {
		return solve(suitState, seat, 0, 0, 13, depth, seat);
	}

	/**
	 * With nextToPlay, the player at trick position depth&3, to play the suit: the tricks the side
	 * of maxFor takes in a row in bits 0-7, the seat on lead after them in bits 8-15, and in bits
	 * 16-23 a flag, always 0 here, that the lead may end in either hand. Bit 24 is set when the
	 * other side can choose the hand that ends the run. tricksWon, alpha and beta do not change the
	 * count.
	 */
	public int solve(int suitState, int nextToPlay, int tricksWon, int alpha, int beta, int depth, int maxFor) {
		int suitIndex = depth % 4 == 0 ? 0 : cardsPlayed[depth & ~3] >> 26;
		long key = getKey(suitState, suitIndex, nextToPlay, maxFor, depth);
		SuitWinnersState cached = solved.get(key);
		if (cached != null) {
			return cached.getResult();
		}
		int position = startTrick(key);
		int mask = (int) (key >> 32) & 0x1FFF;
		int winSlot = getWinSlot(key);
		side = maxFor & 1;
		int result = nextToPlay << 8;
		if (position > 0 || hasCards(mask, nextToPlay)) {
			int run = trick(mask, (1 << (suitState >> 26)) - 1, (nextToPlay - position) & 3, position, winSlot);
			if ((run & 0xFF) > 0) {
				result = run;
			}
		}
		cache(solved, key, result);
		return result;
	}

	/** @return the solve result already found for the suit state with seat to lead, or null */
	public SuitWinnersState getSuitState(int suitState, int seat) {
		return solved.get(getStartKey(suitState, seat, seat));
	}

	/** @return the solve1 result already found for the suit state with seat to lead, or null */
	public SuitWinnersState getSuitState1(int suitState, int seat) {
		return solved1.get(getStartKey(suitState, seat, seat));
	}

	public static int getBestAlphaPlay(int result) {
		return result & 0xF;
	}

	public static int getImmediateWinners(int result) {
		return (result >> 4) & 0xF;
	}

	public static int getTotalWinners(int result) {
		return (result >> 8) & 0xF;
	}

	public static int getBestBetaPlay(int result) {
		return (result >> 12) & 0xF;
	}

	/** @return true when the other side can choose the hand on lead after a solve result's run */
	public static boolean isEndChosenByOtherSide(int result) {
		return (result & END_CHOSEN_BY_OTHER_SIDE) != 0;
	}

	/**
	 * The key holds the suit state (bits 0-29), the seat to play (30-31), the cards left (32-44),
	 * the top card played to the trick so far (45-48, 15 for none), the trick position (49-50) and
	 * the counted side (51). It also fills owners.
	 */
	private long getKey(int suitState, int suitIndex, int seat, int maxFor, int depth) {
		int length = suitState >> 26;
		int mask = (1 << length) - 1;
		int winSlot = 15;
		int position = depth & 3;
		for (int i = 0; i < length; i++) {
			owners[i] = (suitState >> (2 * i)) & 3;
		}
		if (position > 0 && cardsPlayed[depth & ~3] >> 26 == suitIndex) {
			for (int i = depth & ~3; i < depth; i++) {
				if (cardsPlayed[i] >> 26 == suitIndex) {
					// Equal cards of a run are alike, so the run's lowest card left goes.
					int slot = 13 - (cardsPlayed[i] & 0xFF);
					while (slot + 1 < length && owners[slot + 1] == owners[slot] && (mask & (1 << (slot + 1))) != 0) {
						slot++;
					}
					mask &= ~(1 << slot);
					winSlot = Math.min(winSlot, slot);
				}
			}
		} else {
			position = 0;
		}
		return ((long) (maxFor & 1) << 51) | ((long) position << 49) | ((long) winSlot << 45) | ((long) mask << 32)
				| ((long) seat << 30) | (suitState & 0x3FFFFFFF);
	}

	private long getStartKey(int suitState, int seat, int maxFor) {
		return getKey(suitState, -1, seat, maxFor, 0);
	}

	/** Clears the memo of the last call and returns the trick position that the key holds. */
	private int startTrick(long key) {
		memo.clear();
		return (int) (key >> 49) & 3;
	}

	private void cache(Map<Long, SuitWinnersState> map, long key, int result) {
		if (map.size() > MAX_CACHED) {
			map.clear();
		}
		map.put(key, new SuitWinnersState(result));
	}

	/** @return the top card played to the trick so far, -1 for none */
	private static int getWinSlot(long key) {
		int winSlot = (int) (key >> 45) & 0xF;
		return winSlot == 15 ? -1 : winSlot;
	}

	/**
	 * From a trick start with leader on lead: the tricks the counted side takes in a row, with the
	 * seat that won the last of them in bits 8-15, marked as trick marks it. The run ends with a
	 * lost trick or when the hand on lead has no card of the suit left.
	 */
	private int start(int mask, int leader) {
		int key = (leader << 16) | mask;
		Integer value = memo.get(key);
		if (value == null) {
			value = hasCards(mask, leader) ? trick(mask, mask, leader, 0, -1) : leader << 8;
			memo.put(key, value);
		}
		return value;
	}

	/**
	 * Plays the rest of the trick from position: the seat there picks the best of its choices for
	 * its side. start holds the cards left at the trick's start, winSlot the top card played to
	 * the trick so far, -1 for none. Where the other side's choices end a run in different hands,
	 * the run is marked END_CHOSEN_BY_OTHER_SIDE.
	 */
	private int trick(int mask, int start, int leader, int position, int winSlot) {
		if (position == 4) {
			int winner = owners[winSlot];
			if ((winner & 1) != side) {
				return 0;
			}
			int rest = start(mask, winner);
			return (rest & 0xFF) == 0 ? (winner << 8) | 1 : rest + 1;
		}
		int seat = (leader + position) & 3;
		if (!hasCards(mask, seat)) {
			return trick(mask, start, leader, position + 1, winSlot);
		}
		boolean maximise = (seat & 1) == side;
		int best = -1;
		boolean endsDiffer = false;
		for (int slot = 12; slot >= 0; slot--) {
			if (isChoice(mask, start, seat, slot)) {
				int value = trick(mask & ~(1 << slot), start, leader, position + 1, winSlot == -1 || slot < winSlot ? slot : winSlot);
				endsDiffer |= best != -1 && (value & ~0xFF) != (best & ~0xFF);
				if (best == -1 || (maximise ? (value & 0xFF) > (best & 0xFF) : (value & 0xFF) < (best & 0xFF))) {
					best = value;
				}
			}
		}
		return !maximise && endsDiffer && (best & 0xFF) > 0 ? best | END_CHOSEN_BY_OTHER_SIDE : best;
	}

	private boolean hasCards(int mask, int seat) {
		for (int slot = 0; slot < 13; slot++) {
			if ((mask & (1 << slot)) != 0 && owners[slot] == seat) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for the lowest card the seat holds of each of its runs among the cards left at the
	 * trick's start: a card played to the trick still parts two runs.
	 */
	private boolean isChoice(int mask, int start, int seat, int slot) {
		if ((mask & (1 << slot)) == 0 || owners[slot] != seat) {
			return false;
		}
		for (int lower = slot + 1; lower < 13; lower++) {
			if ((start & (1 << lower)) != 0) {
				return owners[lower] != seat;
			}
		}
		return true;
	}

	/** @return the top slot of the seat's unbroken run in the suit state that holds slot */
	private static int getRunTop(int suitState, int slot) {
		int seat = (suitState >> (2 * slot)) & 3;
		while (slot > 0 && ((suitState >> (2 * (slot - 1))) & 3) == seat) {
			slot--;
		}
		return slot;
	}
}
