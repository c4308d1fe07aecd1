// Stand-in for Google Play Billing's Purchase (the store is not rebuilt): one purchase as the store
// reports it, its JSON and the store's signature over that JSON.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A purchase: originalJson (keys productId, purchaseToken, purchaseState) and its Base64 signature.
 */
public class Purchase {
    public final String originalJson;
    public final String signature;
    public final JSONObject parsedJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.parsedJson = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken", null);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Purchase)) {
            return false;
        }
        Purchase other = (Purchase) o;
        return originalJson.equals(other.originalJson) && String.valueOf(signature).equals(String.valueOf(other.signature));
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    /**
     * The purchases one query found.
     */
    public static class PurchasesResult {
        /**
         * Play Billing's PurchasesResult also carries the query's BillingResult; this one holds
         * only the list, and the constructor takes null as well.
         */
        public final List<Purchase> purchases;

        public PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchases() {
            return purchases;
        }
    }
}
