/*
 * Searches the alternatives from OptionSelector for one that isWinningEastWest accepts. It then
 * moves West's unplayed cards outside that alternative, balanced against East's unplayed cards
 * outside it. It returns CardMover's result for the first winning alternative that leaves any West
 * card to move, otherwise false. Which winning alternative counts as first depends on the
 * iteration order of the returned Set.
 */
package com.calsator.bridgequiz.rule.action;

import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.OptionSelector;
import com.calsator.bridgequiz.rule.IAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MoveToWinAction implements IAction {
    
    private final OptionSelector optionSelector = new OptionSelector();

    
    public MoveToWinAction() {
    }
    
    @Override
    public boolean execute(IDealContext dealContext) {
        Set<List<DealtCard>> validAlternatives = optionSelector.getValidAlternatives(dealContext);
        for (List<DealtCard> dealtCards : validAlternatives) {
            if (dealContext.isWinningEastWest(dealtCards)) {
                List<DealtCard> sourceCards = new ArrayList<DealtCard>();
                List<DealtCard> currentWestCards = dealContext.getDealtPack().getUnplayedCards(Seat.WEST);
                for (DealtCard dealtCard : currentWestCards) {
                    if (!dealtCards.contains(dealtCard)) {
                        sourceCards.add(dealtCard);
                    }
                }
                List<DealtCard> destCards = new ArrayList<DealtCard>();
                List<DealtCard> currentEastCards = dealContext.getDealtPack().getUnplayedCards(Seat.EAST);
                for (DealtCard dealtCard : currentEastCards) {
                    if (!dealtCards.contains(dealtCard)) {
                        destCards.add(dealtCard);
                    }
                }
                // A winning alternative that leaves no West card outside is skipped, and the
                // search goes on.
                if (sourceCards.size() > 0) {
                    // The empty fallback list means the move succeeds only if East's remaining
                    // valid cards can match West's one for one.
                    return CardMover.moveCards(dealContext, sourceCards, destCards, new ArrayList<DealtCard>());
                }
            }
        }
        return false;
    }
}
