/*
 * Loads Google Mobile Ads interstitial, adaptive banner and native ads from an AdConfig that holds
 * up to three unit ids, falling back from one id to the next when a load fails. Each entry method
 * picks the first non-empty id with firstNonEmpty and passes all three ids to a worker method. On
 * failure, the worker's AdListener asks nextFallbackId for the next id and, if one is left, calls
 * the same worker again with it. Interstitial progress goes into config.loadState (0 loading, 1
 * loaded, 2 every id failed), banners report to a HomeFragmentHelper holder, and native ads report
 * to a NativeAdLoadListener.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;

/**
 * Helper điều khiển tất cả nội dung Quảng cáo
 * Helper controls all Ad content
 */

public class AdsHelper {
    public static final String TAG = "jf0";

    /**
     * Choose the first suitable Ad id
     *
     * @return the first non-empty id, or "" if all are empty
     */
    public static String firstNonEmpty(String first, String second, String third) {
        // The other ids are looked at only when first is empty; a non-empty first is returned as
        // is. Example: ("", "", "b") returns "b", and ("", "", "") returns "". A null argument
        // throws NullPointerException from isEmpty.
        if (first.isEmpty()) {
            if (!second.isEmpty()) {
                first = second;
            } else if (!third.isEmpty()) {
                first = third;
            } else {
                first = "";
            }
        }
        return first;
    }

