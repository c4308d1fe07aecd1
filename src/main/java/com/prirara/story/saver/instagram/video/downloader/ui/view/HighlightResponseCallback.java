package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

/**
 * OkHttp callback for a highlight page: a 200 body goes to InstagramDownloadTask.downloadHighlight,
 * which asks for the highlight's items; any other reply is status 1, a network failure status 3.
 */
public class HighlightResponseCallback implements Callback {
    public final InstagramDownloadTask task;
    public final Activity activity;
    public final String link;
    public final String cookie;

    public HighlightResponseCallback(InstagramDownloadTask task, Activity activity, String link, String cookie) {
        this.task = task;
        this.activity = activity;
        this.link = link;
        this.cookie = cookie;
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
                InstagramDownloadTask.downloadHighlight(task, activity, link, body, cookie, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            task.broadcastStatus(activity, 1, link);
        }
    }
}
