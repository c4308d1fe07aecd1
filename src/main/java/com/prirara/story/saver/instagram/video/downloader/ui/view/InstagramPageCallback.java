/*
 * Base of the per-step callbacks; each subclass only picks which InstagramDownloadTask parser gets
 * the body. Every status goes to task.broadcastStatus together with the activity and the link.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

/**
 * OkHttp callback for one step of a link download: a 200 body goes to {@link #parse}; any other
 * reply, or a body it cannot parse, is reported as status 1 and a network failure as status 3.
 */
public abstract class InstagramPageCallback implements Callback {
    public final InstagramDownloadTask task;
    public final Activity activity;
    public final String link;

    protected InstagramPageCallback(InstagramDownloadTask task, Activity activity, String link) {
        this.task = task;
        this.activity = activity;
        this.link = link;
    }

    /** Hands a 200 body to the parser of InstagramDownloadTask that this step needs. */
    protected abstract void parse(String body) throws JSONException;

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Status 3: the request got no reply at all.
        task.broadcastStatus(activity, 3, link);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The body is read before the status check, so it is consumed for every reply; OkHttp's
        // string() can be read only once.
        String body = response.body().string();
        if (response.code() == 200) {
            try {
                // Only JSONException is caught here; other exceptions thrown by parse propagate to
                // OkHttp.
                parse(body);
            } catch (JSONException e) {
                e.printStackTrace();
                task.broadcastStatus(activity, 1, link);
            }
        } else {
            // Any code other than 200 gives status 1 without parsing.
            task.broadcastStatus(activity, 1, link);
        }
    }
}
