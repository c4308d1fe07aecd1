/*
 * Single-method callback for a successful permission request.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Told when every requested permission was granted.
 */
public interface PermissionCallback {
    void onGranted();
}
