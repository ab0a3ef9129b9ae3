/*
 * Declares the contract for driving card play on a bridge deal. It reports the contract, the seat
 * due to play, the legal next cards and the trick counts, and it accepts played cards. It also
 * moves through the play history by trick, to either end, or by undoing the last card.
 */
package com.calsator.dds;

import com.calsator.bridge.core.auction.Bid;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitOrder;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.table.Seat;

import java.util.List;

public interface ICardPlayer {

	/**
	 * Interface fields are implicitly public static final; these strings name player events such
	 * as a trick change, a card played, an undo, a new deal and a target result.
	 */
	final String PROPERTY_PLAYER = "PropPlayer";
	final String PROPERTY_PLAYERTRICKCHANGE = "PropPlayerTrickChange";
	final String PROPERTY_PLAYERPLAYCARD = "PropPlayerPlayCard";
	final String PROPERTY_PLAYERUNDO = "PropPlayerUndo";
	final String PROPERTY_PLAYERNEWDEAL = "PropPlayerNewDeal";
	final String PROPERTY_PLAYER_TARGET_FAIL = "PropPlayerTargetFail";
	final String PROPERTY_PLAYER_TARGET_SUCCESS = "PropPlayerTargetSuccess";

	public Bid getContract();

	public Seat getNextToPlay();

	public List<DealtCard> getLegalNextDealtCards();

	public int getTricksReqd();

	public int getTricksWon();

	public int getPartnershipTricksWon(Seat contractSeat);

	public void playCard(DealtCard playedCard);

	public void playCard(Seat seat, SuitCard suitCard);

	public Trick getCurrentTrick();

	public void nextTrick();

	public void prevTrick();

	public List<DealtCard> getCardsPlayed();

	public void gotoBegin();

	public void gotoEnd();

	public DealtCard undoLastPlay();

	public List<Trick> getPlayedTrickList();

	public boolean hasPrevTrick();

	public boolean hasNextTrick();

	public List<DealtCard> getUnplayedDealtCards(Seat target);
	
	public List<DealtCard> getUnplayedDealtCards(Seat target, SuitOrder suitOrder);

	public boolean isLegalNextCard(DealtCard card);
}
