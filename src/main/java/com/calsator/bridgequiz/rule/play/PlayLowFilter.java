/*
 * Keeps each suit's lowest candidate, one card per suit present.
 */
package com.calsator.bridgequiz.rule.play;

import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.ICardFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the lowest card of each suit among the candidates.
 */
public class PlayLowFilter implements ICardFilter {

    @Override
    public List<DealtCard> filter(IDealContext dealContext, List<DealtCard> dealtCards) {
        List<DealtCard> result = new ArrayList<DealtCard>();
        for (DealtCard dealtCard : dealtCards) {
            DealtCard lowest = dealtCard;
            // Each card is checked against every other card of its suit, so the work grows with
            // the square of the number of candidates.
            for (DealtCard other : dealtCards) {
                if (other.getSuit() == dealtCard.getSuit() && other.compareTo(lowest) < 0) {
                    lowest = other;
                }
            }
            // A card survives only if no same-suit candidate compares lower: {S4, S9, H3, HJ}
            // gives {S4, H3}.
            if (lowest == dealtCard) {
                result.add(dealtCard);
            }
        }
        return result;
    }
}
