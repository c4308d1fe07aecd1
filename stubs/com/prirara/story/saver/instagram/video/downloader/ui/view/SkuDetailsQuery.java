// Stand-in for Google Play Billing's SkuDetailsParams (the store is not rebuilt): which products
// of which type a details query asks for.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.List;

/**
 * A product details query: "inapp" or "subs", and the product ids.
 */
public class SkuDetailsQuery {
    public String skuType;
    public List<String> skuList;
}
