package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    public abstract void makeAccessible(AccessibleObject ao);

    /**
     * Picked once, when the class loads: the legacy accessor below Java 9, otherwise the modern
     * one.
     */
    public static final ReflectionAccessor INSTANCE = JavaVersion.majorVersion < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor();
}
