/*
 * Reads one XML quiz from an in-memory UTF-8 stream through QuizReader. It checks that the quiz
 * attributes come through, along with one deal's contract, declarer, lead, doubling, texts, hand
 * and rule lists.
 */
package com.calsator.bridgequiz.deal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.table.Seat;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class QuizReaderTest {

  /**
   * The two playRule elements sit on either side of a forcedPlayRule, and the test expects two
   * play rules and one forced play rule, so rules are expected to be counted by element name
   * whatever their order.
   */
  private static final String QUIZ =
      "<quiz level=\"Easy\" description=\"Test quiz\">"
          + "<deal number=\"7\" contract=\"3N\" declarer=\"N\" lead=\"DQ\" doubled=\"true\" redoubled=\"false\">"
          + "<hand id=\"main\">N:AKQ2.432.A32.432 JT9.KQJ.KQJ.QJT9 876.AT9.T98.AK87 543.8765.7654.65</hand>"
          + "<commentary>Plan the play.</commentary><solution>Duck a club.</solution>"
          + "<moveRule>onLead(W):setState(a|b)</moveRule>"
          + "<playRule>all():playLow()</playRule>"
          + "<forcedPlayRule>discard(E):avoidSuits(S)</forcedPlayRule>"
          + "<playRule>suitLed(S):winTrick()</playRule>"
          + "</deal></quiz>";

  @Test
  public void readsDealAttributesTextsHandAndRules() throws Exception {
    Quiz quiz = QuizReader.readQuiz(new ByteArrayInputStream(QUIZ.getBytes("UTF-8")));
    assertEquals("Easy", quiz.getLevel());
    assertEquals("Test quiz", quiz.getDescription());
    Deal deal = quiz.getDeals().get(0);
    assertEquals("7", deal.getDealNumber());
    // "3N" is expected to give level 3 in notrumps.
    assertEquals(3, deal.getContract().getLevel());
    assertEquals(Suit.NOTRUMPS, deal.getContract().getSuit());
    assertEquals(Seat.NORTH, deal.getDeclarer());
    assertEquals(SuitCard.QUEENOFDIAMONDS, deal.getLead());
    assertTrue(deal.isDoubled());
    assertEquals("Plan the play.", deal.getCommentary());
    assertEquals("Duck a club.", deal.getSolution());
    // From "N:" the hands run North, East, South, West in spade.heart.diamond.club order, so the
    // third hand's clubs AK87 put the club ace with South. West's 3+4+4+2 cards make 13.
    assertEquals(Seat.SOUTH, deal.getDealtPack().getDealtCard(SuitCard.ACEOFCLUBS).getSeat());
    assertEquals(13, deal.getDealtPack().getDealtCards(Seat.WEST).size());
    assertEquals(1, deal.getMoveRules().size());
    assertEquals(2, deal.getPlayRules().size());
    assertEquals(1, deal.getForcedPlayRules().size());
  }
}
