/*
 * Stores a random whole number from 1 to the configured count under the state key "randomValue" on
 * every run, and always reports success.
 */
package com.calsator.bridgequiz.rule.action;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IAction;

import java.util.Random;

public class SetRandomAction implements IAction {

    private final int noOfChoices;
    private final String key;
    /**
     * One Random is shared by every instance.
     */
    private static final Random random = new Random();

    public SetRandomAction(final String noOfChoicesStr) {
        // A zero or negative count is accepted here, but nextInt then throws
        // IllegalArgumentException when execute runs.
        this.noOfChoices = Integer.parseInt(noOfChoicesStr);
        this.key = "randomValue";
    }
    
    @Override
    public boolean execute(IDealContext dealContext) {
        // Gives 1 to noOfChoices.
        String value = String.valueOf(random.nextInt(noOfChoices) + 1);
        dealContext.updateState(key, value);
        return true;
    }
}
