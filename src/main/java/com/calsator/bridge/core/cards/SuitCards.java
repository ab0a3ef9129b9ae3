/*
 * Holds a group of deck cards that every constructor sorts by descending deck position, with the
 * ace of spades first. Groups are combined by building new sorted instances rather than changing
 * the current list. Membership tests and lookups are linear scans.
 */
package com.calsator.bridge.core.cards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SuitCards implements Iterable<SuitCard> {

   private final List<SuitCard> suitCards;

   /**
    * Keeps the caller's list and sorts it in place, so the caller sees the new order and later
    * changes to that list show through here.
    */
   public SuitCards(List<SuitCard> suitCards) {
      this.suitCards = suitCards;
      Collections.sort(this.suitCards, CARD_COMPARATOR);
   }

   public SuitCards(SuitCard... suitCards) {
      this.suitCards = new ArrayList<SuitCard>();
      for (SuitCard suitCard : suitCards) {
         this.suitCards.add(suitCard);
      }
      Collections.sort(this.suitCards, CARD_COMPARATOR);
   }

   public List<SuitCard> getSuitCards() {
      return suitCards;
   }

   public boolean isPresent(SuitCard suitCard) {
      for (SuitCard localSuitCard : suitCards) {
         if (localSuitCard.equals(suitCard)) {
            return true;
         }
      }
      return false;
   }
   
   /**
    * Drops every copy of any card that is present in the other group.
    */
   public SuitCards subtract(SuitCards toRemoveSuitCards) {
      List<SuitCard> result = new ArrayList<SuitCard>();
      for (SuitCard suitCard : suitCards) {
         if (!toRemoveSuitCards.isPresent(suitCard)) {
            result.add(suitCard);
         }
      }
      return new SuitCards(result);
   }
   
   /**
    * List.remove drops only the first occurrence for each argument, and null arguments are
    * skipped.
    */
   public SuitCards subtract(SuitCard... suitCards) {
      List<SuitCard> result = new ArrayList<SuitCard>(this.suitCards);
      for (SuitCard suitCard : suitCards) {
         if (suitCard != null) {
            result.remove(suitCard);
         }
      }
      return new SuitCards(result);
   }
   
   /**
    * Duplicates are kept, and the new instance re-sorts the combined list.
    */
   public SuitCards add(SuitCards toAddSuitCards) {
      List<SuitCard> result = new ArrayList<SuitCard>(suitCards);
      result.addAll(toAddSuitCards.suitCards);
      return new SuitCards(result);
   }
   
   public SuitCards add(SuitCard... suitCards) {
      List<SuitCard> result = new ArrayList<SuitCard>(this.suitCards);
      for (SuitCard suitCard : suitCards) {
         if (suitCard != null) {
            result.add(suitCard);
         }
      }
      return new SuitCards(result);
   }
   
   /**
    * Subtracting positions, which stay within 0 to 51, puts higher deck positions first.
    */
   private static Comparator<SuitCard> CARD_COMPARATOR = new Comparator<SuitCard>() {
      public int compare(SuitCard card1, SuitCard card2) {
         return card2.getCardPosition() - card1.getCardPosition();
      }
   };

   public Iterator<SuitCard> iterator() {
      return suitCards.iterator();
   }

   public int count() {
      return suitCards.size();
   }

   public SuitCard getSuitCard(int i) {
      return suitCards.get(i);
   }

   /**
    * Prints only the rank codes without suits, so SA, SK and H2 give "AK2".
    */
   public String toString() {
      StringBuilder sb = new StringBuilder();
      for (SuitCard suitCard : suitCards) {
         sb.append(suitCard.getCard().getShortName());
      }
      return sb.toString();
   }

   /**
    * Splits on commas without trimming and adds whatever getSuitCard returns, so unknown or
    * space-padded codes become null entries; the returned list is not sorted.
    */
   public static List<SuitCard> buildFromCSVList(String cardsToPlayStr) {
      List<SuitCard> suitCards = new ArrayList<SuitCard>();
      String[] cardsToPlay = cardsToPlayStr.split(",");
      for (String cardToPlay : cardsToPlay) {
         suitCards.add(SuitCard.getSuitCard(cardToPlay));
      }
      return suitCards;
   }

}
