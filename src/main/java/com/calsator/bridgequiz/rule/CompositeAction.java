package com.calsator.bridgequiz.rule;

import com.calsator.bridgequiz.IDealContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its actions in the order added. Reports true if any of them did.
 */
public class CompositeAction implements IAction {
    private final List<IAction> actions = new ArrayList<IAction>();

    public void addAction(IAction action) {
        actions.add(action);
    }

    @Override
    public boolean execute(IDealContext dealContext) {
        boolean done = false;
        for (IAction action : actions) {
            done |= action.execute(dealContext);
        }
        return done;
    }
}
