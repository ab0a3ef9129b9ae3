/*
 * Checks that suit distributions put the longest suit first, and that a dealt hand's distribution
 * follows the cards removed from and added to it.
 */
package com.calsator.bridge.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsator.bridge.core.cards.Distribution;
import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitDistribution;
import com.calsator.bridge.core.deal.DealtHand;

import org.junit.Test;

import java.util.Arrays;

public class ShapeTest {

  @Test
  public void shapesAllowTheirLengthsAndOrderSuitsLongestFirst() {
    assertTrue(Distribution.getDistribution("?").isValidMinimumLengths(Arrays.asList(5, 4, 3, 1)));
    // One spade, ten hearts, two diamonds, no clubs.
    SuitDistribution shape = SuitDistribution.getSuitDistribution(new int[] {0, 2, 10, 1});
    // Lengths are given clubs first, so the ten hearts rank first and the two diamonds second, and
    // the club void comes fourth, after the single spade.
    assertEquals(Suit.HEARTS, shape.getSuit(0));
    assertEquals(Suit.DIAMONDS, shape.getSuit(1));
    assertEquals(Suit.CLUBS, shape.getSuit(3));
  }

  @Test
  public void handShapeFollowsCardsAddedAndRemoved() {
    DealtHand hand = new DealtHand();
    SuitCard[] cards = new SuitCard[13];
    String[] names = "SA SK SQ SJ ST HA HK HQ HJ DA DK DQ CA".split(" ");
    for (int i = 0; i < 13; i++) {
      cards[i] = SuitCard.getSuitCard(names[i]);
    }
    hand.acceptCards(cards);
    // The thirteen cards give five spades, four hearts, three diamonds and one club.
    assertEquals(Suit.SPADES, hand.getSuitDistribution().getSuit(0));
    hand.removeCard(SuitCard.ACEOFSPADES);
    hand.addCard(SuitCard.TENOFHEARTS);
    // Losing the spade ace and gaining the heart ten leaves four spades against five hearts, so
    // hearts move to the front.
    assertEquals(Suit.HEARTS, hand.getSuitDistribution().getSuit(0));
  }
}
