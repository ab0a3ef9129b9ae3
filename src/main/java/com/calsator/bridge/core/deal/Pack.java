/*
 * Holds one fixed list of all 52 cards, built once in the static block and handed out read-only.
 * The order is spades, hearts, diamonds, clubs, each suit running from ace down to two. Callers
 * that shuffle or deal must copy the list first, since the returned view refuses changes.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.SuitCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Pack {
    /**
     * Shared by every caller; only the static block adds to it.
     */
    private static List<SuitCard> cards;
    static {
        // Index 0 is the ace of spades, index 13 the ace of hearts and index 51 the two of clubs.
        cards = new ArrayList<>();
        cards.add(SuitCard.ACEOFSPADES);
        cards.add(SuitCard.KINGOFSPADES);
        cards.add(SuitCard.QUEENOFSPADES);
        cards.add(SuitCard.JACKOFSPADES);
        cards.add(SuitCard.TENOFSPADES);
        cards.add(SuitCard.NINEOFSPADES);
        cards.add(SuitCard.EIGHTOFSPADES);
        cards.add(SuitCard.SEVENOFSPADES);
        cards.add(SuitCard.SIXOFSPADES);
        cards.add(SuitCard.FIVEOFSPADES);
        cards.add(SuitCard.FOUROFSPADES);
        cards.add(SuitCard.THREEOFSPADES);
        cards.add(SuitCard.TWOOFSPADES);
        cards.add(SuitCard.ACEOFHEARTS);
        cards.add(SuitCard.KINGOFHEARTS);
        cards.add(SuitCard.QUEENOFHEARTS);
        cards.add(SuitCard.JACKOFHEARTS);
        cards.add(SuitCard.TENOFHEARTS);
        cards.add(SuitCard.NINEOFHEARTS);
        cards.add(SuitCard.EIGHTOFHEARTS);
        cards.add(SuitCard.SEVENOFHEARTS);
        cards.add(SuitCard.SIXOFHEARTS);
        cards.add(SuitCard.FIVEOFHEARTS);
        cards.add(SuitCard.FOUROFHEARTS);
        cards.add(SuitCard.THREEOFHEARTS);
        cards.add(SuitCard.TWOOFHEARTS);
        cards.add(SuitCard.ACEOFDIAMONDS);
        cards.add(SuitCard.KINGOFDIAMONDS);
        cards.add(SuitCard.QUEENOFDIAMONDS);
        cards.add(SuitCard.JACKOFDIAMONDS);
        cards.add(SuitCard.TENOFDIAMONDS);
        cards.add(SuitCard.NINEOFDIAMONDS);
        cards.add(SuitCard.EIGHTOFDIAMONDS);
        cards.add(SuitCard.SEVENOFDIAMONDS);
        cards.add(SuitCard.SIXOFDIAMONDS);
        cards.add(SuitCard.FIVEOFDIAMONDS);
        cards.add(SuitCard.FOUROFDIAMONDS);
        cards.add(SuitCard.THREEOFDIAMONDS);
        cards.add(SuitCard.TWOOFDIAMONDS);
        cards.add(SuitCard.ACEOFCLUBS);
        cards.add(SuitCard.KINGOFCLUBS);
        cards.add(SuitCard.QUEENOFCLUBS);
        cards.add(SuitCard.JACKOFCLUBS);
        cards.add(SuitCard.TENOFCLUBS);
        cards.add(SuitCard.NINEOFCLUBS);
        cards.add(SuitCard.EIGHTOFCLUBS);
        cards.add(SuitCard.SEVENOFCLUBS);
        cards.add(SuitCard.SIXOFCLUBS);
        cards.add(SuitCard.FIVEOFCLUBS);
        cards.add(SuitCard.FOUROFCLUBS);
        cards.add(SuitCard.THREEOFCLUBS);
        cards.add(SuitCard.TWOOFCLUBS);
    }
    /**
     * Wraps the same shared list on every call, so any add, remove or reorder through the result
     * throws UnsupportedOperationException and the 52 cards keep their order.
     */
    public static List<SuitCard> getPack(){
        return Collections.unmodifiableList(cards);
    }
}
