package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.ArrayList;

/**
 * Result of a story query: canLoad is false on any failure, and data is then null.
 */
public interface LoadCallback {
    <T> void onResult(boolean canLoad, ArrayList<T> data);
}
