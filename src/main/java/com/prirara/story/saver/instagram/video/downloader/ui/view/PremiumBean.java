/*
 * Mutable holder for one subscription plan: its sku, time and price strings plus a PlanDiscount.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * 订阅实体类
 */
public class PremiumBean {

    public String sku, time, price;
    public PlanDiscount augmentedSkuDetails;

    public PremiumBean(String sku, String time, String price,
            PlanDiscount augmentedSkuDetails) {
        this.sku = sku;
        this.time = time;
        this.price = price;
        this.augmentedSkuDetails = augmentedSkuDetails;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, and the three string fields are wrapped in single
        // quotes.
        return "PremiumBean{" +
                "sku='" + sku + '\'' +
                ", time='" + time + '\'' +
                ", price='" + price + '\'' +
                ", augmentedSkuDetails=" + augmentedSkuDetails +
                '}';
    }
}
