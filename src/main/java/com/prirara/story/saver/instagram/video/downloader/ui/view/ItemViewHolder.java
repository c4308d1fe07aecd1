package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds no behavior beyond RecyclerView.ViewHolder wrapping the view.
 */
@SuppressLint("ViewConstructor")
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View view) {
        super(view);
    }
}
