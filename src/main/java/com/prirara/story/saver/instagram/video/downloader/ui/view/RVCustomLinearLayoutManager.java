package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager for lists whose data is reloaded from other threads: a layout
 * pass that meets an item count that has just changed is dropped instead of crashing.
 */
public class RVCustomLinearLayoutManager extends LinearLayoutManager {

    public RVCustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
