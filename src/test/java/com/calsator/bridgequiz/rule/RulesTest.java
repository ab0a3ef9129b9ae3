/*
 * Builds small CardPlayer positions from hand strings and cards already played, then parses rule
 * text with MoveRuleBuilder, PlayRuleBuilder and ConditionalBuilder and checks each result against
 * that position. Move rules are judged by which seat holds a card afterwards, play rules by the
 * list of legal cards they leave, and conditions by whether they hold. Each test's CardPlayer
 * serves as the IDealContext the rules read and change.
 */
package com.calsator.bridgequiz.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.dds.CardPlayer;
import com.calsator.dds.OldStatePlayerTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The move rules, play rules and conditions, each through its rule text on a CardPlayer position. */
public class RulesTest {

  /** North has led the four of hearts; East, with three hearts, is to play. */
  private static final String EAST_SECOND = "N:2.4..2 .K53.. 3...43 A.2..5";

  /**
   * Delegates to OldStatePlayerTest.cardPlayer, so both test classes set up deals the same way.
   */
  private static CardPlayer position(String hands, String contract, String declarer, String... played) {
    return OldStatePlayerTest.cardPlayer(hands, contract, declarer, played);
  }

  /**
   * Reports where a card sits after a move rule has run.
   */
  private static Seat holder(IDealContext dealContext, String card) {
    return dealContext.getDealtPack().getDealtCard(SuitCard.getSuitCard(card)).getSeat();
  }

  /**
   * Filters the seat-to-play's legal cards and keeps the order the rule leaves. The cast means
   * only a CardPlayer context works here.
   */
  private static List<String> filter(IDealContext dealContext, String rule) {
    List<String> cards = new ArrayList<String>();
    for (DealtCard dealtCard : PlayRuleBuilder.buildPlayRule(rule).filterPlays(dealContext,
        ((CardPlayer) dealContext).getLegalNextDealtCards())) {
      cards.add(dealtCard.getCard().getName());
    }
    return cards;
  }

  /**
   * Builds the condition from its text each time, so a test can check many conditions against one
   * position.
   */
  private static boolean holds(IDealContext dealContext, String condition) {
    return ConditionalBuilder.buildConditional(condition).isTrue(dealContext);
  }

  @Test
  public void winLowGivesTheLastHandPartnersCheapestWinner() {
    // South leads a heart, West plays low with the king behind, North's four is winning.
    CardPlayer cardPlayer = position("N:.4..2 ..32. .3..3 .K2..", "1N", "E", "H3", "H2", "H4");
    // North holds H4 and C2, East D3 and D2, South H3 and C3, West HK and H2. After H3, H2 and H4,
    // East is last and void in hearts. The asserts show the heart king and the diamond two
    // changing places between the defenders.
    assertTrue(MoveRuleBuilder.buildMoveRule("lastToPlay(E):winLow(SHDC)").applyActions(cardPlayer));
    assertEquals(Seat.EAST, holder(cardPlayer, "HK"));
    assertEquals(Seat.WEST, holder(cardPlayer, "D2"));
  }

  @Test
  public void ruffLowLeavesSecondHandVoidWithATrump() {
    // North leads the ace of clubs; East holds a club and a trump, West two hearts.
    CardPlayer cardPlayer = position("N:..2.A 2...5 ..43. .43..", "1S", "W", "CA");
    // North holds D2 and CA, East S2 and C5, South D4 and D3, West H4 and H3. With spades trumps,
    // East's club ends with West and West's heart three with East. East is then void in clubs and
    // keeps the spade two.
    assertTrue(MoveRuleBuilder.buildMoveRule("and(suitLed(C),secondToPlay(E)):ruffLow(HDCS)").applyActions(cardPlayer));
    assertEquals(Seat.WEST, holder(cardPlayer, "C5"));
    assertEquals(Seat.EAST, holder(cardPlayer, "H3"));
    assertEquals(Seat.WEST, holder(cardPlayer, "H4"));
  }

  @Test
  public void moveSwapsTheNamedCardForOneOfTheSuit() {
    // After H4, East holds HK, H5 and H3, and West's only heart is H2. "W-H?" therefore resolves
    // to the two.
    CardPlayer cardPlayer = position(EAST_SECOND, "1N", "W", "H4");
    // East is second to play, so the rule applies and trades East's king for West's heart two.
    assertTrue(MoveRuleBuilder.buildMoveRule("secondToPlay(E):move(E-HK,W-H?)").applyActions(cardPlayer));
    assertEquals(Seat.WEST, holder(cardPlayer, "HK"));
    assertEquals(Seat.EAST, holder(cardPlayer, "H2"));
    // A card that has gone cannot move, so nothing does.
    assertFalse(MoveRuleBuilder.buildMoveRule("all():move(E-HK,W-H?)").applyActions(cardPlayer));
  }

  @Test
  public void setStateAndSetRandomAreReadByCheckState() {
    // The state is set with no cards moved, then read back through checkState conditions.
    CardPlayer cardPlayer = position(EAST_SECOND, "1N", "W", "H4");
    assertFalse(holds(cardPlayer, "checkState(plan|duck)"));
    MoveRuleBuilder.buildMoveRule("all():setState(plan|duck),setRandom(2)").applyActions(cardPlayer);
    assertTrue(holds(cardPlayer, "checkState(plan|duck)"));
    // The value set by setRandom(2) is read under the key randomValue and is expected to be 1 or
    // 2.
    assertTrue(holds(cardPlayer, "or(checkState(randomValue|1),checkState(randomValue|2))"));
    // Undoing the last play also drops the state the move rule set, so that state belongs to the
    // position it was set in.
    cardPlayer.undoLastPlay();
    assertFalse(holds(cardPlayer, "checkState(plan|duck)"));
  }

