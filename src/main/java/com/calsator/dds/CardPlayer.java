package com.calsator.dds;

import com.calsator.bridge.core.auction.Bid;
import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitOrder;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.deal.DealtCardSorter;
import com.calsator.bridge.core.deal.DealtPack;
import com.calsator.bridge.core.table.Partnership;
import com.calsator.bridge.core.table.Seat;
import com.calsator.bridgequiz.IDealContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Player abstraction, who's job is to play cards for a particular deal of the
 * cards.
 */
public class CardPlayer implements ICardPlayer, IDealContext, PropertyChangeListener {

  private final Map<String, String> state;

  private final PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(this);

  /** The cached copy of the dealt cards. */
  private DealtPack dealtPack;

  /** The list of dealt cards that have been played. */
  private final List<DealtCard> cardsPlayed = new ArrayList<>();

  /** The bid this player is playing for. */
  private final Bid contract;

  /** The declarer we have to play for. */
  private final Seat declarer;

  /**
   * The Undo stack. Just a list really. The last item is the last command executed.
   */
  private final List<ICardPlayerCommand> undoStack = new ArrayList<>();

  /** Commands taken back by prevTrick, the earliest last; nextTrick redoes them. */
  private final List<ICardPlayerCommand> redoStack = new ArrayList<>();

  /** Total tricks required for our side to make its contract. */
  private final int tricksReqd;

  private SuitPlayState suitPlayState;

  private Trick currentTrick;

  private List<Trick> playedTrickList;
  public DealtPack getDealtPack() { return this.dealtPack; }

  /**
   * Creates a new CardPlayer instance.
   * @param declarer the seat for which we are playing.
   * @param contract the contract this card player is playing for.
   */
  public CardPlayer(final Seat declarer, final Bid contract) {
    super();
    assert (contract != null);
    this.contract = contract;
    this.declarer = declarer;
    this.tricksReqd = contract.getLevel() + 6;
    this.state = new HashMap<>();
  }

  @Override
  public Bid getContract() {
    return this.contract;
  }

  /**
   * The deal of cards the player is to follow.
   * @param dealtPack initial state cached
   */
  public void setDealtPack(final DealtPack dealtPack) {
    this.suitPlayState = SuitPlayState.INIT_STATE;
    this.dealtPack = new DealtPack(dealtPack);
    this.cardsPlayed.clear();
    this.state.clear();
    this.dealtPack.addPropertyChangeListener(this);
    firePropertyChange(PROPERTY_PLAYERNEWDEAL, null, null);
  }

