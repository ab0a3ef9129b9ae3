package com.calsator.bridge.core.auction;

import com.calsator.bridge.core.cards.Suit;

/**
 * A contract bid: a level from 1 to 7 and a strain, Suit.NOTRUMPS for no trumps.
 */
public class Bid {
   private final int level;
   private final Suit suit;

   public Bid(int level, Suit suit) {
      this.level = level;
      this.suit = suit;
   }

   /**
    * Reads a level digit followed by C, D, H, S or N, such as "4S" or "3N". Returns null for
    * anything else.
    */
   public static Bid getBid(String bidStr) {
      if (bidStr == null || bidStr.length() < 2 || bidStr.charAt(0) < '1' || bidStr.charAt(0) > '7') {
         return null;
      }
      Suit suit = Suit.getSuit(bidStr.charAt(1));
      return suit == null ? null : new Bid(bidStr.charAt(0) - '0', suit);
   }

   /** @return the level; the declaring side needs level + 6 tricks */
   public int getLevel() {
      return level;
   }

   public Suit getSuit() {
      return suit;
   }

   /** Writes the bid as it is read, such as "4S" or "3N". */
   public String toString() {
      return level + suit.getCharacterRep();
   }
}
