package com.calsator.bridgequiz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitOrder;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.deal.DealtPack;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.deal.Deal;
import com.calsator.bridgequiz.deal.Quiz;
import com.calsator.bridgequiz.deal.QuizReader;

import java.io.InputStream;

/**
 * The main screen: the current deal of the current quiz.
 */
public class QuizActivity extends Activity {

  private PositionManager positionManager;
  private QuizDetails quizDetails;
  private Quiz quiz;
  private Deal deal;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quiz);
    positionManager = new PositionManager(this);
    openQuiz(QuizDetails.getQuizDetailsByName(positionManager.getCurrentQuiz()));
  }

  private void openQuiz(QuizDetails quizDetails) {
    try {
      InputStream inputStream = getAssets().open(quizDetails.getXmlFilename());
      quiz = QuizReader.readQuiz(inputStream);
      inputStream.close();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    this.quizDetails = quizDetails;
    showDeal();
  }

  private void showDeal() {
    deal = quiz.getDeals().get(positionManager.getCurrentDealIndex());
    setText(R.id.quizName, getString(R.string.quiz_title, quizDetails.getName(), deal.getDealNumber()));
    String doubled = deal.isRedoubled() ? " XX" : deal.isDoubled() ? " X" : "";
    setText(R.id.contract, getString(R.string.contract, deal.getContact(), doubled, deal.getDeclarer()));
    setText(R.id.lead, getString(R.string.lead, deal.getLead().getName(), deal.getDeclarer().getLHO()));
    setText(R.id.commentary, deal.getCommentary());
    showHands(deal.getDealtPack());
  }

  private void showHands(DealtPack dealtPack) {
    setText(R.id.northCards, getString(R.string.hand, Seat.NORTH, getHandText(dealtPack, Seat.NORTH)));
    setText(R.id.southCards, getString(R.string.hand, Seat.SOUTH, getHandText(dealtPack, Seat.SOUTH)));
  }

  /** @return the seat's unplayed cards by suit, such as "S KJ4 H 76 D AKQ4 C -" */
  private static String getHandText(DealtPack dealtPack, Seat seat) {
    StringBuilder sb = new StringBuilder();
    for (Suit suit : SuitOrder.SUITORDER_SHDC.getSuits()) {
      sb.append(suit.getCharacterRep()).append(' ');
      int length = sb.length();
      for (DealtCard dealtCard : dealtPack.getUnplayedCards(seat, suit)) {
        sb.append(dealtCard.getCard().getCard().getCharacterRep());
      }
      sb.append(sb.length() == length ? "- " : " ");
    }
    return sb.toString().trim();
  }

  private void setText(int id, CharSequence text) {
    ((TextView) findViewById(id)).setText(text);
  }
}
