/*
 * Holds when the current trick's number lies within an inclusive range parsed from a string.
 */
package com.calsator.bridgequiz.rule.cond;

import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IConditional;

public class TrickConditional implements IConditional {
	private int min;
	private int max;

	public TrickConditional(String trickRange) {
		String []parts = trickRange.split("-");
		// A single number such as 5 sets both min and max to 5, while 3-7 gives min 3 and max 7.
		if( parts.length==1 ) {
			max = min = Integer.parseInt(parts[0]);
		} else {
			min = Integer.parseInt(parts[0]);
			max = Integer.parseInt(parts[1]);
		}
	}

	@Override
	public boolean isTrue(IDealContext dealContext) {
		int trickNo = dealContext.getCurrentTrick().getTrickNumber();
		return trickNo >=min && trickNo<=max;
	}
}
