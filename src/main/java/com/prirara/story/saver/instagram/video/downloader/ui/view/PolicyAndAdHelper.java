/*
 * Static helpers. openPolicy fires a view intent for POLICY_URL. loadAd builds NativeAdOptions
 * with the given AdChoices corner, then passes the request to AdsHelper.loadNativeAd. The
 * remaining methods are aliases, and exitApp finishes only the given activity.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAdOptions;

/**
 * Opens the privacy policy and loads native ads.
 */
public class PolicyAndAdHelper {
    /**
     * Placeholder address of the privacy policy page.
     */
    public static final String POLICY_URL = "https://www.example.com/privacy-policy";

    public static void openPolicy(Context context) {
        // Throws ActivityNotFoundException when no app can open web links, and nothing here
        // catches it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(POLICY_URL)));
    }

    public static void openPrivacyPolicy(Context context) {
        openPolicy(context);
    }

    /**
     * Loads adCount native ads of the placement; adChoicesPlacement is the corner of the AdChoices
     * icon.
     */
    public static void loadAd(Context context, AdConfig config, int adCount, NativeAdLoadListener listener, int adChoicesPlacement) {
        // Only the AdChoices placement is set. Every other option keeps the builder's default.
        NativeAdOptions options = new NativeAdOptions.Builder().setAdChoicesPlacement(adChoicesPlacement).build();
        AdsHelper.loadNativeAd(context, config, options, adCount, listener);
    }

    /**
     * Same as loadAd; the exit sheet's request.
     */
    public static void requestAd(Context context, AdConfig config, int adCount, NativeAdLoadListener listener, int adChoicesPlacement) {
        loadAd(context, config, adCount, listener, adChoicesPlacement);
    }

    /**
     * Leaves the screen.
     */
    public static void exitApp(Activity activity) {
        // Finishes just this activity. Other activities in the task, and the process itself, keep
        // running.
        activity.finish();
    }
}
