/*
 * Checks OldStatePlayer against a brute-force minimax on small endings set up through CardPlayer.
 * minimax counts North-South tricks over every legal line. checkEnding compares isWinningPlay with
 * that count for each legal card of the seat to play and each target North-South could still
 * reach. The cardPlayer helper is shared with the other test classes.
 */
package com.calsator.dds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsator.bridge.core.auction.Bid;
import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.deal.DealReader;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.table.Seat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The solver against a plain minimax on small endings, played through CardPlayer. */
public class OldStatePlayerTest {

  /** @return the most tricks North-South take from here against best defence */
  static int minimax(List<DealtCard> cards, List<DealtCard> trick, Seat toPlay, Suit trumps) {
    // A full trick scores one for North-South if they won it, and its winner leads a fresh, empty
    // trick.
    if (trick.size() == 4) {
      Seat winner = winner(trick, trumps);
      int won = winner.isNorthSouth() ? 1 : 0;
      return won + minimax(cards, new ArrayList<DealtCard>(), winner, trumps);
    }
    List<DealtCard> legal = new ArrayList<DealtCard>();
    for (DealtCard card : cards) {
      // A card is legal if its holder is to play and it follows the suit of the trick's first
      // card, or any card when leading.
      if (card.getSeat() == toPlay && (trick.isEmpty() || card.getSuit() == trick.get(0).getSuit())) {
        legal.add(card);
      }
    }
    // With none of the suit led, any card the seat holds may be played.
    if (legal.isEmpty()) {
      for (DealtCard card : cards) {
        if (card.getSeat() == toPlay) {
          legal.add(card);
        }
      }
    }
    // With equal hands, the seat to play holds nothing only once every card is gone, so no tricks
    // remain.
    if (legal.isEmpty()) {
      return 0;
    }
    // -1 and 99 lie outside any trick count, so the first card tried always replaces them.
    int best = toPlay.isNorthSouth() ? -1 : 99;
    for (DealtCard card : legal) {
      List<DealtCard> rest = new ArrayList<DealtCard>(cards);
      rest.remove(card);
      List<DealtCard> newTrick = new ArrayList<DealtCard>(trick);
      newTrick.add(card);
      int value = minimax(rest, newTrick, toPlay.getNextSeat(), trumps);
      // North-South take the largest count and East-West the smallest.
      best = toPlay.isNorthSouth() ? Math.max(best, value) : Math.min(best, value);
    }
    return best;
  }

  private static Seat winner(List<DealtCard> trick, Suit trumps) {
    // The led card is best until beaten. A card of the same suit beats it if it is higher by
    // compareTo, and a card of another suit beats it only if it is a trump. Once a trump is best,
    // later trumps must outrank it and other suits cannot.
    DealtCard best = trick.get(0);
    for (DealtCard card : trick) {
      if (card.getSuit() == best.getSuit() ? card.compareTo(best) > 0 : card.getSuit() == trumps) {
        best = card;
      }
    }
    return best.getSeat();
  }

  /** @return a CardPlayer of the deal after the given cards, such as "HK", have been played */
  public static CardPlayer cardPlayer(String hands, String contract, String declarer, String... played) {
    // The contract and declarer come first. The deal is then set and the given cards are played in
    // order from whoever holds them.
    CardPlayer cardPlayer = new CardPlayer(Seat.getSeat(declarer), Bid.getBid(contract));
    cardPlayer.setDealtPack(DealReader.readDeal(hands));
    for (String card : played) {
      cardPlayer.playCard(cardPlayer.getDealtPack().getDealtCard(SuitCard.getSuitCard(card)));
    }
    return cardPlayer;
  }

