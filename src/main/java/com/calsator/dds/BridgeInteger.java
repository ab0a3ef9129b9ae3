/*
 * Static helpers for the solver's integer encodings. Seats are numbered 0 to 3 with neighbours
 * taken modulo four, and cards carry the suit in bits 26 and up. Suit states hold a length in bits
 * 26 and up over two-bit seat fields, with position 0 lowest, and suit-length tables pack four
 * bits per entry. Decoders turn these into short strings of seat and suit letters.
 */
package com.calsator.dds;

import com.calsator.bridge.core.table.Seat;

public final class BridgeInteger {

    /**
     * Entry n keeps the low 2n bits, the seat fields of the first n positions, and entry 13 covers
     * all 26.
     */
    static int[] CARDINDEX_MASKS_INCL = {0x00000000, 0x00000003, 0x0000000F,
                                         0x0000003F,
                                         0x000000FF, 0x000003FF, 0x00000FFF, 0x00003FFF, 0x0000FFFF,
                                         0x0003FFFF,
                                         0x000FFFFF, 0x003FFFFF, 0x00FFFFFF, 0x03FFFFFF};

    /**
     * For seat 3, LHO is (3 + 1) & 3 = 0, RHO is 2 and partner is 1.
     */
    public static final int getLHO(int position) {
        return (position + 1) & 0x03;
    }

    public static final int getRHO(int position) {
        return (position + 3) & 0x03;
    }

    public static final int getPartner(int position) {
        return (position + 2) & 0x03;
    }

    public static final int getSuitLength(int suitState) {
        return (suitState >> 26) & 0x0F;
    }

    public static final int encodeSuitLengths(int[] suitLengths) {
        return (suitLengths[3] << 12) | (suitLengths[2] << 8) | (suitLengths[1] << 4) | suitLengths[0];
    }

    /**
     * Row i is shifted up by (3 - i) * 16, so row 0 lands in the top 16 bits, and each length must
     * fit in four bits.
     */
    public static final long encodeSuitLengths(int[][] suitLengths) {
        long result = 0;
        for (int i = 0; i < suitLengths.length; i++) {
            result |= ((long) encodeSuitLengths(suitLengths[i])) << (3 - i) * 16;
        }
        return result;
    }

    /**
     * Prints the nibbles from the lowest up with a dash every four, so the last row comes first; a
     * nibble above 9 prints as two digits.
     */
    public static final String decodeSuitLengths(long suitLengths) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i > 0 && (i % 4) == 0) {
                sb.append("-");
            }
            sb.append((suitLengths >> (i * 4)) & 0x0F);
        }
        return sb.toString();
    }

    /**
     * Each step puts the next higher position in front: length 2 with N at position 0 and E at 1
     * gives "  C-EN" for suit 0.
     */
    public static final String decodeSuitState(int suitIndex, int suitState) {
        StringBuilder sb = new StringBuilder();
        int suitLength = suitState >> 26;
        for (int j = 0; j < suitLength; j++) {
            sb.insert(0, decodeSeat(suitState & 0x03));
            suitState = suitState >> 2;
        }
        sb.insert(0, "  " + decodeSuit(suitIndex) + "-");
        return sb.toString();
    }

    public static final int getSuitIndex(int cardPlayed) {
        return (cardPlayed >> 26) & 0x03;
    }

    /**
     * Grows the prefix while each next position has the same seat as the one before, then returns
     * it with its length; seats N, N, E with start 1 give a length-2 state.
     */
    public static final int getSuitState(int suitState, int start) {
        // Extend the prefix while the next position is held by the same seat
        int suitStateLen = getSuitLength(suitState);
        while (start < suitStateLen) {
            if (seatForPosition(suitState, start - 1) != seatForPosition(suitState, start))
                break;
            start++;
        }

        return (suitState & CARDINDEX_MASKS_INCL[start]) | (start << 26);
    }

    public static final String decodeSeat(int seat) {
        return seat == 0 ? "N" : seat == 1 ? "E" : seat == 2 ? "S" : "W";
    }

    public static final String decodeSuit(int suit) {
        return suit == 0 ? "C" : suit == 1 ? "D" : suit == 2 ? "H" : "S";
    }

    public static final boolean isForSeatOrPartner(int suitState, int position, int index) {
        int seat = seatForPosition(suitState, index);
        return seat == position || seat == getPartner(position);
    }

    public static final int seatForPosition(int suitState, int index) {
        return ((suitState >> (index * 2)) & 0x03);
    }

    public static final int getMaxOpponentSuitLength(int defenders, int[] suitLengthTable) {
        return Math.max(suitLengthTable[getRHO(defenders)], suitLengthTable[getLHO(defenders)]);
    }

    public static final long encodeSuitLengths(int[] clubs, int[] diamonds, int[] hearts, int[] spades) {
        return BridgeInteger.encodeSuitLengths(new int[][]{clubs, diamonds, hearts, spades});
    }

    public static final int getSeat(Seat seat) {
        return seat.getSeatPosition();
    }

    public static final int getCardPlayedSuit(int cardPlayed) {
        return cardPlayed >> 26;
    }


    public static final int NSWinnerCount(int target) {
        return (target + 1) & 0x01;
    }

    public static final boolean isNS(int players) {
        return (players & 0x01) == 0;
    }

    public static final int getCardPlayedPosition(int cardPlayed) {
        // Rank 13 gives 1, and rank 2 gives 12.
        return 0x0E - (cardPlayed & 0x0F);
    }
}
