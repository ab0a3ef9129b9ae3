/*
 * Contract for an action run against a deal context, reporting a boolean.
 */
package com.calsator.bridgequiz.rule;

import com.calsator.bridgequiz.IDealContext;

public interface IAction {
    boolean execute(IDealContext dealContext);
}
