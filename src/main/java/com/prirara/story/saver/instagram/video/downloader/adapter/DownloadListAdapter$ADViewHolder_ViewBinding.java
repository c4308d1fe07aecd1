/*
 * Wires the eight views of a native-ad row into the public fields of a
 * DownloadListAdapter.ADViewHolder and later releases them. The constructor finds each view by id
 * under source and stores it on target, and unbind nulls the same fields. unbind works once per
 * binding: it clears target first, so a second call finds it null and throws.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.prirara.story.saver.instagram.video.downloader.R;

public class DownloadListAdapter$ADViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled. It is null once unbind has run, which marks the binding as
     * spent.
     */
    public DownloadListAdapter.ADViewHolder target;

    @UiThread
    public DownloadListAdapter$ADViewHolder_ViewBinding(DownloadListAdapter.ADViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the id is absent under source
        // or the view is not of the given class, so the layout must contain all eight views.
        target.nativeAdViewItem = Utils.findRequiredViewAsType(source,
                R.id.native_ad_view_item, "field 'nativeAdViewItem'", ConstraintLayout.class);
        target.ivIcon = Utils.findRequiredViewAsType(source,
                R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvHeadline = Utils.findRequiredViewAsType(source,
                R.id.tv_headline, "field 'tvHeadline'", TextView.class);
        target.tvBody = Utils.findRequiredViewAsType(source,
                R.id.tv_body, "field 'tvBody'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source,
                R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
        target.ratingNum = Utils.findRequiredViewAsType(source,
                R.id.rating_num, "field 'ratingNum'", TextView.class);
        target.tvDownload = Utils.findRequiredViewAsType(source,
                R.id.tv_download, "field 'tvDownload'", TextView.class);
        target.adView = Utils.findRequiredViewAsType(source,
                R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadListAdapter.ADViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any further unbind call takes the throwing branch
        // above.
        this.target = null;


        target.nativeAdViewItem = null;
        target.ivIcon = null;
        target.tvHeadline = null;
        target.tvBody = null;
        target.ratingBar = null;
        target.ratingNum = null;
        target.tvDownload = null;
        target.adView = null;


    }
}
