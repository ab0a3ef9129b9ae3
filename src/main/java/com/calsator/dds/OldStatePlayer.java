/*
 * Double-dummy trick solver for a bridge deal: init gathers every seat's dealt cards into one list
 * sorted by suit and rank, and every later call reads the current position from the played flags
 * on those cards. Positions are packed one int per suit (normalizeState), two bits per remaining
 * card naming its holder, while cards in play are coded as suit << 26 | (13 - slot) in the shared
 * cardsPlayed array indexed by depth, the number of cards already played. solve runs an alpha-beta
 * search one whole trick per level, with OldMoveOrderer ordering each seat's candidates and
 * OldWinnersAnalyser plus the stateFactory cache cutting branches; seats at even positions form
 * the side whose tricks are counted. getBestNextPlay picks a card from move ordering alone, while
 * isWinningPlay forces a card into solve and compares the result with the target. init must run
 * first, since every other method uses sortedList and stateFactory.
 */
package com.calsator.dds;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.deal.DealtPack;
import com.calsator.bridge.core.table.Seat;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Bridge Player that performs searches all the way to the end of the game.
 */
public class OldStatePlayer implements IStatePlayer {

	/**
	 * When set, every isWinningPlay call replaces System.out with a new stream on OUTPUT_FILE, so
	 * all the trace printing below goes to that file. The log stream it replaces is closed.
	 */
	private static final boolean LOGTOFILE = true;
    private static final String OUTPUT_FILE = "G:\\Users\\user\\temp\\bridgeLogs\\bridge.log";
    /**
     * Stream currently standing in for System.out; isWinningPlay keeps it here so it can close it
     * once the next stream is installed.
     */
    private static PrintStream logStream;
    /**
     * Guards the per-node dumps in solve (position, cards left, trick counts and move priorities);
     * the other trace lines in solve print regardless.
     */
    private static final boolean LOGPLAY = true;
    private static final boolean LOGP1DIFFERENCE = false;
    private static final boolean LOGP2DIFFERENCE = false;
    private static final boolean LOGDIFFERENCE = false;
    private static final boolean LOGPARTITIONSEARCH = false;
    private static final int PRIORITY_REST = 1800;
    /**
     * A fourth-hand transition carrying this priority has its resulting position scored straight
     * from stateFactory.getScore instead of being searched.
     */
    private static final int PRIORITY_STATE = 3400;
    /**
     * Entry k masks the slots of the k highest cards of a packed suit (bits 0 to 2k-1); entry 0
     * stays 0, and playCard uses these to keep the slots above the removed card.
     */
    private static int[] CARDINDEX_MASKS_INCL;
    /**
     * Entry i selects the single two-bit slot i of a packed suit, that is the holder of its
     * (i+1)-th highest remaining card.
     */
    private static int[] CARDINDEX_MASKS = {0x3, 0xC, 0x30, 0xC0, 0x300, 0xC00, 0x3000, 0xC000, 0x30000, 0xC0000, 0x300000, 0xC00000, 0x3000000};

	/**
	 * Suit position of the trump suit, or -1 for no trumps; compared with the suit bits (value >>
	 * 26) of coded cards and used as an index into the packed suit states.
	 */
	public int trumps = -1;
	
	/**
	 * Every card dealt, played or not, in CARD_COMPARATOR order; played status lives on each
	 * DealtCard, so position queries filter on isPlayed instead of removing entries.
	 */
	private List<DealtCard> sortedList;
	
	static {
    	// Entry k covers 2k bits; for example entry 3 is 0x3F, six bits for the three highest
    	// cards.
    	CARDINDEX_MASKS_INCL = new int[14];
    	CARDINDEX_MASKS_INCL[1] = 0x3;
    	CARDINDEX_MASKS_INCL[2] = 0xF;
    	CARDINDEX_MASKS_INCL[3] = 0x3F;
    	CARDINDEX_MASKS_INCL[4] = 0xFF;
    	CARDINDEX_MASKS_INCL[5] = 0x3FF;
    	CARDINDEX_MASKS_INCL[6] = 0xFFF;
    	CARDINDEX_MASKS_INCL[7] = 0x3FFF;
    	CARDINDEX_MASKS_INCL[8] = 0xFFFF;
    	CARDINDEX_MASKS_INCL[9] = 0x3FFFF;
    	CARDINDEX_MASKS_INCL[10] = 0xFFFFF;
    	CARDINDEX_MASKS_INCL[11] = 0x3FFFFF;
    	CARDINDEX_MASKS_INCL[12] = 0xFFFFFF;
    	CARDINDEX_MASKS_INCL[13] = 0x3FFFFFF;
    }

	/**
	 * Position cache used by the search: final bounds and best leads are merged into it, scores
	 * are looked up from it, and it is cleared after each isWinningPlay and each moved card.
	 */
	private IStateFactory stateFactory;
	/**
	 * Coded cards by depth, suit << 26 | (13 - slot); the same array backs SuitPlayer and every
	 * StateInformation, so each search level overwrites only its own four slots.
	 */
	private final int[] cardsPlayed = new int[64];
	/**
	 * Coded lead that last improved the bound at each trick-start depth, passed to get1stPlayOrder
	 * as an ordering hint and saved on the state as its best play.
	 */
	private final int[] bestCardPlayed = new int[64];
	/**
	 * Built over the same cardsPlayed array, so it sees the cards written during the search.
	 */
	private final SuitPlayer suitPlayer = new SuitPlayer(cardsPlayed);

