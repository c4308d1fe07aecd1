// Stand-in for AdMob's com.google.android.gms.ads.formats.MediaView (AdMob is not rebuilt): the
// FrameLayout a native ad's main image or video goes in.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Media asset view of a native ad.
 */
public class MediaView extends FrameLayout {
    public ImageView.ScaleType imageScaleType;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        // Only stored here; the SDK applies it to the displayed image.
        imageScaleType = scaleType;
    }
}
