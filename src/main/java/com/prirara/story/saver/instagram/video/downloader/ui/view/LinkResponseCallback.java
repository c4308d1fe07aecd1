/*
 * Handles the first HTTP response for an Instagram link and chooses the follow-up request. On
 * failure it reports code 3 for the link through the download task. On success it clears the
 * stored cookie when the body lacks profile data, picks a response callback by URL pattern, and
 * issues a second async GET with the link and the current cookie. It runs on OkHttp's callback
 * thread, so UI work goes through runOnUiThread.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.prirara.story.saver.instagram.video.downloader.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LinkResponseCallback implements Callback {

    public final InstagramDownloadTask parser;

    public final String url;

    public LinkResponseCallback(InstagramDownloadTask parser, String url) {
        this.parser = parser;
        this.url = url;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        this.parser.broadcastStatus(this.parser.activity, 3, this.url);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // string() reads the entire body into memory and can be called only once per response.
        String body = response.body().string();
        String cookies = AppUtils.getStringPref(AppContextHolder.context, "cookie", "");
        // Clear the saved cookie when the response carries no profile data
        if (!body.contains("profile_pic_url")) {
            cookies = "";
            AppUtils.putStringPref(AppContextHolder.context, "cookie", cookies);
        }
        Activity activity = parser.activity;
        String link = url;
        // The order of checks matters: a link such as instagram.com/stories/x also contains
        // instagram.com/s, so the stories test must come before the highlight test.
        Callback responseCallback;
        if (link.contains("instagram.com/p")) {
            responseCallback = new InstagramResponseCallback(parser, activity, link, cookies);
        } else if (link.contains("instagram.com/stories")) {
            responseCallback = new StoryDownloadCallback(parser, activity, link, cookies);
        } else if (link.contains("instagram.com/tv")) {
            responseCallback = new IgtvResponseCallback(parser, activity, link, cookies);
        } else if (link.contains("instagram.com/s")) {
            responseCallback = new HighlightResponseCallback(parser, activity, link, cookies);
        } else {
            // The toast is shown on the main thread, so this network thread returns at once
            if (activity != null) {
                activity.runOnUiThread(() -> ToastUtil.show(String.format(activity.getResources().getString(R.string.wrong_link_tip),
                        "post/story/highlight/IGTV"), Toast.LENGTH_SHORT));
            }
            return;
        }
        AppUtils.httpGetAsync(link, cookies, responseCallback);
    }
}
