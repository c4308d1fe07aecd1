package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * accepts tests a single field; acceptsType tests a whole class.
 */
public interface TypeMatcher {
    boolean accepts(FieldInfo field);

    boolean acceptsType(Class<?> type);
}
