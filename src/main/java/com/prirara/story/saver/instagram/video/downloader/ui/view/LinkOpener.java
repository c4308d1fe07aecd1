/*
 * Sends a view intent for an app's store page, first as a market URI and then, if no activity
 * handles that, as the web address.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page: the Play Store app when there is one, else the web page. The id may
 * carry a referrer ("pkg&referrer=...").
 */
public class LinkOpener {

    public static void openAppPage(Context context, String appId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    public static void open(Context context, String appId) {
        openAppPage(context, appId);
    }
}
