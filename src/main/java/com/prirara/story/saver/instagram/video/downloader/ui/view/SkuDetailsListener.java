/*
 * One callback method, so a query's result can be delivered by a lambda or an anonymous class.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.List;

/**
 * Told the stored details of the products a query found (success false and null on failure).
 */
public interface SkuDetailsListener {
    void onResult(boolean success, List<PlanDiscount> list);
}
