package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.RemoteException;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.internal.ads.zzadr;
import com.google.android.gms.internal.ads.zzbbq;

/**
 * Forwards a MediaView image scale type from the ad view to its delegate.
 */
public final class NativeAdScaleTypeSetter
        implements zzadr
{

    public NativeAdScaleTypeSetter(UnifiedNativeAdView unifiedadview)
    {
        adView = unifiedadview;
    }

    @Override
    public final void setImageScaleType(ImageView.ScaleType scaletype)
    {
        UnifiedNativeAdView unifiedadview = adView;
        // A null scale type is ignored.
        if (scaletype != null)
        {
            // A RemoteException is logged and swallowed, so this method never throws it.
            try
            {
                unifiedadview.b.zzg(new ObjectHolder<>(scaletype));
            }
            catch (RemoteException remoteexception)
            {
                zzbbq.zzc("Unable to call setMediaViewImageScaleType on delegate", remoteexception);
            }
        }
    }

    public final UnifiedNativeAdView adView;
}
