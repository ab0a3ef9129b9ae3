/*
 * In a suit contract, swaps the next player's led-suit cards for an equal number of partner's
 * cards, unless that player has shown out of trumps. If the player holds no trump that wins the
 * current trick, partner's lowest winning trump must be among the cards received. Otherwise the
 * action gives up. Partner's other cards serve as the fallback, sorted by the suit priority given
 * at construction.
 */
package com.calsator.bridgequiz.rule.action;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitOrder;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.deal.DealtCardSorter;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RuffLowAction implements IAction {

    private final SuitOrder priorityOrder;

    public RuffLowAction(String priorityOrderStr) {
        this.priorityOrder = SuitOrder.getSuitOrder(priorityOrderStr);
    }

    @Override
    public boolean execute(IDealContext dealContext) {
        boolean moved = false;
        Suit trumpSuit = dealContext.getCurrentTrick().getTrumps();
        
        if (trumpSuit != Suit.NOTRUMPS) {
			Seat nextToPlay = dealContext.getCurrentTrick().getNextToPlay();
			Suit suitLed = dealContext.getCurrentTrick().getSuitLed();
			
			// A player known to hold no trumps is left alone.
			if (!dealContext.hasShownOut(nextToPlay, trumpSuit)) {
				List<DealtCard> cardsInTrumpSuit = dealContext.getDealtPack().getUnplayedCards(nextToPlay, trumpSuit);
				DealtCard trumpToMove = null;
				// Only borrow a winning trump from partner when the player has none of their own
				if (getWinningCard(dealContext, cardsInTrumpSuit) == null) {
					// When the player already has a winning trump, trumpToMove stays null and
					// every card received comes from partner's sorted hand.
					List<DealtCard> partnerCardsInTrumpSuit = dealContext.getDealtPack().getUnplayedCards(nextToPlay.getPartner(), trumpSuit);
					trumpToMove = getWinningCard(dealContext, partnerCardsInTrumpSuit);
					if (trumpToMove == null) {
						return moved;
					}
				}
				
				List<DealtCard> cardsInLedSuit = dealContext.getDealtPack().getUnplayedCards(nextToPlay, suitLed);
            	List<DealtCard> altDestCards = dealContext.getDealtPack().getUnplayedCards(nextToPlay.getPartner());
            	// Sorting by priorityOrder sets which of partner's cards CardMover takes first as
            	// fallback.
            	DealtCardSorter.sortCards(altDestCards, Suit.NOTRUMPS, priorityOrder, false);
				moved = CardMover.moveCards(dealContext, cardsInLedSuit, trumpToMove == null ? Collections.<DealtCard> emptyList() : Arrays.asList(trumpToMove), altDestCards);
			}
		}		
		return moved;

    }

	/**
	 * Returns the lowest card, by compareTo, among those the current trick reports as winning. It
	 * returns null when there are none or the list is empty, so with a winning queen and king the
	 * queen comes back.
	 */
	private DealtCard getWinningCard(IDealContext dealContext, List<DealtCard> cardsInTrumpSuit) {
		DealtCard lowestWinningCard = null;
		for (DealtCard dealtCard : cardsInTrumpSuit) {
			if (dealContext.getCurrentTrick().isWinningCard(dealtCard.getCard())) {
				if (lowestWinningCard == null || dealtCard.compareTo(lowestWinningCard) < 0) {
					lowestWinningCard = dealtCard;
				}
			}
		}
		return lowestWinningCard;
	}

}
