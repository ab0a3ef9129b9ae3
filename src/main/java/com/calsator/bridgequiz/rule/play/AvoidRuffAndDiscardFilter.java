package com.calsator.bridgequiz.rule.play;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.deal.DealtPack;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.ICardFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * In a suit contract, leaves out leads of a side suit that both opponents are void in while one
 * of them still holds a trump: such a lead gives a ruff and discard.
 */
public class AvoidRuffAndDiscardFilter implements ICardFilter {

    @Override
    public List<DealtCard> filter(IDealContext dealContext, List<DealtCard> dealtCards) {
        Suit trumps = dealContext.getCurrentTrick().getTrumps();
        if (trumps == Suit.NOTRUMPS || !dealContext.isNewTrick()) {
            return dealtCards;
        }
        DealtPack dealtPack = dealContext.getDealtPack();
        Seat lho = dealContext.getNextToPlay().getLHO();
        Seat rho = dealContext.getNextToPlay().getRHO();
        boolean opponentsHoldTrumps = !dealtPack.isVoid(lho, trumps) || !dealtPack.isVoid(rho, trumps);
        List<DealtCard> result = new ArrayList<DealtCard>();
        for (DealtCard dealtCard : dealtCards) {
            Suit suit = dealtCard.getSuit();
            if (suit == trumps || !opponentsHoldTrumps || !dealtPack.isVoid(lho, suit) || !dealtPack.isVoid(rho, suit)) {
                result.add(dealtCard);
            }
        }
        return result;
    }
}
