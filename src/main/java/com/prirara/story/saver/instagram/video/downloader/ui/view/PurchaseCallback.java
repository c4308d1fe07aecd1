/*
 * Single callback for a plans query, giving the success flag and the PlanDiscount list.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.List;

/**
 * Told the subscription plans' details (success false and null when they could not be had).
 */
public interface PurchaseCallback {
    void onResult(boolean success, List<PlanDiscount> list);
}
