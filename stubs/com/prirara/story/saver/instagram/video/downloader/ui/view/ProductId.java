// Stand-in for Google Play Billing's SkuDetails (the store is not rebuilt): one product of the
// store's catalog, as JSON (keys productId, type, price, price_amount_micros).
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one product the store sells.
 */
public class ProductId {
    public final String originalJson;
    public final JSONObject parsedJson;

    public ProductId(String originalJson) {
        this.originalJson = originalJson;
        try {
            this.parsedJson = new JSONObject(originalJson);
        } catch (JSONException e) {
            // Play Billing's SkuDetails constructor throws the JSONException itself; this stub
            // wraps it in an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("Bad product details: " + originalJson, e);
        }
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getType() {
        return parsedJson.optString("type");
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return parsedJson.optLong("price_amount_micros");
    }
}
