/*
 * Chains up to three asynchronous HTTP requests for one story link. The first body yields, through
 * extractUserInfo, the URL fetched next and the user; the second page is searched for the text
 * has_public_story":false to pick the private or public path; with a cookie, the private path also
 * fetches the user's profile page before downloadReel. The first body and user travel through the
 * constructors of the nested callbacks, and InstagramDownloadTask.followedByViewer is a static
 * field written in the later stages and read when records are saved. Network failures report
 * status 3, non-200 replies and JSON errors status 1.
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
 * Handles the first response for a story link and chains further page fetches. Every path
 * ends in a status broadcast, a saved record or a download call.
 */
public class StoryDownloadCallback implements Callback {


    /**
     * Shared by all three stages; the nested callbacks reach these fields through their outer
     * references.
     */
    public final InstagramDownloadTask downloader;
    public final Activity activity;
    public final String link;
    /**
     * Null or empty picks the cookie-less branch; the value is still sent on each later request,
     * and whether it is present goes into every saved record.
     */
    public final String cookie;

    public StoryDownloadCallback(InstagramDownloadTask downloader, Activity activity, String link, String cookie) {
        this.downloader = downloader;
        this.activity = activity;
        this.link = link;
        this.cookie = cookie;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {

        // Failure of the first request reports status 3 and nothing is saved.
        downloader.broadcastStatus(activity, 3, link);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // Read once and kept, since an OkHttp body can be consumed only once and the later stages
        // parse this first body for the download.
        String body = response.body().string();
        int statusCode = response.code();
        if (statusCode == 200) {
            // Mode 2 gives the URL requested next; mode 1 gives the user value that is appended to
            // the profile URL and stored in records.
            String profileInfoUrl = InstagramDownloadTask.extractUserInfo(downloader, body, 2);
            String user = InstagramDownloadTask.extractUserInfo(downloader, body, 1);
            // Without a cookie, the private/public decision is made right here and the first body
            // goes to downloadProfile or downloadStory. With one, StoryPageCallback takes over and
            // goes through downloadReel.
            if (TextUtils.isEmpty(cookie)) {
                // Cookie-less second stage as an anonymous callback; it goes straight from the
                // visibility check to a download, with no profile fetch and no follow status.
                AppUtils.httpGetAsync(profileInfoUrl, cookie, new Callback() {
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    /*
                      获取网页源码
                       */
                        String page = response.body().string();
                        int statusCode = response.code();
                        // A null page is handled like a non-200 reply.
                        if (statusCode == 200 && page != null) {
                            if (page.contains("has_public_story\":false")) {
                                Analytics.logEvent("download_type", "private story");
                                try {
                                    // Parses the first body, not the page just fetched. JSON
                                    // errors are reported as status 1.
                                    InstagramDownloadTask.downloadProfile(downloader, activity, body, link, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    InstagramDownloadTask.reportStatus(downloader, activity, 1, link);
                                }
                            } else {
                                Analytics.logEvent("download_type", "public story");
                                try {
                                    // The public path hands the first body to downloadStory
                                    // instead of downloadProfile.
                                    InstagramDownloadTask.downloadStory(downloader, activity, body, link);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    InstagramDownloadTask.reportStatus(downloader, activity, 1, link);
                                }
                            }
                        } else {
                            // A non-200 second page saves a failed record and reports status 1.
                            // The last flag is forced false here instead of taken from
                            // followedByViewer.
                            AppUtils.saveMediaList(link, link, true, 0, "", "", "",
                                    "", "", System.currentTimeMillis(),
                                    false,
                                    !TextUtils.isEmpty(cookie), false, -1, "");
                            InstagramDownloadTask.reportStatus(downloader, activity, 1, link);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // Failure of the second request reports status 3 without saving a record.
                        InstagramDownloadTask.reportStatus(downloader, activity, 3, link);
                    }
                });

            } else {
                // The first body and user are passed along because the second page is used only
                // for the visibility check.
                AppUtils.httpGetAsync(profileInfoUrl, cookie,
                        new StoryPageCallback(this, user, body));
            }
        } else {
            // Non-200 first reply: saves a failed record keyed by the link twice, with the third
            // flag true as in the other failure records, and the follow flag read from the static
            // field, which nothing in this chain has set yet, so it holds whatever an earlier
            // download left; then status 1.
            AppUtils.saveMediaList(link, link, true, 0, "", "", "",
                    "", "", System.currentTimeMillis(),
                    false,
                    !TextUtils.isEmpty(cookie), InstagramDownloadTask.followedByViewer, -1, "");
            downloader.broadcastStatus(activity, 1, link);
        }
    }

    /**
     * Second stage, used only when a cookie is present. It keeps the first body and user so the
     * third stage can reuse them.
     */
    public static class StoryPageCallback implements Callback {
        /**
         * Parent reference that ProfilePageCallback also uses to reach link, cookie and downloader
         * two levels up.
         */
        public final StoryDownloadCallback outer;
        public final String user;
        public final String body;

        public StoryPageCallback(StoryDownloadCallback outer, String user, String body) {
            this.outer = outer;
            this.user = user;
            this.body = body;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            // Same status 3 as a failed first request; no record is saved.
            InstagramDownloadTask.reportStatus(outer.downloader, outer.activity, 3, outer.link);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            String userPage = response.body().string();
            int statusCode = response.code();
            // A null page counts as a failed reply and reaches the else branch below.
            if (statusCode == 200 && userPage != null) {
                if (userPage.contains("has_public_story\":false")) {
                    /*私密的story*/
                    Analytics.logEvent("download_type",
                            "private story");
                    // Private story: the user's profile page is fetched with the cookie so
                    // ProfilePageCallback can read follow status before deciding what to do.
                    AppUtils.httpGetAsync(
                            "https://www.instagram.com/" + user,
                            outer.cookie, new ProfilePageCallback(this));

                } else {
                    /*公开的story*/
                    Analytics.logEvent("download_type",
                            "public story");
                    // Public story: follow status comes from the first body and is stored in the
                    // static field before the saveMediaList call below reads it.
                    InstagramDownloadTask.followedByViewer =
                            InstagramDownloadTask.isFollowedByViewer(outer.downloader, body);
                    if (InstagramDownloadTask.isPageAvailable(outer.downloader, body)) {
                        try {
                            // The seventh argument is false here and true on the private path; the
                            // last is true on both.
                            InstagramDownloadTask.downloadReel(outer.downloader, outer.activity,
                                    outer.link,
                                    body,
                                    user,
                                    outer.cookie,
                                    false, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            InstagramDownloadTask.reportStatus(outer.downloader, outer.activity, 1, outer.link);
                        }
                    } else {
                        // Unavailable public page: saves a record with the user filled in and the
                        // third flag false, then reports status 2 and logs a broken download.
                        AppUtils.saveMediaList(outer.link, outer.link, false, 0, user, "", "",
                                "", "", System.currentTimeMillis(),
                                false,
                                !TextUtils.isEmpty(outer.cookie),
                                InstagramDownloadTask.followedByViewer, -1, "");
                        outer.downloader.broadcastStatus(outer.activity, 2, outer.link);
                        Analytics.logEvent("download", "broken");
                    }
                }
            } else {
                // Non-200 or null second page: failure record with the follow flag forced false,
                // then status 1.
                AppUtils.saveMediaList(outer.link, outer.link, true, 0, "", "", "",
                        "", "", System.currentTimeMillis(),
                        false,
                        !TextUtils.isEmpty(outer.cookie), false, -1, "");
                InstagramDownloadTask.reportStatus(outer.downloader, outer.activity, 1, outer.link);
            }
        }

        /**
         * Third stage, reached only for private stories with a cookie; it gets the first body and
         * user from its outer StoryPageCallback.
         */
        public static class ProfilePageCallback implements Callback {
            public final StoryPageCallback outer;

            public ProfilePageCallback(StoryPageCallback outer) {
                this.outer = outer;
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Status 3 on network failure, as in the earlier stages.
                InstagramDownloadTask.reportStatus(outer.outer.downloader, outer.outer.activity,
                        3, outer.outer.link);
            }

            @Override
            public void onResponse(@NonNull Call call,
                                   @NonNull Response response) throws IOException {
                // The profile page is used only for follow status; availability and the download
                // still use the first body.
                String profilePage = response.body().string();
                InstagramDownloadTask.followedByViewer =
                        InstagramDownloadTask.isFollowedByViewer(outer.outer.downloader, profilePage);
                if (InstagramDownloadTask.isPageAvailable(outer.outer.downloader,
                        outer.body)) {
                    try {
                        InstagramDownloadTask.downloadReel(outer.outer.downloader, outer.outer.activity,
                                outer.outer.link, outer.body,
                                outer.user, outer.outer.cookie, true, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        InstagramDownloadTask.reportStatus(outer.outer.downloader, outer.outer.activity, 1, outer.outer.link);
                    }
                } else {
                    // When isOwnProfile holds for an unavailable page: broken record and status 2.
                    // Every record saved in this stage sets the eleventh flag true, unlike the
                    // earlier stages.
                    if (InstagramDownloadTask.isOwnProfile(outer.outer.downloader,
                            outer.outer.activity, outer.outer.link, outer.body)) {
                        AppUtils.saveMediaList(outer.outer.link, outer.outer.link, false,
                                0, outer.user, "", "",
                                "", "", System.currentTimeMillis(),
                                true,
                                !TextUtils.isEmpty(outer.outer.cookie), InstagramDownloadTask.followedByViewer,
                                -1, "");
                        outer.outer.downloader.broadcastStatus(outer.outer.activity, 2, outer.outer.link);
                        Analytics.logEvent("download", "broken");
                    } else {
                        // Not followed: failure record with the third flag true and follow flag
                        // false, status 1 and no broken event.
                        if (!InstagramDownloadTask.followedByViewer) {
                            AppUtils.saveMediaList(outer.outer.link,
                                    outer.outer.link,
                                    true,
                                    0,
                                    outer.user, "", "",
                                    "", "", System.currentTimeMillis(),
                                    true,
                                    !TextUtils.isEmpty(outer.outer.cookie), false, -1, "");
                            outer.outer.downloader.broadcastStatus(outer.outer.activity, 1,
                                    outer.outer.link);
                        } else {
                            // Followed but unavailable: broken record carrying the stored follow
                            // status, then status 2.
                            AppUtils.saveMediaList(outer.outer.link, outer.outer.link, false,
                                    0, outer.user, "", "",
                                    "", "", System.currentTimeMillis(),
                                    true,
                                    !TextUtils.isEmpty(outer.outer.cookie),
                                    InstagramDownloadTask.followedByViewer, -1, "");
                            outer.outer.downloader.broadcastStatus(outer.outer.activity, 2,
                                    outer.outer.link);
                            Analytics.logEvent("download", "broken");
                        }
                    }
                }
            }
        }
    }
}
