package com.calsator.bridge.core.table;

/** The ordering of four seats about a table */
public enum SeatOrder {
  /** North-East-South-West */
  NESW(Seat.NORTH, Seat.EAST, Seat.SOUTH, Seat.WEST),
  /** East-South-West-North */
  ESWN(Seat.EAST, Seat.SOUTH, Seat.WEST, Seat.NORTH),
  /** South-West-North-East */
  SWNE(Seat.SOUTH, Seat.WEST, Seat.NORTH, Seat.EAST),
  /** West-North-East-South */
  WNES(Seat.WEST, Seat.NORTH, Seat.EAST, Seat.SOUTH);

  private Seat[] seats;

  private SeatOrder(Seat... seats) {
    this.seats = seats;
  }

  /**
   * @param pos The position (0,1,2,3)
   * @return The {@link Seat} in the supplied position
   */
  public Seat getSeatAtPos(int pos) {
    // Any index above 3 throws ArrayIndexOutOfBoundsException.
    assert ((pos >= 0) && (pos <= 4));
    return seats[pos];
  }

  /**
   * @param seatToFind A {@link Seat}
   * @return the position of the supplied {@link Seat} in the ordered seat sequence
   */
  public int getSeatPos(Seat seatToFind) {
    int pos = 0;
    // This returns 4, one past the last position, when the seat is not present.
    for (Seat seat : seats) {
      if (seat == seatToFind) {
        break;
      }
      ++pos;
    }
    return pos;
  }
}
