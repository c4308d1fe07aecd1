package com.prirara.story.saver.instagram.video.downloader.ui.view;

import io.reactivex.functions.Action;

/**
 * run takes nothing, returns nothing, and can throw only unchecked exceptions.
 */
public interface SimpleTask extends Action {
    @Override
    void run();
}
