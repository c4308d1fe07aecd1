package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Each create() call returns a new DefaultCollection instance.
 */
public class DefaultCollectionFactory implements ObjectFactory {
    public DefaultCollectionFactory(ObjectFactoryProvider provider) {
    }

    @Override
    public Object create() {
        return new DefaultCollection();
    }
}
