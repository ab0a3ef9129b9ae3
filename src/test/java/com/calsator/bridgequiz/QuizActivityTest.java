/*
 * Drives the quiz screen through Robolectric: each test builds the activity, taps its buttons and
 * reads its text views. Together they cover the opening deal, playing a deal out, undo, moving
 * between deals, choosing a quiz, the asset checksum and the hint's card marks. A PositionManager
 * built on an activity that is never set up stores the quiz and deal before the tested activity
 * starts, and the restart check shows that a new activity reopens the stored deal.
 */
package com.calsator.bridgequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

  static String text(QuizActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void opensOnFirstDealOfStandardQuiz() {
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    assertEquals("Standard Quiz, deal 1", text(activity, R.id.quizName));
    assertEquals("Contract 4S by South", text(activity, R.id.contract));
    assertEquals("Opening lead HK by West", text(activity, R.id.lead));
    assertEquals("North S 764 H 53 D AK2 C 87643", text(activity, R.id.northCards));
    assertEquals("South S AKQJ5 H A42 D 543 C A2", text(activity, R.id.southCards));
  }

  /** Taps the first card of the list that has a button, else the first button; false if none. */
  static boolean tapCard(QuizActivity activity, List<String> preferred) {
    LinearLayout buttons = (LinearLayout) activity.findViewById(R.id.cardButtons);
    // No card buttons means no card can be played, and that ends the playing loops.
    if (buttons.getChildCount() == 0) {
      return false;
    }
    Button chosen = (Button) buttons.getChildAt(0);
    // best starts past the list's end, so only a listed card can replace the first button, and the
    // earliest listed card wins: with buttons H2 and SA and the list SA, H2, SA is tapped.
    int best = preferred.size();
    for (int i = 0; i < buttons.getChildCount(); i++) {
      int rank = preferred.indexOf(((Button) buttons.getChildAt(i)).getText().toString());
      if (rank >= 0 && rank < best) {
        best = rank;
        chosen = (Button) buttons.getChildAt(i);
      }
    }
    chosen.performClick();
    return true;
  }

  @Test
  public void thirdDealPlayedToItsEndByTheThrowIn() {
    PositionManager positionManager = new PositionManager(Robolectric.buildActivity(QuizActivity.class).get());
    // Two increments move the stored position from the first deal to the third, which the activity
    // built next opens.
    positionManager.incrementDealIndex();
    positionManager.incrementDealIndex();
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    // Draw trumps, strip the clubs, cash the spade king and exit with the last spade.
    List<String> line = Arrays.asList("S3", "SA", "H6", "HA", "H7", "HK", "C3", "CA", "C5", "CK", "C4", "HT",
        "SK", "S5", "S4", "S6", "D2", "DT", "D3", "DA", "DK", "DJ", "H8", "H9", "HQ", "HJ");
    // Each tap follows the listed line where it offers a button and falls back to the first button
    // otherwise, until no card is left; the contract must still be alive after every tap.
    while (tapCard(activity, line)) {
      assertNotEquals("Contract defeated", text(activity, R.id.result));
    }
    assertEquals("Trick 13: S HJ, W S9, N H9, E D4", text(activity, R.id.trickCards));
    // Twelve tricks for North-South against one for East-West make the six-heart contract.
    assertEquals("Tricks: North-South 12, East-West 1", text(activity, R.id.tricksWon));
    assertEquals("Contract made", text(activity, R.id.result));
  }

  @Test
  public void undoTakesBackTheUsersCardAndEastWestsReply() {
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    tapCard(activity, Arrays.asList("H3"));
    // Tapping North's H3 also brings East's reply, so the trick holds three cards.
    assertEquals("Trick 1: W HK, N H3, E H8", text(activity, R.id.trickCards));
    activity.findViewById(R.id.undoButton).performClick();
    assertEquals("Trick 1: W HK", text(activity, R.id.trickCards));
    // One undo takes back both East's card and North's, and North's hearts show 53 again.
    assertEquals("North S 764 H 53 D AK2 C 87643", text(activity, R.id.northCards));
    activity.findViewById(R.id.undoButton).performClick();
    // With only the opening lead left, undo changes nothing, and the lead stays.
    assertEquals("Trick 1: W HK", text(activity, R.id.trickCards));
  }

  @Test
  public void nextAndPreviousStopAtTheEndsAndTheDealIsKept() {
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    // Previous on the first deal and next on the last both leave the deal as it was.
    activity.findViewById(R.id.previousButton).performClick();
    assertEquals("Standard Quiz, deal 1", text(activity, R.id.quizName));
    activity.findViewById(R.id.nextButton).performClick();
    activity.findViewById(R.id.nextButton).performClick();
    assertEquals("Standard Quiz, deal 3", text(activity, R.id.quizName));
    activity.findViewById(R.id.nextButton).performClick();
    assertEquals("Standard Quiz, deal 3", text(activity, R.id.quizName));
    assertEquals("Trick 1: W SQ", text(activity, R.id.trickCards));
    QuizActivity restarted = Robolectric.buildActivity(QuizActivity.class).setup().get();
    // A new activity opens on the deal last shown, not on the first.
    assertEquals("Standard Quiz, deal 3", text(restarted, R.id.quizName));
    assertEquals("Contract 6H by South", text(restarted, R.id.contract));
  }

  @Test
  public void premiumQuizIsRefusedUnboughtAndTheStandardQuizStays() {
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    activity.findViewById(R.id.nextButton).performClick();
    activity.findViewById(R.id.quizButton).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The quiz list has two entries. Picking entry 1 names a quiz not bought and leaves the
    // standard quiz on deal 2.
    assertEquals(2, dialog.getListView().getCount());
    shadowOf(dialog).clickOnItem(1);
    assertEquals("Guest Expert Quiz 1 has not been bought.", text(activity, R.id.message));
    assertEquals("Standard Quiz, deal 2", text(activity, R.id.quizName));
    activity.findViewById(R.id.quizButton).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    // Picking entry 0 keeps the standard quiz on its current deal and clears the message.
    assertEquals("Standard Quiz, deal 2", text(activity, R.id.quizName));
    assertEquals("", text(activity, R.id.message));
  }

  @Test
  public void savedPremiumQuizFallsBackToTheStandardQuizAtStart() {
    PositionManager positionManager = new PositionManager(Robolectric.buildActivity(QuizActivity.class).get());
    // The stored quiz is the premium one on its second deal, yet the started activity goes back to
    // the standard quiz's first deal.
    positionManager.setCurrentQuiz(QuizDetails.KMVEC_QUIZ_1);
    positionManager.incrementDealIndex();
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    assertEquals("Standard Quiz, deal 1", text(activity, R.id.quizName));
  }

  @Test
  public void onlyAQuizFileWithItsRecordedChecksumPasses() {
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).get();
    String file = QuizDetails.STANDARD_QUIZ_FILE;
    assertTrue(HashChecker.checkHash(activity.getAssets(), file, Obscurer.getHash(file)));
    // The check fails when a digit is put in front of the recorded hash, and the premium file also
    // fails against its own hash string.
    assertFalse(HashChecker.checkHash(activity.getAssets(), file, "1" + Obscurer.getHash(file)));
    String premium = QuizDetails.KMVEC_QUIZ_1_FILE;
    assertFalse(HashChecker.checkHash(activity.getAssets(), premium, Obscurer.getHash(premium)));
  }

  /**
   * Returns the colour of the first button showing the card once that button has a plain colour
   * background. The marks come through the main looper, so each pass runs the queued tasks and
   * then waits 50 ms. After 600 passes, about 30 seconds, it gives up with an assertion error.
   */
  private static int markOf(QuizActivity activity, String card) throws InterruptedException {
    LinearLayout buttons = (LinearLayout) activity.findViewById(R.id.cardButtons);
    for (int wait = 0; wait < 600; wait++) {
      shadowOf(Looper.getMainLooper()).idle();
      for (int i = 0; i < buttons.getChildCount(); i++) {
        Button button = (Button) buttons.getChildAt(i);
        if (button.getText().toString().equals(card) && button.getBackground() instanceof ColorDrawable) {
          return ((ColorDrawable) button.getBackground()).getColor();
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError(card + " was not marked");
  }

  @Test
  public void hintMarksTheOvertakingAceAsFailing() throws Exception {
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    activity.findViewById(R.id.nextButton).performClick();
    List<String> line = Arrays.asList("S3", "S2", "S4", "S7", "S6", "SA", "DK", "D2", "DQ", "D3", "DJ", "D8",
        "CA", "CK", "HK");
    for (int i = 0; i < line.size(); i++) {
      // Fifteen taps, each playing the earliest listed card that has a button, reach South's heart
      // king led to trick 8.
      tapCard(activity, line);
    }
    // South's king of hearts is led: overtaking with the ace strands South's diamonds.
    assertEquals("Trick 8: S HK, W HT", text(activity, R.id.trickCards));
    activity.findViewById(R.id.hintButton).performClick();
    int making = activity.getResources().getColor(R.color.card_making);
    int failing = activity.getResources().getColor(R.color.card_failing);
    // HA gets the failing colour, while H2 and H6 get the making colour.
    assertEquals(failing, markOf(activity, "HA"));
    assertEquals(making, markOf(activity, "H2"));
    assertEquals(making, markOf(activity, "H6"));
    tapCard(activity, Arrays.asList("H2"));
    assertEquals("Trick 8: S HK, W HT, N H2, E H7", text(activity, R.id.trickCards));
    // Seven tricks are complete, five to North-South and three to East-West, and trick 8 is still
    // in play.
    assertEquals("Tricks: North-South 5, East-West 3", text(activity, R.id.tricksWon));
  }
}
