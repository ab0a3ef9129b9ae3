/*
 * Declares the queries an evaluated hand answers: its seat, high-card total, suit lengths,
 * distribution shapes, a high-card range test and the cards dealt in one suit.
 */
package com.calsator.bridge.core.deal;

import com.calsator.bridge.core.cards.Distribution;
import com.calsator.bridge.core.cards.Suit;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.cards.SuitDistribution;
import com.calsator.bridge.core.table.Seat;

import java.util.List;

public interface IHandEvaluator {

    Seat getSeat();

    int  getHCP();

    int getLength(Suit suit);

    SuitDistribution getSuitDistribution();

    Distribution getDistribution();

    /**
     * Bounds are doubles, and HandEvaluator tests its integer HCP against both inclusively.
     */
    boolean isPointRange(double min, double max);

    List<SuitCard> getDealtSuit(Suit suit);
}
