package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

/**
 * STAND-IN for Google Play's in-app billing service, which is not rebuilt here. It is set up
 * with the app's store key like the real service, owns nothing and refuses every purchase.
 */
public class BillingStore {

  /** Told how a purchase ended. */
  public interface PurchaseListener {
    void onPurchaseFinished(String purchaseId, boolean purchased);
  }

  /** The real service checks its answers with the app's public key; nothing is checked here. */
  public BillingStore(Context context, String publicKey) {
  }

  /** @return whether the user owns the purchase: never, here */
  public boolean isOwned(String purchaseId) {
    return false;
  }

  /** Starts the purchase flow, which here refuses at once. */
  public void purchase(Activity activity, String purchaseId, PurchaseListener listener) {
    listener.onPurchaseFinished(purchaseId, false);
  }
}
