package com.calsator.dds;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.table.Seat;

/**
 * Which seats have shown out of which suits. Immutable: setShownOut returns a new state, so an
 * undo can put the old reference back.
 */
public class SuitPlayState {

  public static final SuitPlayState INIT_STATE = new SuitPlayState(0);

  /** One bit per seat and suit: bit seat * 4 + suit. */
  private final int shownOut;

  private SuitPlayState(final int shownOut) {
    this.shownOut = shownOut;
  }

  public boolean hasShownOut(final Seat seat, final Suit suit) {
    return (this.shownOut & bit(seat, suit)) != 0;
  }

  public SuitPlayState setShownOut(final Seat seat, final Suit suit) {
    return new SuitPlayState(this.shownOut | bit(seat, suit));
  }

  private static int bit(final Seat seat, final Suit suit) {
    return 1 << (seat.getSeatPosition() * 4 + suit.getSuitPosition());
  }
}
