/*
 * Declares only an empty nested Listener interface that has no methods.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public interface ListenerHolder {
    interface Listener {

    }
}
