/*
 * Shows a help page from the app's assets in a WebView, and lets the page's JavaScript fetch the
 * current deal through a bridge object named Android. The deal comes from the DealDetails extra on
 * the launching Intent, so the activity must be started with that extra. Each bridge call reads
 * the extra again rather than caching it. Console messages from the page go to the debug log.
 */
package com.calsator.bridgequiz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.table.Seat;

import java.util.List;

public class HelpActivity extends Activity {

  private WebView webView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);
    webView = (WebView) findViewById(R.id.webView1);
    // The bridge object can only be reached from page script, so the page does nothing with the
    // deal unless JavaScript is on.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAllowFileAccess(true);
    webView.setWebChromeClient(
        new WebChromeClient() {
          @Override
          public boolean onConsoleMessage(ConsoleMessage cmsg) {
            Log.d(
                "MyApplication",
                cmsg.message()
                    + " -- From line "
                    + cmsg.lineNumber()
                    + " of "
                    + cmsg.sourceId());
            return true;
          }
        });
    // The interface is registered before loadUrl so it is already present when the page's script
    // first runs.
    webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
    webView.loadUrl("file:///android_asset/bridge3.html");
  }

  public class JavaScriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    JavaScriptInterface(Context c) {
      mContext = c;
    }

    /**
     * Returns the seat's cards in one suit as their character representations joined in dealt-list
     * order, or "-" when the seat holds none of that suit. Seat.getSeat accepts a full name
     * ignoring case or a prefix after upper-casing, so both "north" and "n" give NORTH.
     */
    @JavascriptInterface
    public String getDealtCards(String seatStr, String suitStr) {
      Seat seat = Seat.getSeat(seatStr);
      Suit suit = Suit.getSuit(suitStr);
      String result = "";
      DealDetails dealDetails =
          (DealDetails) HelpActivity.this.getIntent().getExtras().getSerializable("dealDetails");
      List<DealtCard> list = dealDetails.getDealtPack().getDealtCards(seat);
      for (DealtCard dealtCard : list) {
        if (dealtCard.getSuit() == suit) {
          result += dealtCard.getCard().getCard().getCharacterRep();
        }
      }
      if (result.length() == 0) {
        result = "-";
      }
      return result;
    }

    /**
     * Returns the solution text from the same DealDetails extra that getDealtCards reads.
     */
    @JavascriptInterface
    public String getSolution() {
      DealDetails dealDetails =
          (DealDetails) HelpActivity.this.getIntent().getExtras().getSerializable("dealDetails");

      return dealDetails.getSolution();
    }
  }
}
