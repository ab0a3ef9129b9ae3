/*
 * Enumerates all 52 cards suit by suit from clubs to spades, two to ace within each suit, so a
 * card's ordinal equals the suit position times 13 plus the rank position. Each constant pairs a
 * Card with a Suit and a two-character code made of the suit initial and then the rank code. The
 * navigation methods step through an array cached from values(), either across the whole deck or
 * within one suit.
 */
package com.calsator.bridge.core.cards;

public enum SuitCard {
   /**
    * Declaration order matters because the stepping methods rely on it: ACEOFCLUBS is position 12
    * and TWOOFDIAMONDS is 13.
    */
   TWOOFCLUBS("C2", Card.TWO, Suit.CLUBS), THREEOFCLUBS("C3", Card.THREE,
      Suit.CLUBS), FOUROFCLUBS("C4", Card.FOUR,
         Suit.CLUBS), FIVEOFCLUBS("C5", Card.FIVE, Suit.CLUBS), SIXOFCLUBS("C6",
            Card.SIX,
            Suit.CLUBS), SEVENOFCLUBS("C7", Card.SEVEN,
               Suit.CLUBS), EIGHTOFCLUBS("C8", Card.EIGHT, Suit.CLUBS), NINEOFCLUBS(
                  "C9",
                  Card.NINE,
                  Suit.CLUBS),
   TENOFCLUBS("CT", Card.TEN, Suit.CLUBS), JACKOFCLUBS("CJ", Card.JACK,
      Suit.CLUBS), QUEENOFCLUBS("CQ", Card.QUEEN,
         Suit.CLUBS), KINGOFCLUBS("CK", Card.KING, Suit.CLUBS), ACEOFCLUBS("CA",
            Card.ACE,
            Suit.CLUBS),

   TWOOFDIAMONDS("D2", Card.TWO, Suit.DIAMONDS), THREEOFDIAMONDS("D3",
      Card.THREE, Suit.DIAMONDS), FOUROFDIAMONDS("D4", Card.FOUR,
         Suit.DIAMONDS), FIVEOFDIAMONDS("D5", Card.FIVE, Suit.DIAMONDS), SIXOFDIAMONDS(
            "D6",
            Card.SIX,
            Suit.DIAMONDS), SEVENOFDIAMONDS("D7", Card.SEVEN,
               Suit.DIAMONDS), EIGHTOFDIAMONDS("D8", Card.EIGHT, Suit.DIAMONDS), NINEOFDIAMONDS(
                  "D9",
                  Card.NINE,
                  Suit.DIAMONDS),
   TENOFDIAMONDS("DT", Card.TEN, Suit.DIAMONDS), JACKOFDIAMONDS("DJ",
      Card.JACK, Suit.DIAMONDS), QUEENOFDIAMONDS("DQ", Card.QUEEN,
         Suit.DIAMONDS), KINGOFDIAMONDS("DK", Card.KING,
            Suit.DIAMONDS), ACEOFDIAMONDS("DA", Card.ACE, Suit.DIAMONDS),

   TWOOFHEARTS("H2", Card.TWO, Suit.HEARTS), THREEOFHEARTS("H3", Card.THREE,
      Suit.HEARTS), FOUROFHEARTS("H4", Card.FOUR, Suit.HEARTS), FIVEOFHEARTS(
         "H5",
         Card.FIVE,
         Suit.HEARTS), SIXOFHEARTS("H6", Card.SIX,
            Suit.HEARTS), SEVENOFHEARTS("H7", Card.SEVEN, Suit.HEARTS), EIGHTOFHEARTS(
               "H8",
               Card.EIGHT,
               Suit.HEARTS),
   NINEOFHEARTS("H9", Card.NINE, Suit.HEARTS), TENOFHEARTS("HT", Card.TEN,
      Suit.HEARTS), JACKOFHEARTS("HJ", Card.JACK, Suit.HEARTS), QUEENOFHEARTS(
         "HQ",
         Card.QUEEN,
         Suit.HEARTS),
   KINGOFHEARTS("HK", Card.KING, Suit.HEARTS), ACEOFHEARTS("HA", Card.ACE,
      Suit.HEARTS),

