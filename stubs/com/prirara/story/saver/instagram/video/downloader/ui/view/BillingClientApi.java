// Stand-in for Google Play Billing's BillingClient (the store is not rebuilt): the calls the app
// makes on its billing client. BillingClientImpl is the one implementation.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;

import com.billing.pay.BillingPayManager;

import java.util.List;

/**
 * Connection to the store.
 */
public abstract class BillingClientApi {

    public abstract boolean isReady();

    /**
     * Connects; once connected the manager's queryProductDetails gets the result on the main
     * thread.
     */
    public abstract void startConnection(BillingPayManager listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void querySkuDetailsAsync(SkuDetailsQuery query, SkuDetailsResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    /**
     * Told the details a product query found, on the main thread.
     */
    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<ProductId> skuDetailsList);
    }
}
