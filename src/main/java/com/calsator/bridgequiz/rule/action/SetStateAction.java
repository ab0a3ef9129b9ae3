/*
 * Writes a fixed key and value, parsed from "key|value", into the deal context's state on every
 * run, and always reports success.
 */
package com.calsator.bridgequiz.rule.action;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IAction;

public class SetStateAction implements IAction {

    private final String key;
    private final String value;

    public SetStateAction(final String stateStr) {
        // The pipe is escaped because split takes a regex. A string without '|' throws when
        // reading parts[1].
        String[] parts = stateStr.split("\\|");
        this.key = parts[0];
        this.value = parts[1];
    }

    @Override
    public boolean execute(IDealContext dealContext) {
        dealContext.updateState(key, value);
        return true;
    }

}