  /**
   * Plays the given cards through a CardPlayer, then checks every legal card of the seat to play
   * against the minimax for each target.
   */
  static void checkEnding(String hands, String contract, String declarer, String... played) {
    CardPlayer cardPlayer = cardPlayer(hands, contract, declarer, played);
    Suit trumps = cardPlayer.getContract().getSuit();
    OldStatePlayer statePlayer = new OldStatePlayer();
    statePlayer.init(cardPlayer.getDealtPack(), trumps, new StateFactory());
    List<DealtCard> trick = new ArrayList<DealtCard>(cardPlayer.getCurrentTrick().getDealtCardsInTrick());
    // A completed trick leaves minimax to start from a fresh lead.
    if (trick.size() == 4) {
      trick.clear();
    }
    // Whole tricks still to play, plus one for a trick in progress. In trickInProgress, 16 cards
    // less HQ and H2 leave 14, and 14/4 = 3, so the count is 4.
    int remaining = cardPlayer.getUnplayedDealtCards().size() / 4 + (trick.isEmpty() ? 0 : 1);
    for (DealtCard card : cardPlayer.getLegalNextDealtCards()) {
      List<DealtCard> rest = new ArrayList<DealtCard>(cardPlayer.getUnplayedDealtCards());
      rest.remove(card);
      List<DealtCard> newTrick = new ArrayList<DealtCard>(trick);
      newTrick.add(card);
      // Tricks North-South already hold, plus the most they take after this card against best
      // defence.
      int best = cardPlayer.getPartnershipTricksWon(Seat.NORTH) + minimax(rest, newTrick, card.getSeat().getNextSeat(), trumps);
      // Each target runs from one more trick than North-South hold up to every remaining trick
      // they could win.
      for (int target = cardPlayer.getPartnershipTricksWon(Seat.NORTH) + 1; target <= cardPlayer.getPartnershipTricksWon(Seat.NORTH) + remaining; target++) {
        boolean makes = statePlayer.isWinningPlay(card, cardPlayer.getCurrentTrick(), cardPlayer.getPartnershipTricksWon(Seat.NORTH), target);
        // Targets count North-South tricks. A North-South card wins if it reaches the target, and
        // an East-West card wins if it keeps them below it.
        boolean expected = card.getSeat().isNorthSouth() ? best >= target : best < target;
        assertEquals(hands + " " + card + " target " + target, expected, makes);
      }
    }
  }

  @Test
  public void noTrumpEnding() {
    checkEnding("N:AQ.K2.. .A3.QJ. K2.4.K. 3.QJ.A.", "1N", "S");
  }

  @Test
  public void trumpEndingWithARuff() {
    checkEnding("N:A.2.K2. .A3.QJ. K2.4..2 3.QJ.A.", "1S", "S");
  }

  @Test
  public void trickInProgress() {
    checkEnding("N:AQ.K2.. .A3.QJ. K2.4.K. 3.QJ.A.", "1N", "S", "HQ", "H2");
  }

  @Test
  public void entryProblem() {
    checkEnding("N:AKQ... ..QJT. ..A32. JT9...", "1N", "N");
  }

  @Test
  public void voidLeaderWithoutEntryToPartnersTrumps() {
    checkEnding("N:J9...A 4.K..2 ..K2.3 .9.8.4", "1D", "W");
  }

  @Test
  public void defenceChoosesTheHandThatEndsARun() {
    checkEnding("N:A..A74.2 2..KT.96 3..9.T74 4..6.A85", "1S", "W", "SA", "S2", "S3", "S4");
  }

  @Test
  public void bestNextPlayIsAnAllowedCard() {
    // West leads the diamond ace, so North is to play.
    CardPlayer cardPlayer = cardPlayer("N:AQ.K2.. .A3.QJ. K2.4.K. 3.QJ.A.", "1N", "S", "DA");
    OldStatePlayer statePlayer = new OldStatePlayer();
    statePlayer.init(cardPlayer.getDealtPack(), Suit.NOTRUMPS, new StateFactory());
    List<DealtCard> allowed = cardPlayer.getLegalNextDealtCards();
    // Dropping the first legal card checks that getBestNextPlay picks only from the list it is
    // given.
    allowed.remove(0);
    DealtCard play = statePlayer.getBestNextPlay(cardPlayer.getCurrentTrick(), 0, 2, allowed);
    assertTrue(allowed.contains(play));
  }
}
