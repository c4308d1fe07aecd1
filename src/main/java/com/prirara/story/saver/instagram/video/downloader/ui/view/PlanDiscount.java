/*
 * Room row of the plan_discount table, keyed by sku. It caches one product's type, price text,
 * price micros and the store's product JSON.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Stored details of one product the store sells, and whether it can still be bought (false once
 * the user owns it).
 */
@Entity(tableName = "plan_discount")
public class PlanDiscount {
    @PrimaryKey
    @NonNull
    public String sku = "";
    public String type;
    public String price;
    public long priceMicros;
    /**
     * The store's JSON for the product.
     */
    public String productId;
    public boolean canPurchase = true;

    @Override
    public String toString() {
        // priceMicros and productId are left out of the text.
        return "PlanDiscount{sku='" + sku + "', type='" + type + "', price='" + price + "', canPurchase=" + canPurchase + '}';
    }
}
