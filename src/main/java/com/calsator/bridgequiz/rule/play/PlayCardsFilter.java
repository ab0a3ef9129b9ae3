/*
 * Returns the listed cards that are among the candidates, ordered by the list rather than by the
 * candidates. The first card of a forced rule's result is therefore the earliest listed card still
 * held.
 */
package com.calsator.bridgequiz.rule.play;

import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitCards;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.ICardFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listed cards, such as "HK,HQ,H2", that are among the candidates, in the listed order.
 */
public class PlayCardsFilter implements ICardFilter {
    private final List<SuitCard> suitCards;

    public PlayCardsFilter(String cardsStr) {
        this.suitCards = SuitCards.buildFromCSVList(cardsStr);
    }

    @Override
    public List<DealtCard> filter(IDealContext dealContext, List<DealtCard> dealtCards) {
        List<DealtCard> result = new ArrayList<DealtCard>();
        // The outer loop over the list sets the order: with list "HK,HQ,H2" and candidates {H2,
        // HK}, the result is {HK, H2}.
        for (SuitCard suitCard : suitCards) {
            for (DealtCard dealtCard : dealtCards) {
                // Cards are compared by identity.
                if (dealtCard.getCard() == suitCard) {
                    result.add(dealtCard);
                }
            }
        }
        return result;
    }
}
