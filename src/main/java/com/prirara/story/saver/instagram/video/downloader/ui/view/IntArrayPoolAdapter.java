/*
 * Describes int[] arrays for an array pool: length lookup, allocation by size, a fixed max size of
 * 4, and a log tag.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public final class IntArrayPoolAdapter {
    public int getLength(Object obj) {
        return ((int[]) obj).length;
    }

    public Object newArray(int i) {
        return new int[i];
    }

    public int getMaxSize() {
        return 4;
    }

    public String getTag() {
        return "IntegerArrayPool";
    }
}
