/*
 * A LinearLayoutManager with the default vertical, non-reversed layout and only the context
 * constructor.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout manager of the Home and Downloads lists.
 */
public class RVCustomLinearLayoutManager extends LinearLayoutManager {

    public RVCustomLinearLayoutManager(Context context) {
        super(context);
    }
}
