/*
 * Binds one purchase to the billing manager, and forwards a consume result for it to
 * BillingPayManager.onConsumeResponse together with the result and the token.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.billing.pay.BillingPayManager;

/**
 * Hands the result of consuming a purchase back to the manager with that purchase.
 */
public final class ConsumeCallback {
    public final BillingPayManager manager;
    public final Purchase purchase;

    public ConsumeCallback(BillingPayManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        manager.onConsumeResponse(purchase, result, purchaseToken);
    }
}
