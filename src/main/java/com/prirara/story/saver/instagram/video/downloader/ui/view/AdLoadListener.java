/*
 * Native-ad callback bound to one PromoteExitDialog. On success it copies the ad's text, icon,
 * rating and button label into the sheet's views, registers them with the sheet's ad view and sets
 * ready. On failure it only clears ready.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import magic.mobile.tech.PromoteExitDialog;

/**
 * Fills the exit sheet with a loaded native ad and marks the sheet ready to show.
 */
public class AdLoadListener implements NativeAdLoadListener {
    public final PromoteExitDialog dialog;

    public AdLoadListener(PromoteExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdLoaded(UnifiedNativeAd ad) {
        UnifiedNativeAdView adView = dialog.adView;
        dialog.nativeAd = ad;
        // Headline and body each go to two text views, but only the first view of each pair is
        // registered as the ad's asset view.
        dialog.headlineView.setText(ad.getHeadline());
        dialog.headline2View.setText(ad.getHeadline());
        adView.setHeadlineView(dialog.headlineView);
        dialog.bodyView.setText(ad.getBody());
        dialog.body2View.setText(ad.getBody());
        adView.setBodyView(dialog.bodyView);
        NativeAd.Image icon = ad.getIcon();
        // Icon and rating are optional in a native ad. When one is missing, its view keeps
        // whatever it held and is not registered.
        if (icon != null) {
            dialog.iconView.setImageDrawable(icon.getDrawable());
            adView.setIconView(dialog.iconView);
        }
        Double stars = ad.getStarRating();
        if (stars != null) {
            dialog.ratingBar.setRating(stars.floatValue());
            // String.valueOf of the Double gives text such as 4.5 for a 4.5-star rating.
            dialog.ratingNumView.setText(String.valueOf(stars));
            adView.setStarRatingView(dialog.ratingBar);
        }
        dialog.downloadView.setText(ad.getCallToAction());
        adView.setCallToActionView(dialog.downloadView);
        adView.setMediaView(dialog.mediaView);
        // setNativeAd comes last, so the ad view is bound only after all its asset views are
        // registered.
        adView.setNativeAd(ad);
        dialog.ready = true;
    }

    @Override
    public void onAdFailed() {
        dialog.ready = false;
    }
}
