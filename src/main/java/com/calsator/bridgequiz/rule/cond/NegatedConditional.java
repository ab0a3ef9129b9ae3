/*
 * Wraps one condition and returns the opposite of its result for the same deal context.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

public class NegatedConditional implements IConditional {

	private final IConditional conditional;

	public NegatedConditional(IConditional conditional) {
		this.conditional = conditional;
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		return ( !conditional.isTrue(dealContext));
	}
}
