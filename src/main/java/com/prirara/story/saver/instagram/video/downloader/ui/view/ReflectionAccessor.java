package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    public abstract void makeAccessible(AccessibleObject ao);

    /**
     * Picked once, when the class loads: the legacy accessor below Java 9, otherwise the modern
     * one.
     */
    public static final ReflectionAccessor INSTANCE = majorJavaVersion() < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor();

    /**
     * The major version in java.specification.version: "1.8" gives 8, "11" gives 11 and Android's
     * "0.9" gives 0.
     */
    private static int majorJavaVersion() {
        String version = System.getProperty("java.specification.version", "0");
        return (int) Double.parseDouble(version.startsWith("1.") ? version.substring(2) : version);
    }

    /**
     * Below Java 9 setAccessible(true) opens any member.
     */
    private static final class LegacyReflectionAccessor extends ReflectionAccessor {
        @Override
        public void makeAccessible(AccessibleObject ao) {
            ao.setAccessible(true);
        }
    }

    /**
     * From Java 9 a module may refuse access; the member then stays closed instead of throwing.
     */
    private static final class ModernReflectionAccessor extends ReflectionAccessor {
        @Override
        public void makeAccessible(AccessibleObject ao) {
            ao.trySetAccessible();
        }
    }
}
