/*
 * Contract for a yes-or-no test evaluated against a deal context.
 */
package com.calsator.bridgequiz.rule;

import com.calsator.bridgequiz.IDealContext;

public interface IConditional {
    boolean isTrue(IDealContext dealContext);
}
