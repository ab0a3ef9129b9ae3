package com.calsator.bridgequiz.rule.play;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitOrder;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.deal.DealtCardSorter;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.ICardFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the cards of the suits named in a SuitOrder id such as "HS**", in that suit order and
 * lowest first within a suit.
 */
public class SuitOrderFilter implements ICardFilter {
    private final SuitOrder suitOrder;

    public SuitOrderFilter(String suitOrderStr) {
        this.suitOrder = SuitOrder.getSuitOrder(suitOrderStr.trim());
    }

    @Override
    public List<DealtCard> filter(IDealContext dealContext, List<DealtCard> dealtCards) {
        List<DealtCard> result = new ArrayList<DealtCard>();
        for (DealtCard dealtCard : dealtCards) {
            if (suitOrder.getSuitPosition(dealtCard.getSuit()) != -1) {
                result.add(dealtCard);
            }
        }
        DealtCardSorter.sortCards(result, Suit.NOTRUMPS, suitOrder, false);
        return result;
    }
}
