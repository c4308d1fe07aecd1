package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The Downloads tab's tutorial block, shown until the first download exists. Its steps are the
 * child views of the layout.
 */
public class MainCourceView extends LinearLayout {

    public MainCourceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MainCourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