    /**
     * NOTRUMPS is stored as -1, so the trump tests elsewhere reduce to trumps != -1.
     */
    public void init(DealtPack dealtPack, Suit trumps, IStateFactory stateFactory) {
        this.stateFactory = stateFactory;
        this.trumps = trumps.equals(Suit.NOTRUMPS) ? -1 : trumps.getSuitPosition();

        sortedList = new ArrayList<DealtCard>();
        // Collect the cards of every seat, then sort them by suit
        for (int i = 0; i < 4; i++) {
            for (DealtCard dealtCard : dealtPack.getDealtCards(Seat.getSeat(i))) {
                sortedList.add(dealtCard);
            }
        }

        // Sorting puts each suit's cards highest first, the order normalizeState, getDealtCard and
        // getCardPosition rely on for slot 0 being the top card.
        Collections.sort(sortedList, CARD_COMPARATOR);
    }

    /**
     * Chooses a card by move ordering alone, without searching: depth % 4 is the position in the
     * current trick, and the led suit is read from the coded card at the trick's first slot (depth
     * & 0xFFFFC, e.g. depth 6 gives 4).
     */
    public DealtCard getBestNextPlay(int nextToPlay, int depth, int tricksWon, int target, StateInformation stateInformationAlt, List<DealtCard> choices) {
        // target - tricksWon passes the tricks still needed, and the orderer works from the
        // trick's first slot.
        OldMoveOrderer moveOrderer = new OldMoveOrderer(suitPlayer, stateInformationAlt, depth & 0xFFFFC, trumps, nextToPlay, target - tricksWon);
        List<OldMoveOrderer.Transition> playStateListAlt;
        
        // Order the plays for the current position in the trick
        if (depth % 4 == 0) {
            playStateListAlt = moveOrderer.get1stPlayOrder(stateInformationAlt.getState().getBestPlay(), bestCardPlayed[depth]);
        } else if (depth % 4 == 1) {
            int suitLed = cardsPlayed[depth & 0xFFFFC] >> 26;
            playStateListAlt = moveOrderer.get2ndPlayOrder(suitLed, null);
        } else if (depth % 4 == 2) {
            int suitLed = cardsPlayed[depth & 0xFFFFC] >> 26;
            playStateListAlt = moveOrderer.get3rdPlayOrder(suitLed, null);
        } else {
            int suitLed = cardsPlayed[depth & 0xFFFFC] >> 26;
            playStateListAlt = moveOrderer.get4thPlayOrder(suitLed, tricksWon, null, null, stateFactory);
        }

        // The first ordered card that is also among choices is returned; if none matches, the
        // top-ordered card is returned anyway, and null only when the orderer yields nothing.
        if (playStateListAlt.size() > 0) {
            DealtCard card = null;
            for (OldMoveOrderer.Transition transition : playStateListAlt) {
                // Decoding takes the suit from the top bits and the slot code from the low byte,
                // mapped back to a DealtCard among the unplayed cards.
                DealtCard dealtCard = getDealtCard(transition.getCardPlayed() >> 26, transition.getCardPlayed() & 0xFF);
                if (choices.contains(dealtCard)) {
                    card = dealtCard;
                    break;
                }
            }

            if (card != null) {
                return card;
            }

            return getDealtCard(playStateListAlt.get(0).getCardPlayed() >> 26, playStateListAlt.get(0).getCardPlayed() & 0xFF);
        }

        return null;
    }

    /**
     * Reversing the operands within a suit gives descending order, so slot 0 of each suit is its
     * top card; across suits the lower suit position comes first.
     */
    private final static Comparator<DealtCard> CARD_COMPARATOR = new Comparator<DealtCard>() {
        public int compare(DealtCard arg0, DealtCard arg1) {
            // Order by suit, highest card first within a suit
            SuitCard card1 = arg0.getCard();
            SuitCard card2 = arg1.getCard();
            if (card1.getSuit().equals(card2.getSuit())) {
                return arg1.compareTo(arg0);
            } else {
                return (card1.getSuit().getSuitPosition()) - (card2.getSuit().getSuitPosition());
            }
        }
    };

