/*
 * Room entity, keyed by oldSku, holding the plan and purchase token of one purchase; create builds
 * it from a Purchase and the PlanDiscount stored for its plan.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The subscription the user holds: its plan and purchase token, which an upgrade or downgrade
 * names as the old ones.
 */
@Entity(tableName = "subscription")
public class SubscriptionInfo {
    @PrimaryKey
    @NonNull
    public String oldSku = "";
    public String oldPurchaseToken;

    /**
     * The subscription of a purchase. The plan comes from its stored details, so without them the
     * sku is empty.
     */
    public static SubscriptionInfo create(Purchase purchase, PlanDiscount planDiscount) {
        SubscriptionInfo info = new SubscriptionInfo();
        // With no planDiscount the key is the empty string, so every row made that way has the
        // same key.
        info.oldSku = planDiscount != null ? planDiscount.sku : "";
        info.oldPurchaseToken = purchase.getPurchaseToken();
        return info;
    }

    @Override
    public String toString() {
        // Prints only the sku; the purchase token is left out.
        return "SubscriptionInfo{oldSku='" + oldSku + "'}";
    }
}
