package com.calsator.bridge.core.table;

/** Models the two partnerships that make up a Bridge table */
public enum Partnership {
  /** The North-South partnership */
  NORTH_SOUTH(Seat.NORTH, Seat.SOUTH),
  /** The East-West partnership */
  EAST_WEST(Seat.EAST, Seat.WEST);

  private Seat player1;
  private Seat player2;

  private Partnership(Seat player1, Seat player2) {
    this.player1 = player1;
    this.player2 = player2;
  }

  /** @return a {@link Seat} */
  public Seat getPlayer2() {
    return player2;
  }

  /** @return a {@link Seat} */
  public Seat getPlayer1() {
    return player1;
  }

  /** @return <code>true</code> if the supplied {@link Seat} is in the <code>Partnership</code> */
  public boolean contains(Seat seat) {
    // Enum constants are compared by identity. A null seat gives false.
    return (player1 == seat || player2 == seat);
  }
}