    /**
	* Counts the number of tricks that can be made
	*
	* @param target contains the number of tricks the hand tries to make
	* @return the number of tricks, or -1 if the thread was interrupted
	*/
	public int solve(int nextToPlay, int alpha, int beta, int depth, int tricksWon, int target, int[] forcedPlays, OldWinnersAnalyser winnersAnalyser, StateInformation stateInformationAlt) {
        // Checked on entry to every recursive call, so an interrupt ends the search within one
        // trick level; -1 is handed back to the caller as the score.
        if (Thread.currentThread().isInterrupted()) {
            return -1;
        }

        if (stateInformationAlt.getState().toString().equals("S-  H-WEW  D-SSNE  C-N")) {
            // Debug breakpoint anchor
            int breakpoint = 0;
        }
        // Winners counts cached per resulting position and trick winner, shared only among the
        // tricks tried below this one node, since the map is new on each call.
        Map<WinnersState, WinnersState> hashMap = new HashMap<WinnersState, WinnersState>();

        // -1 means no stored result for this position with these trick counts; any other value is
        // returned directly unless plays are forced.
        int stateScore = stateInformationAlt.getState().getScore(tricksWon, target);

        // forcedPlays bypass the stored score so that the given cards are really tried.
        if (stateScore == -1 || forcedPlays != null) {
            OldMoveOrderer moveOrderer = new OldMoveOrderer(suitPlayer, stateInformationAlt, depth, trumps, nextToPlay, target - tricksWon);
            // The lead order gets the state's stored best play and this depth's best lead as
            // hints.
            List<OldMoveOrderer.Transition> play1StateListAlt = moveOrderer.get1stPlayOrder(stateInformationAlt.getState().getBestPlay(), bestCardPlayed[depth]);

            if (LOGPLAY) System.out.println(getIndentString(depth) + stateInformationAlt.getState());
            if (LOGPLAY) System.out.println(getIndentString(depth) + getCardsRemaining());
            if (LOGPLAY) System.out.print(getIndentString(depth) + "Tricks won : ");
            if (LOGPLAY) System.out.println(tricksWon);
            if (LOGPLAY) System.out.print(getIndentString(depth) + "Tricks remaining : ");
            if (LOGPLAY) System.out.println((52-depth)>>2);

            // p0_* is the window for the leader's choice; the nested p1_, p2_ and p3_ windows
            // start from the bounds of the level above and narrow as each seat's options are
            // tried.
            int p0_alpha = alpha;
            int p0_beta = beta;

            if (LOGPLAY) logPriority(play1StateListAlt, nextToPlay, depth);

            OldMoveOrderer.Transition play4BestPlay = null;
            // Tricks left including this one: (52 - depth) >> 2, e.g. depth 8 gives 11.
            int maxTricksRemaining = (52-depth)>>2;
            List<OldMoveOrderer.Transition> play2StateListAlt = null;
            List<OldMoveOrderer.Transition> play3StateListAlt = null;
            List<OldMoveOrderer.Transition> play4StateListAlt = null;

            for (OldMoveOrderer.Transition play1State : play1StateListAlt) {
                // A forcedPlays entry of 0 leaves that seat free; a nonzero entry restricts it to
                // that exact coded card.
                if (forcedPlays == null || forcedPlays[0] == 0 || play1State.getCardPlayed() == forcedPlays[0]) {
                    cardsPlayed[depth] = play1State.getCardPlayed();
                    // Clears the next trick's lead hint (and the slot after it) so a best lead
                    // found under an earlier lead of this trick is not reused.
                    bestCardPlayed[depth+4] = 0;
                    bestCardPlayed[depth+5] = 0;

                    int suitLed = cardsPlayed[depth] >> 26;
                    DealtCard dealtCardP1 = getDealtCard(suitLed, cardsPlayed[depth] & 0xFF);
                    if (depth == 8 && dealtCardP1 != null && dealtCardP1.equals(new DealtCard(Seat.EAST, SuitCard.FOUROFHEARTS))) {
                        // Debug breakpoint anchor
                        int breakpoint = 0;
                    }
                    // Lead pruning from the sure winners of the seat playing second, skipped when
                    // plays are forced.
                    if (winnersAnalyser != null && forcedPlays == null) {
                        if ((nextToPlay & 1) == 0) {
                            // Even leader, odd second hand: tricksWon + remaining - winners is the
                            // most the even side can still take, e.g. 3 + 5 - 2 = 6 cannot beat
                            // alpha 6, so this lead is skipped.
                            int winners = winnersAnalyser.getWinnersCountTest((nextToPlay+1)&3, suitLed, depth+1, tricksWon + maxTricksRemaining - p0_alpha);
                            if (tricksWon + maxTricksRemaining - winners <= p0_alpha) {
                                System.out.println(getIndentString(depth) + "Alpha cut oppo : " + dealtCardP1);
                                continue;
                            }
                        } else {
                            // Odd leader, even second hand: its winners are a floor for the even
                            // side, so reaching beta or the target with them already settles this
                            // lead.
                            int winners = winnersAnalyser.getWinnersCountTest((nextToPlay+1)&3, suitLed, depth+1, p0_beta - tricksWon);
                            if (tricksWon + winners >= p0_beta) {
                                System.out.println(getIndentString(depth) + "Beta cut oppo : " + dealtCardP1);
                                continue;
                            }
                            if (tricksWon + winners >= target) {
                                System.out.println(getIndentString(depth) + "Beta target cut oppo : " + dealtCardP1);
                                continue;
                            }
                        }
                    }

                    int p1_alpha = alpha;
                    int p1_beta = beta;

                    // The list from the previous iteration is handed back to the orderer; all
                    // three lists are reset to null only after a lead has been fully tried.
                    play2StateListAlt = moveOrderer.get2ndPlayOrder(suitLed, play2StateListAlt);
                    if (LOGPLAY) logPriority(play2StateListAlt, nextToPlay+1, depth);

                    for (OldMoveOrderer.Transition play2State : play2StateListAlt) {
                        if (forcedPlays == null || forcedPlays[1] == 0 || play2State.getCardPlayed() == forcedPlays[1]) {
                            cardsPlayed[depth+1] = play2State.getCardPlayed();
                            DealtCard dealtCardP2 = getDealtCard(cardsPlayed[depth+1] >> 26, cardsPlayed[depth+1] & 0xFF);

                            int p2_alpha = p1_alpha;
                            int p2_beta = p1_beta;

                            play3StateListAlt = moveOrderer.get3rdPlayOrder(suitLed, play3StateListAlt);
                            if (LOGPLAY) logPriority(play3StateListAlt, nextToPlay+2, depth);

                            for (OldMoveOrderer.Transition play3State : play3StateListAlt) {
                                if (forcedPlays == null || forcedPlays[2] == 0 || play3State.getCardPlayed() == forcedPlays[2]) {
                                    cardsPlayed[depth+2] = play3State.getCardPlayed();

                                    int p3_alpha = p2_alpha;
                                    int p3_beta = p2_beta;
                                    DealtCard dealtCardP3 = getDealtCard(cardsPlayed[depth+2] >> 26, cardsPlayed[depth+2] & 0xFF);

                                    if (dealtCardP1.getCard() == SuitCard.EIGHTOFHEARTS && dealtCardP2.getCard() == SuitCard.NINEOFHEARTS && dealtCardP3.getCard() == SuitCard.TENOFHEARTS) {

                                    }

                                    // play4BestPlay, the last off-suit fourth-hand card that
                                    // improved a bound, is passed in as an ordering hint.
                                    play4StateListAlt = moveOrderer.get4thPlayOrder(suitLed, tricksWon, play4BestPlay, play4StateListAlt, stateFactory);
                                    if (LOGPLAY) logPriority(play4StateListAlt, nextToPlay+3, depth);

                                    for (OldMoveOrderer.Transition play4State : play4StateListAlt) {
                                        // Reset per card so each branch below fills stateScore
                                        // afresh; transitions with priority Integer.MIN_VALUE are
                                        // never played.
                                        stateScore = -1;
                                        if ((forcedPlays == null || forcedPlays[3] == 0 || play4State.getCardPlayed() == forcedPlays[3]) && play4State.getPriority() != Integer.MIN_VALUE) {
                                            cardsPlayed[depth+3] = play4State.getCardPlayed();
                                            DealtCard dealtCardP4 = getDealtCard(cardsPlayed[depth+3] >> 26, cardsPlayed[depth+3] & 0xFF);
                                            //********************** Try a trick ********************
                                            System.out.println(getIndentString(depth) + dealtCardP1 + "," + dealtCardP2 + "," + dealtCardP3 + "," + dealtCardP4);
                                            // play card and get next state
                                            dealtCardP1.setPlayed(true);
                                            dealtCardP2.setPlayed(true);
                                            dealtCardP3.setPlayed(true);
                                            dealtCardP4.setPlayed(true);
                                            // The winner is found from the four coded cards, and
                                            // getNewState builds the position after the trick with
                                            // that seat on lead.
                                            int winningSeat = getWinningSeat(stateInformationAlt.getState(), cardsPlayed, depth);
                                            State newState = stateInformationAlt.getNewState(winningSeat);

                                            // Depth 44 is the twelfth trick, so the thirteenth is
                                            // decided by evaluateTrick13 with the trick winner on
                                            // lead, plus one if this trick's winner sits at an
                                            // even position.
                                            if (depth == 44) {
                                                // No need to search
                                                stateScore = evaluateTrick13(winningSeat, newState.suitStates) + (((winningSeat+1)&1)) + tricksWon;
                                                System.out.print(getIndentString(depth) + "Evaluate trick 13. Score ");
                                                System.out.println(stateScore);
                                            } else if (play4State.getPriority() == PRIORITY_STATE) {
                                                // The trick adds one to tricksWon when the winner
                                                // sits at an even position: (winningSeat + 1) & 1 is
                                                // 1 for seats 0 and 2.
                                                stateScore = stateFactory.getScore(newState, depth+4, tricksWon + ((winningSeat+1)&1), target);
                                            } else {
                                                if (newState.toString().equals("S-SWWSNENNS  H-WWWEEWEEWEWSS  D-SENSNEESNEWN  C-SNNSWN")) {
                                                    // Debug breakpoint anchor
                                                    int breakpoint = 0;
                                                }

                                                // The new StateInformation starts at depth + 4, the
                                                // next trick's first slot in cardsPlayed.
                                                StateInformation newStateInformation = new StateInformation(newState, cardsPlayed, depth+4, trumps);
                                                OldWinnersAnalyser newWinnersAnalyser = null;
                                                // Optimisation: evaluate winners count of new state
                                                if (depth >= 0) {
                                                    newWinnersAnalyser = new OldWinnersAnalyser(suitPlayer, trumps, newStateInformation);
                                                    WinnersState winnersState = new WinnersState(newStateInformation.getState().suitStates, winningSeat);

                                                    // Sibling tricks that leave the same cards and the
                                                    // same leader reuse one winners count.
                                                    WinnersState storedState = hashMap.get(winnersState);
                                                    int winnersCount;
                                                    if (storedState == null) {
                                                        if (dealtCardP1.getCard() == SuitCard.THREEOFCLUBS && dealtCardP2.getCard() == SuitCard.KINGOFCLUBS && dealtCardP3.getCard() == SuitCard.TWOOFCLUBS && dealtCardP4.getCard() == SuitCard.FIVEOFCLUBS) {

                                                        }
                                                        // The tricks left after this one are
                                                        // maxTricksRemaining - 1, the bound handed to the
                                                        // analyser.
                                                        winnersCount = newWinnersAnalyser.getWinnersCount(winningSeat, depth+4, maxTricksRemaining-1, 0);
                                                        winnersState.setWinners(winnersCount);
                                                        hashMap.put(winnersState, winnersState);
                                                    } else {
                                                        winnersCount = storedState.getWinners();
                                                    }
                                                    System.out.print(getIndentString(depth) + "Evaluate winners. Winners count ");
                                                    System.out.println(winnersCount);
                                                    if (winnersCount > maxTricksRemaining) {
                                                        System.out.print(getIndentString(depth) + "****Failed winners count***** : " + newState.toString());
                                                        System.out.println(" - Winners : " + winnersCount + ", Tricks remianing : " + maxTricksRemaining);
                                                    }
                                                    // When the new leader's side holds winners for every
                                                    // remaining trick the score is exact: all of them go
                                                    // to the even side if it leads, none otherwise. E.g.
                                                    // 3 left, 3 winners, seat 2 leads after winning,
                                                    // tricksWon 5: 3 + 1 + 5 = 9.
                                                    if (maxTricksRemaining-1 == winnersCount) {
                                                        if ((winningSeat & 1) == 0) {
                                                            stateScore = winnersCount;
                                                        } else {
                                                            stateScore = 0;
                                                        }
                                                        stateScore += ((winningSeat+1)&1) + tricksWon;
                                                        System.out.print(getIndentString(depth) + "Tricks remaining cutoff : Score ");
                                                        System.out.println(stateScore);
                                                    }
                                                    // Odd leader: its winners are tricks the even side
                                                    // cannot get, so if even all the rest falls short of
                                                    // target, the count so far stands as a losing score.
                                                    if (stateScore == -1) {
                                                        int tricksAvailable = maxTricksRemaining-1;
                                                        if ((winningSeat & 1) > 0) {
                                                            tricksAvailable -= winnersCount;
                                                        }
                                                        if (tricksAvailable + tricksWon + ((winningSeat+1)&1) < target) {
                                                            stateScore = ((winningSeat+1)&1) + tricksWon;
                                                            System.out.print(getIndentString(depth) + "Not enough tricks remaining to reach target : Score ");
                                                            System.out.println(stateScore);
                                                        }
                                                    }
                                                    // Even leader: its winners are guaranteed, so if
                                                    // they alone reach the target, that total is taken
                                                    // as the score.
                                                    if (stateScore == -1) {
                                                        int tricksAvailable = 0;
                                                        if ((winningSeat & 1) == 0) {
                                                            tricksAvailable = winnersCount;
                                                        }
                                                        if (tricksAvailable + tricksWon + ((winningSeat+1)&1) >= target) {
                                                            stateScore = tricksAvailable + tricksWon + ((winningSeat+1)&1);
                                                            System.out.print(getIndentString(depth) + "Enough tricks to reach target : Score ");
                                                            System.out.println(stateScore);
                                                        }
                                                    }
                                                    if (stateScore != -1) {
                                                        System.out.print(getIndentString(depth) + "Winners count. Score ");
                                                        System.out.println(stateScore);
                                                        if (depth < 12) {
                                                            // Debug breakpoint anchor
                                                            int breakpoint = 0;
                                                        }
                                                    }
                                                }

                                                // Recursion with the tighter of this level's and the
                                                // caller's windows, led by the trick winner;
                                                // forcedPlays is null below the root.
                                                if (stateScore == -1) {
                                                    stateScore = solve(winningSeat, Math.max(alpha, p3_alpha), Math.min(beta, p3_beta), depth+4, tricksWon + ((winningSeat+1)&1), target, null, newWinnersAnalyser, newStateInformation);
                                                    System.out.print(getIndentString(depth) + "Solve. Score ");
                                                    System.out.println(stateScore);
                                                }
                                            }

                                            //********************** Undo Trick **********************
                                            dealtCardP4.setPlayed(false);
                                            dealtCardP2.setPlayed(false);
                                            dealtCardP3.setPlayed(false);
                                            dealtCardP1.setPlayed(false);

                                            // An even fourth hand maximises and an odd one
                                            // minimises. Either bound meeting the other, or
                                            // crossing the target, ends the loop, so any score at
                                            // or above target counts as equally good.
                                            if (((nextToPlay+3)&3 & 1) == 0) {
                                                if (p3_alpha < stateScore) {
                                                    // Record best off-suit play of the 4th hand
                                                    if (play4State.getCardPlayed()>>26 != suitLed) {
                                                        play4BestPlay = play4State;
                                                    }
                                                }
                                                p3_alpha = Math.max(p3_alpha, stateScore);
                                                if (p3_alpha >= p3_beta) {
                                                    System.out.println(getIndentString(depth) + "P4 Alpha cut ");
                                                    break;
                                                } else if (p3_alpha >= target) {
                                                    System.out.println(getIndentString(depth) + "P4 Alpha Target cut ");
                                                    break;
                                                }
                                            } else {
                                                if (p3_beta > stateScore) {
                                                    // Record best off-suit play of the 4th hand
                                                    if (play4State.getCardPlayed()>>26 != suitLed) {
                                                        play4BestPlay = play4State;
                                                    }
                                                }
                                                p3_beta = Math.min(p3_beta, stateScore);
                                                if (p3_alpha >= p3_beta) {
                                                    System.out.println(getIndentString(depth) + "P4 Beta cut ");
                                                    break;
                                                } else if (p3_beta < target) {
                                                    System.out.println(getIndentString(depth) + "P4 Beta Target cut ");
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // The third hand takes the fourth hand's result: seats
                                    // alternate sides, so an even third hand reads the minimiser's
                                    // p3_beta and an odd one the maximiser's p3_alpha.
                                    if (((nextToPlay+2)&3 & 1) == 0) {
                                        p2_alpha = Math.max(p2_alpha, p3_beta);
                                        if (p2_alpha >= p2_beta) {
                                            System.out.println(getIndentString(depth) + "P3 Alpha cut ");
                                            break;
                                        } else if (p2_alpha >= target) {
                                            System.out.println(getIndentString(depth) + "P3 Alpha Target cut ");
                                            break;
                                        }
                                    } else {
                                        p2_beta = Math.min(p2_beta, p3_alpha);
                                        if (p2_alpha >= p2_beta) {
                                            System.out.println(getIndentString(depth) + "P3 Beta cut ");
                                            break;
                                        } else if (p2_beta < target) {
                                            System.out.println(getIndentString(depth) + "P3 Beta Target cut ");
                                            break;
                                        }
                                    }
                                }
                            }

                            // Same step one seat earlier: the second hand takes the third hand's
                            // bound, with the same window and target cuts.
                            if (((nextToPlay+1)&3 & 1) == 0) {
                                p1_alpha = Math.max(p1_alpha, p2_beta);
                                if (p1_alpha >= p1_beta) {
                                    System.out.println(getIndentString(depth) + "P2 Alpha cut ");
                                    break;
                                } else if (p1_alpha >= target) {
                                    System.out.println(getIndentString(depth) + "P2 Alpha Target cut ");
                                    break;
                                }
                            } else {
                                p1_beta = Math.min(p1_beta, p2_alpha);
                                if (p1_alpha >= p1_beta) {
                                    System.out.println(getIndentString(depth) + "P2 Beta cut ");
                                    break;
                                } else if (p1_beta < target) {
                                    System.out.println(getIndentString(depth) + "P2 Beta Target cut ");
                                    break;
                                }
                            }
                        }
                    }

                    // Leader's choice: a lead that improves the bound is stored in bestCardPlayed
                    // for this depth before the window is updated.
                    if ((nextToPlay & 1) == 0) {
                        if (p1_beta > p0_alpha) {
                            bestCardPlayed[depth] = play1State.getCardPlayed();
                        }
                        p0_alpha = Math.max(p0_alpha, p1_beta);
                        if (p0_alpha >= p0_beta) {
                            System.out.println(getIndentString(depth) + "P1 Alpha cut ");
                            break;
                        } else if (p0_alpha >= target) {
                            System.out.println(getIndentString(depth) + "P1 Alpha Target cut ");
                            break;
                        }
                    } else {
                        if (p0_beta > p1_alpha) {
                            bestCardPlayed[depth] = play1State.getCardPlayed();
                        }
                        p0_beta = Math.min(p0_beta, p1_alpha);
                        if (p0_alpha >= p0_beta) {
                            System.out.println(getIndentString(depth) + "P1 Beta cut ");
                            break;
                        } else if (p0_beta < target) {
                            System.out.println(getIndentString(depth) + "P1 Beta Target cut ");
                            break;
                        }
                    }

                    // Clear out priority move order lists
                    play2StateListAlt = null;
                    play3StateListAlt = null;
                    play4StateListAlt = null;
                }
            }
            // The final bound is merged into stateFactory and saved on the state with the best
            // lead, so later visits of this position can stop at getScore or start from that lead.
            if ((nextToPlay & 1) == 0) {
                stateFactory.mergeState(stateInformationAlt.getState(), depth);
                stateInformationAlt.getState().setScore(p0_alpha, tricksWon, target);
                stateInformationAlt.getState().setBestPlay(bestCardPlayed[depth]);
                System.out.print(getIndentString(depth) + "Alpha returned : ");
                System.out.println(p0_alpha);
                return p0_alpha;
            } else {
                stateFactory.mergeState(stateInformationAlt.getState(), depth);
                stateInformationAlt.getState().setScore(p0_beta, tricksWon, target);
                stateInformationAlt.getState().setBestPlay(bestCardPlayed[depth]);
                System.out.print(getIndentString(depth) + "Beta returned : ");
                System.out.println(p0_beta);
                return p0_beta;
            }
        } else {
            return stateScore;
        }
	}

    /**
     * Prints each ordered candidate as card-priority, decoding the coded cards through
     * getDealtCard against the current played flags.
     */
    private void logPriority(List<OldMoveOrderer.Transition> playStateList, int position, int depth) {
        System.out.print(getIndentString(depth) + "Priority : ");
        for (OldMoveOrderer.Transition playState : playStateList) {
            DealtCard dealtCard = getDealtCard(playState.getCardPlayed() >> 26, playState.getCardPlayed() & 0xFF);
            System.out.print(dealtCard);
            System.out.print("-");
            System.out.print(playState.getPriority());
            System.out.print("-, ");
        }
        System.out.println("");
    }

    /**
     * Prefix of trick number plus two spaces per trick; e.g. depth 9 gives "-2-" followed by four
     * spaces.
     */
    private String getIndentString(int depth) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("-");
        stringBuffer.append(depth>>2);
        stringBuffer.append("-");
        for (int i = 0; i < depth>>2; i++) {
            stringBuffer.append("  ");
        }
        return stringBuffer.toString();
    }

    /**
     * One group per seat: the seat letter, then a suit marker on each suit change in the sorted
     * list, followed by that seat's unplayed cards.
     */
    private String getCardsRemaining() {
        StringBuffer stringBuffer = new StringBuffer();
        Suit lastSuit = null;
        for (int i = 0; i < 4; i++) {
            stringBuffer.append(Seat.getSeat(i).getCharacterRep());
            for (DealtCard dealtCard : sortedList) {
                if (dealtCard.getSuit() != lastSuit) {
                    lastSuit = dealtCard.getSuit();
                    stringBuffer.append("-" + lastSuit.getCharacterRep());
                }
                if (!dealtCard.isPlayed() && dealtCard.getSeat() == Seat.getSeat(i)) {
                    stringBuffer.append(dealtCard.getCard().getCard().getShortName());
                }
            }
            stringBuffer.append(" ");
        }
        return stringBuffer.toString();
    }

    /**
     * Inverse of the cardsPlayed coding: 13 - position counts down the unplayed cards of the suit
     * in sorted order, so 13 is the top card and 12 the next; null if the suit has fewer unplayed
     * cards.
     */
    private DealtCard getDealtCard(int suit, int position) {
        int index = 0;
        position = 13-position;
        DealtCard found = null;
        for (DealtCard dealtCard : sortedList) {
            if (!dealtCard.isPlayed() && dealtCard.getSuit().getSuitPosition() == suit) {
                if (index++ == position) {
                    found = dealtCard;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Bits 26-27 (mask 0xC000000) hold the suit, so whole coded values compare rank within a suit,
     * and an off-suit card takes over only if it is a trump. The winner's offset is counted from
     * state.getNextToPlay(), the leader: offset 2 from seat 3 gives seat 1.
     */
    public int getWinningSeat(State state, int[] cardsPlayed, int index) {
		int winningIndex = 0;

        for (int i = 1; i < 4; i++) {
			if ((cardsPlayed[index+winningIndex] & 0xC000000) == (cardsPlayed[index+i] & 0xC000000)) {
				if (cardsPlayed[index+i] > cardsPlayed[index+winningIndex]) {
					winningIndex = i;
				}
			} else if (trumps != -1 && trumps == (cardsPlayed[index+i] >> 26)) {
				winningIndex = i;
			}
		}
		
		return (state.getNextToPlay() + winningIndex) & 3;
	}

	/**
	 * Decides the last trick from the packed suits, returning 1 when an even seat takes it; with
	 * trumps left, the holder of the top trump (slot 0) is credited.
	 */
	private int evaluateTrick13(int nextToPlay, int[] suitStates) {
		if (trumps != -1 && (suitStates[trumps] >> 26) != 0) {
			int suitState = suitStates[trumps];
			int winningSeat = suitState & 3;
			if (winningSeat == nextToPlay) {
				return (winningSeat + 1) & 1;
			} else {
				return (winningSeat + 1) & 1;
			}
		} else {
			// Without trumps, the leader wins if it holds a suit's top card, or if its partner
			// does and the leader still holds a card of that suit to lead; otherwise the other
			// side takes it.
			for (int i = 0; i < suitStates.length; i++) {
				int suitState = suitStates[i];
				int suitLength = suitState >> 26;
				if (suitLength > 0) {
					int winningSeat = suitState & 3;
					if (winningSeat == nextToPlay) {
						return (winningSeat + 1) & 1;
					} else if ((winningSeat & 1) == (nextToPlay & 1)) {
						suitState >>= 2;
						for (int j = 1; j < suitLength; j++) {
							if ((suitState & 3) == nextToPlay) {
								return (winningSeat + 1) & 1;
							}
							suitState >>= 2;
						}
					}
				}
			}
			
			// (nextToPlay + 2) & 1 is 1 only for an odd leader, crediting the even side.
			return (nextToPlay + 2) & 1;
		}
    }

    /**
     * Rebuilds the position at the start of the current trick and delegates to the depth-based
     * overload. While the trick is incomplete its cards are flagged unplayed, so the packed suits
     * and getCardPosition see them as still in hand; the flags are set back before returning.
     */
    public DealtCard getBestNextPlay(Trick currentTrick, int tricksWon, int tricksReqd, List<DealtCard> choices) {
        // E.g. 52 listed cards with 6 flagged played gives depth 6, the third card of the second
        // trick.
        int depth = 52-sortedList.size()+getCardsPlayed();

        if (!currentTrick.isComplete()) {
            currentTrick.setPlayed(false);
        }

        // Coded trick cards go into cardsPlayed from the trick's first slot on, where the orderer
        // reads the led suit.
        int i = depth & 0xFFFFC;
        for (DealtCard trickDealtCard : currentTrick.getDealtCardsInTrick()) {
            cardsPlayed[i++] = (trickDealtCard.getSuit().getSuitPosition() << 26) | (13 - getCardPosition(trickDealtCard));
        }

        int[] origSuitStates = normalizeState(sortedList);

        Seat nextToPlay;
        // A complete trick leaves the next leader on move; otherwise the state is led by the
        // trick's first card's seat.
        if (currentTrick.isComplete()) {
            nextToPlay = currentTrick.getNextToPlay();
        } else {
            nextToPlay = currentTrick.getFirstCard().getSeat();
        }

        State initState1 = new State(origSuitStates, nextToPlay.getSeatPosition());
		StateInformation stateInformation1 = new StateInformation(initState1, cardsPlayed, depth & 0xFFFFC, trumps);

        DealtCard result = getBestNextPlay(nextToPlay.getSeatPosition(), depth, tricksWon + 0, tricksReqd, stateInformation1, choices);

        if (!currentTrick.isComplete()) {
            currentTrick.setPlayed(true);
        }

        return result;
    }

	/**
	 * Tests one play by forcing it, with any cards already in the trick, into solve with window
	 * (tricksReqd - 1, 13): a North or South play succeeds if the result reaches tricksReqd, an
	 * East or West play if it stays below.
	 */
	public boolean isWinningPlay(DealtCard card, Trick currentTrick, int tricksWon, int tricksReqd) {
		int depth = 52-sortedList.size()+getCardsPlayed();

        int[] forcedPlays = new int[4];

        if (LOGTOFILE) {
            try {
                PrintStream previousLogStream = logStream;
                logStream = new PrintStream(new FileOutputStream(OUTPUT_FILE));
                System.setOut(logStream);
                if (previousLogStream != null) {
                    previousLogStream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        int result;
		if (!currentTrick.isComplete()) {
			// The card joins the trick for the test and the whole trick is unflagged, so
			// forcedPlays holds the trick cards in play order while slots left at 0 stay free.
			currentTrick.playCard(card);
            currentTrick.setPlayed(false);
            int[] origSuitStates = normalizeState(sortedList);

            int j = 0;
            for (Iterator<DealtCard> iter = currentTrick.getDealtCardsInTrick().iterator(); iter.hasNext(); j++) {
                DealtCard trickDealtCard = iter.next();
                forcedPlays[j] = (trickDealtCard.getSuit().getSuitPosition() << 26) | (13 - getCardPosition(trickDealtCard));
            }
            State initState1 = new State(origSuitStates, currentTrick.getFirstCard().getSeat().getSeatPosition());
			StateInformation stateInformation1 = new StateInformation(initState1, cardsPlayed, depth & 0xFFFFC, trumps);
            OldWinnersAnalyser newWinnersAnalyser = new OldWinnersAnalyser(stateInformation1, trumps, suitPlayer);
            // The search starts at the trick's first slot with its leader on move; undoLastPlay
            // then removes the tested card again.
            result = solve(currentTrick.getFirstCard().getSeat().getSeatPosition(),
                    tricksReqd-1, 13, depth & 0xFFFFC, tricksWon + 0, tricksReqd, forcedPlays, newWinnersAnalyser, stateInformation1);
            currentTrick.undoLastPlay();
            currentTrick.setPlayed(true);
        } else {
            int[] origSuitStates = normalizeState(sortedList);
            // A complete trick means the card leads a new trick, so only slot 0 is forced.
            forcedPlays[0] = (card.getSuit().getSuitPosition() << 26) | (13 - getCardPosition(card));
            State initState1 = new State(origSuitStates, card.getSeat().getSeatPosition());
			StateInformation stateInformation1 = new StateInformation(initState1, cardsPlayed, depth & 0xFFFFC, trumps);
            OldWinnersAnalyser newWinnersAnalyser = new OldWinnersAnalyser(stateInformation1, trumps, suitPlayer);
			result = solve(card.getSeat().getSeatPosition(), tricksReqd-1, 13, depth & 0xFFFFC, tricksWon + 0, tricksReqd, forcedPlays, newWinnersAnalyser, stateInformation1);
        }
            
        // The cache filled during this forced search is cleared before returning.
        stateFactory.clear();
        if (card.getSeat().equals(Seat.NORTH) || card.getSeat().equals(Seat.SOUTH)) {
            return result >= tricksReqd;
        } else {
            return result < tricksReqd;
        }
	}

    /**
     * Returns the card's slot among unplayed cards of its suit counted from the top, except that a
     * card directly below same-seat cards takes the slot of the highest of that run. E.g. West A,
     * North K, Q, J: the J gives slot 1, coded 12 like the K; 0 if the card is not found unplayed.
     */
    private int getCardPosition(DealtCard dealtCard) {
        int index = 0;
        int lastSuitIndex = -1;
        for (DealtCard localDealtCard : sortedList) {
            if (!localDealtCard.isPlayed()) {
                if (dealtCard.getCard() == localDealtCard.getCard()) {
                    if (lastSuitIndex != -1) {
                        index = lastSuitIndex;
                    }
                    return index;
                }
                if (dealtCard.getSuit() == localDealtCard.getSuit()) {
                    if (dealtCard.getSeat() == localDealtCard.getSeat()) {
                        if (lastSuitIndex == -1) {
                            lastSuitIndex = index;
                        }
                    } else {
                        lastSuitIndex = -1;
                    }
                    index++;
                }
            }
        }

        return 0;
    }

	public int getDepth() {
		// Cards played so far: 52 minus the listed cards, plus those flagged played.
		return 52-sortedList.size()+getCardsPlayed();
	}
    
    private int getCardsPlayed() {
		int playedCards = 0;
		for (DealtCard dealtCard : sortedList) {
			if (dealtCard.isPlayed()) {
				playedCards++;
			}
		}
		return playedCards;
	}

    /**
     * Packs the unplayed cards into one int per suit: the holder seat in two bits per card, top
     * card in bits 0-1, and the count from bit 26 up. E.g. cards held by seats 1 then 3 give 1 | 3
     * << 2 = 0xD with 2 << 26; suits without cards stay 0.
     */
    private int[] normalizeState(List<DealtCard> sortedList) {
        int suitCount = 0;
        int suitIndex = Suit.CLUBS.getSuitPosition();

        int[] suitOrderEncode = new int[4];

        for (DealtCard dealtCard : sortedList) {
            if (!dealtCard.isPlayed()) {
                if (dealtCard.getSuit().getSuitPosition() != suitIndex) {
                    // On a suit change the finished suit's length, suitCount / 2 since suitCount
                    // steps by two bits, is stored before moving on.
                    suitOrderEncode[suitIndex] |= ((suitCount / 2) << 26);
                    suitCount = 0;
                    suitIndex = dealtCard.getSuit().getSuitPosition();
                }
                suitOrderEncode[suitIndex] |= (dealtCard.getSeat().getSeatPosition() << suitCount);
                suitCount += 2;
            }
        }
        // The last suit seen is closed here, after the loop.
        suitOrderEncode[suitIndex] |= ((suitCount / 2) << 26);
        return suitOrderEncode;
    }

    public int[] normalizeState() {
        return normalizeState(sortedList);
    }


    /**
     * True when nextCard is the first card after firstCard in the sorted list that is still in
     * play and outside currentTrick, within the same suit. Played cards outside the trick are
     * skipped; the first other card, or any card of the trick, ends the scan.
     */
    public boolean isNextInSequence(DealtCard firstCard, DealtCard nextCard, Trick currentTrick) {
        if (firstCard != null && firstCard.getSuit() == nextCard.getSuit()) {
            int indexFirstCard = sortedList.indexOf(firstCard);
            if (indexFirstCard != -1) {
                for (int i = indexFirstCard + 1; i < sortedList.size(); i++) {
                    if (currentTrick == null || currentTrick.getDealtCardsInTrick().indexOf(sortedList.get(i)) == -1) {
                        if (sortedList.get(i).isPlayed()) {
                            continue;
                        }
                        if (sortedList.get(i).getCard() == nextCard.getCard()) {
                            return true;
                        }
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Removes the card in slot cardIndex (0 = top) from a packed suit: slots above it are kept by
     * the mask, the slots below shift down two bits, and the length drops by one. E.g. slots
     * [1,3,2] (0x2D), cardIndex 1: 0x1 | (0xB & ~0x3) = 0x9, slots [1,2].
     */
    public static final int playCard(int suitIndex, int cardIndex, int[] currentState, int suitLength) {
        int newSuitState = currentState[suitIndex] & 0x3FFFFFF;
        newSuitState = (CARDINDEX_MASKS_INCL[cardIndex] & newSuitState) | (((newSuitState & 0x3FFFFFF) >> 2) & ~CARDINDEX_MASKS_INCL[cardIndex]);
        return newSuitState | ((suitLength - 1) << 26);
    }

    /**
     * Gives the card held by the new holder's partner to the new holder, keeping its place in
     * sortedList so the sort order holds; the partner must currently hold it. The cached states
     * describe the old holding and are cleared.
     */
    public void movedCards(DealtCard newDealtCard) {
        int index = sortedList.indexOf(new DealtCard(newDealtCard.getSeat().getPartner(), newDealtCard.getCard()));
        sortedList.remove(index);
        sortedList.add(index, newDealtCard);
        stateFactory.clear();
    }

	public boolean isWinningPlay(CardPlayer cardPlayer, DealtCard dealtCard) {
		return false;
	}

	public DealtCard getBestNextPlay(CardPlayer cardPlayer, List<DealtCard> choices) {
		return null;
	}

}
