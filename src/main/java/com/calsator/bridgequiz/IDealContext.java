package com.calsator.bridgequiz;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitOrder;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.deal.DealtPack;
import com.calsator.bridge.core.table.Partnership;
import com.calsator.bridge.core.table.Seat;
import com.calsator.dds.Trick;

import java.util.List;

/**
 * This is the deal-play contract used by the quiz logic. OptionSelector relies on getCurrentTrick,
 * getDealtPack and hasShownOut to enumerate East-West layouts.
 */
public interface IDealContext {
  /** Update the quiz class name and state */
  void updateState(String quizClassName, String state);

  /** Validate the current quiz class name and if not the same then prompt */
  boolean validateState(String quizClassName, String state);

  /** @return the open {@link DealtPack} */
  DealtPack getDealtPack();

  /** @return the current {@link Trick} */
  Trick getCurrentTrick();

  /** @param dealtCard the {@link DealtCard} to check */
  boolean isValidMoveCard(DealtCard dealtCard);

  /** @param dealtCard the {@link DealtCard} to check */
  boolean isValidPlay(DealtCard dealtCard);

  /**
   * Move a card from the user to the east-west player
   *
   * @param tentativeEastWestCard the {@link DealtCard} for the east-west player
   * @return <code>true</code> if card validly played and no exception thrown
   */
  boolean move(DealtCard tentativeEastWestCard);

  /** @return a {@link DealtCard} */
  DealtCard getLastPlay();

  /** @return a {@link Seat} of the next player to play */
  Seat getNextToPlay();

  /**
   * @param pair the east-west {@link Partnership}
   * @param suitOrder the orderd of the hand to consider
   */
  boolean moveForWinLow(Partnership pair, SuitOrder suitOrder);

  /** @param eastWestCards the {@link DealtCard}s of the east and west players */
  boolean isWinningEastWest(List<DealtCard> eastWestCards);

  /** @return <code>true</code> if this is a new trick */
  boolean isNewTrick();

  /**
   * @return <code>true</code> if the east or west player has shown out in the suit <code>
   *     columnSuit</code>
   */
  boolean hasShownOut(Seat rowSeat, Suit columnSuit);

  /**
   * @return <code>true</code> if the supplied {@link DealtCard} will not win the trick if the
   *     alternative alternative is chosen
   */
  boolean isSecondaryCard(DealtCard eastDealtCard);
}