    /**
     * Returns the id to try after failedId failed to load, or "" when none is left.
     */
    public static String nextFallbackId(String failedId, String primaryId, String secondaryId, String backupId) {
        // Ids are tried in the order primary, secondary, backup. Failing the primary moves to the
        // secondary, or to the backup when the secondary is empty. Failing the backup, an empty
        // id, or an id matching none of them ends the chain with "".
        if (failedId.isEmpty()) {
            firstNonEmpty(primaryId, secondaryId, backupId);
            return "";
        } else if (!primaryId.isEmpty() && failedId.equals(primaryId)) {
            // Passing "" as the first argument makes firstNonEmpty choose the secondary, or the
            // backup when the secondary is empty. Example: primary "p" failed, secondary "" and
            // backup "b" gives "b".
            return firstNonEmpty("", secondaryId, backupId);
        } else if (!secondaryId.isEmpty() && failedId.equals(secondaryId)) {
            // After the secondary fails, only the backup is left, so this returns backupId, or ""
            // when it is empty.
            return firstNonEmpty("", "", backupId);
        } else if (!backupId.isEmpty() && failedId.equals(backupId)) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * Interstitial Ad
     */
    public static void loadInterstitial(final Context context,
                                        final AdConfig config,
                                        final String interstitialId,
                                        final String primaryId,
                                        final String secondaryId,
                                        final String backupId,
                                        final boolean reloadOnClose,
                                        final InterstitialCallback callback) {

        // Marks the config as loading before the request starts. onAdLoaded later sets 1, and
        // running out of ids sets 2, so callers can poll config.loadState.
        config.loadState = 0;

        final InterstitialAd ad = new InterstitialAd(context);

        if (callback != null) {
            // The callback gets the InterstitialAd before its unit id is set and before loading
            // starts, so the caller can keep it for showing later.
            callback.onInterstitialCreated(ad);
        }

        ad.setAdUnitId(interstitialId);

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // With reloadOnClose, closing starts a fresh load from the first non-empty id
                // rather than from the id that was just shown. The reload uses the application
                // context instead of the context passed in.
                if (reloadOnClose) {
                    String id = firstNonEmpty(primaryId, secondaryId, backupId);
                    loadInterstitial(context.getApplicationContext(), config, id, primaryId,
                            secondaryId, backupId, reloadOnClose, callback);
                }

                // Runs after the reload has started, so config.loadState is already back to 0 when
                // the callback hears about the close.
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // interstitialId is the id this attempt used, so the next id is chosen relative to
                // it. Example: failing the primary when the secondary is "" moves straight to the
                // backup.
                String id = nextFallbackId(interstitialId, primaryId, secondaryId, backupId);

                if (!id.isEmpty()) {
                    loadInterstitial(context.getApplicationContext(), config, id, primaryId,
                            secondaryId, backupId, reloadOnClose, callback);
                } else {
                    // Reached only when nextFallbackId returns "", that is after the last usable
                    // id failed. Failures before that leave loadState at 0 and send no callback.
                    config.loadState = 2;
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                // Set before the callback so that the callback already sees the loaded state.
                config.loadState = 1;

                super.onAdLoaded();

                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (callback != null) {
                    callback.onAdLeftApplication();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (callback != null) {
                    callback.onAdOpened();
                }
            }
        });

        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Entry point for interstitials: starts with the config's first non-empty id and keeps all
     * three ids so that failures can fall back.
     */
    public static void loadInterstitialForConfig(final Context context,
                                                 final AdConfig config,
                                                 final boolean reloadOnClose,
                                                 final InterstitialCallback callback) {

        String primary = config.firstId;
        String medium = config.secondId;
        String low = config.thirdId;

        String current = AdsHelper.firstNonEmpty(primary, medium, low);
        AdsHelper.loadInterstitial(context.getApplicationContext(),
                config,
                current,
                primary,
                medium,
                low,
                reloadOnClose,
                callback);
    }

    public static void loadBannerAd(final Context context,
                                    final ViewGroup group,
                                    final String bannerId,
                                    final String primaryId,
                                    final String mediumId,
                                    final String backupId,
                                    final AdSize adSize,
                                    final AbstractHolder holder) {
        // Each attempt, including every fallback retry, creates a new AdView. The view is attached
        // to group only after it has loaded.
        final AdView adView = new AdView(context);

        adView.setAdSize(adSize);

        adView.setAdUnitId(bannerId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                String id = nextFallbackId(bannerId, primaryId, mediumId, backupId);

                if (!id.isEmpty()) {
                    // The retry keeps the same group, size and holder but uses a new AdView built
                    // from the next id.
                    loadBannerAd(context, group, id, primaryId, mediumId, backupId, adSize, holder);
                }
                // adLoaded is cleared on every failure, including failures that are followed by a
                // retry.
                if (holder != null) {
                    // holder must be null or a HomeFragmentHelper; any other AbstractHolder type
                    // throws ClassCastException here and on the loaded path.
                    HomeFragmentHelper fragmentHelper = (HomeFragmentHelper) holder;
                    fragmentHelper.fragment.adLoaded = false;
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (holder != null) {
                    HomeFragmentHelper fragmentHelper = (HomeFragmentHelper) holder;
                    if (fragmentHelper.fragment.mAdAdaptiveBanner != null) {
                        // The posted task runs after this callback returns, so it already sees
                        // adLoaded set to true on the next line.
                        fragmentHelper.fragment.mAdAdaptiveBanner.post(fragmentHelper::updateAdVisibility);
                    }
                    fragmentHelper.fragment.adLoaded = true;
                }
                if (group != null) {
                    // Clears earlier banners so that only the newly loaded AdView is shown, then
                    // makes the container visible.
                    group.removeAllViews();
                    group.addView(adView);
                    group.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadBanner(final Activity activity,
                                  final ViewGroup bannerView,
                                  final AdConfig config,
                                  final AbstractHolder holder) {

        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the screen width from pixels to dp, dropping any fraction. Example: 1080 px at
        // density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Asks the SDK for an adaptive banner size that fits this dp width in the current
        // orientation.
        AdSize adSize = AdSize.getCurrentOrientationBannerAdSizeWithWidth(activity, adWidth);

        String primaryId = config.firstId;
        String mediumId = config.secondId;
        String lowId = config.thirdId;

        // Start with the first non-empty id; loadBannerAd then falls back through the rest of the
        // three on failure.
        String bannerId = AdsHelper.firstNonEmpty(primaryId, mediumId, lowId);

        AdsHelper.loadBannerAd(activity,
                bannerView,
                bannerId,
                primaryId,
                mediumId,
                lowId,
                adSize,
                holder);
    }

    public static void loadNativeAdUnit(final Context context,
                                        final String unitId,
                                        final String primaryId,
                                        final String mediumId,
                                        final String backupId,
                                        final NativeAdOptions options,
                                        final int adCount,
                                        final NativeAdLoadListener loadListener) {

        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        // Every UnifiedNativeAd that arrives is passed to the listener. When adCount is above 1,
        // this can fire several times for one request.
        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            if (loadListener != null) {
                loadListener.onAdLoaded(unifiedNativeAd);
            }
        });

        builder.withNativeAdOptions(options);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                String id = nextFallbackId(unitId, primaryId, mediumId, backupId);

                // Retries keep the same options and adCount. onAdFailed is sent only when no
                // id is left.
                if (!id.isEmpty()) {
                    loadNativeAdUnit(context, id, primaryId, mediumId, backupId, options,
                            adCount, loadListener);
                } else {
                    if (loadListener != null) {
                        loadListener.onAdFailed();
                    }
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        AdLoader adLoader = builder.build();
        // Requests up to adCount ads from this unit id in one call.
        adLoader.loadAds(new AdRequest.Builder().build(), adCount);
    }

    public static void loadNativeAd(final Context context,
                                    final AdConfig config,
                                    final NativeAdOptions options,
                                    final int adCount,
                                    final NativeAdLoadListener loadListener) {

        String primaryId = config.firstId;
        String mediumId = config.secondId;
        String lowId = config.thirdId;

        // Entry point for native ads: starts with the first non-empty id and passes along all
        // three for fallback.
        String adUnitId = AdsHelper.firstNonEmpty(primaryId, mediumId, lowId);

        loadNativeAdUnit(context,
                adUnitId,
                primaryId,
                mediumId,
                lowId,
                options,
                adCount,
                loadListener);
    }

}
