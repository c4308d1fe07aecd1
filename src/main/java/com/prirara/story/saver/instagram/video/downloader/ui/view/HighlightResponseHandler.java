/*
 * One step of the link download chain: on a 200 reply, the body goes to downloadStoryItem with the
 * stored isPublic flag.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;

import org.json.JSONException;

/** The highlight graphql query: its body goes to InstagramDownloadTask.downloadStoryItem. */
public class HighlightResponseHandler extends InstagramPageCallback {
    public final boolean isPublic;

    public HighlightResponseHandler(InstagramDownloadTask task, Activity activity, String link, boolean isPublic) {
        super(task, activity, link);
        this.isPublic = isPublic;
    }

    @Override
    protected void parse(String body) throws JSONException {
        // isPublic is passed through unchanged from the constructor; parse errors become status 1
        // in the base class.
        InstagramDownloadTask.downloadStoryItem(task, activity, link, body, isPublic);
    }
}
