package com.calsator.dds;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.table.Seat;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of one trick in play order. playCard only appends: the cards' played flags are left
 * to the caller (setPlayed).
 */
public class Trick {

  private final Suit trumps;
  private final int trickNumber;
  private final List<DealtCard> dealtCards = new ArrayList<>();

  public Trick(final Suit trumps, final int trickNumber) {
    this.trumps = trumps;
    this.trickNumber = trickNumber;
  }

  public void playCard(final DealtCard dealtCard) {
    this.dealtCards.add(dealtCard);
  }

  public void undoLastPlay() {
    this.dealtCards.remove(this.dealtCards.size() - 1);
  }

  public boolean isComplete() {
    return this.dealtCards.size() == 4;
  }

  public boolean isEmpty() {
    return this.dealtCards.isEmpty();
  }

  public DealtCard getFirstCard() {
    return isEmpty() ? null : this.dealtCards.get(0);
  }

  /** @return the last card played to the trick */
  public DealtCard getPreviousCard() {
    return isEmpty() ? null : this.dealtCards.get(this.dealtCards.size() - 1);
  }

  public List<DealtCard> getDealtCardsInTrick() {
    return this.dealtCards;
  }

  /** @return the winner of a complete trick, the seat after the last card, or null when empty */
  public Seat getNextToPlay() {
    return isEmpty() ? null : isComplete() ? getWinningCard().getSeat() : getPreviousCard().getSeat().getNextSeat();
  }

  public DealtCard getWinningCard() {
    DealtCard winningCard = null;
    for (final DealtCard dealtCard : this.dealtCards) {
      if (winningCard == null || beats(dealtCard.getCard(), winningCard.getCard())) {
        winningCard = dealtCard;
      }
    }
    return winningCard;
  }

  /** @return true if the card would beat the card now winning the trick */
  public boolean isWinningCard(final SuitCard suitCard) {
    final DealtCard winningCard = getWinningCard();
    return winningCard == null || beats(suitCard, winningCard.getCard());
  }

  private boolean beats(final SuitCard card, final SuitCard winner) {
    return card.getSuit() == winner.getSuit() ? card.compareTo(winner) > 0 : card.getSuit() == this.trumps;
  }

  public Suit getSuitLed() {
    return isEmpty() ? null : getFirstCard().getSuit();
  }

  public Suit getTrumps() {
    return this.trumps;
  }

  public int getTrickNumber() {
    return this.trickNumber;
  }

  public boolean containsCard(final SuitCard suitCard) {
    for (final DealtCard dealtCard : this.dealtCards) {
      if (dealtCard.getCard() == suitCard) {
        return true;
      }
    }
    return false;
  }

  /** Sets the played flag of every card in the trick. */
  public void setPlayed(final boolean played) {
    for (final DealtCard dealtCard : this.dealtCards) {
      dealtCard.setPlayed(played);
    }
  }
}
