/*
 * Sets only the left and right offsets of each item, from its adapter position.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the horizontal friend list: edge px before the first and after the last item, space
 * px between items.
 */
public class FriendRvItemDecoration extends RecyclerView.ItemDecoration {
    public final int edge;
    public final int space;

    public FriendRvItemDecoration(int edge, int space) {
        this.edge = edge;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter the count is 0, so no item gets the trailing edge.
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // Example: edge 16, space 8, three items: the lefts are 16, 8, 8 and the rights 0, 0, 16;
        // a single item gets 16 on both sides.
        outRect.left = position == 0 ? edge : space;
        outRect.right = position == count - 1 ? edge : 0;
    }
}
