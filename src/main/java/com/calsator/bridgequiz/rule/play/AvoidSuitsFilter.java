/*
 * Drops the candidates whose suit is in a list parsed once from comma-separated suit letters.
 */
package com.calsator.bridgequiz.rule.play;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.ICardFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaves out the cards of the listed suits, given as letters such as "H,D".
 */
public class AvoidSuitsFilter implements ICardFilter {
    private final List<Suit> suits = new ArrayList<Suit>();

    public AvoidSuitsFilter(String suitsStr) {
        // Each piece is trimmed, so "H, D" reads the same as "H,D".
        for (String suitStr : suitsStr.split(",")) {
            suits.add(Suit.getSuit(suitStr.trim()));
        }
    }

    @Override
    public List<DealtCard> filter(IDealContext dealContext, List<DealtCard> dealtCards) {
        List<DealtCard> result = new ArrayList<DealtCard>();
        for (DealtCard dealtCard : dealtCards) {
            // Can return an empty list when every candidate is in an avoided suit; as a play rule,
            // such a result is ignored.
            if (!suits.contains(dealtCard.getSuit())) {
                result.add(dealtCard);
            }
        }
        return result;
    }
}
