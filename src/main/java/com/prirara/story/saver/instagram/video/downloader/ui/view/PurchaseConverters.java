/*
 * Room converters that pack a Purchase into a JSON object with json and signature keys, and
 * rebuild the Purchase from that text. null maps to null in both directions.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.room.TypeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a Purchase as one text column: its JSON and signature.
 */
public class PurchaseConverters {

    @TypeConverter
    public static String fromPurchase(Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        try {
            // A failed put becomes an unchecked exception, so the Room write fails instead of
            // storing a partial value.
            return new JSONObject().put("json", purchase.originalJson).put("signature", purchase.signature).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @TypeConverter
    public static Purchase toPurchase(String data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            // The json key must be present or parsing throws. A missing signature gives null.
            return new Purchase(json.getString("json"), json.optString("signature", null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
