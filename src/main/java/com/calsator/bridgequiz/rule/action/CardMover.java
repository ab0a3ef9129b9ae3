/*
 * Moves a set of source cards together with an equal number of destination cards, and only after a
 * dry run shows the counts balance. moveCards calls testAction, which counts the source cards that
 * pass the context's move check and then uses up that count against destination cards, then
 * against fallback cards. moveValidatedCards then repeats the same walk and calls move on each
 * counted card. Both walks apply the same filters in the same order, so a validated action moves
 * matching numbers on each side.
 */
package com.calsator.bridgequiz.rule.action;

import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridgequiz.IDealContext;

import java.util.List;

public class CardMover {
    
    public static boolean moveCards(final IDealContext dealContext, final List<DealtCard> sourceCards, final List<DealtCard> destCards, final List<DealtCard> altDestCards) {
        boolean moved = false;
        // If the dry run fails, nothing is moved and false is returned.
        boolean validAction = testAction(dealContext, sourceCards, destCards, altDestCards);
        if (validAction) {
            moveValidatedCards(dealContext, sourceCards, destCards, altDestCards);
            moved = true;
        }
        return moved;
    }

    private static void moveValidatedCards(final IDealContext dealContext, final List<DealtCard> sourceCards, final List<DealtCard> destCards, final List<DealtCard> altDestCards) {
        int cardMoveCount = 0;
        for (DealtCard dealtCard : sourceCards) {
            if (dealContext.isValidMoveCard(dealtCard)) {
                dealContext.move(dealtCard);
                cardMoveCount++;
            }
        }
        // With no source card moved there is nothing to balance, so both destination loops are
        // skipped.
        if (cardMoveCount > 0) {
            for (DealtCard dealtCard : destCards) {
                if (dealContext.isValidMoveCard(dealtCard)) {
                    dealContext.move(dealtCard);
                    cardMoveCount--;
                    if (cardMoveCount <= 0) {
                        break;
                    }
                }
            }
        }
        if (cardMoveCount > 0) {
            for (DealtCard dealtCard : altDestCards) {
                // A card that is in both lists is skipped, so one destination card is never
                // counted twice.
                if (destCards.contains(dealtCard))
                    continue;
                if (dealContext.isValidMoveCard(dealtCard)) {
                    dealContext.move(dealtCard);
                    cardMoveCount--;
                    if (cardMoveCount <= 0) {
                        break;   
                    }
                }
            }
        }
    }

    /**
     * Worked example: two valid source cards give a count of 2. One valid card in destCards brings
     * it to 1, and one valid fallback card not in destCards brings it to 0, so the action is
     * valid. With no such fallback card the count stays at 1 and the action is rejected.
     */
    private static boolean testAction(final IDealContext dealContext, final List<DealtCard> sourceCards, final List<DealtCard> destCards, final List<DealtCard> altDestCards) {
        boolean validAction = true;
        int testCardMoveCount = 0;
        for (DealtCard dealtCard : sourceCards) {
            if (dealContext.isValidMoveCard(dealtCard)) {
                testCardMoveCount++;
            }
        }
        // No valid source card means there is nothing to exchange, so the action is invalid.
        if (testCardMoveCount == 0) {
            validAction = false;
        }
        if (validAction) {
            for (DealtCard dealtCard : destCards) {
                if (dealContext.isValidMoveCard(dealtCard)) {
                    testCardMoveCount--;
                    if (testCardMoveCount <= 0) {
                        break;
                    }
                }
            }
            if (testCardMoveCount > 0) {
                for (DealtCard dealtCard : altDestCards) {
                    if (destCards.contains(dealtCard))
                        continue;
                    if (dealContext.isValidMoveCard(dealtCard)) {
                        testCardMoveCount--;
                        if (testCardMoveCount <= 0) {
                            break;   
                        }
                    }
                }
            }
            // The loops stop as soon as the count reaches zero, so a nonzero count here is always
            // positive: the destination and fallback cards could not match the source.
            if (testCardMoveCount != 0) {
                validAction = false;
            }
        }
        return validAction;
    }

}
