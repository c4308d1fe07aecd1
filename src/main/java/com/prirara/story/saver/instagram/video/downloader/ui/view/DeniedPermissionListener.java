/*
 * Receives the list of permissions the user refused and takes no action on it; it only holds the
 * dialog it was built with.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.yanzhenjie.permission.Action;

import java.util.List;

/**
 * Denied path of the permission request: the gate stays on screen. The next tap on allow asks
 * again, or opens the settings page once the denial is permanent.
 */
public class DeniedPermissionListener implements Action<List<String>> {
    public final PermissionDialog dialog;

    public DeniedPermissionListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAction(List<String> denied) {
        // Nothing to undo: PermissionActivity stays open with its allow button.
    }
}
