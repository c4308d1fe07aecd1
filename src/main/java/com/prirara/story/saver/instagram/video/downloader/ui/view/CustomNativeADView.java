/*
 * Builds its own children in code: a centred ProgressBar and a UnifiedNativeAdView that wraps a
 * vertical column of three TextViews, both starting GONE. loadAd asks AdsHelper for one native ad
 * and routes both outcomes back into this view. On success showNativeAd fills and registers the
 * text views, reveals the ad and then tells the listener. On failure the whole box goes GONE and
 * the listener hears onLoadFailed. Only one ad is held at a time: nativeAd is replaced, and the
 * previous ad destroyed, when a new one arrives.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Box for one native ad: a spinner while loading, then the ad's headline, body and action button.
 * It hides itself when no ad is found.
 */
public class CustomNativeADView extends FrameLayout {
    /**
     * Optional; every call site checks it for null, so leaving it unset just skips the events.
     */
    public NativeAdListener listener;
    public final ProgressBar loadingView;
    public final UnifiedNativeAdView adView;
    public final TextView headlineView;
    public final TextView bodyView;
    public final TextView callToActionView;
    /**
     * Null until the first ad is shown; setAdVisible keeps adView hidden while it is null.
     */
    public UnifiedNativeAd nativeAd;

    public CustomNativeADView(Context context) {
        this(context, null);
    }

    public CustomNativeADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        adView = new UnifiedNativeAdView(context);
        adView.setVisibility(GONE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headlineView = new TextView(context);
        bodyView = new TextView(context);
        callToActionView = new TextView(context);
        column.addView(headlineView);
        column.addView(bodyView);
        column.addView(callToActionView);
        adView.addView(column);
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNativeADListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context, AdConfig config) {
        // Default NativeAdOptions; the 1 is passed to AdsHelper as given.
        AdsHelper.loadNativeAd(context, config, new NativeAdOptions.Builder().build(), 1, new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad is shown before the listener is told, so a listener already finds it on
                // screen.
                showNativeAd(unifiedNativeAd);
                if (listener != null) {
                    listener.isLoaded();
                }
            }

            @Override
            public void onAdFailed() {
                setLoading(false);
                // Hides the whole box, not only the ad view, so an empty slot takes no space.
                setVisibility(GONE);
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    public void showNativeAd(UnifiedNativeAd ad) {
        // Destroys the ad being replaced before its reference is dropped; on the first call there
        // is none.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = ad;
        headlineView.setText(ad.getHeadline());
        adView.setHeadlineView(headlineView);
        bodyView.setText(ad.getBody());
        adView.setBodyView(bodyView);
        callToActionView.setText(ad.getCallToAction());
        adView.setCallToActionView(callToActionView);
        // Called after every asset view is registered, so the ad view is bound with all three
        // views known.
        adView.setNativeAd(ad);
        setLoading(false);
        setAdVisible(true);
        // Undoes the GONE left by an earlier failed load.
        setVisibility(VISIBLE);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Shows or hides the loaded ad (there is nothing to show before one has loaded).
     */
    public void setAdVisible(boolean visible) {
        // Example: setAdVisible(true) before any load still gives GONE, because nativeAd is null.
        adView.setVisibility(visible && nativeAd != null ? VISIBLE : GONE);
    }

    /**
     * Same as setAdVisible, under another name.
     */
    public void showAd(boolean show) {
        setAdVisible(show);
    }

    /**
     * Native ad events of this view; each does nothing unless overridden.
     */
    public interface NativeAdListener {
        /**
         * Called after a successful load, once showNativeAd has run.
         */
        default void isLoaded() {
        }

        default void onLoadFailed() {
        }

        default void onAdClosed() {
        }
    }
}
