/*
 * Checks the help screen. The quiz screen's solution button opens it with the current deal, and
 * the page's script interface answers each hand's cards by seat and suit, and the solution text.
 */
package com.calsator.bridgequiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calsator.bridge.core.deal.DealReader;
import com.calsator.bridgequiz.deal.QuizReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

  @Test
  public void solutionShowsTheDealOnScreen() throws Exception {
    QuizActivity quizActivity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    quizActivity.findViewById(R.id.nextButton).performClick();
    quizActivity.findViewById(R.id.solutionButton).performClick();
    Intent intent = shadowOf(quizActivity).getNextStartedActivity();
    assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
    DealDetails dealDetails = (DealDetails) intent.getSerializableExtra("dealDetails");
    // One tap on next shows the quiz's second deal, so the solution must match entry 1 of the quiz
    // file's deals.
    assertEquals(QuizReader.readQuiz(quizActivity.getAssets().open("quiz1.xml")).getDeals().get(1).getSolution(),
        dealDetails.getSolution());

    assertEquals("K43", getDealtCards(dealDetails).getDealtCards("S", "H"));
  }

  /**
   * Starts the help screen with the details as an intent extra, checks that its web view loaded
   * the bundled page, and returns the interface that page reaches under the name Android.
   */
  private static HelpActivity.JavaScriptInterface getDealtCards(DealDetails dealDetails) {
    Intent intent = new Intent().putExtra("dealDetails", dealDetails);
    HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    WebView webView = (WebView) helpActivity.findViewById(R.id.webView1);
    assertEquals("file:///android_asset/bridge3.html", shadowOf(webView).getLastLoadedUrl());
    return (HelpActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");
  }

  @Test
  public void pageInterfaceAnswersHandsAndSolution() {
    // The deal string lists the hands North, East, South and West, starting from North, and gives
    // each hand as spades, hearts, diamonds and clubs.
    DealDetails dealDetails = new DealDetails(
        DealReader.readDeal("N:AKQ2.432.A32.432 JT9.KQJ.KQJ.QJT9 87654.AT98.T987. 3.765.654.AK8765"),
        "Plan the play.", "Duck a club.");
    HelpActivity.JavaScriptInterface android = getDealtCards(dealDetails);
    assertEquals("AKQ2", android.getDealtCards("N", "S"));
    assertEquals("QJT9", android.getDealtCards("E", "C"));
    // South holds no clubs, and a void comes back as a dash.
    assertEquals("-", android.getDealtCards("S", "C"));
    assertEquals("Duck a club.", android.getSolution());
  }
}
