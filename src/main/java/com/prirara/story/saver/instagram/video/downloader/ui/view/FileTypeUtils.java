/*
 * Case-insensitive checks on the extension of the file name only; the file's content is never
 * read.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.io.File;
import java.util.Locale;

/**
 * Tells saved images from videos by file extension.
 */
public class FileTypeUtils {

    public static boolean isVideo(File file) {
        // Locale.ROOT keeps the lowercasing the same whatever the device language is.
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".mp4") || name.endsWith(".mkv");
    }

    public static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif");
    }
}
