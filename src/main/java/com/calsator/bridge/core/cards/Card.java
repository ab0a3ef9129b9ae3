/*
 * Enumerates the thirteen ranks from two up to ace, so each constant's ordinal (0 to 12) is its
 * rank position and sets its high-card points. Each rank also carries a display name and a
 * one-character code, which are used for lookup and short output.
 */
package com.calsator.bridge.core.cards;

/**
 * Defines the cards of a regular deck.
 */
public enum Card {
   TWO("Two", "2"), THREE("Three", "3"), FOUR("Four", "4"), FIVE("Five", "5"), SIX(
      "Six",
      "6"), SEVEN("Seven", "7"), EIGHT("Eight", "8"), NINE("Nine", "9"), TEN(
         "Ten",
         "T"), JACK(
            "Jack",
            "J"), QUEEN("Queen", "Q"), KING("King", "K"), ACE("Ace", "A");

   public final static String[] CARD_NAMES = new String[] { TWO.name,
      THREE.name, FOUR.name, FIVE.name, SIX.name, SEVEN.name, EIGHT.name,
      NINE.name, TEN.name, JACK.name, QUEEN.name, KING.name, ACE.name };

   private final String name;
   private String charRep;
   private int hcp;

   Card(String name, String charRep) {
      this.name = name;
      this.charRep = charRep;
      // The ordinal is already set when this runs, so ranks below jack get 0, then JACK gets
      // 9-8=1, QUEEN 2, KING 3 and ACE 12-8=4.
      hcp = Math.max(this.ordinal() - 8, 0);
   }

   public String toString() {
      return name;
   }

   public String getCharacterRep() {
      return charRep;
   }

   public int getHCP() {
      return hcp; // constructor sets HCP based on rank
   }

   public int getCardPosition() {
      return this.ordinal();
   }

   /**
    * Matches the full name ignoring case, or the one-character code after upper-casing the input,
    * so "queen" and "q" both give QUEEN; returns null when nothing matches.
    */
   public static Card getCard(String cardName) {
      String cardNameUC = cardName.toUpperCase();
      for (Card card : Card.values()) {
         if (card.name.toUpperCase().equals(cardNameUC) || card.charRep.equals(
            cardNameUC))
            return card;
      }
      return null;
   }

   public String getShortName() {
      return charRep;
   }

   public static Card getCardAtPosition(int cardIndex) {
      return Card.values()[cardIndex];
   }

   public boolean hasPreviousCard() {
      return this.ordinal() > 0;
   }

   public boolean hasNextCard() {
      return this.ordinal() + 1 < Card.values().length;
   }
}
