/*
 * Forwards each billing result, together with the purchase captured at construction, to the
 * manager's acknowledge handler, so one bridge serves exactly one purchase.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.billing.pay.BillingPayManager;

public final class BillingCallbackBridge implements BillingListener {
   public final BillingPayManager billingManager;
   public final Purchase listener;

   public BillingCallbackBridge(BillingPayManager billingManager, Purchase listener) {
      this.billingManager = billingManager;
      this.listener = listener;
   }

   @Override
   public final void onPurchaseResult(BillingResult result) {
      this.billingManager.onAcknowledgeResponse(this.listener, result);
   }
}
