/*
 * Builds the download paths once, at class load, from the external storage root. It also
 * classifies a link by substring tests into one type word, where an empty result means the link is
 * unsupported.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.Environment;

/**
 * Download folders and the Instagram link checks. The default download folder is read under three
 * names (DEFAULT_PATH by HomeFragment, defaultPath by SettingsActivity, DEFAULT_VALUE by
 * ChooseFolderActivity); all hold the same value.
 */
public class AppConstants {
    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory() + "/StorySaver";
    public static final String defaultPath = DEFAULT_PATH;
    public static final String DEFAULT_VALUE = DEFAULT_PATH;

    /** Folder name of the hidden profile-photo and cover copies, left out of the folder chooser. */
    public static final String excludedPathPart = ".thumbnails";
    /**
     * Resolves to the hidden folder inside the default folder, for example <storage
     * root>/StorySaver/.thumbnails.
     */
    public static final String downloadDir = DEFAULT_PATH + "/" + excludedPathPart;

    /** True for the links LinkResponseCallback routes: post, story, IGTV and highlight. */
    public static boolean isSupportedLink(String link) {
        return !getLinkType(link).isEmpty();
    }

    /** "post", "story", "IGTV" or "highlight", tested in the order LinkResponseCallback uses; else "". */
    public static String getLinkType(String link) {
        // The tests use contains, so a fragment may sit anywhere in the string, and their order
        // decides the result. A story link also contains the /s fragment, so moving the highlight
        // test above the story test would report stories as highlights. The post test runs first
        // and catches any path that begins with p.
        if (link == null) {
            return "";
        } else if (link.contains("instagram.com/p")) {
            return "post";
        } else if (link.contains("instagram.com/stories")) {
            return "story";
        } else if (link.contains("instagram.com/tv")) {
            return "IGTV";
        } else if (link.contains("instagram.com/s")) {
            return "highlight";
        }
        return "";
    }

    /** The type word stored as instagram_type and shown in download messages. */
    public static String getInstagramType(String link) {
        return getLinkType(link);
    }
}
