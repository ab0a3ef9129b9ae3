/*
 * Passes East-West and a suit priority parsed from the constructor string to the context's
 * moveForWinLow. It returns that call's boolean unchanged, so all of the card choice happens in
 * the context.
 */
package com.calsator.bridgequiz.rule.action;

import com.calsator.bridge.core.cards.SuitOrder;
import com.calsator.bridge.core.table.Partnership;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.IAction;

public class WinLowAction implements IAction {

	private final SuitOrder priorityOrder;

	public WinLowAction(final String priorityOrderStr) {
		this.priorityOrder = SuitOrder.getSuitOrder(priorityOrderStr);
	}

	@Override
	public boolean execute(IDealContext dealContext) {
		return dealContext.moveForWinLow(Partnership.EAST_WEST, priorityOrder);
	}

}
