// Stand-in for Google Play Billing's BillingFlowParams (the store is not rebuilt): what a purchase
// flow buys, and the subscription it replaces when upgrading.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Parameters of one purchase flow.
 */
public class BillingFlowParams {
    public final ProductId productId;
    public final String oldSku;
    public final String oldSkuPurchaseToken;

    public BillingFlowParams(Builder builder) {
        this.productId = builder.productId;
        this.oldSku = builder.oldSku;
        this.oldSkuPurchaseToken = builder.oldSkuPurchaseToken;
    }

    public static class Builder {
        public ProductId productId;
        public String oldSku;
        public String oldSkuPurchaseToken;

        public Builder setProductId(ProductId productId) {
            this.productId = productId;
            return this;
        }

        /**
         * No setter here fills oldSku or oldSkuPurchaseToken, so both always stay null, whereas
         * Play Billing's builder can set the subscription being replaced.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
