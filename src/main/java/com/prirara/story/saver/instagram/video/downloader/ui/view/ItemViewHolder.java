package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * Adds no behavior beyond WrappedViewComponent wrapping the view.
 */
@SuppressLint("ViewConstructor")
public class ItemViewHolder extends WrappedViewComponent implements ViewComponent {

    public ItemViewHolder(View view) {
        super(view);
    }
}
