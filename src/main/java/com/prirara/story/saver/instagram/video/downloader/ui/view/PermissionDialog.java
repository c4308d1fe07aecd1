/*
 * PermissionCallback bound to one PermissionActivity. When the permissions are granted, it calls
 * navigateToMain on that activity. A denial is not handled here.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.PermissionActivity;

/**
 * Result handler of the permission request on PermissionActivity: a grant opens the main screen.
 */
public class PermissionDialog implements PermissionCallback {
    public final PermissionActivity activity;

    public PermissionDialog(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.navigateToMain();
    }
}