  @Override
  public Seat getNextToPlay() {
    return this.getCardsPlayed().size() == 0 ? this.declarer.getNextSeat() : this.getCardsPlayed().size() % 4 == 0
        ? this.getWinnerLastTrick().getSeat() : getLastCardPlayed().getSeat().getNextSeat();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTricksWon() {
    return getPartnershipTricksWon(this.declarer);
  }

  /**
   * Getter.
   * @return tricks required by declaring side to make the contract.
   */
  @Override
  public int getTricksReqd() {
    return this.tricksReqd;
  }

  /**
   * Getter for the remaining tricks in the deal.
   * @return int count of remaining tricks.
   */
  public int getTricksRemaining() {
    return (52 + 3 - this.cardsPlayed.size()) / 4;
  }

  /**
   * Returns the DealtCard that won the last trick.
   * @return the DealtCard that won the last trick. Returns null if the last
   *         trick isn't completely played.
   */
  private DealtCard getWinnerLastTrick() {
    return (this.cardsPlayed.size() % 4) == 0 ? getWinnerOfTrick((this.cardsPlayed.size() - 1) / 4 + 1) : null;
  }
  
  /**
   * Finds the winner of the given trick.
   * @param trickNo number of the trick; the first trick is 1.
   * @return the DealtCard that won the given trick.
   */
  private DealtCard getWinnerOfTrick(final int trickNo) {
    final int indexLastTrick = (trickNo - 1) * 4;
    DealtCard winningCard = this.cardsPlayed.get(indexLastTrick);

    for (int i = 1; i < 4 && indexLastTrick + i != this.cardsPlayed.size(); ++i) {
      final DealtCard nextCard = this.cardsPlayed.get(indexLastTrick + i);
      if (nextCard.getSuit().equals(winningCard.getSuit())) {
        if (nextCard.compareTo(winningCard) > 0) {
          winningCard = nextCard;
        }
      } else if (nextCard.getSuit().equals(this.contract.getSuit())) {
        winningCard = nextCard;
      }
    }
    return winningCard;
  }

  /**
   * Returns the last DealtCard played.
   * @return the last DealtCard played. Returns null if no cards have been
   *         played yet.
   */
  public DealtCard getLastCardPlayed() {
    return (this.cardsPlayed.size() > 0) ? this.cardsPlayed.get(this.cardsPlayed.size() - 1) : null;
  }

  /**
   * Getter for the seat who leads for the currently incomplete trick. or will
   * lead for the new trick.
   * @return the Seat of the trick leader.
   */
  public Seat getTrickLeader() {
    DealtCard dealtCard = getFirstCardOfTrick();
    return dealtCard == null || isNewTrick() ? getNextToPlay() : dealtCard.getSeat();
  }

  /**
   * Answers which is the first card played in the latest trick.
   * @return the first DealtCard played in the trick.
   */
  private DealtCard getFirstCardOfTrick() {
    return this.cardsPlayed.size() > 0 ? this.cardsPlayed.get(((this.cardsPlayed.size() - 1) / 4) * 4) : null;
  }

  /**
   * Returns true if the given card is suitable to be played by the player.
   * @param dealtCard the DealtCard to check.
   * @return true if the DealtCard can be played now.
   */
  @Override
  public boolean isLegalNextCard(final DealtCard dealtCard) {
    boolean legal = false;
    if (getNextToPlay().equals(dealtCard.getSeat())) {
      if (this.cardsPlayed.size() % 4 == 0) {
        legal = true;
        for (final DealtCard playedDealtCard : this.cardsPlayed) {
          if (playedDealtCard.getCard() == dealtCard.getCard()) {
            legal = false;
            break;
          }
        }
      } else {
        final Suit suitOfFirstCard = getFirstCardOfTrick().getSuit();
        if (suitOfFirstCard.equals(dealtCard.getSuit())) {
          legal = true;
        } else {
          legal = true;
          final List<DealtCard> cardList = getUnplayedDealtCards(dealtCard.getSeat());
          for (final DealtCard localDealtCard : cardList) {
            if (localDealtCard.getSuit().equals(suitOfFirstCard)) {
            	// Still holding the suit led, so the seat must follow suit.
              legal = false; 
              break;
            }
          }
        }
      }
    }
    return legal;
  }

  /**
   * Process the cardPlayed.
   * @param cardToPlay the card to be played.
   */
  @Override
  public void playCard(final DealtCard cardToPlay) {
  	if (isLegalNextCard(cardToPlay)) {
  		if (isDiscard(cardToPlay)) {
        executeCommand(new SetShownOutCommand(cardToPlay.getSeat(), getCurrentTrick().getFirstCard().getSuit()));
      }
      executeCommand(new PlayCardCommand(cardToPlay));
    }
  }

  private boolean isDiscard(final DealtCard cardToPlay) {
    final Trick currentTrick = getCurrentTrick();
    return !(currentTrick.isComplete() || currentTrick.isEmpty() || currentTrick.getFirstCard().getSuit() == cardToPlay.getSuit());
  }

  private void executeCommand(final ICardPlayerCommand cardPlayerCommand) {
    this.redoStack.clear();
    this.undoStack.add(cardPlayerCommand);
    cardPlayerCommand.execute();
  }

  /**
   * Process the playing of a card. 
   * @param dealtCard the card to play.
   * @return 1 when the declaring side have just reached the tricks required, -1 when
   *         the defenders have just reached enough tricks to defeat it, otherwise 0.
   */
  private int addToPlayedCards(final DealtCard dealtCard) {
    final int previousDeclarerWon = getPartnershipTricksWon(this.declarer);
    final int previousDefenderWon = getPartnershipTricksWon(this.declarer.getNextSeat());
    this.cardsPlayed.add(dealtCard);
    dealtCard.setPlayed(true);
    final int newDeclarerWon = getPartnershipTricksWon(this.declarer);
    final int newDefenderWon = getPartnershipTricksWon(this.declarer.getNextSeat());
    return newDeclarerWon == this.tricksReqd && previousDeclarerWon < this.tricksReqd ? 1
        : newDefenderWon == (14 - this.tricksReqd) && previousDefenderWon < (14 - this.tricksReqd) ? -1 : 0;
  }

  /**
   * Find the dealtCard for the card for the given seat, then play it.
   * @param seat the seat that plays the card.
   * @param suitCard the card to be played.
   */
  @Override
  public void playCard(final Seat seat, final SuitCard suitCard) {
    final DealtCard dealtCard = this.dealtPack.getDealtCard(suitCard);
    if (dealtCard != null && dealtCard.getSeat() == seat) {
      playCard(dealtCard);
    }
  }

  /**
   * Clears the cached trick information and notifies the listeners.
   * @param propertyName name of the property that changed
   * @param oldValue its old value
   * @param newValue its new value
   */
  private void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    // Force the cached tricks to be recalculated.
    if (this.currentTrick != null) {
      this.currentTrick = null;
    }
    if (this.playedTrickList != null) {
      this.playedTrickList.clear();
      this.playedTrickList = null;
    }
    this.propChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DealtCard undoLastPlay() {
    DealtCard dealtCard = null;
    this.redoStack.clear();

    // A discard's shown-out mark is pushed just before it, so it is taken back with it.
    while (!this.undoStack.isEmpty() && (dealtCard == null || isShownOutCommandOnTop())) {
      final ICardPlayerCommand cardPlayerCommand = this.undoStack.remove(this.undoStack.size() - 1);
      cardPlayerCommand.undo();
      if (cardPlayerCommand instanceof PlayCardCommand) {
        dealtCard = ((PlayCardCommand) cardPlayerCommand).dealtCard;
      }
    }
    if (dealtCard != null) {
      firePropertyChange(PROPERTY_PLAYERUNDO, null, dealtCard);
    }
    return dealtCard;
  }

  /**
   * Undoes the last played card for the partnership.
   * @param partnership the partnership to undo for.
   * @return DealtCard that was removed or null if no cards have been played.
   */
  public DealtCard undoLastPlay(final Partnership partnership) {
    DealtCard dealtCard = null;
    this.redoStack.clear();

    while (!this.undoStack.isEmpty() && (dealtCard == null || isShownOutCommandOnTop())) {
      final ICardPlayerCommand cardPlayerCommand = this.undoStack.remove(this.undoStack.size() - 1);
      cardPlayerCommand.undo();
      if (dealtCard == null && cardPlayerCommand instanceof PlayCardCommand
          && ((PlayCardCommand) cardPlayerCommand).dealtCard.getSeat().isInPartnership(partnership)) {
        dealtCard = ((PlayCardCommand) cardPlayerCommand).dealtCard;
      }
    }
    if (dealtCard != null) {
      firePropertyChange(PROPERTY_PLAYERUNDO, null, dealtCard);
    }
    return dealtCard;
  }

  private boolean isShownOutCommandOnTop() {
    return !this.undoStack.isEmpty() && this.undoStack.get(this.undoStack.size() - 1) instanceof SetShownOutCommand;
  }

  /**
   * Removes the last card from the list of cards played.
   * @return the last DealtCard
   */
  private DealtCard removeLastPlayedCard() {
    final DealtCard dealtCard = this.cardsPlayed.remove(this.cardsPlayed.size() - 1);
    dealtCard.setPlayed(false);
    return dealtCard;
  }

  /**
   * Determines if there are commands that prevTrick took back.
   * @return true if the redo stack is not empty.
   */
  @Override
  public boolean hasNextTrick() {
    return this.redoStack.size() > 0;
  }

  /**
   * Redoes commands that prevTrick took back until up to four card plays are played again.
   */
  @Override
  public void nextTrick() {
    int index = 0;
    while (!this.redoStack.isEmpty() && index < 4) {
      final ICardPlayerCommand cardPlayerCommand = this.redoStack.remove(this.redoStack.size() - 1);
      cardPlayerCommand.redo();
      this.undoStack.add(cardPlayerCommand);
      if (cardPlayerCommand instanceof PlayCardCommand) {
        index++;
      }
    }
    firePropertyChange(PROPERTY_PLAYERTRICKCHANGE, null, null);
  }

  /**
   * Move back to previous trick if possible.
   */
  @Override
  public void prevTrick() {
    final int noToRemove = ((this.cardsPlayed.size() - 1) % 4) + 1;
    int index = 0;
    while (!this.undoStack.isEmpty() && index < noToRemove) {
      final ICardPlayerCommand cardPlayerCommand = this.undoStack.remove(this.undoStack.size() - 1);
      cardPlayerCommand.undo();
      this.redoStack.add(cardPlayerCommand);
      if (cardPlayerCommand instanceof PlayCardCommand) {
        index++;
      }
    }
    firePropertyChange(PROPERTY_PLAYERTRICKCHANGE, null, null);
  }

  /**
   * Determines if the player has a previous trick.
   * @return true if any cards have been played.
   */
  @Override
  public boolean hasPrevTrick() {
    return this.cardsPlayed.size() > 0;
  }

  /**
   * Calls nextTrick while hasNextTrick answers true.
   */
  @Override
  public void gotoEnd() {
    while (hasNextTrick()) {
      nextTrick();
    }
    firePropertyChange(PROPERTY_PLAYERTRICKCHANGE, null, null);
  }

  /**
   * Moves the player to the first trick.
   */
  @Override
  public void gotoBegin() {
    while (hasPrevTrick()) {
      prevTrick();
    }
    firePropertyChange(PROPERTY_PLAYERTRICKCHANGE, null, null);
  }

  /**
   * Counts the tricks won by the given seat and its partner.
   * @param seat the seat to count the number of tricks they won.
   * @return int the number of tricks the given seat and seat partner has won.
   */
  @Override
  public int getPartnershipTricksWon(final Seat seat) {
    int trickCount = 0;
    for (int i = 0; i < this.cardsPlayed.size() / 4; ++i) {
      final Seat wonSeat = getWinnerOfTrick(i + 1).getSeat();
      if (wonSeat.equals(seat) || wonSeat.isPartner(seat)) {
        trickCount++;
      }
    }
    return trickCount;
  }

  /**
   * Obtains the current trick.
   * @return the current trick.
   */
  @Override
  public Trick getCurrentTrick() {
    if (this.currentTrick == null) {
      int trickNo;
      if (this.cardsPlayed.size() == 0) {
        trickNo = 1;
      } else {
        trickNo = ((this.cardsPlayed.size() - 1) / 4) + 1;
      }
      this.currentTrick = new Trick(this.contract.getSuit(), trickNo);
      if (this.cardsPlayed.size() > 0) {
        getCardsPlayedToTrick(this.currentTrick, trickNo - 1);
      }
    }
    return this.currentTrick;
  }

  /**
   * Set the suits played, and who played them, onto the given trick.
   * @param trick set the cards played to this trick.
   * @param trickIndex zero based index to which trick.
   */
  private void getCardsPlayedToTrick(final Trick trick, final int trickIndex) {
    for (int i = trickIndex * 4; i < this.cardsPlayed.size() && i < trickIndex * 4 + 4; ++i) {
      trick.playCard(this.cardsPlayed.get(i));
    }
  }

  /**
   * Getter.
   * @param seat for which the number of cards is required.
   * @return int the number of unplayed cards held by the seat.
   */
  public int getNumberOfCards(final Seat seat) {
    return getUnplayedDealtCards(seat).size();
  }

  /**
   * @return the unplayed dealtcards for all players in an unspecified order.
   */
  public List<DealtCard> getUnplayedDealtCards() {
    return this.dealtPack.getDealtCards(this.cardsPlayed);
  }

  /**
   * Getter.
   * @param seat the seat whose unplayed cards are returned.
   * @return List of DealtCard
   */
  @Override
  public List<DealtCard> getUnplayedDealtCards(final Seat seat) {
    return this.dealtPack.getDealtCards(seat, this.cardsPlayed);
  }

  public List<SuitCard> getUnplayedSuitCards(final Seat seat) {
  	return asSuitCards(getUnplayedDealtCards(seat));
  }
  
  /**
   * Getter.
   * @param seat the seat who's cards are being checked.
   * @param suitOrder the order to sort the cards in.
   * @return List of unplayed DealtCards held by the seat.
   */
  @Override
  public List<DealtCard> getUnplayedDealtCards(final Seat seat, final SuitOrder suitOrder) {
    final List<DealtCard> dealtCardList = this.dealtPack.getDealtCards(seat, this.cardsPlayed);
    DealtCardSorter.sortCards(dealtCardList, this.contract.getSuit(), suitOrder);
    return dealtCardList;
  }

  public List<SuitCard> getUnplayedSuitCards(final Seat seat, final SuitOrder suitOrder) {
  	return asSuitCards(getUnplayedDealtCards(seat, suitOrder));
  }
  
  /**
   * Getter for the list of Tricks that were played.
   * @return List of Tricks containing all the played cards.
   */
  @Override
  public List<Trick> getPlayedTrickList() {
    if (this.playedTrickList == null) {
      if (this.cardsPlayed.size() < 5) {
        this.playedTrickList = Collections.emptyList();
      } else {
        this.playedTrickList = new ArrayList<Trick>();
        for (int i = 0; i < (this.cardsPlayed.size() - 1) / 4; ++i) {
          final Trick trick = new Trick(this.contract.getSuit(), i + 1);
          getCardsPlayedToTrick(trick, i);
          this.playedTrickList.add(trick);
        }
      }
    }
    return this.playedTrickList;
  }

  /**
   * The list of actual cards played.
   * @return a first class list of cards played, and associated parameters.
   */
  @Override
  public final List<DealtCard> getCardsPlayed() {
    return this.cardsPlayed;
  }

  /**
   * Answers whether the given seat has shown out of the given suit.
   * @param seat the seat to check
   * @param suit the suit to check
   * @return true if the seat has shown out of the suit.
   */
  public boolean hasShownOut(final Seat seat, final Suit suit) {
    return this.suitPlayState.hasShownOut(seat, suit);
  }
  
  /**
   * The cards played, as suit cards.
   * @return List of SuitCard in the order they were played.
   */
  public final List<SuitCard> getSuitCardsPlayed() {
    return asSuitCards(getCardsPlayed());
  }

  private List<SuitCard> asSuitCards(final List<DealtCard> dealtCards) {
  	final List<SuitCard> suitCards = new ArrayList<>();
  	for (final DealtCard dealtCard : dealtCards) {
  	  suitCards.add(dealtCard.getCard());
  	}
  	return suitCards;
  }
  
  /**
   * Result message of the deal.
   * @return a fixed "Not implemented" message.
   */
  public String getResult() {
    return "Not implemented";
  }

  @Override
  public List<DealtCard> getLegalNextDealtCards() {
    final List<DealtCard> dealtCardList = getUnplayedDealtCards(getNextToPlay());
    final List<DealtCard> legalDealtCardList = new ArrayList<>();
    for (final DealtCard dealtCard : dealtCardList) {
      if (isLegalNextCard(dealtCard)) {
        legalDealtCardList.add(dealtCard);
      }
    }
    return legalDealtCardList;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }

  public void addPropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
    this.propChangeSupport.addPropertyChangeListener(propertyChangeListener);
  }

