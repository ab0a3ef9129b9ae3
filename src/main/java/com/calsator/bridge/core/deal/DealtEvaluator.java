/*
 * Evaluates a deal of 52 cards, laid out as four consecutive blocks of 13, with one HandEvaluator
 * per block. Cards come in as a flat array or as seat-tagged DealtCards. The tagged cards are
 * first packed into that array, and each evaluator is then pointed at its slice. acceptDeal turns
 * the stored array back into a DealtPack, so one of the setCards paths must run before it.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.table.Seat;

import java.util.ArrayList;
import java.util.List;

public class DealtEvaluator {
	private SuitCard [] cards;
	/**
	 * Slot i serves cards i*13 to i*13+12, and getHandEvaluator picks a slot by seat position.
	 */
	private final HandEvaluator[] handEvaluators = {new HandEvaluator(Seat.NORTH), new HandEvaluator(Seat.EAST), new HandEvaluator(Seat.SOUTH), new HandEvaluator(Seat.WEST)};
	
	public DealtEvaluator() {
	}
	public DealtEvaluator(DealtCards dealtCards) {
		setCardsInternal(dealtCards);
	}
	
	/**
	 * The array must hold at least 52 entries. Evaluator 0 reads [0,13), evaluator 1 reads
	 * [13,26), and so on.
	 */
	public void setCards(SuitCard [] cards) {
		this.cards = cards;
		for (int hand = 0; hand < handEvaluators.length; hand ++) {
			handEvaluators[hand].setCards(cards, hand * 13, (hand + 1) * 13);
		}
	}
	public HandEvaluator getHandEvaluator(Seat seat) {
		return handEvaluators[seat.getSeatPosition()];
	}
	public void setCards(List<DealtCard> dealtCards) {
		setCardsInternal(dealtCards);
	}
	private void setCardsInternal(Iterable<DealtCard> dealtCards) {
		// Slots no card fills stay null.
		final SuitCard[] cards = new SuitCard[52];
		int [] index = new int[4];
		for (final DealtCard dealtCard : dealtCards) {
			// Each seat's cards fill its own block in arrival order. For example, the third card
			// for seat position 2 lands at 2*13+2 = 28. The modulo keeps the index inside that
			// seat's block.
			cards[(dealtCard.getSeat().getSeatPosition() * 13) + (index[dealtCard.getSeat().getSeatPosition()]++ % 13)] = dealtCard.getCard();
		}
		setCards(cards);
	}

	public DealtPack acceptDeal() {
		int index = 0;
		List<DealtCard> dealtCards = new ArrayList<DealtCard>();
		// Reads the array strictly 13 cards per seat, in Seat.values() order.
		for (Seat seat : Seat.values()) {
			for (int i = 0; i < 13; i++) {
				dealtCards.add(new DealtCard(seat, cards[index++]));
			}
		}
		return new DealtPack(new DealtCards(dealtCards));
	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (final HandEvaluator handEvaluator : handEvaluators) {
			sb.append(handEvaluator).append("\n");
		}
		return sb.toString();
	}
}
