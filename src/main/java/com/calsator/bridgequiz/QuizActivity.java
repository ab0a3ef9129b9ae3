/*
 * Runs one bridge quiz deal on screen: the user plays North and South, and the code plays East and
 * West. openQuiz checks and reads a quiz file. showDeal then builds a fresh CardPlayer and
 * OldStatePlayer for the current deal, plays the opening lead and hands over to playEastWest.
 * playEastWest keeps playing until North or South is next or all 52 cards are out. showPlay
 * redraws the hands and one button per legal card, and each button feeds playUserCard. The fields
 * deal, cardPlayer, statePlayer and hint are shared by every step. A running hint solver is handed
 * the same players, so stopHint runs first in every method that changes or replaces them.
 */
package com.calsator.bridgequiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;
import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitOrder;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.deal.DealtPack;
import com.calsator.bridge.core.table.Partnership;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.deal.Deal;
import com.calsator.bridgequiz.deal.MoveRule;
import com.calsator.bridgequiz.deal.PlayRule;
import com.calsator.bridgequiz.deal.Quiz;
import com.calsator.bridgequiz.deal.QuizReader;
import com.calsator.dds.CardPlayer;
import com.calsator.dds.DoubleDummySolver;
import com.calsator.dds.ICardPlayer;
import com.calsator.dds.IDDNotifier;
import com.calsator.dds.OldStatePlayer;
import com.calsator.dds.StateFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.List;

/**
 * The main screen: the current deal of the current quiz, played by the user for North and South
 * and by the deal's rules and the solver for East and West.
 */
public class QuizActivity extends Activity implements PropertyChangeListener {

