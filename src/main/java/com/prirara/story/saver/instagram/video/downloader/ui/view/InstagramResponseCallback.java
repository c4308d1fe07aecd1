/*
 * Handles the HTTP reply for one post URL and routes it to a download method on
 * InstagramDownloadTask. Status is reported through task.broadcastStatus with the activity and the
 * post URL. The codes sent are: 3 for a transport failure or a 404 while offline; 2 for a 404
 * while online; 1 for any other non-200 reply or a JSONException thrown by a download method. A
 * 200 reply is split by whether the post is private and whether a cookie was given.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

/**
 * OkHttp callback for one post request; it maps each outcome to a status code sent through the
 * task.
 */
public class InstagramResponseCallback implements Callback {
    public final InstagramDownloadTask task;
    public final Activity activity;
    public final String postUrl;
    public final String cookie;

    public InstagramResponseCallback(InstagramDownloadTask task, Activity activity, String postUrl, String cookie) {
        this.task = task;
        this.activity = activity;
        this.postUrl = postUrl;
        this.cookie = cookie;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // There is no body to read, so no entry is saved; this sends status 3, the same code as a
        // 404 while offline.
        task.broadcastStatus(activity, 3, postUrl);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The body is read once, before the code is checked, because both the 404 branch and every
        // 200 branch parse the same string.
        String postContent = response.body().string();
        if (response.code() == 404) {
            // The network check separates an offline device from a 404 that arrives while online.
            // Only the online case saves an entry and reports status 2.
            if (AppUtils.isNetworkAvailable(activity)) {
                // Saves an entry for the post with the current time, whether a cookie was given,
                // and the follow state parsed from the 404 body.
                AppUtils.saveMediaList(postUrl, postUrl, false, 0, "", "", "", "", "", System.currentTimeMillis(), false, !TextUtils.isEmpty(cookie), InstagramDownloadTask.isFollowedByViewer(task, postContent), -1L, "");
                task.broadcastStatus(activity, 2, postUrl);
                Analytics.logEvent("download", "broken");
            } else {
                task.broadcastStatus(activity, 3, postUrl);
            }
        } else if (response.code() == 200) {
            // Private post: with no cookie it takes the profile path; otherwise it downloads the
            // post for the viewer's own profile or a followed account, and uses the profile path
            // for anything else.
            if (InstagramDownloadTask.isPrivateAccount(task, postContent)) {
                Analytics.logEvent("download_type", "private post");
                if (TextUtils.isEmpty(cookie)) {
                    // A JSONException is reported as status 1, as an unexpected reply.
                    try {
                        InstagramDownloadTask.downloadProfile(task, activity, postContent, postUrl, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        task.broadcastStatus(activity, 1, postUrl);
                    }
                } else {
                    // Kept in a shared static field.
                    InstagramDownloadTask.followedByViewer = InstagramDownloadTask.isFollowedByViewer(task, postContent);
                    // This is checked before the follow state, so the viewer's own post downloads
                    // even when followedByViewer is false.
                    if (InstagramDownloadTask.isOwnProfile(task, activity, postUrl, postContent)) {
                        try {
                            InstagramDownloadTask.downloadPostWithCaption(task, activity, postUrl, postContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            task.broadcastStatus(activity, 1, postUrl);
                        }
                    } else if (InstagramDownloadTask.followedByViewer) {
                        try {
                            InstagramDownloadTask.downloadPostWithCaption(task, activity, postUrl, postContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            task.broadcastStatus(activity, 1, postUrl);
                        }
                    } else {
                        try {
                            InstagramDownloadTask.downloadProfile(task, activity, postContent, postUrl, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            task.broadcastStatus(activity, 1, postUrl);
                        }
                    }
                }
            } else {
                Analytics.logEvent("download_type", "public post");
                try {
                    // Public post: the last argument is true when no cookie was given.
                    InstagramDownloadTask.downloadPostFromBody(task, activity, postUrl, postContent, TextUtils.isEmpty(cookie));
                } catch (JSONException e) {
                    e.printStackTrace();
                    task.broadcastStatus(activity, 1, postUrl);
                }
            }
        } else {
            // Any code other than 200 or 404 saves an entry with its third argument true, unlike
            // false on the 404 path, and then reports status 1.
            AppUtils.saveMediaList(postUrl, postUrl, true, 0, "", "", "", "", "", System.currentTimeMillis(), false, !TextUtils.isEmpty(cookie), false, -1L, "");
            task.broadcastStatus(activity, 1, postUrl);
        }
    }
}
