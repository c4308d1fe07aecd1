package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.ArrayList;

/**
 * Each create() call returns a new ArrayList.
 */
public class DefaultCollectionFactory {
    public DefaultCollectionFactory(Object provider) {
    }

    public Object create() {
        return new ArrayList<Object>();
    }
}
