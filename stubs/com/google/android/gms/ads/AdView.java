// Stand-in for AdMob's banner view com.google.android.gms.ads.AdView (AdMob is not rebuilt): an
// empty FrameLayout whose every load ends in "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner ad view.
 */
public class AdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId;
    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The SDK fetches a banner; this stub ignores the request and only reports no fill.
     */
    public void loadAd(AdRequest request) {
        NoFill.report(adListener);
    }
}
