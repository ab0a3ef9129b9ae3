/*
 * Keeps the candidates that would win the current trick; on a lead, every candidate is returned
 * unchanged.
 */
package com.calsator.bridgequiz.rule.play;

import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.ICardFilter;
import com.calsator.dds.Trick;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the cards that would win the trick as it stands; leading, every card does.
 */
public class WinTrickFilter implements ICardFilter {

    @Override
    public List<DealtCard> filter(IDealContext dealContext, List<DealtCard> dealtCards) {
        // With no card yet in the trick, there is nothing to beat.
        if (dealContext.isNewTrick()) {
            return dealtCards;
        }
        Trick trick = dealContext.getCurrentTrick();
        List<DealtCard> result = new ArrayList<DealtCard>();
        for (DealtCard dealtCard : dealtCards) {
            // When no candidate beats the trick so far, the result is empty, and as a play rule it
            // is then ignored.
            if (trick.isWinningCard(dealtCard.getCard())) {
                result.add(dealtCard);
            }
        }
        return result;
    }
}
