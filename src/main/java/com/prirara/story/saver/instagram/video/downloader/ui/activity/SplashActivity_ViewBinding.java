/*
 * Binds the single ImageView with id ad_loading_iv from the given root view into
 * SplashActivity.mAdLoadingIv, and clears that field again on unbind.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or the view is not an ImageView. The
        // quoted field name is used in that error message.
        target.mAdLoadingIv = Utils.findRequiredViewAsType(source, R.id.ad_loading_iv, "field 'mAdLoadingIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdLoadingIv = null;
    }
}
