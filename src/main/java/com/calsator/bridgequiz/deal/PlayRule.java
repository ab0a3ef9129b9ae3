/*
 * Pairs a condition with a card filter: isApplicable asks the condition, and filterPlays returns
 * whatever list the filter gives back for the candidate cards. The class does not test the
 * condition before filtering, and filterPlays is final so subclasses cannot bypass the filter.
 */
package com.calsator.bridgequiz.deal;

import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.ICardFilter;
import com.calsator.bridgequiz.rule.IConditional;

import java.util.List;

public class PlayRule {
    private final IConditional conditional;
    private final ICardFilter cardFilter;

    public PlayRule(IConditional conditional, ICardFilter cardFilter) {
        this.conditional = conditional;
        this.cardFilter = cardFilter;
    }

    public boolean isApplicable(IDealContext dealContext) {
        return conditional.isTrue(dealContext);
    }

    public final List<DealtCard> filterPlays(IDealContext dealContext, List<DealtCard> dealtCards) {
        return cardFilter.filter(dealContext, dealtCards);
    }
}
