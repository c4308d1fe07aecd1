/*
 * Static holder filled during start-up: init stores the application context and copies adConfig
 * into placement.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;

/**
 * Start-up holder for analytics and the interstitial placement. MyApplication sets adConfig
 * before init; init keeps the application context and makes adConfig the placement MainActivity
 * shows when it opens.
 */
public class AnalyticsInitializer {
    public static AdConfig adConfig;
    public static AdConfig placement;
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        // Only the first call that finds adConfig set fixes placement. If adConfig is still null,
        // placement stays null and a later init fills it.
        if (placement == null) {
            placement = adConfig;
        }
    }

    public static void initialize(Context ctx) {
        init(ctx);
    }
}
