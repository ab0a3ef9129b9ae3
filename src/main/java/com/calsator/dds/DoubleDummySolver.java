package com.calsator.dds;

import com.calsator.bridge.core.deal.DealtCard;

import java.util.List;

/**
 * Solves the double dummy response to Card Plays by the declarer, and dummy.
 */
public class DoubleDummySolver extends Thread {

  /** Used for testing whether playing the suggested card is winning. */
  private final IStatePlayer statePlayer;

  /** Used for obtaining data about what has been played so far. */
  private final ICardPlayer cardPlayer;

  /** Used to feedback the results. */
  private IDDNotifier ddNotifier;

  /**
   * @return ddNotifier
   */
  public IDDNotifier getDDNotifier() {
    return this.ddNotifier;
  }

  /**
   * @param ddNotifier ddNotifier to set 
   */
  public void setDDNotifier(final IDDNotifier ddNotifier) {
    this.ddNotifier = ddNotifier;
  }

  /**
   * Constructor to create a DoubleDummySolver.
   * @param statePlayer playing the valid next cards against.
   * @param cardPlayer answering the state of play.
   * @param ddNotifier to notify about the state of the results.
   */
  public DoubleDummySolver(final IStatePlayer statePlayer, final ICardPlayer cardPlayer,
      final IDDNotifier ddNotifier) {
    super();
    this.statePlayer = statePlayer;
    this.cardPlayer = cardPlayer;
    this.ddNotifier = ddNotifier;
  }

  /**
   * Solves the next play in the sequence of plays.
   * @see java.lang.Thread#run()
   */
  @Override
  public void run() {

    final List<DealtCard> dealtCardList = this.cardPlayer.getLegalNextDealtCards();
    for (final DealtCard dealtCard : dealtCardList) {
      System.out.println("Testing " + dealtCard);
      final boolean result = this.statePlayer.isWinningPlay(dealtCard, this.cardPlayer.getCurrentTrick(),
          this.cardPlayer.getTricksWon(), this.cardPlayer.getTricksReqd());
      System.out.println("Result " + dealtCard);
      if (Thread.currentThread().isInterrupted()) {
        break;
      }
      if (this.ddNotifier != null) {
        this.ddNotifier.doubleDummyResult(dealtCard, result);
      }
    }
  }

  /** Cancels the double dummy request. */
  public void cancel() {
    interrupt();
  }

}
