/*
 * Scores one bridge hand. setCards loads a range of cards into a 64-bit card mask, per-suit
 * lengths and a high-card total, and the getters read those back, so every query must follow a
 * setCards call. Honours in a suit are found by shifting the mask down to that suit's 13-bit slice
 * and indexing the small tables built in the static block. Two results are computed only when
 * first asked for and then cached until the next setCards: the suit distribution and the knrPoints
 * value.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.Distribution;
import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitDistribution;
import com.calsator.bridge.core.table.Seat;

import java.util.List;

public class HandEvaluator implements IHandEvaluator {

  
    private int hcp;
    /**
     * One bit per held card, at each card's getCardPosition(). The code here reads it as four
     * 13-bit suit slices, with the ace at bit 12 of each slice.
     */
    private long cards;
    private SuitDistribution suitDistribution;
    /**
     * Cached result of getKNRPoints; -1 means not yet computed, and setCards resets it to -1.
     */
    private double knrPoints;
    private final Seat seat;

    /**
     * Indexed by suit.getSuitPosition(), so entry order follows suit positions and not the pack
     * order.
     */
    private final int[] suitLength = new int[4];

    /**
     * Bits inside one 13-bit suit slice, from the ace at bit 12 down to the eight at bit 6.
     */
    private static int MASKACE = 0x1000;
    private static int MASKKING = 0x0800;
    private static int MASKQUEEN = 0x0400;
    private static int MASKJACK = 0x0200;
    private static int MASKTEN = 0x0100;
    private static int MASKNINE = 0x0080;
    private static int MASKEIGHT = 0x0040;


    private static int[] g_LengthMask;
    private static int[] g_HC321;
    private static int[] g_HCP;

    static {
        // Each entry holds the number of set bits in its index, so g_LengthMask[0x0B] is 3;
        // callers index it with the top three or four bits of a suit slice.
        g_LengthMask = new int[32];
        g_LengthMask[0x0001] = 1;
        g_LengthMask[0x0002] = 1;
        g_LengthMask[0x0003] = 2;
        g_LengthMask[0x0004] = 1;
        g_LengthMask[0x0005] = 2;
        g_LengthMask[0x0006] = 2;
        g_LengthMask[0x0007] = 3;
        g_LengthMask[0x0008] = 1;
        g_LengthMask[0x0009] = 2;
        g_LengthMask[0x000A] = 2;
        g_LengthMask[0x000B] = 3;
        g_LengthMask[0x000C] = 2;
        g_LengthMask[0x000D] = 3;
        g_LengthMask[0x000E] = 3;
        g_LengthMask[0x000F] = 4;
        g_LengthMask[0x0010] = 1;
        g_LengthMask[0x0011] = 2;
        g_LengthMask[0x0012] = 2;
        g_LengthMask[0x0013] = 3;
        g_LengthMask[0x0014] = 2;
        g_LengthMask[0x0015] = 3;
        g_LengthMask[0x0016] = 3;
        g_LengthMask[0x0017] = 4;
        g_LengthMask[0x0018] = 2;
        g_LengthMask[0x0019] = 3;
        g_LengthMask[0x001A] = 3;
        g_LengthMask[0x001B] = 4;
        g_LengthMask[0x001C] = 3;
        g_LengthMask[0x001D] = 4;
        g_LengthMask[0x001E] = 4;
        g_LengthMask[0x001F] = 5;

        // Index is the A-K-Q bits of a suit (ace 4, king 2, queen 1) and the value counts ace 3,
        // king 2, queen 1; e.g. index 6 (A and K) gives 5.
        g_HC321 = new int[8];
        g_HC321[0x0001] = 1;
        g_HC321[0x0002] = 2;
        g_HC321[0x0003] = 3;
        g_HC321[0x0004] = 3;
        g_HC321[0x0005] = 4;
        g_HC321[0x0006] = 5;
        g_HC321[0x0007] = 6;

        // Index is the A-K-Q-J bits (ace 8 down to jack 1) and the value is the 4-3-2-1 high-card
        // count; e.g. index 0xC (A and K) gives 7.
        g_HCP = new int[16];
        g_HCP[0x0001] = 1;
        g_HCP[0x0002] = 2;
        g_HCP[0x0003] = 3;
        g_HCP[0x0004] = 3;
        g_HCP[0x0005] = 4;
        g_HCP[0x0006] = 5;
        g_HCP[0x0007] = 6;
        g_HCP[0x0008] = 4;
        g_HCP[0x0009] = 5;
        g_HCP[0x000A] = 6;
        g_HCP[0x000B] = 7;
        g_HCP[0x000C] = 7;
        g_HCP[0x000D] = 8;
        g_HCP[0x000E] = 9;
        g_HCP[0x000F] = 10;
    }


    public HandEvaluator(Seat seat) {
        this.seat = seat;
    }

    public String toString() {
        return seat + " " + hcp + " " + suitLength[0] + "-" + suitLength[1] + "-" + suitLength[2] + "-" + suitLength[3] ;
        
    }

    /**
     * Loads cards[start] through cards[end - 1], with end exclusive, and clears both caches. A
     * card repeated in the range sets its bit once but is added twice to the length and the HCP.
     */
    public void setCards(SuitCard[] cards, int start, int end) {
        this.hcp = 0;
        this.knrPoints = -1;
        this.cards = 0L;
        this.suitDistribution = null;

        int i;
        for (i = 0; i < suitLength.length; i++) {
            suitLength[i] = 0;
        }
        for (i = start; i < end; i++) {
            suitLength[cards[i].getSuit().getSuitPosition()]++;
            hcp += cards[i].getHCP();
            this.cards |= (1L << cards[i].getCardPosition());
        }
    }

    @Override
    public Seat getSeat() {
        return this.seat;
    }

    @Override
    public int getHCP() {
        return this.hcp;
    }

    public int getHCP(Suit suit) {
        // Keeps the suit's 13-bit slice, then >> 9 leaves only A-K-Q-J; e.g. a slice holding A, Q
        // and a five gives index 0xA and 6 points.
        int suitBits = (int) (0x1FFFL & (cards >> (suit.getSuitPosition() * 13)));
        return g_HCP[suitBits >> 9];
    }

    @Override
    public int getLength(Suit suit) {
        return this.suitLength[suit.getSuitPosition()];
    }

    @Override
    public SuitDistribution getSuitDistribution() {
        // The distribution is looked up from the lengths once and cached; if the lookup gives
        // null, the four lengths are printed to standard output, null is returned and the next
        // call tries again.
        if (this.suitDistribution == null) {
            this.suitDistribution = SuitDistribution.getSuitDistribution(this.suitLength);
                if (this.suitDistribution==null){
                System.out.println(this.suitLength[0]);
                System.out.println(this.suitLength[1]);
                System.out.println(this.suitLength[2]);
                System.out.println(this.suitLength[3]);
            }
        }
        return this.suitDistribution;
    }

    @Override
    public Distribution getDistribution() {
        return this.getSuitDistribution().getDistribution();
    }

    @Override
    public boolean isPointRange(double min, double max) {
        // The int hcp is compared against double bounds, with both ends inclusive.
        return (hcp >= min) && (hcp <= max);
    }

    public boolean isKNRPointRange(double min, double max) {
        // Called only to fill the knrPoints cache before the comparison.
        this.getKNRPoints();
        return (this.knrPoints >= min) && (this.knrPoints <= max);
    }

    @Override
    public List<SuitCard> getDealtSuit(Suit suit) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public long getCards(){return this.cards;}
    /**
     * Sums four parts kept in whole units so that only the last step divides: honour points in
     * quarters, length points in twentieths, intermediates in quarters, and whole shortness
     * points, less half a point when the shortest suit has three cards.
     */
    private double getKNRPoints() {
        if (this.knrPoints == -1) {
            int fourThreeTwoOne = 0;
            int flatAdjust = 0;
            int lengthPoints = 0;
            int intermediate = 0;
            int shortnessPoints = 0;
            for (int s = 0; s < 4; s++) {
                int suitBits = (int) (0x1FFFL & (this.cards >> (s * 13)));  // Sieve through the 13 bits appropriate to the 13 cards in this suit
                // Number of A, K and Q held; aceToJackCount adds the jack.
                int aceKingQueenCount = g_LengthMask[(suitBits >> 10)];
                int aceToJackCount = g_LengthMask[(suitBits >> 9)];
                int cardsInSuit = this.suitLength[s];
                // The << 2 stores 3-2-1 values in quarter points, so a later -6 for a singleton
                // king takes off 1.5 points.
                fourThreeTwoOne += g_HC321[suitBits >> 10] << 2;
                // High-card points times suit length, in twentieths: e.g. A-K-x-x-x gives 7 * 5 *
                // 2 = 70, which is 3.5 points at the end.
                lengthPoints += g_HCP[suitBits >> 9] * cardsInSuit * 2;
                // Extra length points for long suits missing the queen or jack
                if (cardsInSuit == 7) {
                    if ((suitBits & MASKQUEEN) == 0) {
                        lengthPoints += 14;
                    }
                    if ((suitBits & MASKJACK) == 0) {
                        lengthPoints += 14;
                    }
                } else if (cardsInSuit == 8) {
                    if ((suitBits & MASKQUEEN) == 0) {
                        lengthPoints += 32;
                    }
                    if ((suitBits & MASKJACK) == 0) {
                        lengthPoints += 16;
                    }
                } else if (cardsInSuit > 8) {
                    if ((suitBits & MASKQUEEN) == 0) {
                        // With nine or more cards a missing queen adds 4 per card and a missing
                        // jack 2 per card; e.g. nine cards without the queen add 36.
                        lengthPoints += (cardsInSuit << 2);
                    }
                    if ((suitBits & MASKJACK) == 0) {
                        lengthPoints += (cardsInSuit << 1);
                    }
                }
                //From here there is no else statement, rather a series of checks to see what is contained.
                // Length points for holding the ten
                if ((suitBits & MASKTEN) != 0) {
                    // The ten adds the suit length once in a suit of seven or more, or with fewer
                    // than two of A-K-Q and no jack; otherwise it adds twice the length.
                    if (cardsInSuit > 6) {
                        lengthPoints += cardsInSuit;
                    } else if ((aceKingQueenCount < 2) && ((suitBits & MASKJACK) == 0)) {
                        lengthPoints += cardsInSuit;
                    } else {
                        lengthPoints += (cardsInSuit << 1);   
                    }
                }

                // Length points for holding the nine in a suit of at most six cards
                if (((suitBits & MASKNINE) != 0) && (cardsInSuit <= 6)) {
                    // The nine counts only beside two of A-K-Q, the ten or the eight.
                    if ((aceKingQueenCount >= 2) || ((suitBits & MASKTEN) != 0) || ((suitBits & MASKEIGHT) != 0)) {
                        lengthPoints += cardsInSuit;
                    }
                }
                //Make some adjustments for shortness and flatness
                if (cardsInSuit == 0) {
                    // Void 3, singleton 2, doubleton 1 per suit; the total loses one point after
                    // the loop.
                    shortnessPoints += 3;
                } else if (cardsInSuit == 1) {
                    shortnessPoints += 2;
                    if ((suitBits & MASKKING) != 0) {
                        // Singleton king loses 6 quarters (1.5 points) and singleton queen 4 (1
                        // point) of its honour value.
                        fourThreeTwoOne -= 6;
                    }
                    if ((suitBits & MASKQUEEN) != 0) {
                        fourThreeTwoOne -= 4;
                    }
                } else if (cardsInSuit == 2) {
                    shortnessPoints += 1;
                    if ((suitBits & MASKQUEEN) != 0) {
                        // A doubleton queen loses 2 quarters when alone and 3 when beside the ace
                        // or king.
                        if (((suitBits & MASKACE) == 0) && ((suitBits & MASKKING) == 0)) {
                            fourThreeTwoOne -= 2;
                        } else {
                            fourThreeTwoOne -= 3;
                        }
                    }
                } else {
                    // In three or more cards a queen without the ace or king loses one quarter.
                    if (((suitBits & MASKQUEEN) != 0) && (((suitBits & MASKACE) == 0) && ((suitBits & MASKKING) == 0))) {
                        fourThreeTwoOne--;
                    }
                }
                // Adjust for intermediates (jack and ten) alongside top honours
                if ((suitBits & MASKJACK) != 0) {
                    // The jack adds half a point beside exactly two of A-K-Q, or a quarter beside
                    // exactly one.
                    if (aceKingQueenCount == 2) {
                        intermediate += 2;
                    } else if (aceKingQueenCount == 1) {
                        intermediate += 1;
                    }
                }

                if ((suitBits & MASKTEN) != 0) {
                    // The ten adds a quarter beside exactly two of A-K-Q-J, or beside exactly one
                    // when the nine is also held.
                    if (aceToJackCount == 2) {
                        intermediate += 1;
                    } else if ((aceToJackCount == 1) && ((suitBits & MASKNINE) != 0)) {
                        intermediate += 1;
                    }
                }
            }
            
            // Any shortness is reduced by one; e.g. a void plus a singleton gives 3 + 2 - 1 = 4.
            if (shortnessPoints != 0) {
                shortnessPoints -= 1;
            }

            // With thirteen cards a shortest suit of three means the shape 4-3-3-3.
            if (this.getShortestSuitLength() == 3) {
                flatAdjust = 1;
            }
            // Combine honour, length, intermediate and shortness points, minus a flatness adjustment
            this.knrPoints = (fourThreeTwoOne / 4.0) + (lengthPoints / 20.0) + (intermediate / 4.0) + shortnessPoints - (flatAdjust / 2.0);
        }
        return this.knrPoints;
    }

    /**
     * Reads through getDistribution, which fills the distribution cache if it is empty.
     */
    private int getShortestSuitLength() {
        return this.getDistribution().getShortestSuitLength();
    }
}
