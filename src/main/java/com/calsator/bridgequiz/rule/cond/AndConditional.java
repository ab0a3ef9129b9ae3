/*
 * Combines child conditions with logical AND, checking them in list order and stopping at the
 * first false one.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

import java.util.List;

public class AndConditional implements IConditional {

	private final List<IConditional> conditionals;

	public AndConditional(List<IConditional> conditionals) {
		this.conditionals = conditionals;
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {

		for( IConditional conditional : conditionals ) {
			if( !conditional.isTrue(dealContext) ) {
				return false;
			}
		}
		// Reached when no child failed, including when the list is empty.
		return true;
	}
}
