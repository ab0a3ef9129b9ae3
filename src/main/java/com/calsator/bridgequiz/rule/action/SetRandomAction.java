package com.calsator.bridgequiz.rule.action;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IAction;

import java.util.Date;
import java.util.Random;

public class SetRandomAction implements IAction {

    private final int noOfChoices;
    private final String key;

    /**
     * noOfChoices must be positive, otherwise nextInt throws IllegalArgumentException.
     */
    public SetRandomAction(final String noOfChoicesStr) {
        this.noOfChoices = Integer.parseInt(noOfChoicesStr);
        this.key = "randomValue";
    }
    
    @Override
    public boolean execute(IDealContext dealContext) {
        // Gives 1 to noOfChoices. Seeding with the current millisecond repeats the value for calls
        // in the same millisecond.
        String value = String.valueOf(new Random(new Date().getTime()).nextInt(noOfChoices) + 1);
        dealContext.updateState(key, value);
        return true;
    }
}
