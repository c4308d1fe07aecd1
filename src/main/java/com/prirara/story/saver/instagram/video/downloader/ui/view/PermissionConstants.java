/*
 * Lists the storage read and write permissions. REQUIRED is the same array object as PERMISSIONS,
 * so changing one changes both.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.Manifest;

/**
 * The storage permissions the app asks for before it opens the main screen.
 */
public class PermissionConstants {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] REQUIRED = PERMISSIONS;
}
