/*
 * One step of the link download chain: on a 200 reply, the body, link and cookie go to
 * downloadHighlight, with false as the last argument.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;

import org.json.JSONException;

/** A highlight page: its body goes to InstagramDownloadTask.downloadHighlight, which asks for the highlight's items. */
public class HighlightResponseCallback extends InstagramPageCallback {
    public final String cookie;

    public HighlightResponseCallback(InstagramDownloadTask task, Activity activity, String link, String cookie) {
        super(task, activity, link);
        this.cookie = cookie;
    }

    @Override
    protected void parse(String body) throws JSONException {
        // A JSONException from downloadHighlight is reported by the base class as status 1.
        InstagramDownloadTask.downloadHighlight(task, activity, link, body, cookie, false);
    }
}
