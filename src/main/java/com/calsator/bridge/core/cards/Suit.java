/*
 * Lists clubs, diamonds, hearts, spades and no-trumps in that order, and the ordinals 0 to 4 serve
 * as positions. Lookups by name, index or initial letter return null when nothing matches.
 */
package com.calsator.bridge.core.cards;

public enum Suit {
   CLUBS("Clubs"), DIAMONDS("Diamonds"), HEARTS("Hearts"), SPADES(
      "Spades"), NOTRUMPS("NoTrumps");

   public static final String[] SUIT_NAMES = new String[] { CLUBS.name, DIAMONDS.name,
      HEARTS.name, SPADES.name, NOTRUMPS.name };
   private final String name;

   Suit(String name) {
      this.name = name;
   }

   public String toString() {
      return name;
   }

   public String getCharacterRep() {
      return name.substring(0, 1);
   }

   public static Suit getSuit(String suitName) {
      String upperCaseSuitName = suitName.toUpperCase();
      for (Suit suit : Suit.values()) {
         // The prefix test compares the upper-cased input with the mixed-case name, so only a
         // one-letter abbreviation matches: "s" gives SPADES, but "sp" gives null.
         if (suit.name.equalsIgnoreCase(suitName) || suit.name.startsWith(
            upperCaseSuitName))
            return suit;
      }
      return null;
   }

   public static int getSuitPosition(Suit suit, Suit[] suitOrder) {
      for (int i = 0; i < suitOrder.length; i++) {
         if (suit == suitOrder[i]) {
            return i;
         }
      } 
      return -1;
   }

   public int getSuitPosition() {
      return this.ordinal();
   }

   public static Suit getSuit(int index) {
      if (index < 0 || index >= values().length)
         return null;
      return values()[index];
   }

   public static Suit getSuit(char ch) {
      char toUpperCase = Character.toUpperCase(ch);
      for (int i = 0; i < values().length; i++) {
         if (values()[i].getCharacterRep().charAt(0) == toUpperCase)
            return values()[i];
      }
      return null;
   }

   /**
    * Returns the constant name, such as CLUBS, because toString is overridden to give "Clubs".
    */
   public String getEnumName() {
      return super.toString();
   }
}
