/*
 * An InstagramPageCallback whose parse step hands the page body and link to downloadPost.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;

import org.json.JSONException;

/** An IGTV page: its body goes to InstagramDownloadTask.downloadPost. */
public class IgtvResponseCallback extends InstagramPageCallback {
    public final String cookie;

    public IgtvResponseCallback(InstagramDownloadTask task, Activity activity, String link, String cookie) {
        super(task, activity, link);
        this.cookie = cookie;
    }

    @Override
    protected void parse(String body) throws JSONException {
        // Parse errors from downloadPost surface as status 1 through the base class.
        InstagramDownloadTask.downloadPost(task, activity, link, body);
    }
}
