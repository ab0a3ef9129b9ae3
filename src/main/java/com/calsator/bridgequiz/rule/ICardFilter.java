/*
 * Contract for turning a list of candidate cards into another list, given the deal context.
 */
package com.calsator.bridgequiz.rule;

import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridgequiz.IDealContext;

import java.util.List;

public interface ICardFilter {
    List<DealtCard> filter(IDealContext dealContext, List<DealtCard> dealtCards);
}
