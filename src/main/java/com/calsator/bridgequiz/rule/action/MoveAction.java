/*
 * Parses a "source,dest" move definition and resolves each side into DealtCards from the current
 * deal. Both sides then go to CardMover, along with a one-card fallback from the destination seat.
 * Each side is a seat character, one skipped character, then card terms separated by '-'.
 * getCardList resolves the terms in order and passes along the cards already chosen, so later
 * terms skip them.
 */
package com.calsator.bridgequiz.rule.action;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MoveAction implements IAction {

    private final String sourceCardsDefn;
    private final String destCardsDefn;
    
    /**
     * The string must hold a comma, otherwise reading parts[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public MoveAction(final String moveStr) {
        String[] parts = moveStr.split(",");
        this.sourceCardsDefn = parts[0].trim();
        this.destCardsDefn = parts[1].trim();
    }

    private List<DealtCard> getCardList(final IDealContext dealContext, final String cardDefnStr) {
        // The first character names the seat, and the card terms start at index 2.
        Seat seat = Seat.getSeat(cardDefnStr.substring(0, 1));
        String[] cardStrs = cardDefnStr.substring(2).split("-");
        List<DealtCard> dealtCards = new ArrayList<DealtCard>();
        for (int i = 0; i < cardStrs.length; i++) {
            dealtCards.addAll(getCardsForDefn(dealContext, seat, cardStrs[i], dealtCards));
        }
        return dealtCards;
    }
    
    private List<DealtCard> getCardsForDefn(final IDealContext dealContext, final Seat seat, final String cardDefinition, final List<DealtCard> cardsUsed) {
        List<DealtCard> newCards;
        // "**" takes every valid unused unplayed card of the seat, and "X*" takes those in suit X.
        // "??" and "X?" take a single card, and any other term is parsed as one specific card. The
        // "**" and "??" checks must come first because contains("*") and contains("?") would also
        // match them.
        if (cardDefinition.contains("**")) {
            newCards = getNewCards(dealContext, cardsUsed, dealContext.getDealtPack().getUnplayedCards(seat), true);
        } else if (cardDefinition.contains("*")) {
            Suit suit = Suit.getSuit(cardDefinition.substring(0, 1));
            newCards = getNewCards(dealContext, cardsUsed, dealContext.getDealtPack().getUnplayedCards(seat, suit), true);
        } else if (cardDefinition.contains("??")) {
            newCards = getNewCards(dealContext, cardsUsed, dealContext.getDealtPack().getUnplayedCards(seat), false);
        } else if (cardDefinition.contains("?")) {
            Suit suit = Suit.getSuit(cardDefinition.substring(0, 1));
            newCards = getNewCards(dealContext, cardsUsed, dealContext.getDealtPack().getUnplayedCards(seat, suit), false);
        } else {
            // A specific card is rebuilt as the seat character, a '-', then the term, and it is
            // still filtered by the move check and by cardsUsed.
            newCards = getNewCards(dealContext, cardsUsed, Arrays.<DealtCard>asList(DealtCard.parseCardDefinition("" + seat.getCharacterRep() + "-" + cardDefinition)), false);
        }
        return newCards;
    }

    private List<DealtCard> getNewCards(final IDealContext dealContext, final List<DealtCard> cardsUsed, final List<DealtCard> availableCards, final boolean all) {
        List<DealtCard> dealtCards = new ArrayList<DealtCard>();
        // This reverses the given list in place. Each accepted card is then inserted at index 0,
        // so the result keeps the original order. When all is false, the card picked is the last
        // valid unused card in the original order.
        Collections.reverse(availableCards);
        for (DealtCard dealtCard : availableCards) {
            if (dealContext.isValidMoveCard(dealtCard)) {
                if (!cardsUsed.contains(dealtCard)) {
                    dealtCards.add(0, dealtCard);
                    if (!all) {
                        break;
                    }
                }
            }
        }
        return dealtCards;
    }

    @Override
    public boolean execute(final IDealContext dealContext) {
    	boolean moved = false;
    	List<DealtCard> sourceCards = getCardList(dealContext, sourceCardsDefn);
    	List<DealtCard> destCards = getCardList(dealContext, destCardsDefn);
    	// An empty destination means there is nothing to balance against, and destCards.get(0)
    	// would fail.
    	if (destCards.size() != 0) {
    		// The fallback is one further card from the destination seat, chosen by the "??" rule
    		// from the cards not already in destCards.
    		List<DealtCard> altDestCards = getCardsForDefn(dealContext, destCards.get(0).getSeat(), "??", destCards);
        	moved = CardMover.moveCards(dealContext, sourceCards, destCards, altDestCards);
    	}
        return moved;
    }

}
