/*
 * Condition that is true for every deal context, whatever state it holds.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

public class AllConditional implements IConditional {
	@Override
	public boolean isTrue(IDealContext dealContext) {
		return true;
	}
}
