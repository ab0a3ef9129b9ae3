/*
 * Combines child conditions with logical OR in list order, stopping at the first true one.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

import java.util.List;

public class OrConditional implements IConditional {

	private final List<IConditional> conditionals;

	public OrConditional(List<IConditional> conditionals) {
		this.conditionals = conditionals;
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {

		for( IConditional conditional : conditionals ) {
			if( conditional.isTrue(dealContext) ) {
				return true;
			}
		}
		// No child held, or the list is empty.
		return false;
	}
}
