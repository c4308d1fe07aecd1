// Stand-in for AdMob's com.google.android.gms.ads.formats.NativeAd (AdMob is not rebuilt): the
// image asset type of a native ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Native ad base type.
 */
public abstract class NativeAd {

    /**
     * An image asset.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
