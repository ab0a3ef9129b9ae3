/*
 * Drops the candidates whose card is in a list parsed once from comma-separated cards, so a rule
 * can hold those cards back.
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
 * Leaves out the listed cards, such as "SK,S2", so that they are kept for later.
 */
public class KeepCardsFilter implements ICardFilter {
    private final List<SuitCard> suitCards;

    public KeepCardsFilter(String cardsStr) {
        // Parsed once here; every call to filter reuses the list.
        this.suitCards = SuitCards.buildFromCSVList(cardsStr);
    }

    @Override
    public List<DealtCard> filter(IDealContext dealContext, List<DealtCard> dealtCards) {
        List<DealtCard> result = new ArrayList<DealtCard>();
        for (DealtCard dealtCard : dealtCards) {
            // If every candidate is listed, the result is empty, and as a play rule it is then
            // ignored.
            if (!suitCards.contains(dealtCard.getCard())) {
                result.add(dealtCard);
            }
        }
        return result;
    }
}
