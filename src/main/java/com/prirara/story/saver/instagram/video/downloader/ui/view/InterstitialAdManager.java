/*
 * A lazily created singleton that holds placements per screen, one InterstitialAd per AdConfig,
 * and the single pendingAction that the ad-closed callback runs. config.state drives it: 0 while
 * loading, 1 loaded, 2 failed. preload skips state 0 or 1 and loads the rest, including failed
 * placements. show reads the same state and the ads map to decide between showing the ad and
 * running the action directly.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one interstitial per placement: preloads them, and shows a loaded one before an action,
 * which then runs when the ad is closed. Without a loaded ad the action runs at once.
 */
public class InterstitialAdManager {
    public static InterstitialAdManager instance;

    /**
     * Placements by the screen they are shown from.
     */
    public final Map<Class, List<AdConfig>> adConfigMap = new HashMap<>();
    /**
     * Screens reached from each screen, in the order of its placements.
     */
    public final Map<Class, List<Class>> targetMap = new HashMap<>();
    public final Map<AdConfig, InterstitialAd> ads = new HashMap<>();
    public int preloadCount = 1;
    /**
     * The placement loaded first, at initialize.
     */
    public AdConfig initConfig;
    /**
     * Only one action waits at a time; a second show before the first ad closes replaces it.
     */
    public BaseAction pendingAction;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Starts the ads SDK and loads the first placement.
     */
    public void initialize(Context context, AdConfig config) {
        MobileAds.initialize(context.getApplicationContext());
        // Kept so DelayedInitTask can watch its loadState.
        initConfig = config;
        preload(context.getApplicationContext(), Collections.singletonList(config));
    }

    public void registerAds(Class screen, List<Class> targets, List<AdConfig> configs) {
        adConfigMap.put(screen, configs);
        targetMap.put(screen, targets);
    }

    /**
     * Loads an interstitial for each placement that has none loaded or loading.
     */
    public void preload(Context context, List<AdConfig> configs) {
        for (AdConfig config : configs) {
            // Example: a failed placement (state 2) is loaded again, while one loading (0) or
            // loaded (1) is skipped, so repeated calls never stack loads.
            if (config.state == 0 || config.state == 1) {
                continue;
            }
            // Marked as loading before the asynchronous call, so a second preload in the meantime
            // skips it.
            config.state = 0;
            // reloadOnClose: a shown ad is replaced by a new load as soon as it is closed.
            AdsHelper.loadInterstitialForConfig(context, config, true, new InterstitialCallback() {
                @Override
                public void onInterstitialCreated(InterstitialAd ad) {
                    // Stored as soon as the ad is created, before it loads; show checks state and
                    // isLoaded, so an unloaded ad is never shown.
                    ads.put(config, ad);
                }

                @Override
                public void onAdLoaded() {
                    config.state = 1;
                }

                @Override
                public void onAdFailedToLoad() {
                    config.state = 2;
                }

                @Override
                public void onAdClosed() {
                    // Back to 0 because reloadOnClose starts a fresh load.
                    config.state = 0;
                    // Cleared before running, so an action that calls show again can set a new
                    // one.
                    BaseAction action = pendingAction;
                    pendingAction = null;
                    if (action != null) {
                        action.run();
                    }
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }
            });
        }
    }

    /**
     * Shows the placement's ad if one is loaded, and runs action (may be null) once it is closed;
     * otherwise runs action at once.
     */
    public void show(Context context, AdConfig config, BaseAction action) {
        InterstitialAd ad = config == null ? null : ads.get(config);
        // All three must hold: a stored ad, state 1, and the SDK's own isLoaded.
        if (ad != null && config.state == 1 && ad.isLoaded()) {
            pendingAction = action;
            ad.show();
            return;
        }
        // Without a loaded ad, the action runs synchronously inside show.
        if (action != null) {
            action.run();
        }
    }
}
