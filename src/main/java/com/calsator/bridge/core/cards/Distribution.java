/*
 * Models hand shapes as four suit lengths ordered from longest to shortest, where -1 means any
 * length. Each constant links to a broader parent pattern, and the chains end at constants with a
 * null parent. Each shape has a text id such as "5-4-3-1" or "5-*-*-*" that both the string lookup
 * and the hex parser resolve against. The matching methods compare position by position and skip
 * wildcards, and the length helpers give per-position caps that isValidMinimumLengths checks
 * against.
 */
package com.calsator.bridge.core.cards;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Distribution {
   DIST_ALL(-1, -1, -1, -1, null),
   DIST_4XXX(4, -1, -1, -1, null),
   DIST_44XX(4, 4, -1, -1, DIST_4XXX),
   DIST_4441(4, 4, 4, 1, DIST_44XX),
   DIST_4432(4, 4, 3, 2, DIST_44XX),
   DIST_4333(4, 3, 3, 3, DIST_4XXX),
   DIST_5XXX(5, -1, -1, -1, null),
   DIST_55XX(5, 5, -1, -1, DIST_5XXX),
   DIST_5530(5, 5, 3, 0, DIST_55XX),
   DIST_5521(5, 5, 2, 1, DIST_55XX),
   DIST_54XX(5, 4, -1, -1, DIST_5XXX),
   DIST_5440(5, 4, 4, 0, DIST_54XX),
   DIST_5431(5, 4, 3, 1, DIST_54XX),
   DIST_5422(5, 4, 2, 2, DIST_54XX),
   DIST_5332(5, 3, 3, 2, DIST_5XXX),
   DIST_6XXX(6, -1, -1, -1, null),
   DIST_6610(6, 6, 1, 0, DIST_6XXX),
   DIST_65XX(6, 5, -1, -1, DIST_6XXX),
   DIST_6520(6, 5, 2, 0, DIST_65XX),
   DIST_6511(6, 5, 1, 1, DIST_65XX),
   DIST_64XX(6, 4, -1, -1, DIST_6XXX),
   DIST_6430(6, 4, 3, 0, DIST_64XX),
   DIST_6421(6, 4, 2, 1, DIST_64XX),
   DIST_63XX(6, 3, -1, -1, DIST_6XXX),
   DIST_6331(6, 3, 3, 1, DIST_63XX),
   DIST_6322(6, 3, 2, 2, DIST_63XX),
   DIST_7XXX(7, -1, -1, -1, null),
   DIST_7600(7, 6, 0, 0, DIST_7XXX),
   DIST_7510(7, 5, 1, 0, DIST_7XXX),
   DIST_74XX(7, 4, -1, -1, DIST_7XXX),
   DIST_7420(7, 4, 2, 0, DIST_74XX),
   DIST_7411(7, 4, 1, 1, DIST_74XX),
   DIST_73XX(7, 3, -1, -1, DIST_7XXX),
   DIST_7330(7, 3, 3, 0, DIST_73XX),
   DIST_7321(7, 3, 2, 1, DIST_73XX),
   DIST_7222(7, 2, 2, 2, DIST_7XXX),
   DIST_8XXX(8, -1, -1, -1, null),
   DIST_8500(8, 5, 0, 0, DIST_8XXX),
   DIST_8410(8, 4, 1, 0, DIST_8XXX),
   DIST_83XX(8, 3, -1, -1, DIST_8XXX),
   DIST_8320(8, 3, 2, 0, DIST_83XX),
   DIST_8311(8, 3, 1, 1, DIST_83XX),
   DIST_8221(8, 2, 2, 1, DIST_8XXX),
   DIST_9XXX(9, -1, -1, -1, null),
   DIST_9400(9, 4, 0, 0, DIST_9XXX),
   DIST_9310(9, 3, 1, 0, DIST_9XXX),
   DIST_92XX(9, 2, -1, -1, DIST_9XXX),
   DIST_9220(9, 2, 2, 0, DIST_92XX),
   DIST_9211(9, 2, 1, 1, DIST_92XX),
   DIST_10XXX(10, -1, -1, -1, null),
   DIST_10300(10, 3, 0, 0, DIST_10XXX),
   DIST_10210(10, 2, 1, 0, DIST_10XXX),
   DIST_10111(10, 1, 1, 1, DIST_10XXX),
   DIST_11XXX(11, -1, -1, -1, null),
   DIST_11200(11, 2, 0, 0, DIST_11XXX),
   DIST_11110(11, 1, 1, 0, DIST_11XXX),
   DIST_12XXX(12, -1, -1, -1, null),
   DIST_12100(12, 1, 0, 0, DIST_12XXX),
   DIST_13XXX(13, -1, -1, -1, null),
   DIST_13000(13, 0, 0, 0, DIST_13XXX);

   /**
    * Index 0 holds the longest suit and index 3 the shortest; -1 marks a position this pattern
    * leaves open.
    */
   private final int[] suit_length = new int[4];
   private Distribution parent;

   private String distId;
   /**
    * The hex cache is emptied before an insert once it holds more than this many entries, so it
    * never exceeds 21.
    */
   private static int HEXMAPLIMIT = 20;
   public static Map<String, Distribution> hexDistributionMap = new HashMap<String, Distribution>();

   Distribution(int longest, int second, int third, int shortest,
      Distribution parent) {
      this.parent = parent;
      this.suit_length[3] = shortest;
      this.suit_length[2] = third;
      this.suit_length[1] = second;
      this.suit_length[0] = longest;

      // Joins the four lengths with hyphens and writes * for -1, so DIST_54XX gets the id
      // "5-4-*-*".
      distId = "";
      for (int i = 0; i < 4; i++) {
         if (distId.length() > 0)
            distId += "-";
         if (this.suit_length[i] != -1)
            distId += String.valueOf(this.suit_length[i]);
         else
            distId += "*";
      }
   }

   /**
    * Only this pattern's wildcards are skipped; the concrete shape of the other side must agree at
    * every fixed position.
    */
   public boolean isSuitDistributionMatch(
         SuitDistribution suitDistributionRef) {
      for (int i = 0; i < 4; i++) {
         if (this.suit_length[i] != -1) {
            if (this.suit_length[i] != suitDistributionRef.getDistribution().suit_length[i]) {
               return false;
            }
         }
      }
      return true;
   }

   /**
    * Wildcards on either side are skipped, so DIST_54XX matches DIST_5431, while DIST_44XX fails
    * against DIST_5XXX at the longest suit, 4 against 5.
    */
   public boolean isDistributionMatch(Distribution distRef) {
      for (int i = 0; i < 4; i++) {
         if (this.suit_length[i] != -1 && distRef.suit_length[i] != -1) {
            if (this.suit_length[i] != distRef.suit_length[i]) {
               return false;
            }
         }
      }
      return true;
   }

   public Distribution getParent() {
      return parent;
   }

   /**
    * Counts parent links until a constant with no parent is reached: DIST_4441 -> DIST_44XX ->
    * DIST_4XXX gives 2, and a top-level pattern gives 0.
    */
   public int getLevel() {
      int level = 0;
      Distribution distParent = parent;
      while (distParent != null) {
         level++;
         distParent = distParent.parent;
      }
      return level;
   }

   public int getSuitLength(int longestSuitIndex) {
      return suit_length[longestSuitIndex];
   }

   public int getShortestSuitLength() {
      return suit_length[3];
   }

   public int getLongestSuitLength() {
      return suit_length[0];
   }

   public String getDistId() {
      return distId;
   }

   /**
    * Exact match on the id; a string with no matching id, such as "4-4-4-4", falls back to
    * DIST_ALL rather than null.
    */
   public static Distribution getDistribution(String token) {
      for (Distribution dist : Distribution.values()) {
         if (dist.distId.equals(token))
            return dist;
      }
      return Distribution.DIST_ALL;
   }

   /**
    * Reads each character as one suit length in hex, so "a" is 10, with x or * marking an open
    * position; every result, including DIST_ALL fallbacks, is cached under its token.
    */
   public static Distribution getDistributionHex(String token) {
      Distribution dist = hexDistributionMap.get(token);

      if (dist != null)
         return dist;

      StringBuffer id = new StringBuffer(20);
      int cardsCount = 0;
      int suitsCount = 0;

      for (int i = 0; i < token.length(); i++) {
         String hexStr = token.substring(i, i + 1);
         if (hexStr.equals("x") || hexStr.equals("*")) {
            // An open position is filled with the remaining cards once three lengths are known or
            // at least 12 cards are placed: "543x" sums 5+4+3=12 and then adds 13-12=1, giving
            // "5-4-3-1".
            if (suitsCount == 3 || cardsCount >= 12) {
               if (cardsCount < 14) {
                  id.append(String.valueOf(13 - cardsCount));
                  cardsCount += 13 - cardsCount;
               } else {
                  id.append('*');
               }
            } else {
               id.append('*');
            }
         } else {
            // Any character that is not a hex digit makes parseInt throw NumberFormatException.
            int hexInt = Integer.parseInt(hexStr, 16);
            cardsCount += hexInt;
            suitsCount++;
            id.append(String.valueOf(hexInt));
         }
         if (i < 3) {
            id.append('-');
         }
      }
      // Tokens shorter than four characters are padded with open positions, so "54" becomes
      // "5-4-*-*" and resolves to DIST_54XX.
      for (int i = token.length(); i < 4; i++) {
         id.append('*');
         if (i < 3) {
            id.append('-');
         }
      }
      dist = getDistribution(id.toString());
      if (hexDistributionMap.size() > HEXMAPLIMIT) {
         hexDistributionMap.clear();
      }
      hexDistributionMap.put(token, dist);

      return dist;
   }

   /**
    * Returns the fixed shortest length if there is one, otherwise the exact remainder when three
    * lengths are fixed, otherwise the remainder divided across the open suits with the fraction
    * dropped: DIST_54XX gives (13-9)/2=2 and DIST_5XXX gives (13-5)/3=2.
    */
   public int getMinimumLength4() {
      if (this.suit_length[3] != -1) {
         return this.suit_length[3];
      }
      if (this.suit_length[2] != -1) {
         return 13 - this.suit_length[0] - this.suit_length[1]
               - this.suit_length[2];
      }
      if (this.suit_length[1] != -1) {
         int lenAvail = 13 - this.suit_length[0] - this.suit_length[1];
         return lenAvail / 2;
      }
      int lenAvail = 13 - this.suit_length[0];
      return lenAvail / 3;
   }

   /**
    * Uses the same scheme for the third suit: DIST_54XX allows all 4 remaining cards, and
    * DIST_5XXX gives (13-5)/2=4.
    */
   public int getMinimumLength3() {
      if (this.suit_length[2] != -1) {
         return this.suit_length[2];
      }
      if (this.suit_length[1] != -1) {
         return 13 - this.suit_length[0] - this.suit_length[1];
      }
      int lenAvail = 13 - this.suit_length[0];
      return lenAvail / 2;
   }

   /**
    * With the second suit open, every card left after the longest counts, so DIST_5XXX gives
    * 13-5=8.
    */
   public int getMinimumLength2() {
      if (this.suit_length[1] != -1) {
         return this.suit_length[1];
      }
      return 13 - this.suit_length[0];
   }

   public int getMinimumLength1() {
      if (this.suit_length[0] != -1) {
         return this.suit_length[0];
      }
      return 13;
   }

   /**
    * Expects at least four entries, longest first, and rejects any entry that exceeds the cap for
    * its position: for DIST_54XX the caps are 5,4,4,2, so 5,4,2,2 passes and 5,4,3,3 fails at the
    * last suit.
    */
   public boolean isValidMinimumLengths(List<Integer> minLengths) {
      if (minLengths.get(0) > this.getMinimumLength1())
         return false;
      if (minLengths.get(1) > this.getMinimumLength2())
         return false;
      if (minLengths.get(2) > this.getMinimumLength3())
         return false;
      if (minLengths.get(3) > this.getMinimumLength4())
         return false;
      return true;
   }

   /**
    * Drops the five-character DIST_ prefix, so DIST_4432 displays as "4432" and DIST_ALL as "ALL".
    */
   public String getDisplayName() {
      return this.name().substring(5);
   }
}
