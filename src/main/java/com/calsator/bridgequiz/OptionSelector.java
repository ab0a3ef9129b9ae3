package com.calsator.bridgequiz;

import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.table.Seat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Enumerates every redistribution of the unplayed East and West cards in which West keeps its card
 * count.
 */
public class OptionSelector {

  private int seed;
  private int maxSeed;
  private int bitSize;

  /**
   * Gets the valid alternative distributions of the unplayed east and west cards
   *
   * @param cardPlayer the {@link IDealContext} for checking for valid alternative deals
   */
  public Set<List<DealtCard>> getValidAlternatives(IDealContext cardPlayer) {
    cardPlayer.getCurrentTrick().isComplete();
    List<DealtCard> availableEastCards = cardPlayer.getDealtPack().getUnplayedCards(Seat.EAST);
    List<DealtCard> availableWestCards = cardPlayer.getDealtPack().getUnplayedCards(Seat.WEST);
    List<DealtCard> availableCards = new ArrayList<DealtCard>(availableEastCards);
    availableCards.addAll(availableWestCards);
    // The bitmask spans East cards first, then West cards. It starts with the lowest bitSize bits
    // set and ends with all bits set. For example, with 2 East cards and 1 West card, seed starts
    // at 1 and maxSeed is 7, giving masks 1, 2 and 4.
    bitSize = availableWestCards.size();
    maxSeed = (int) Math.pow(2, bitSize + availableEastCards.size()) - 1;
    seed = (int) Math.pow(2, bitSize) - 1;
    return getValidAlternatives(cardPlayer, availableCards);
  }

  /**
   * Gets the valid alternative distributions of the supplied {@link DealtCard}s
   *
   * @param cardPlayer the {@link IDealContext} for checking for validity
   * @param availableCards the unplayed east and west {@link DealtCard}s
   * @return a Set of valid alternative distributions
   */
  private Set<List<DealtCard>> getValidAlternatives(
      IDealContext cardPlayer, List<DealtCard> availableCards) {
    Set<List<DealtCard>> alternatives = new HashSet<List<DealtCard>>();
    // The initial seed is added before incrSeed advances it, so the first layout is not skipped.
    addAlternativeFromSeed(cardPlayer, alternatives, availableCards);
    while (incrSeed()) {
      addAlternativeFromSeed(cardPlayer, alternatives, availableCards);
    }
    return alternatives;
  }

  private void addAlternativeFromSeed(
      IDealContext cardPlayer,
      Set<List<DealtCard>> alternatives,
      List<DealtCard> availableCards) {

    List<DealtCard> dealtCards = new ArrayList<DealtCard>();
    for (int i = 0; i < availableCards.size(); i++) {
      DealtCard dealtCard;
      // a set bit gives the card to West, a clear bit to East
      if ((seed & (1 << i)) > 0) {
        dealtCard = new DealtCard(Seat.WEST, availableCards.get(i).getCard());
      } else {
        dealtCard = new DealtCard(Seat.EAST, availableCards.get(i).getCard());
      }
      // Returning leaves this layout out of the result entirely.
      if (cardPlayer.hasShownOut(dealtCard.getSeat(), dealtCard.getSuit())) {
        return;
      }
      dealtCards.add(dealtCard);
    }
    alternatives.add(dealtCards);
  }

  /**
   * Advances the seed to the next value with <code>bitSize</code> bits set
   *
   * @return <code>false</code> once the maximum <code>seed</code> has been reached
   */
  private boolean incrSeed() {
    // Every integer is tested in turn, and only those with exactly bitSize bits set are kept.
    while (seed < maxSeed) {
      ++seed;
      if (countBits(seed) == bitSize) return true;
    }
    return false;
  }

  /** @return number of "on" bits in supplied integer */
  private int countBits(int n) {
    int count = 0;
    while (n != 0) {
      if ((n & 1) > 0) {
        count++;
      }
      // The unsigned shift lets the loop end for negative values too.
      n >>>= 1;
    }
    return count;
  }
}
