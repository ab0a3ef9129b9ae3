package com.calsator.bridge.core.table;

/** Models standard bridge dealer positions */
public enum Seat {
  /** The North seat */
  NORTH("North"),
  /** The East seat */
  EAST("East"),
  /** The South seat */
  SOUTH("South"),
  /** The West seat */
  WEST("West");

  /**
   * This is built from the constants' display names in declaration order, giving "North", "East",
   * "South", "West". It works because a static field is initialised after every constant exists.
   */
  public static final String[] SEAT_NAMES =
      new String[] {NORTH.name, EAST.name, SOUTH.name, WEST.name};
  private String name;

  private Seat(String name) {
    this.name = name;
  }

  /** @return the first character of the {@link Seat} description */
  public String getCharacterRep() {
    return name.substring(0, 1);
  }

  /**
   * @return the position of the first matching supplied {@link Seat} in the supplied {@link Seat}
   *     array, or -1 if the {@link Seat} is not found.
   */
  public static int getSeatPosition(Seat seat, Seat[] seatOrder) {
    for (int i = 0; i < seatOrder.length; i++) {
      // compareTo on an enum compares ordinals, so this matches only the same constant. A null
      // seat throws.
      if (seat.compareTo(seatOrder[i]) == 0) {
        return i;
      }
    }
    return -1;
  }

  /** @return the partner of this {@link Seat} */
  public Seat getPartner() {
    // All the arithmetic below depends on the declaration order N, E, S, W. Adding two modulo 4
    // gives the opposite seat, for example EAST (1) gives 3, which is WEST.
    return Seat.values()[(this.ordinal() + 2) % 4];
  }

  /** @return <code>true</code> if the two {@link Seat}s are partners */
  public boolean isPartner(Seat seat) {
    return (this.ordinal() == (seat.ordinal() + 2) % 4);
  }

  /** @return <code>true</code> if the {@link Seat} is North or South */
  public boolean isNorthSouth() {
    // Even ordinals are North and South, and odd ordinals are East and West.
    return (this.ordinal() & 1) == 0;
  }

  /** @return <code>true</code> if the {@link Seat} is East or West */
  public boolean isEastWest() {
    return (this.ordinal() & 1) == 1;
  }

  /** @return the player seat position in the table (North, East, South or West) */
  public int getSeatPosition() {
    return this.ordinal();
  }

  /** @return the partnership seat position in the partnership (0 or 1) */
  public int getPartnershipPosition() {
    // This gives 0 for North and South, and 1 for East and West.
    return this.ordinal() % 2;
  }

  /** @return the player seat immediately to the left of this player */
  public final Seat getNextSeat() {
    return Seat.values()[(getSeatPosition() + 1) % 4];
  }

  /** @return the player seat immediately to the right of this player */
  public final Seat getRHO() {
    // Adding three modulo 4 steps back one seat without going negative. For example NORTH (0)
    // gives 3, which is WEST.
    return Seat.values()[(getSeatPosition() + 3) % 4];
  }

  /** @return the player seat immediately to the left of this player */
  public final Seat getLHO() {
    return getNextSeat();
  }

  /** Converts from text description to {@link Seat} object */
  public static Seat getSeat(String seatName) {
    for (Seat seat : Seat.values()) {
      // A one-letter name in either case matches by its initial, for example "e" gives EAST. A
      // longer abbreviation only matches the full name.
      if (seat.name.compareToIgnoreCase(seatName) == 0
          || seat.name.startsWith(seatName.toUpperCase())) {
        return seat;
      }
    }
    return null;
  }

  /** Converts from integer representation to {@link Seat} object */
  public static Seat getSeat(int seatPos) {
    return (seatPos >= 0 && seatPos < Seat.values().length) ? Seat.values()[seatPos] : null;
  }

  /** @return the {@link Seat} name */
  public String getName() {
    return name;
  }

  /** @return the {@link Seat} toString representation */
  @Override
  public String toString() {
    return name;
  }

  /** @return the {@link Seat} enum toString representation */
  public String getEnumName() {
    // This is the constant name, such as "NORTH", whereas toString gives "North".
    return super.toString();
  }

  /** @return <code>true</code> if the {@link Seat} is not in the same partnership */
  public boolean isOpposition(Seat seat) {
    // This is true only for the two adjacent seats. It is false for this seat itself and for its
    // partner.
    return ((this.getRHO() == seat) || (this.getLHO() == seat));
  }

  /** @return <code>true</code> if the {@link Seat} is in the supplied {@link Partnership} */
  public boolean isInPartnership(Partnership partnership) {
    return partnership.contains(this);
  }
}
