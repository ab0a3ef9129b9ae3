/*
 * Callback that receives a double-dummy outcome for one dealt card, with a partner-win flag.
 */
package com.calsator.dds;

import com.calsator.bridge.core.deal.DealtCard;

public interface IDDNotifier {

	public void doubleDummyResult(DealtCard dealtCard, boolean isPartnerWin);

}