  public void removePropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
    this.propChangeSupport.removePropertyChangeListener(propertyChangeListener);
  }

  public List<SuitCard> getLegalNextSuitCards() {
    return asSuitCards(getLegalNextDealtCards());
  }

  public boolean move(final DealtCard dealtCard) {
    final boolean moved;
    if (!this.cardsPlayed.contains(dealtCard)) {
      executeCommand(new MoveCardCommand(dealtCard));
      moved = true;
    } else {
      moved = false;
    }
    return moved;
  }

  /**
   * When the partnership isn't winning the current trick, moves its lowest card
   * of the suit led that beats the winning card to the partner, and moves the
   * lowest card held by the leader's right hand opponent to that seat's partner.
   * @param partnership the partnership we are trying to move for.
   * @param priorityOrder suit order used to break ties between suits.
   * @return true if the cards were moved.
   */
  public boolean moveForWinLow(final Partnership partnership, final SuitOrder priorityOrder) {
    final Trick currentTrick = getCurrentTrick();
    final DealtCard winningCard = currentTrick.getWinningCard();
    if (!(partnership.contains(winningCard.getSeat()))) {
      final DealtCard firstCard = currentTrick.getFirstCard();
      DealtCard lowestWinningCard = null;
      DealtCard lowestCardToMove = null;
      final List<DealtCard> dealtCards = this.dealtPack.getUnplayedCards(partnership.getPlayer1());
      dealtCards.addAll(this.dealtPack.getUnplayedCards(partnership.getPlayer2()));
      for (final DealtCard dealtCard : dealtCards) {
        if (isValidMoveCard(dealtCard)) {
          if (dealtCard.getSuit() == firstCard.getSuit() && dealtCard.compareTo(winningCard) > 0) {
            if (lowestWinningCard == null) {
              lowestWinningCard = dealtCard;
            } else if (dealtCard.compareTo(lowestWinningCard) < 0) {
              lowestWinningCard = dealtCard;
            }
          }
          if (dealtCard.getSeat() == firstCard.getSeat().getRHO()) {
            if (lowestCardToMove == null) {
              lowestCardToMove = dealtCard;
            } else {
              if (dealtCard.getSuit() == lowestCardToMove.getSuit()) {
                if (dealtCard.compareTo(lowestCardToMove) < 0) {
                  lowestCardToMove = dealtCard;
                }
              } else {
                if (priorityOrder.getSuitPosition(dealtCard.getSuit()) < priorityOrder
                    .getSuitPosition(lowestCardToMove.getSuit())) {
                  lowestCardToMove = dealtCard;
                }
              }
            }
          }
        }
      }
      if (lowestWinningCard != null && lowestCardToMove != null && lowestWinningCard.getSeat() != getNextToPlay()) {
        move(lowestWinningCard);
        move(lowestCardToMove);
        return true;
      }
    }
    return false;
  }

  /**
   * With East and West holding eastWestCards in place of their unplayed cards, and the played
   * cards unchanged, do East-West defeat the contract from here against best play?
   * @param eastWestCards the unplayed East and West cards as they would lie.
   * @return true if a legal card of the seat to play defeats the contract.
   */
  public boolean isWinningEastWest(final List<DealtCard> eastWestCards) {
    final List<DealtCard> layout = new ArrayList<>(eastWestCards);
    for (final DealtCard dealtCard : this.dealtPack.getDealtCards()) {
      if (dealtCard.isPlayed() || dealtCard.getSeat().isNorthSouth()) {
        layout.add(dealtCard);
      }
    }
    final IStatePlayer statePlayer = new OldStatePlayer();
    statePlayer.init(new DealtPack(layout), this.contract.getSuit(), new StateFactory());
    final Seat seat = getNextToPlay();
    final Suit suitLed = isNewTrick() ? null : getCurrentTrick().getSuitLed();
    boolean canFollow = false;
    for (final DealtCard dealtCard : eastWestCards) {
      canFollow |= dealtCard.getSeat() == seat && dealtCard.getSuit() == suitLed;
    }
    for (final DealtCard dealtCard : eastWestCards) {
      if (dealtCard.getSeat() == seat && (!canFollow || dealtCard.getSuit() == suitLed)
          && statePlayer.isWinningPlay(dealtCard, getCurrentTrick(), getTricksWon(), this.tricksReqd)) {
        return true;
      }
    }
    return false;
  }

  public boolean isValidMoveCard(final DealtCard dealtCard) {
    return this.dealtPack.getUnplayedCards(dealtCard.getSeat()).contains(dealtCard)
        && !hasShownOut(dealtCard.getSeat().getPartner(), dealtCard.getSuit());
  }

  public boolean isValidPlay(final DealtCard dealtCard) {
    boolean notPlayed = this.dealtPack.getUnplayedCards(dealtCard.getSeat()).contains(dealtCard);
    return notPlayed ? !isNewTrick() && getCurrentTrick().getSuitLed() != dealtCard.getSuit()
        ? this.dealtPack.getUnplayedCards(dealtCard.getSeat(), getCurrentTrick().getSuitLed()).isEmpty() : true
        : false;
  }

  public boolean validateState(final String key, final String value) {
    return value.equals(this.state.get(key)); 
  }
  
  public void updateState(final String key, final String value) {
    executeCommand(new SetStateCommand(key, value));
  }
  
  public boolean isSecondaryCard(final DealtCard dealtCard) {
    final List<DealtCard> dealtCards = getUnplayedDealtCards(dealtCard.getSeat());
    if (dealtCard.getCard().hasNextSuitCardInSuit()) {
      final SuitCard suitCard = dealtCard.getCard().getNextSuitCard();
      final DealtCard nextDealtCard = this.dealtPack.getDealtCard(suitCard);
      if (nextDealtCard != null && nextDealtCard.getSeat() == dealtCard.getSeat()) {
        return dealtCards.contains(nextDealtCard);
      }
    }
    return false;
  }
  
  public DealtCard getLastPlay() {
    return getLastCardPlayed();
  }

  public boolean isNewTrick() {
    return getCurrentTrick().isComplete() || getCurrentTrick().isEmpty();
  }

  private class PlayCardCommand implements ICardPlayerCommand {

    private final DealtCard dealtCard;

    public PlayCardCommand(final DealtCard dealtCard) {
      this.dealtCard = dealtCard;
    }

    @Override
    public void execute() {
      // Ensure the card played is the pack's own instance.
      final DealtCard dealtCardFromPack = CardPlayer.this.dealtPack.getDealtCard(this.dealtCard.getCard());
      final int targetState = addToPlayedCards(dealtCardFromPack);
      firePropertyChange(PROPERTY_PLAYERPLAYCARD, null, dealtCardFromPack);
      if (targetState == 1) { 
        firePropertyChange(PROPERTY_PLAYER_TARGET_SUCCESS, null, dealtCardFromPack);
      } else if (targetState == -1) { 
        firePropertyChange(PROPERTY_PLAYER_TARGET_FAIL, null, dealtCardFromPack);
      }
    }

    @Override
    public void undo() {
      removeLastPlayedCard();
    }

    @Override
    public void redo() {
      execute();
    }

  }
  
  private class MoveCardCommand implements ICardPlayerCommand {

    private final DealtCard dealtCard;

    public MoveCardCommand(final DealtCard dealtCard) {
      this.dealtCard = dealtCard;
    }

    @Override
    public void execute() {
      if (!CardPlayer.this.cardsPlayed.contains(this.dealtCard)) {
        CardPlayer.this.dealtPack.removeCard(this.dealtCard.getSeat(), this.dealtCard.getCard());
        CardPlayer.this.dealtPack.addCard(this.dealtCard.getSeat().getPartner(), this.dealtCard.getCard());
      }
    }

    @Override
    public void undo() {
      CardPlayer.this.dealtPack.removeCard(this.dealtCard.getSeat().getPartner(), this.dealtCard.getCard());
      CardPlayer.this.dealtPack.addCard(this.dealtCard.getSeat(), this.dealtCard.getCard());
    }

    @Override
    public void redo() {
      execute();
    }

  }
  
  private class SetShownOutCommand implements ICardPlayerCommand {
    
    private final Seat seat;
    private final Suit suit;
    private final SuitPlayState oldSuitPlayState;

    public SetShownOutCommand(final Seat seat, final Suit suit) {
      this.seat = seat;
      this.suit = suit;
      this.oldSuitPlayState = suitPlayState;
    }
    
    @Override
    public void execute() {
      suitPlayState = this.oldSuitPlayState.setShownOut(this.seat, this.suit);
    }

    @Override
    public void undo() {
      suitPlayState = this.oldSuitPlayState;
    }

    @Override
    public void redo() {
      execute();
    }
    
  }
  
  private class SetStateCommand implements ICardPlayerCommand {
    
    private final String key;
    private final String value;
    private final String oldValue;

    public SetStateCommand(final String key, final String value) {
      this.key = key;
      this.value = value;
      this.oldValue = state.get(key);
    }
    
    @Override
    public void execute() {
      state.put(this.key, this.value);
    }

    @Override
    public void undo() {
      if (oldValue == null) {
        state.remove(this.key);
      } else {
        state.put(this.key, this.oldValue);
      }
    }

    @Override
    public void redo() {
      execute();
    }
    
  }
  
}
