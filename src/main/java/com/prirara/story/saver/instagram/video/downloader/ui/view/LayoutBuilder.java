/*
 * Fluent contract for assembling a layout. Each setter returns the builder so calls can be
 * chained, and getLayout returns a non-null ViewGroup. setListener takes a RefreshHeader, while
 * setAdapter takes an OnRefreshListener.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public interface LayoutBuilder {

    LayoutBuilder setLayoutRes(int layoutRes);

    boolean isReady();

    LayoutBuilder setListener(@NonNull RefreshHeader listener);

    LayoutBuilder setCancelable(boolean cancelable);

    LayoutBuilder setShowDivider(boolean showDivider);

    LayoutBuilder setMarginDp(int margin);

    LayoutBuilder setAdapter(OnRefreshListener adapter);

    @NonNull
    ViewGroup getLayout();
}