  @Test
  public void moveToWinPutsTheQueenOverDeclarersFinesse() {
    // 7NT: North runs nine clubs, then leads a diamond to South's ten, finessing against East's
    // queen; West is last to play.
    CardPlayer cardPlayer = position(
        "N:A..AJ2.AKQJT9876 7654.432.Q764.32 3.AKQJT9876.KT3. KQJT982.5.985.54", "7N", "S",
        "C5", "CA", "C3", "H6", "CK", "C2", "H7", "C4", "CQ", "S4", "H8", "S8", "CJ", "S5", "H9", "S9",
        "CT", "S6", "HT", "ST", "C9", "S7", "HJ", "SJ", "C8", "H2", "HQ", "SQ", "C7", "H3", "HK", "SK",
        "C6", "H4", "HA", "H5", "D2", "D4", "DT");
    // The diamond queen starts in East's hand ("Q764"). The rule is expected to hand it to West,
    // who is last to play and can then beat South's ten in notrumps.
    assertTrue(MoveRuleBuilder.buildMoveRule("lastToPlay(W):moveToWin()").applyActions(cardPlayer));
    assertEquals(Seat.WEST, holder(cardPlayer, "DQ"));
  }

  @Test
  public void filtersNarrowSecondHandsHearts() {
    CardPlayer cardPlayer = position(EAST_SECOND, "1N", "W", "H4");
    // East holds HK, H5 and H3 after the heart four lead. playLow keeps only H3, and winTrick
    // keeps both cards that beat the four, highest first. keepCards(HK) drops the king, and
    // playOrder follows the listed order, with S2 ignored because East cannot play it.
    assertEquals(List.of("H3"), filter(cardPlayer, "all():playLow()"));
    assertEquals(List.of("HK", "H5"), filter(cardPlayer, "all():winTrick()"));
    assertEquals(List.of("H5", "H3"), filter(cardPlayer, "all():keepCards(HK)"));
    assertEquals(List.of("H5", "HK"), filter(cardPlayer, "all():playOrder(H5,HK,S2)"));
    // randOrder is compared as a set because only the three cards, not their order, are fixed.
    assertEquals(new HashSet<String>(List.of("HK", "H5", "H3")), new HashSet<String>(filter(cardPlayer, "all():randOrder()")));
  }

  @Test
  public void filtersChooseTheLeadersSuit() {
    // Declarer is North, so East leads from SK, H5 and D3. Avoiding spades and hearts leaves the
    // diamond, while suitOrder(HS**) gives hearts then spades and leaves the diamond out.
    CardPlayer cardPlayer = position("N:2.2.2. K.5.3. 3.3.4. 4.4.5.", "1N", "N");
    assertEquals(List.of("D3"), filter(cardPlayer, "onLead(E):avoidSuits(S,H)"));
    assertEquals(List.of("H5", "SK"), filter(cardPlayer, "all():suitOrder(HS**)"));
    // In spades, a heart lead gives a ruff and discard: North and South have none and hold trumps.
    CardPlayer trumps = position("N:2..2.2 .5.3.5 3..4.3 .4.5.4", "1S", "N");
    // East holds H5, D3 and C5. North and South hold spades but no hearts, so the heart is removed
    // and the club and diamond stay.
    assertEquals(List.of("C5", "D3"), filter(trumps, "all():avoidRuffAndDiscard()"));
  }

  @Test
  public void conditionsReadTheTrickAndTheHands() {
    CardPlayer cardPlayer = position(EAST_SECOND, "1N", "W", "H4");
    // After the heart four, East holds three hearts, so suitLength(E-H-2-3) holds and
    // suitLength(E-H-0-2) below fails. Both ends of the range are shown to count.
    for (String condition : new String[] {"secondToPlay(E)", "suitLed(H)", "lastPlayed(H4)", "trickCards(H4)",
        "cardsPlayed(H4)", "cardsNotPlayed(HK,H5)", "trick(1)", "isVoid(E-S)", "suitLength(E-H-2-3)",
        "notShownOut(E-H)", "and(all(),!onLead())", "or(onLead(),suitLed(H))"}) {
      assertTrue(condition, holds(cardPlayer, condition));
    }
    for (String condition : new String[] {"onLead()", "secondToPlay(W)", "thirdToPlay()", "lastToPlay()",
        "discard(E)", "suitLed(S)", "lastPlayed(H2)", "cardsPlayed(H4,HK)", "trick(2-13)", "isVoid(E-H)",
        "suitLength(E-H-0-2)", "hasShownOut(E-S)", "or(onLead(),!suitLed(H))"}) {
      assertFalse(condition, holds(cardPlayer, condition));
    }
    // North leads a spade: East is void and discards, then has shown out; South is third, West last.
    cardPlayer = position(EAST_SECOND, "1N", "W", "S2");
    assertTrue(holds(cardPlayer, "discard(E)"));
    cardPlayer.playCard(Seat.EAST, SuitCard.THREEOFHEARTS);
    assertTrue(holds(cardPlayer, "and(hasShownOut(E-S),thirdToPlay(S))"));
    cardPlayer.playCard(Seat.SOUTH, SuitCard.THREEOFSPADES);
    assertTrue(holds(cardPlayer, "and(lastToPlay(W),!discard(W))"));
    cardPlayer.playCard(Seat.WEST, SuitCard.ACEOFSPADES);
    // West's spade ace wins the trick and West leads next, while trick(1) still holds and H4 is no
    // longer in the current trick's cards.
    assertTrue(holds(cardPlayer, "and(onLead(W),trick(1),!trickCards(H4))"));
  }
}
