/*
 * InstagramPageCallback for a story link's reel query. It hands the response body, along with the
 * link and the title and flags stored at construction, to
 * InstagramDownloadTask.downloadReelsMedia.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;

import org.json.JSONException;

/** The reel graphql query of a story link: its body goes to InstagramDownloadTask.downloadReelsMedia. */
public class ReelResponseHandler extends InstagramPageCallback {
    public final String title;
    public final boolean isSingle;
    public final boolean isPublic;

    public ReelResponseHandler(InstagramDownloadTask task, Activity activity, String link, String title, boolean isSingle, boolean isPublic) {
        super(task, activity, link);
        this.title = title;
        this.isSingle = isSingle;
        this.isPublic = isPublic;
    }

    @Override
    protected void parse(String body) throws JSONException {
        // JSON errors from the download step propagate out of parse to the base class.
        InstagramDownloadTask.downloadReelsMedia(task, activity, link, body, title, isSingle, isPublic);
    }
}
