/*
 * Sorts a list of dealt cards in place. Suits are ordered by a priority built from a SuitOrder
 * with the trump suit moved to the front, and within each suit cards are ordered by rank, high to
 * low unless told otherwise.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitOrder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DealtCardSorter
{

    public static void sortCards(List<DealtCard> cardList, final Suit trumps, final SuitOrder order)
    {
        // Defaults to high-to-low within each suit.
        sortCards(cardList, trumps, order, true);
    }

    public static void sortCards(List<DealtCard> cardList, final Suit trumps, final SuitOrder order, final boolean highLow)
    {
        // Expects a four-suit order; shorter orders leave null slots in the priority array.
        Suit[] suitOrder = order.getSuits();
        Suit[] suitPos = new Suit[suitOrder.length];
        // trumps go first, followed by the remaining suits
        if (trumps != Suit.NOTRUMPS)
        {
            if (suitOrder[0] == trumps)
            {
                // Trumps already lead, so the order is used unchanged.
                System.arraycopy(suitOrder, 0, suitPos, 0, suitOrder.length);
            }
            else if (suitOrder[3] == trumps)
            {
                // Trumps last: for example, S,H,D,C with clubs as trumps gives C,S,H,D.
                suitPos[0] = trumps;
                System.arraycopy(suitOrder, 0, suitPos, 1, suitOrder.length - 1);
            }
            else if (suitOrder[1] == trumps)
            {
                // Trumps second: for example, S,H,D,C with hearts as trumps gives H,S,C,D, with
                // the last two of the other suits swapped.
                suitPos[0] = trumps;
                suitPos[1] = suitOrder[0];
                suitPos[2] = suitOrder[3];
                suitPos[3] = suitOrder[2];
            }
            else
            {
                // Trumps third: for example, S,H,D,C with diamonds as trumps gives D,H,S,C.
                suitPos[0] = trumps;
                suitPos[1] = suitOrder[1];
                suitPos[2] = suitOrder[0];
                suitPos[3] = suitOrder[3];
            }
        }
        else
        {
            // With no trumps the order is used unchanged.
            System.arraycopy(suitOrder, 0, suitPos, 0, suitOrder.length);
        }
        Collections.sort(cardList, new Comparator<DealtCard>()
        {
            public int compare(DealtCard dealtCard1, DealtCard dealtCard2)
            {
                // Within a suit, cards compare by rank, reversed when highLow is true; across
                // suits they are ordered by Suit.getSuitPosition within suitPos, smaller first.
                return dealtCard1.getCard().getSuit().equals(dealtCard2.getCard().getSuit()) ?
                        (highLow ? dealtCard2.compareTo(dealtCard1) : dealtCard1.compareTo(dealtCard2)) :
                        (Suit.getSuitPosition(dealtCard1.getCard().getSuit(), suitPos) - Suit.getSuitPosition(dealtCard2.getCard().getSuit(), suitPos));
            }
        });
    }
}
