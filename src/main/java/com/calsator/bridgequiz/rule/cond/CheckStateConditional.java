/*
 * Asks the deal context to validate a named state entry against an expected value, both parsed
 * from a key|value string.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

public class CheckStateConditional implements IConditional {

	private final String key;
	private final String value;

	public CheckStateConditional(String stateStr) {
		// The pipe is escaped because split takes a regex.
		String[] parts = stateStr.split("\\|");
		this.key = parts[0];
		this.value = parts[1];
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		return ( dealContext.validateState(key,value));
	}
}
