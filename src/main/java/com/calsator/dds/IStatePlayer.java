package com.calsator.dds;

import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridge.core.deal.DealtPack;

import java.util.List;

public interface IStatePlayer {

	/**
	 * Initialise the player with the dealt pack and possible trump suit
	 * 
	 * @param dealtPack
	 * @param trumpSuit
	 * @param stateFactory
	 */
	public void init(DealtPack dealtPack, Suit trumpSuit, IStateFactory stateFactory);

	/**
	 * Compute the best card to play based on the cardsPlayed
	 * 
	 * @param cardsPlayed
	 * @return Best card to play
	 */
	public DealtCard getBestNextPlay(CardPlayer cardPlayer, List<DealtCard> cardsPlayed);

	/**
	 * Determine if the dealtCard is a winning card
	 * 
	 * @param dealtCard
	 * @param cardPlayer
	 * @return true= is the MAX, False=null or MIN
	 */
	public boolean isWinningPlay(CardPlayer cardPlayer, DealtCard dealtCard);

	/**
	 * Indicate that a card has moved so the state factory can be cleared
	 * 
	 * @param dealtCard
	 */
	public void movedCards(DealtCard dealtCard);

	/**
	 * Trick-level search; minimax and maxTricksReqd bound it, and excludeCards lists cards left
	 * out of the answer.
	 */
	DealtCard getBestNextPlay(Trick trick, int minimax, int maxTricksReqd, List<DealtCard> excludeCards);

	/**
	 * Trick-level form of isWinningPlay for a card already chosen.
	 */
	boolean isWinningPlay(DealtCard bestNextPlay, Trick trick, int minimax, int maxTricksReqd);

}
