package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Forwards a MediaView image scale type from the ad view to its MediaView.
 */
public final class NativeAdScaleTypeSetter
{

    public NativeAdScaleTypeSetter(UnifiedNativeAdView unifiedadview)
    {
        adView = unifiedadview;
    }

    public final void setImageScaleType(ImageView.ScaleType scaletype)
    {
        UnifiedNativeAdView unifiedadview = adView;
        // A null scale type is ignored.
        if (scaletype != null)
        {
            unifiedadview.getMediaView().setImageScaleType(scaletype);
        }
    }

    public final UnifiedNativeAdView adView;
}