  /**
   * Holds the current quiz name and deal index; the previous and next buttons and openQuiz move
   * it.
   */
  private PositionManager positionManager;
  private BillingStore billingStore;
  private QuizDetails quizDetails;
  private Quiz quiz;
  private Deal deal;
  /**
   * Rebuilt for every deal in showDeal, together with statePlayer, and registered with this
   * activity as a property listener.
   */
  private CardPlayer cardPlayer;
  private OldStatePlayer statePlayer;
  /**
   * Non-null only from startHint until stopHint, while a solver run may still be going.
   */
  private DoubleDummySolver hint;
  /**
   * Text for the result view, filled by propertyChange when the contract is made or defeated and
   * cleared on a new deal or on an undo that leaves the outcome open.
   */
  private String result = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quiz);
    positionManager = new PositionManager(this);
    billingStore = new BillingStore(this, Obscurer.getPublicKey());
    findViewById(R.id.previousButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Keeps the index at 0 or above.
        if (positionManager.getCurrentDealIndex() > 0) {
          positionManager.decrementDealIndex();
          showDeal();
        }
      }
    });
    findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Stops at the last deal: with 10 deals the index goes no higher than 9.
        if (positionManager.getCurrentDealIndex() < quiz.getDeals().size() - 1) {
          positionManager.incrementDealIndex();
          showDeal();
        }
      }
    });
    findViewById(R.id.undoButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        undo();
      }
    });
    findViewById(R.id.hintButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startHint();
      }
    });
    findViewById(R.id.solutionButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(QuizActivity.this, HelpActivity.class);
        // HelpActivity gets the deal's pack, commentary and solution.
        intent.putExtra("dealDetails", new DealDetails(deal.getDealtPack(), deal.getCommentary(), deal.getSolution()));
        startActivity(intent);
      }
    });
    findViewById(R.id.quizButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        chooseQuiz();
      }
    });
    QuizDetails current = QuizDetails.getQuizDetailsByName(positionManager.getCurrentQuiz());
    // A saved premium quiz that is not owned is dropped from the saved position, and the standard
    // quiz opens in its place.
    if (current.isPremium() && !billingStore.isOwned(current.getPurchaseId())) {
      positionManager.removeCurrentQuiz();
      current = QuizDetails.STANDARD_QUIZ;
    }
    openQuiz(current);
  }

  /** Lists the quizzes; a premium one opens only once bought, else its purchase starts. */
  private void chooseQuiz() {
    new AlertDialog.Builder(this).setTitle(R.string.choose_quiz).setItems(QuizDetails.getQuizNames(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // which indexes the same names array that filled the dialog, so the chosen row and the
            // name looked up agree.
            final QuizDetails chosen = QuizDetails.getQuizDetailsByName(QuizDetails.getQuizNames()[which]);
            if (!chosen.isPremium() || billingStore.isOwned(chosen.getPurchaseId())) {
              openQuiz(chosen);
            } else {
              // The purchase reports back through the listener, so the quiz opens only in that
              // callback and only when purchased is true.
              billingStore.purchase(QuizActivity.this, chosen.getPurchaseId(), new BillingStore.PurchaseListener() {
                @Override
                public void onPurchaseFinished(String purchaseId, boolean purchased) {
                  if (purchased) {
                    openQuiz(chosen);
                  } else {
                    setText(R.id.message, getString(R.string.not_bought, chosen.getName()));
                  }
                }
              });
            }
          }
        }).show();
  }

  /**
   * Opens the quiz at its saved deal if its file has its recorded checksum; otherwise the screen
   * says the file is damaged and the current quiz stays.
   */
  private void openQuiz(QuizDetails quizDetails) {
    String file = quizDetails.getXmlFilename();
    // The file's checksum is tested before any parsing, and a failed check stops the open here.
    boolean undamaged = HashChecker.checkHash(getAssets(), file, Obscurer.getHash(file));
    setText(R.id.message, undamaged ? "" : getString(R.string.damaged, file));
    if (!undamaged) {
      return;
    }
    try {
      InputStream inputStream = getAssets().open(quizDetails.getXmlFilename());
      quiz = QuizReader.readQuiz(inputStream);
      inputStream.close();
    } catch (Exception e) {
      // Any read or parse failure ends as an unchecked IllegalStateException.
      throw new IllegalStateException(e);
    }
    // Set only after a successful read, so a quiz that fails to load never becomes current.
    this.quizDetails = quizDetails;
    positionManager.setCurrentQuiz(quizDetails);
    showDeal();
  }

  /**
   * Runs the double-dummy solver over the legal cards of the North-South seat to play; each card
   * button is marked, on the UI thread, as making the contract or not.
   */
  private void startHint() {
    // Ends any earlier run first, so at most one solver works at a time.
    stopHint();
    // A hint is given only while cards remain and North or South is to play; otherwise the call
    // does nothing.
    if (cardPlayer.getCardsPlayed().size() < 52 && cardPlayer.getNextToPlay().isNorthSouth()) {
      hint = new DoubleDummySolver(statePlayer, cardPlayer, new IDDNotifier() {
        @Override
        public void doubleDummyResult(final DealtCard dealtCard, final boolean isPartnerWin) {
          // Solver results arrive off the UI thread, and Android views may only be changed on it.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              markCard(dealtCard, isPartnerWin);
            }
          });
        }
      });
      hint.start();
    }
  }

  /** Cancels a hint still running and waits for it to end, before the deal changes. */
  private void stopHint() {
    if (hint != null) {
      hint.cancel();
      try {
        // Blocks the calling thread until the solver has stopped, so the players it was given are
        // no longer in use. An interrupt is passed on by restoring the flag.
        hint.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      hint = null;
    }
  }

  private void markCard(DealtCard dealtCard, boolean making) {
    // showPlay tags each button with its DealtCard, so the lookup finds the card's button. A
    // result for a card whose button is already gone finds null and is skipped.
    View button = ((LinearLayout) findViewById(R.id.cardButtons)).findViewWithTag(dealtCard);
    if (button != null) {
      button.setBackgroundColor(getResources().getColor(making ? R.color.card_making : R.color.card_failing));
      ((Button) button).setTextColor(getResources().getColor(R.color.card_text_marked));
    }
  }

  /** Shows the current deal and plays it from its opening lead. */
  private void showDeal() {
    // Must come before deal, cardPlayer and statePlayer are replaced.
    stopHint();
    deal = quiz.getDeals().get(positionManager.getCurrentDealIndex());
    setText(R.id.quizName, getString(R.string.quiz_title, quizDetails.getName(), deal.getDealNumber()));
    // Redoubled is tested first, so a deal flagged as both shows " XX".
    String doubled = deal.isRedoubled() ? " XX" : deal.isDoubled() ? " X" : "";
    setText(R.id.contract, getString(R.string.contract, deal.getContract(), doubled, deal.getDeclarer()));
    setText(R.id.lead, getString(R.string.lead, deal.getLead().getName(), deal.getDeclarer().getLHO()));
    setText(R.id.commentary, deal.getCommentary());
    result = "";
    cardPlayer = new CardPlayer(deal.getDeclarer(), deal.getContract());
    cardPlayer.setDealtPack(deal.getDealtPack());
    // The listener is added before the opening lead, so events from every play, including the
    // lead, reach propertyChange.
    cardPlayer.addPropertyChangeListener(this);
    statePlayer = new OldStatePlayer();
    // The solver's state starts from the same pack as cardPlayer, with the contract's strain as
    // trumps.
    statePlayer.init(cardPlayer.getDealtPack(), deal.getContract().getSuit(), new StateFactory());
    // The deal's lead is played by the declarer's left-hand opponent.
    cardPlayer.playCard(deal.getDeclarer().getLHO(), deal.getLead());
    playEastWest();
    showPlay();
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // The success and fail events set the result text, which showPlay writes out.
    if (ICardPlayer.PROPERTY_PLAYER_TARGET_SUCCESS.equals(event.getPropertyName())) {
      result = getString(R.string.made);
    } else if (ICardPlayer.PROPERTY_PLAYER_TARGET_FAIL.equals(event.getPropertyName())) {
      result = getString(R.string.defeated);
    } else if (DealtPack.PROPERTY_DEALTPACKADDCARD.equals(event.getPropertyName())) {
      // Cards that the rules move between East and West reach the solver's copy of the deal.
      statePlayer.movedCards((DealtCard) event.getOldValue());
    }
  }

  private void playUserCard(DealtCard dealtCard) {
    // Stops the hint before the card changes the play it was judging.
    stopHint();
    cardPlayer.playCard(dealtCard);
    playEastWest();
    showPlay();
  }

  /**
   * While East or West is to play: the move rules that apply act, a forced play rule that leaves
   * cards decides, or else the play rules narrow the legal cards and the solver picks one.
   */
  private void playEastWest() {
    // Each pass plays one East-West card. The loop ends when North or South is next or the 52nd
    // card is played.
    while (cardPlayer.getCardsPlayed().size() < 52 && cardPlayer.getNextToPlay().isEastWest()) {
      // Every applicable move rule acts on each turn, in file order, before the legal cards are
      // read.
      for (MoveRule moveRule : deal.getMoveRules()) {
        if (moveRule.isApplicable(cardPlayer)) {
          moveRule.applyActions(cardPlayer);
        }
      }
      List<DealtCard> candidates = cardPlayer.getLegalNextDealtCards();
      DealtCard card = null;
      // Forced rules are tried in order, and the first one whose filter leaves any card decides.
      // Its first card is played, which is a random card for RandOrderFilter and the first listed
      // card still held for PlayCardsFilter.
      for (PlayRule playRule : deal.getForcedPlayRules()) {
        if (playRule.isApplicable(cardPlayer)) {
          List<DealtCard> forced = playRule.filterPlays(cardPlayer, candidates);
          if (!forced.isEmpty()) {
            card = forced.get(0);
            break;
          }
        }
      }
      if (card == null) {
        // Each applicable play rule narrows the set further, and a filter that would leave nothing
        // is ignored, so the set is never empty. For example, legal {H2, H9, HK} become {H2} under
        // PlayLowFilter, and a following AvoidSuitsFilter "H" would empty the set, so {H2} stays.
        for (PlayRule playRule : deal.getPlayRules()) {
          if (playRule.isApplicable(cardPlayer)) {
            List<DealtCard> narrowed = playRule.filterPlays(cardPlayer, candidates);
            if (!narrowed.isEmpty()) {
              candidates = narrowed;
            }
          }
        }
        // The solver picks among the narrowed candidates from the current trick, the tricks won
        // and the tricks required.
        card = statePlayer.getBestNextPlay(cardPlayer.getCurrentTrick(), cardPlayer.getTricksWon(),
            cardPlayer.getTricksReqd(), candidates);
      }
      cardPlayer.playCard(card);
    }
  }

  /** Takes back the user's last card and East-West's replies since; the opening lead stays. */
  private void undo() {
    stopHint();
    // Undo is tried only past the opening lead, so the lead can never be taken back. The result is
    // cleared only if neither side has reached its target after the undo. With 10 tricks required,
    // North-South must hold under 10 and East-West under 4 (14 - 10).
    if (cardPlayer.getCardsPlayed().size() > 1 && cardPlayer.undoLastPlay(Partnership.NORTH_SOUTH) != null
        && cardPlayer.getPartnershipTricksWon(Seat.NORTH) < cardPlayer.getTricksReqd()
        && cardPlayer.getPartnershipTricksWon(Seat.EAST) < 14 - cardPlayer.getTricksReqd()) {
      result = "";
    }
    // Redraws even when nothing was undone.
    showPlay();
  }

  /** Shows North's and South's cards, the trick, the tricks won, the result and the card buttons. */
  private void showPlay() {
    DealtPack dealtPack = cardPlayer.getDealtPack();
    setText(R.id.northCards, getString(R.string.hand, Seat.NORTH, getHandText(dealtPack, Seat.NORTH)));
    setText(R.id.southCards, getString(R.string.hand, Seat.SOUTH, getHandText(dealtPack, Seat.SOUTH)));
    StringBuilder trick = new StringBuilder();
    // Builds "seat letter, space, card name", with the cards joined by commas, in the order played
    // to the trick.
    for (DealtCard dealtCard : cardPlayer.getCurrentTrick().getDealtCardsInTrick()) {
      trick.append(trick.length() == 0 ? "" : ", ").append(dealtCard.getSeat().getCharacterRep())
          .append(' ').append(dealtCard.getCard().getName());
    }
    setText(R.id.trickCards, getString(R.string.trick, cardPlayer.getCurrentTrick().getTrickNumber(), trick));
    setText(R.id.tricksWon, getString(R.string.tricks_won, cardPlayer.getPartnershipTricksWon(Seat.NORTH),
        cardPlayer.getPartnershipTricksWon(Seat.EAST)));
    setText(R.id.result, result);
    LinearLayout cardButtons = (LinearLayout) findViewById(R.id.cardButtons);
    // The old buttons are cleared on every redraw; after the 52nd card none are added.
    cardButtons.removeAllViews();
    if (cardPlayer.getCardsPlayed().size() < 52) {
      for (final DealtCard dealtCard : cardPlayer.getLegalNextDealtCards()) {
        Button button = new Button(this);
        button.setText(dealtCard.getCard().getName());
        // The tag is what markCard looks up.
        button.setTag(dealtCard);
        button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            playUserCard(dealtCard);
          }
        });
        cardButtons.addView(button);
      }
    }
  }

  /** @return the seat's unplayed cards by suit, such as "S KJ4 H 76 D AKQ4 C -" */
  private static String getHandText(DealtPack dealtPack, Seat seat) {
    StringBuilder sb = new StringBuilder();
    // Suits run spades, hearts, diamonds, clubs.
    for (Suit suit : SuitOrder.SUITORDER_SHDC.getSuits()) {
      sb.append(suit.getCharacterRep()).append(' ');
      // The length before the cards are added tells whether the seat is void, which prints as "-".
      int length = sb.length();
      for (DealtCard dealtCard : dealtPack.getUnplayedCards(seat, suit)) {
        sb.append(dealtCard.getCard().getCard().getCharacterRep());
      }
      sb.append(sb.length() == length ? "- " : " ");
    }
    // trim removes the space left after the last suit.
    return sb.toString().trim();
  }

  private void setText(int id, CharSequence text) {
    ((TextView) findViewById(id)).setText(text);
  }
}
