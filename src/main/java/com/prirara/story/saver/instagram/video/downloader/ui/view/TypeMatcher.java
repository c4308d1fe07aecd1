/*
 * Decides whether a reflected field, or a class, is accepted.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.lang.reflect.Field;

public interface TypeMatcher {
    boolean accepts(Field field);

    boolean acceptsType(Class<?> type);
}
