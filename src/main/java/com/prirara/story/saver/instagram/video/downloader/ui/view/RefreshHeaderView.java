/*
 * Header built in code for the SmartRefreshLayout component. It holds one indeterminate
 * ProgressBar, 24 dp square, centred in the header.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The pull-to-refresh header of the home list: a spinner in the middle of the pulled-down space.
 */
public class RefreshHeaderView extends SimpleComponent implements RefreshHeader {

    public RefreshHeaderView(Context context) {
        // Passes a null attribute set and style 0, so no XML attributes apply.
        super(context, null, 0);
        int size = AppUtils.dpToPx(context, 24);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(new ProgressBar(context), params);
    }
}
