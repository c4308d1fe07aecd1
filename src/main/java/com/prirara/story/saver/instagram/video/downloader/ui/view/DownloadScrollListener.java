/*
 * A RecyclerView scroll listener that sets the fragment's shadow visibility again on every scroll
 * event.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.story.saver.instagram.video.downloader.ui.fragment.DownloadFragment;

/**
 * Shows the Downloads tab's top shadow while the list is scrolled away from its top.
 */
public class DownloadScrollListener extends RecyclerView.OnScrollListener {
    public final DownloadFragment fragment;

    public DownloadScrollListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The fragment's shadow view can be null, so it is checked on each event and the call does
        // nothing while it is missing.
        if (fragment.mShadowView != null) {
            // canScrollVertically(-1) is true while content remains above, so the shadow is GONE
            // exactly when the list sits at its top.
            fragment.mShadowView.setVisibility(recyclerView.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
        }
    }
}
