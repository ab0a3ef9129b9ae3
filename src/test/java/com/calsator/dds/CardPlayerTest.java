package com.calsator.dds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.table.Partnership;
import com.calsator.bridge.core.table.Seat;

import org.junit.Test;

public class CardPlayerTest {

  @Test
  public void undoOfADiscardTakesBackItsShownOutMark() {
    // West leads a spade, North discards a heart.
    CardPlayer cardPlayer = OldStatePlayerTest.cardPlayer("N:.A2.. 2.3.. .4.3 3.5..", "1N", "S", "S3", "H2");
    assertTrue(cardPlayer.hasShownOut(Seat.NORTH, Suit.SPADES));
    cardPlayer.undoLastPlay(Partnership.NORTH_SOUTH);
    assertFalse(cardPlayer.hasShownOut(Seat.NORTH, Suit.SPADES));
    cardPlayer.playCard(Seat.NORTH, SuitCard.TWOOFHEARTS);
    cardPlayer.undoLastPlay();
    assertFalse(cardPlayer.hasShownOut(Seat.NORTH, Suit.SPADES));
  }
}
