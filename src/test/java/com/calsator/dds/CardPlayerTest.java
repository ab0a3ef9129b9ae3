/*
 * Exercises CardPlayer on tiny deals built with OldStatePlayerTest.cardPlayer. It checks that
 * undoing a discard clears the shown-out mark it set, and that finishing play reports failure for
 * the declaring side rather than the side that won. It also checks that trick-by-trick navigation
 * returns to positions already played.
 */
package com.calsator.dds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.table.Partnership;
import com.calsator.bridge.core.table.Seat;

import org.junit.Test;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class CardPlayerTest {

  @Test
  public void undoOfADiscardTakesBackItsShownOutMark() {
    // West leads a spade, North discards a heart.
    CardPlayer cardPlayer = OldStatePlayerTest.cardPlayer("N:.A2.. 2.3.. .4.3 3.5..", "1N", "S", "S3", "H2");
    assertTrue(cardPlayer.hasShownOut(Seat.NORTH, Suit.SPADES));
    // Both this partnership undo and the plain undo below must remove the mark, or a replayed
    // position would keep a stale void.
    cardPlayer.undoLastPlay(Partnership.NORTH_SOUTH);
    assertFalse(cardPlayer.hasShownOut(Seat.NORTH, Suit.SPADES));
    cardPlayer.playCard(Seat.NORTH, SuitCard.TWOOFHEARTS);
    cardPlayer.undoLastPlay();
    assertFalse(cardPlayer.hasShownOut(Seat.NORTH, Suit.SPADES));
  }

  @Test
  public void contractIsJudgedForTheDeclaringSide() {
    // East declares 7NT; South leads and North's ace takes the first trick.
    CardPlayer cardPlayer = OldStatePlayerTest.cardPlayer("N:A... 2... 3... 4...", "7N", "E");
    final List<String> events = new ArrayList<String>();
    cardPlayer.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        events.add(event.getPropertyName());
      }
    });
    for (String card : new String[] {"S3", "S4", "SA", "S2"}) {
      // This overload takes just the dealt card, so the seat comes from the card itself.
      cardPlayer.playCard(cardPlayer.getDealtPack().getDealtCard(SuitCard.getSuitCard(card)));
    }
    assertTrue(events.contains(ICardPlayer.PROPERTY_PLAYER_TARGET_FAIL));
    assertFalse(events.contains(ICardPlayer.PROPERTY_PLAYER_TARGET_SUCCESS));
  }

  @Test
  public void nextTrickPlaysAgainWhatPrevTrickTookBack() {
    // West leads S4, North wins with SA over S2 and S3, then leads H2, so one full trick and one
    // card of the next are played.
    CardPlayer cardPlayer = OldStatePlayerTest.cardPlayer("N:A.2.. 2.3.. 3.4.. 4.5..", "1N", "S", "S4", "SA", "S2", "S3", "H2");
    cardPlayer.prevTrick();
    cardPlayer.prevTrick();
    // The first prevTrick goes back to the start of the second trick and the second to the start
    // of play.
    assertEquals(0, cardPlayer.getCardsPlayed().size());
    cardPlayer.nextTrick();
    assertEquals(4, cardPlayer.getCardsPlayed().size());
    // gotoEnd replays the part trick too, giving five cards, and nothing lies beyond it.
    cardPlayer.gotoEnd();
    assertEquals(5, cardPlayer.getCardsPlayed().size());
    assertFalse(cardPlayer.hasNextTrick());
  }
}