   TWOOFSPADES("S2", Card.TWO, Suit.SPADES), THREEOFSPADES("S3", Card.THREE,
      Suit.SPADES), FOUROFSPADES("S4", Card.FOUR, Suit.SPADES), FIVEOFSPADES(
         "S5",
         Card.FIVE,
         Suit.SPADES), SIXOFSPADES(
            "S6",
            Card.SIX,
            Suit.SPADES), SEVENOFSPADES("S7", Card.SEVEN, Suit.SPADES), EIGHTOFSPADES(
               "S8",
               Card.EIGHT,
               Suit.SPADES), NINEOFSPADES(
                  "S9",
                  Card.NINE,
                  Suit.SPADES), TENOFSPADES("ST",
                     Card.TEN,
                     Suit.SPADES), JACKOFSPADES("SJ", Card.JACK, Suit.SPADES), QUEENOFSPADES(
                        "SQ",
                        Card.QUEEN,
                        Suit.SPADES), KINGOFSPADES("SK",
                           Card.KING, Suit.SPADES), ACEOFSPADES("SA", Card.ACE, Suit.SPADES);

   private Card card;
   private Suit suit;
   private String name;
   /**
    * Caching avoids the fresh array copy that values() returns on every call; the field is filled
    * during class setup, after the constants exist.
    */
   private static SuitCard[] values = values();

   SuitCard(String name, Card card, Suit suit) {
      this.card = card;
      this.name = name;
      this.suit = suit;
   }

   public Card getCard() {
      return card;
   }

   public String getName() {
      return name;
   }

   public Suit getSuit() {
      return suit;
   }

   public int getHCP() {
      return card.getHCP(); // SuitCard.HCP is just copied from Card.
   }

   public int getCardPosition() {
      return this.ordinal();
   }

   /**
    * Scans the deck linearly; NOTRUMPS or a null argument matches no card and yields null.
    */
   public static SuitCard getSuitCard(Suit suit, Card card) {
      for (SuitCard suitCard : SuitCard.values) {
         if (suitCard.getSuit() == suit && suitCard.getCard() == card) {
            return suitCard;
         }
      }
      return null;
   }

   /**
    * Case-sensitive match on the code, so "C2" finds TWOOFCLUBS while "c2" or " C2" return null.
    */
   public static SuitCard getSuitCard(String cardName) {
      for (SuitCard suitCard : SuitCard.values) {
         if (suitCard.name.equals(cardName)) {
            return suitCard;
         }
      }
      return null;
   }

   /**
    * Stops at the suit boundary: ACEOFCLUBS returns null rather than TWOOFDIAMONDS, and
    * ACEOFSPADES returns null at the end of the array.
    */
   public SuitCard getNextHigherCard() {
      if (this.ordinal() + 1 < values.length
            && this.getSuit() == values[this.ordinal() + 1].getSuit()) {
         return values[this.ordinal() + 1];
      } else {
         return null;
      }
   }

   public String getShortRep() {
      return this.getName();
   }

   public static SuitCard getCardAtPosition(int pos) {
      if (pos < 0 || pos >= values.length)
         return null;

      return values[pos];
   }

   /**
    * Gives the rank position 0 to 12, unlike getCardPosition, which counts across the whole
    * 52-card deck.
    */
   public int getCardPositionInSuit() {
      return this.card.getCardPosition();
   }

   public boolean hasPreviousSuitCard() {
      return this.ordinal() > 0;
   }

   public boolean hasNextSuitCard() {
      return this.ordinal() + 1 < values.length;
   }

   /**
    * There is no bounds check here: ACEOFSPADES here, or TWOOFCLUBS in getPreviousSuitCard, throws
    * ArrayIndexOutOfBoundsException, so test hasNextSuitCard or hasPreviousSuitCard first; both
    * cross suit boundaries.
    */
   public SuitCard getNextSuitCard() {
      return values[this.ordinal() + 1];
   }

   public SuitCard getPreviousSuitCard() {
      return values[this.ordinal() - 1];
   }

   /**
    * Delegates to the rank, so every two has no previous card in its suit and every ace has no
    * next one, whatever their deck position.
    */
   public boolean hasPreviousSuitCardInSuit() {
      return this.card.hasPreviousCard();
   }

   public boolean hasNextSuitCardInSuit() {
      return this.card.hasNextCard();
   }
}
