// Stand-in for AdMob's com.google.android.gms.ads.AdSize (AdMob is not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Size of a banner in dp.
 */
public final class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A full-width banner of the standard 50 dp height.
     */
    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        // The SDK derives an adaptive height per device; this stub fixes 50.
        return new AdSize(width, 50);
    }
}
