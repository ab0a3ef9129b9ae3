/*
 * Pairs a condition with an action: isApplicable asks the condition, and applyActions runs the
 * action and passes back its boolean. Neither method calls the other, so testing the condition
 * first is up to the caller.
 */
package com.calsator.bridgequiz.deal;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IAction;
import com.calsator.bridgequiz.rule.IConditional;

public class MoveRule {
    private final IConditional conditional;
    private final IAction action;

    public MoveRule(IConditional conditional, IAction action) {
        this.conditional = conditional;
        this.action = action;
    }

    public boolean isApplicable(IDealContext dealContext) {
        return conditional.isTrue(dealContext);
    }

    public boolean applyActions(IDealContext dealContext) {
        return action.execute(dealContext);
    }
}
