package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

/**
 * OkHttp callback for the reel graphql query of a story link: a 200 body goes to
 * InstagramDownloadTask.downloadReelsMedia; any other reply is status 1, a network failure status 3.
 */
public class ReelResponseHandler implements Callback {
    public final InstagramDownloadTask task;
    public final Activity activity;
    public final String link;
    public final String title;
    public final boolean isSingle;
    public final boolean isPublic;

    public ReelResponseHandler(InstagramDownloadTask task, Activity activity, String link, String title, boolean isSingle, boolean isPublic) {
        this.task = task;
        this.activity = activity;
        this.link = link;
        this.title = title;
        this.isSingle = isSingle;
        this.isPublic = isPublic;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        task.broadcastStatus(activity, 3, link);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String body = response.body().string();
        if (response.code() == 200) {
            try {
                InstagramDownloadTask.downloadReelsMedia(task, activity, link, body, title, isSingle, isPublic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            task.broadcastStatus(activity, 1, link);
        }
    }
}
