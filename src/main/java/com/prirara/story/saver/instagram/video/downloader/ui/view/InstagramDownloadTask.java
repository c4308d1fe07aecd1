/*
 * Scrapes media and profile details from Instagram pages and query responses, then stores them and
 * tells the app's screens through a local broadcast. `doInBackground` starts an asynchronous
 * request with the stored cookie and hands the link to a callback object. The static `download*`
 * and `is*` helpers take a task, the activity, the link and a response body, cut a JSON fragment
 * out of a page script and read fields from it. Each `download*` helper ends by saving through
 * `AppUtils` and calling `broadcastStatus`. Several of them write the int preference "type" and
 * read it back before calling `saveMediaList`, so the write must come first.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * The three type arguments mean one or more String inputs, Integer progress values and a Boolean
 * result. Only the first input string is read, and the progress and post-execute hooks are empty.
 */
public class InstagramDownloadTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Static, so a single value is shared by every task instance.
     */
    public static boolean followedByViewer = false;

    /**
     * Public and set only by the constructor; the static helpers take their activity as a separate
     * argument.
     */
    public Activity activity;

    public InstagramDownloadTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Boolean doInBackground(String... strings) {
        // Needs at least one argument: an empty varargs array throws
        // ArrayIndexOutOfBoundsException here. Surrounding whitespace is trimmed before the link
        // is used.
        String mUrl = strings[0].trim();
        try {
            // Requests the home page with the cookie saved under "cookie" (empty if none is
            // stored). The result goes to a `LinkResponseCallback` that holds this task and the
            // trimmed link, so the work continues in that callback, not here.
            AppUtils.httpGetAsync("https://www.instagram.com/", AppUtils.getStringPref(AppContextHolder.context, "cookie", ""), new LinkResponseCallback(this, mUrl));
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Returns true as soon as the request has been handed off, whatever the outcome of the
        // request.
        return true;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
    }

    /**
     * Used by `downloadReelsMedia` and `downloadStory` as the id under which a story's media is
     * saved.
     */
    public final String extractShortcode(String mUrl) {
        String shortcode = "";
        try {
            // Returns the text between the last '/' and the first '?' (or the end), for example
            // "a/b/XYZ?x=1" gives "XYZ". With a '/' after the '?', substring throws and an empty
            // string is returned.
            shortcode = mUrl.substring(mUrl.lastIndexOf("/") + 1, mUrl.contains("?") ? mUrl.indexOf("?") : mUrl.length());
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return shortcode;
    }

    /**
     * `DealStatus` takes the values 0, 1 or 2 from the helpers below, and `Link` lets receivers
     * tell which request the status belongs to.
     */
    public final void broadcastStatus(Activity activity, int DealStatus, String Link) {
        // With a null activity no broadcast is sent and nothing else happens.
        if (activity != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            // Sent through `LocalBroadcastManager`, so only receivers in this app that register
            // for this action string get the status.
            Intent broadCastIntent = new Intent("com.prirara.story.saver.instagram.video.downloader.receiver.load");
            broadCastIntent.putExtra("DealStatus", DealStatus);
            broadCastIntent.putExtra("Link", Link);
            localBroadcastManager.sendBroadcast(broadCastIntent);
        }
    }


    /**
     * Reads the highlight id from the page's shared data and then requests that highlight's items.
     * The response goes to a `HighlightResponseHandler` that carries the task, activity, link and
     * public flag.
     */
    public static void downloadHighlight(InstagramDownloadTask task, Activity activity, String Link, String responseBody, String cookie, boolean isPublic) throws JSONException {
        ArrayList<Element> scripts = Jsoup.parse(responseBody).getElementsByTag("script");

        String json = "";
        int scriptsLength = scripts.size();

        // Stops at the first script that holds both markers. If none matches, `json` keeps the
        // data of the last script, or stays empty when the page has no scripts.
        for (int i = 0; i < scriptsLength; i++) {
            Element script = scripts.get(i);
            json = script.data();
            if (json.contains("window._sharedData") && json.contains("entry_data")) break;
        }

        String storiesJson = "";
        try {
            // Keeps the text from `{"StoriesPage` up to just before `,"hostname"`, which leaves an
            // object that can be parsed. If either marker is missing, `indexOf` returns -1,
            // substring throws, and `storiesJson` stays empty.
            storiesJson = json.substring(json.indexOf("{\"StoriesPage"), json.indexOf(",\"hostname\""));  //remove unwanted string
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // An empty or cut string makes this constructor throw `JSONException`, which propagates to
        // the caller of this method.
        JSONObject jsonObject = new JSONObject(storiesJson); //convert string to jsonObject

        JSONArray stories = jsonObject.getJSONArray("StoriesPage");
        JSONObject storyProp = stories.getJSONObject(0);
        JSONObject highlight = storyProp.getJSONObject("highlight");
        long highlightID = highlight.getLong("id");

        // The numeric highlight id is placed between the two fixed, already URL-encoded parts of
        // the query string.
        String highlightsUrl = StringUtils.concat("https://www.instagram.com/graphql/query/?query_hash=52a36e788a02a3c612742ed5146f1676&variables=%7B%22reel_ids%22%3A%5B%5D%2C%22tag_names%22%3A%5B%5D%2C%22location_ids%22%3A%5B%5D%2C%22highlight_reel_ids%22%3A%5B%22",
                String.valueOf(highlightID),
                "%22%5D%2C%22precomposed_overlay%22%3Afalse%2C%22show_story_viewer_list%22%3Atrue%2C%22story_viewer_fetch_count%22%3A50%2C%22story_viewer_cursor%22%3A%22%22%2C%22stories_video_dash_manifest%22%3Afalse%7D");

        // Sent with the caller's cookie, not the stored preference. Any further processing happens
        // in the handler.
        AppUtils.httpGetAsync(highlightsUrl, cookie, new HighlightResponseHandler(task, activity, Link, isPublic));
    }

    /**
     * Finds the story owner's user id in the page and requests that user's reel through a
     * `ReelResponseHandler`. The handler keeps the link, title, single and public flags for the
     * next step.
     */
    public static void downloadReel(InstagramDownloadTask task, Activity activity, String Link, String responseBody, String title, String cookie, boolean isSingle, boolean isPublic) throws JSONException {
        ArrayList<Element> scripts = Jsoup.parse(responseBody).getElementsByTag("script");

        String json = "";
        int scriptsLength = scripts.size();

        for (int i = 0; i < scriptsLength; i++) {
            Element script = scripts.get(i);
            json = script.data();
            if (json.contains("entry_data")) break;
        }

        String userJson = "";
        try {
            // The end marker depends on the page text. A page that says "Story unavailable" ends
            // the user object before `,"toast_content_on_load"`, and other pages end it before
            // `]},"hostname"`.
            if (!json.contains("Story unavailable"))
                userJson = json.substring(json.indexOf("{\"user\""), json.indexOf("]},\"hostname\""));  //remove unwanted string
            else
                userJson = json.substring(json.indexOf("{\"user\""), json.indexOf(",\"toast_content_on_load\""));  //remove unwanted string
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(userJson); //convert string to jsonObject
        JSONObject user = jsonObject.getJSONObject("user");
        // `getLong` throws `JSONException` if "id" is absent or not a number, and that ends the
        // method before any request is made.
        long reelId = user.getLong("id");

        String profileUrl = "https://www.instagram.com/graphql/query/?query_hash=ba71ba2fcb5655e7e2f37b05aec0ff98&variables=%7B%22reel_ids%22%3A%5B%22"
                + reelId
                + "%22%5D%2C%22tag_names%22%3A%5B%5D%2C%22location_ids%22%3A%5B%5D%2C%22highlight_reel_ids%22%3A%5B%5D%2C%22precomposed_overlay%22%3Afalse%2C%22show_story_viewer_list%22%3Atrue%2C%22story_viewer_fetch_count%22%3A50%2C%22story_viewer_cursor%22%3A%22%22%2C%22stories_video_dash_manifest%22%3Afalse%7D";

        // Only an `IllegalArgumentException` raised while starting the request is caught; it is
        // printed and no status is broadcast.
        try {
            AppUtils.httpGetAsync(profileUrl, cookie, new ReelResponseHandler(task, activity, Link, title, isSingle, isPublic));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a single post page and saves one media detail, picture or video, and then one list
     * entry. The saved flags are fixed at private = false and public = true, and status 0 is
     * broadcast at the end.
     */
    public static void downloadPost(InstagramDownloadTask task, Activity activity, String Link, String responseBody) throws JSONException {
        Element document = Jsoup.parse(responseBody);

        String title = "";
        try {
            String pageTitle = document.getElementsByTag("title").get(0).text();
            // Keeps the text after the first ':' and drops the last character. For example "A:
            // hi!" gives " hi", with the leading space kept. For "abc:" the start index 4 passes
            // the end index 3, substring throws, and the title stays empty.
            title = pageTitle.length() > 1 && pageTitle.contains(":") ? pageTitle.substring(pageTitle.indexOf(":") + 1, pageTitle.length() - 1) : pageTitle;
        } catch(StringIndexOutOfBoundsException e) {
            // the title stays empty
        }


        ArrayList<Element> scripts = document.getElementsByTag("script");

        String json = "";
        int scriptsLength = scripts.size();

        for (int i = 0; i < scriptsLength; i++) {
            Element script = scripts.get(i);
            json = script.data();
            // Needs a script that mentions both "graphql" and "display_url". If none matches, the
            // last script's data is used and the cut below fails.
            if (json.contains("graphql") && json.contains("display_url")) break;
        }

        String mediaJson;
        try {
            // The whole response body is checked, not just the chosen script. When it has the
            // `__additionalDataLoaded(` wrapper, the fragment ends at the first ");", otherwise at
            // `]},"hostname"`.
            if (responseBody.contains("window.__additionalDataLoaded("))
                mediaJson = json.substring(json.indexOf("{\"graphql\""), json.indexOf(");"));  //remove unwanted string
            else
                mediaJson = json.substring(json.indexOf("{\"graphql\""), json.indexOf("]},\"hostname\""));  //remove unwanted string
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            mediaJson = "";
        }

        JSONObject jsonObject = new JSONObject(mediaJson); //convert string to jsonObject

        JSONObject graphql = jsonObject.getJSONObject("graphql");
        JSONObject shortcodeMedia = graphql.getJSONObject("shortcode_media");
        JSONObject owner = shortcodeMedia.getJSONObject("owner");

        String caption = "";
        // A plain substring check on the raw text decides whether the caption object is read. The
        // first edge's text becomes the caption, and an empty edges array leaves it empty.
        if (mediaJson.contains("edge_media_to_caption")) {
            JSONObject captionEdges = shortcodeMedia.getJSONObject("edge_media_to_caption");
            if (captionEdges.getJSONArray("edges").length() != 0) {
                caption = captionEdges.getJSONArray("edges").getJSONObject(0).getJSONObject("node").getString("text");
            }
        }


        String postId = shortcodeMedia.getString("id");
        String userName = owner.getString("username");
        String fullName = owner.getString("full_name");
        String profilePicUrl = owner.getString("profile_pic_url");
        String thumbnail = shortcodeMedia.getString("display_url");
        boolean isFollowing = owner.getBoolean("followed_by_viewer");
        long timestamp = shortcodeMedia.getLong("taken_at_timestamp");


        // The stored "type" is 2 (picture) unless the post is a video, which rewrites it to 1.
        AppUtils.putIntPref(AppUtils.getAppContext(), "type", 2);
        if (shortcodeMedia.getBoolean("is_video")) {
            AppUtils.putIntPref(AppUtils.getAppContext(), "type", 1);
            String videoUrl = shortcodeMedia.getString("video_url");
            long media_timestamp = shortcodeMedia.getLong("taken_at_timestamp");
            // For a video the stored media URL is "video_url". A picture stores "display_url", the
            // same value that is also used as the thumbnail.
            AppUtils.saveMediaDetail(postId, videoUrl, System.currentTimeMillis(), media_timestamp);
        } else {
            AppUtils.saveMediaDetail(postId, thumbnail, System.currentTimeMillis(), timestamp);
        }

        // The type passed here is read back from the preference written above. With the default 0
        // it would only come back if no write happened.
        AppUtils.saveMediaList(Link, postId, true, AppUtils.getIntPref(AppUtils.getAppContext(), "type", 0), userName, fullName, profilePicUrl, thumbnail, title, System.currentTimeMillis(), false, true, isFollowing, timestamp, caption);
        task.broadcastStatus(activity, 0, Link);
    }

    /**
     * Like `downloadPost`, but it searches only the scripts inside the first body element. It also
     * saves every child of a multi-item post, takes the private flag from the owner, and takes the
     * public flag from the caller.
     */
    public static void downloadPostFromBody(InstagramDownloadTask task, Activity activity, String Link, String responseBody, boolean isUserPublic) throws JSONException {
        Element document = Jsoup.parse(responseBody);

        String title = "";
        try {
            String pageTitle = document.getElementsByTag("title").get(0).text();
            title = pageTitle.length() > 1 && pageTitle.contains(":") ? pageTitle.substring(pageTitle.indexOf(":") + 1, pageTitle.length() - 1) : pageTitle;
        } catch(StringIndexOutOfBoundsException e) {
            // the title stays empty
        }

        ArrayList<Element> body = document.getElementsByTag("body");
        // `get(0)` requires the page to have a body element; the scripts in the head are not
        // searched.
        ArrayList<Element> scripts = body.get(0).getElementsByTag("script");

        String json = "";
        int scriptsLength = scripts.size();

        for (int i = 0; i < scriptsLength; i++) {
            Element script = scripts.get(i);
            json = script.data();
            if (json.contains("graphql") && json.contains("display_url")) break;
        }

        String mediaJson;
        try {
            if (responseBody.contains("window.__additionalDataLoaded("))
                mediaJson = json.substring(json.indexOf("{\"graphql\""), json.indexOf(");"));  //remove unwanted string
            else
                mediaJson = json.substring(json.indexOf("{\"graphql\""), json.indexOf("]},\"hostname\""));  //remove unwanted string
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            mediaJson = "";
        }

        JSONObject jsonObject = new JSONObject(mediaJson); //convert string to jsonObject

        JSONObject graphql = jsonObject.getJSONObject("graphql");
        JSONObject shortcodeMedia = graphql.getJSONObject("shortcode_media");
        String postId = shortcodeMedia.getString("id");
        JSONObject owner = shortcodeMedia.getJSONObject("owner");
        String thumbnail = shortcodeMedia.getString("display_url");
        long timestamp = shortcodeMedia.getLong("taken_at_timestamp");


        String caption = "";
        if (mediaJson.contains("edge_media_to_caption")) {
            JSONObject captionEdges = shortcodeMedia.getJSONObject("edge_media_to_caption");
            if (captionEdges.getJSONArray("edges").length() != 0) {
                caption = captionEdges.getJSONArray("edges").getJSONObject(0).getJSONObject("node").getString("text");
            }
        }

        String userName = owner.getString("username");
        String fullName = owner.getString("full_name");
        String profilePicUrl = owner.getString("profile_pic_url");
        boolean isFollowing = owner.getBoolean("followed_by_viewer");
        boolean isPrivate = owner.getBoolean("is_private");

        // A sidecar sets type 0 (no icon); each child is saved under the post's id with timestamp -1.
        if (mediaJson.contains("edge_sidecar_to_children")) {
            AppUtils.putIntPref(AppUtils.getAppContext(), "type", 0);
            JSONObject edge_sidecar_to_children = shortcodeMedia.getJSONObject("edge_sidecar_to_children");
            JSONArray edges = edge_sidecar_to_children.getJSONArray("edges");
            if (edges != null) {
                for (int i = 0; i < edges.length(); i++) {
                    JSONObject edge = edges.getJSONObject(i);
                    JSONObject media = edge.getJSONObject("node");
                    boolean isVideo = media.getBoolean("is_video");
                    String mediaUrl;

                    if (!isVideo)
                        mediaUrl = media.getString("display_url");
                    else
                        mediaUrl = media.getString("video_url");

                    long media_timestamp = -1;
                    AppUtils.saveMediaDetail(postId, mediaUrl, System.currentTimeMillis(), media_timestamp);
                }
            }
        } else {
            String mediaUrl;
            long media_timestamp;

            if (shortcodeMedia.getBoolean("is_video")) {
                AppUtils.putIntPref(AppUtils.getAppContext(), "type", 1);
                mediaUrl = shortcodeMedia.getString("video_url").replace("\\u0026", "&");
            } else {
                AppUtils.putIntPref(AppUtils.getAppContext(), "type", 2);
                mediaUrl = shortcodeMedia.getString("display_url");
            }

            media_timestamp = shortcodeMedia.getLong("taken_at_timestamp");
            AppUtils.saveMediaDetail(postId, mediaUrl, System.currentTimeMillis(), media_timestamp);
        }

        // The post id, not a child id, keys every detail saved above, so a multi-item post gets
        // one list entry with several details.
        AppUtils.saveMediaList(Link, postId, true, AppUtils.getIntPref(AppUtils.getAppContext(), "type", 0), userName, fullName, profilePicUrl, thumbnail, title, System.currentTimeMillis(), isPrivate, isUserPublic, isFollowing, timestamp, caption);
        task.broadcastStatus(activity, 0, Link);
    }


    public static void downloadPostWithCaption(InstagramDownloadTask task, Activity activity, String Link, String responseBody) throws JSONException {
        Element document = Jsoup.parse(responseBody);

        String title = "";
        try {
            String pageTitle = document.getElementsByTag("title").get(0).text();
            title = pageTitle.length() > 1 && pageTitle.contains(":") ? pageTitle.substring(pageTitle.indexOf(":") + 1, pageTitle.length() - 1) : pageTitle;
        } catch(StringIndexOutOfBoundsException e) {
            // the title stays empty
        }


        ArrayList<Element> scripts = document.getElementsByTag("script");

        String json = "";
        int scriptsLength = scripts.size();

        for (int i = 0; i < scriptsLength; i++) {
            Element script = scripts.get(i);
            json = script.data();
            if (json.contains("graphql")) break;
        }

        String mediaJson;
        try {
            // Unlike the other post parsers, there is no `hostname` fallback: a script without
            // ");" after the graphql object gives an empty string and a `JSONException` below.
            mediaJson = json.substring(json.indexOf("{\"graphql\""), json.indexOf(");"));  //remove unwanted string
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            mediaJson = "";
        }

        JSONObject jsonObject = new JSONObject(mediaJson); //convert string to jsonObject

        JSONObject graphql = jsonObject.getJSONObject("graphql");
        JSONObject shortcodeMedia = graphql.getJSONObject("shortcode_media");
        String postId = shortcodeMedia.getString("id");
        JSONObject owner = shortcodeMedia.getJSONObject("owner");
        // Strips every double-quote character from the display URL before it is used as the
        // thumbnail.
        String thumbnail = shortcodeMedia.getString("display_url").replace("\"", "");

        long timestamp = shortcodeMedia.getLong("taken_at_timestamp");
        String caption = "";
        if (mediaJson.contains("edge_media_to_caption")) {
            JSONObject captionEdges = shortcodeMedia.getJSONObject("edge_media_to_caption");
            if (captionEdges.getJSONArray("edges").length() != 0) {
                caption = captionEdges.getJSONArray("edges").getJSONObject(0).getJSONObject("node").getString("text");
            }
        }

        String userName = owner.getString("username");
        String fullName = owner.getString("full_name");
        if (fullName != null) {
            // decode \\uXXXX escapes left in the full name
            StringBuilder result = new StringBuilder();
            int length = fullName.length();
            for (int i = 0; i < length; i++) {
                // The check i < length-5 makes sure the backslash, the 'u' and four hex digits all
                // lie inside the string before `substring(i+2, i+6)` is read.
                if (fullName.charAt(i) == '\\' && i<length-5 && (fullName.charAt(i+1) == 'u' || fullName.charAt(i+1) == 'U')) {
                    try {
                        result.append((char) Integer.parseInt(fullName.substring(i+2, i+6), 16));
                        // Skips the 'u' and the four digits; the loop's own `i++` then moves past
                        // the last of them.
                        i += 5;
                        continue;
                    } catch (NumberFormatException ignored) {}
                }
                result.append(fullName.charAt(i));
            }
            fullName = result.toString();
        }

        String profilePicUrl = owner.getString("profile_pic_url");
        boolean isFollowing = owner.getBoolean("followed_by_viewer");

        // Children are saved with a timestamp of -1, while a single item keeps its
        // `taken_at_timestamp`.
        if (mediaJson.contains("edge_sidecar_to_children")) {
            AppUtils.putIntPref(AppUtils.getAppContext(), "type", 0);
            JSONObject edge_sidecar_to_children = shortcodeMedia.getJSONObject("edge_sidecar_to_children");
            JSONArray edges = edge_sidecar_to_children.getJSONArray("edges");
            if (edges != null) {
                for (int i = 0; i < edges.length(); i++) {
                    JSONObject edge = edges.getJSONObject(i);
                    JSONObject media = edge.getJSONObject("node");
                    boolean isVideo = media.getBoolean("is_video");
                    String mediaUrl;

                    if (!isVideo)
                        mediaUrl = media.getString("display_url");
                    else
                        mediaUrl = media.getString("video_url");

                    long media_timestamp = -1;
                    AppUtils.saveMediaDetail(postId, mediaUrl, System.currentTimeMillis(), media_timestamp);
                }
            }
        } else {
            String mediaUrl;
            long media_timestamp;

            if (shortcodeMedia.getBoolean("is_video")) {
                AppUtils.putIntPref(AppUtils.getAppContext(), "type", 1);
                mediaUrl = shortcodeMedia.getString("video_url");
            } else {
                AppUtils.putIntPref(AppUtils.getAppContext(), "type", 2);
                mediaUrl = shortcodeMedia.getString("display_url");
            }
            media_timestamp = shortcodeMedia.getLong("taken_at_timestamp");

            AppUtils.saveMediaDetail(postId, mediaUrl, System.currentTimeMillis(), media_timestamp);
        }

        AppUtils.saveMediaList(Link, postId, true, AppUtils.getIntPref(AppUtils.getAppContext(), "type", 0), userName, fullName, profilePicUrl, thumbnail, title, System.currentTimeMillis(), true, true, isFollowing, timestamp, caption);
        task.broadcastStatus(activity, 0, Link);
    }

    /**
     * Saves a profile entry with type 0, an empty thumbnail, an empty title and timestamp -1, then
     * broadcasts status 0. The user fields come from the page unless the captcha marker below is
     * found.
     */
    public static void downloadProfile(InstagramDownloadTask task, Activity activity, String responseBody, String Link, boolean isUserPublic) throws JSONException {
        String username = "";
        String profileId = "";
        String fullName = "";
        String profilePicUrl = "";
        boolean isFollowing = false;
        long timestamp = System.currentTimeMillis();
        // When the body contains this exact captcha text, nothing is parsed. The entry is saved
        // with empty user fields and `isUserPublic` forced to false.
        if (!responseBody.contains("{\"captcha\":{\"enabled\":false,\"key\":\"\"}")){
            ArrayList<Element> scripts = Jsoup.parse(responseBody).getElementsByTag("script");

            String json = "";
            int scriptsLength = scripts.size();

            for (int i = 0; i < scriptsLength; i++) {
                Element script = scripts.get(i);
                json = script.data();
                if (json.contains("window._sharedData") && json.contains("entry_data")) break;
            }

            String userJson;
            try {
                userJson = json.substring(json.indexOf("{\"user\""), json.indexOf(",\"toast_content_on_load\""));  //remove unwanted string
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                userJson = "";
            }

            JSONObject jsonObject = new JSONObject(userJson); //convert string to jsonObject
            JSONObject user = jsonObject.getJSONObject("user");

            username = user.getString("username");
            profileId = user.getString("id");
            fullName = user.getString("full_name");
            profilePicUrl = user.getString("profile_pic_url");
            isFollowing = user.getBoolean("followed_by_viewer");
            timestamp = System.currentTimeMillis();
        } else {
            isUserPublic = false;
        }
        // `profileId` goes where the other helpers pass a post id. The current time is passed as
        // the save time, and -1 as the media timestamp.
        AppUtils.saveMediaList(Link, profileId, true, 0, username, fullName, profilePicUrl, "", "", timestamp, true, isUserPublic, isFollowing, -1, "");
        task.broadcastStatus(activity,  0, Link);
    }

    /**
     * The username is found in a different place depending on the link type. For any other type it
     * stays empty. The result is true only when it equals the stored "username" preference.
     */
    public static boolean isOwnProfile(InstagramDownloadTask task, Activity activity, String originalLink, String responseBody) {
        ArrayList<Element> scripts = Jsoup.parse(responseBody).getElementsByTag("script");

        // `AppConstants.getLinkType` picks the branch. Only "post", "IGTV", "story" and
        // "highlight" are handled here.
        String type = AppConstants.getLinkType(originalLink);

        String username = "";
        if (type.equals("post") || type.equals("IGTV")) {
            String json = "";
            int scriptsLength = scripts.size();

            for (int i = 0; i < scriptsLength; i++) {
                Element script = scripts.get(i);
                json = script.data();
                if (json.contains("graphql")) break;
            }

            String ownerJson;
            try {
                // Cuts from the last `{"id"` to the first `,"is_ad"`. If the last id object comes
                // after that marker, begin passes end, substring throws and `ownerJson` is empty.
                ownerJson = json.substring(json.lastIndexOf("{\"id\""), json.indexOf(",\"is_ad\""));  //remove unwanted string
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                ownerJson = "";
            }

            try {
                JSONObject jsonObject = new JSONObject(ownerJson); //convert string to jsonObject

                username = jsonObject.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("story")) {
            String json = "";
            int scriptsLength = scripts.size();

            for (int i = 0; i < scriptsLength; i++) {
                Element script = scripts.get(i);
                json = script.data();
                if (json.contains("window._sharedData") && json.contains("graphql")) break;
            }

            String userJson;
            try {
                userJson = json.substring(json.indexOf("{\"user\""), json.indexOf(",\"toast_content_on_load"));  //remove unwanted string
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                userJson = "";
            }

            try {
                JSONObject jsonObject = new JSONObject(userJson); //convert string to jsonObject

                JSONObject user = jsonObject.getJSONObject("user");

                username = user.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("highlight")){
            String json = "";
            int scriptsLength = scripts.size();

            for (int i = 0; i < scriptsLength; i++) {
                Element script = scripts.get(i);
                json = script.data();
                if (json.contains("window._sharedData") && json.contains("csrf_token")) break;
            }

            String userJson;
            try {
                userJson = json.substring(json.indexOf("{\"user\""), json.indexOf("]},\"hostname\""));  //remove unwanted string
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                userJson = "";
            }

            try {
                JSONObject jsonObject = new JSONObject(userJson); //convert string to jsonObject

                JSONObject user = jsonObject.getJSONObject("user");

                username = user.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Every parse failure above is caught and printed, so this comparison is always reached,
        // with whatever username was found.
        return username.equals(AppUtils.getStringPref(AppContextHolder.context, "username", ""));
    }

    /**
     * Returns false only when the body holds both "toast_content_on_load" and "Story unavailable".
     * Either marker alone still counts as available.
     */
    public static boolean isPageAvailable(InstagramDownloadTask task, String responseBody) {
        return !responseBody.contains("toast_content_on_load") || !responseBody.contains("Story unavailable");
    }

    /**
     * A raw text match with no parsing, so it is true if any object in the body has this exact
     * field and value.
     */
    public static boolean isFollowedByViewer(InstagramDownloadTask task, String responseBody) {
        return responseBody.contains("\"followed_by_viewer\":true");
    }

    /**
     * A body without "graphql" counts as private. Otherwise the first script mentioning graphql
     * decides, and false is returned when no script mentions it.
     */
    public static boolean isPrivateAccount(InstagramDownloadTask task, String responseBody) {
        ArrayList<Element> scripts = Jsoup.parse(responseBody).getElementsByTag("script");

        // Checks the whole body first, then looks at the scripts; graphql text that appears
        // outside any script tag leads to the false at the end.
        if (responseBody.contains("graphql")) {
            for (Element script : scripts) {
                String json = script.data();
                if (json.contains("graphql")) {
                    return json.contains("\"is_private\":true");
                }
            }
        } else
            return true;

        return false;
    }

    /**
     * Handles a reel query response. An empty reels list is saved with no media and reported as
     * status 1 or 2, depending on the flags. Otherwise the item whose id matches the link's
     * shortcode is saved, and status 0 is broadcast.
     */
    public static void downloadReelsMedia(InstagramDownloadTask task, Activity activity, String originalLink, String responseBody, String username, boolean isAvailable, boolean isUserPublic) throws JSONException {
        String shortcode = task.extractShortcode(originalLink);

        // Matches this exact compact text, so any other formatting of an empty result falls
        // through to the parsing branch below.
        if (responseBody.contains("{\"data\":{\"reels_media\":[]},\"status\":\"ok\"}")) {
            if (isAvailable) {
                if (isUserPublic) {
                    AppUtils.saveMediaList(originalLink, originalLink, false, 0, username, "", "", "", "", System.currentTimeMillis(), true, true, true, -1, "");
                    task.broadcastStatus(activity, 2, originalLink);
                    Analytics.logEvent("download", "broken");
                } else {
                    AppUtils.saveMediaList(originalLink, originalLink, true, 0, username, "", "", "", "", System.currentTimeMillis(), true, true, false, -1, "");
                    task.broadcastStatus(activity, 1, originalLink);
                }
            } else {
                AppUtils.saveMediaList(originalLink, originalLink, false, 0, username, "", "", "", "", System.currentTimeMillis(), false, true, true, -1, "");
                task.broadcastStatus(activity, 2, originalLink);
                Analytics.logEvent("download", "broken");
            }
        } else {
            // Only the first reel in "reels_media" is read, and its first item supplies the
            // thumbnail.
            JSONObject jsonObject = new JSONObject(responseBody); //convert string to jsonObject
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray reelsMedia = data.getJSONArray("reels_media");

            String postId = String.valueOf(reelsMedia.getJSONObject(0).getJSONObject("user").getLong("id"));
            String userName = reelsMedia.getJSONObject(0).getJSONObject("user").getString("username");
            String profilePicUrl = reelsMedia.getJSONObject(0).getJSONObject("user").getString("profile_pic_url");
            String thumbnail = reelsMedia.getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("display_url");
            boolean isFollowing = reelsMedia.getJSONObject(0).getJSONObject("user").getBoolean("followed_by_viewer");
            long timestamp = reelsMedia.getJSONObject(0).getLong("latest_reel_media");

            JSONArray items = reelsMedia.getJSONObject(0).getJSONArray("items");

            // With several items only the one whose id equals the shortcode is saved, and its
            // timestamp stays -1. If none matches, no detail is saved and the type read back later
            // is whatever value was stored last.
            if (items.length() > 1) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject media = items.getJSONObject(i);
                    if (media.getString("id").equals(shortcode)) {
                        String mediaUrl;
                        long media_timestamp = -1;
                        if (media.getBoolean("is_video")) {
                            AppUtils.putIntPref(AppUtils.getAppContext(), "type", 1);
                            mediaUrl = media.getJSONArray("video_resources").getJSONObject(0).getString("src");
                        } else {
                            AppUtils.putIntPref(AppUtils.getAppContext(), "type", 2);
                            mediaUrl = media.getString("display_url");
                        }
                        // Details are keyed by the shortcode taken from the link, not by the item
                        // or user id.
                        AppUtils.saveMediaDetail(shortcode, mediaUrl, System.currentTimeMillis(), media_timestamp);
                    }
                }
            } else {
                JSONObject media = items.getJSONObject(0);
                String mediaUrl;
                long media_timestamp = -1;

                if (media.getBoolean("is_video")) {
                    AppUtils.putIntPref(AppUtils.getAppContext(), "type", 1);
                    mediaUrl = media.getJSONArray("video_resources").getJSONObject(0).getString("src");
                } else {
                    AppUtils.putIntPref(AppUtils.getAppContext(), "type", 2);
                    mediaUrl = media.getString("display_url");
                    media_timestamp = media.getLong("taken_at_timestamp");
                }
                AppUtils.saveMediaDetail(shortcode, mediaUrl, System.currentTimeMillis(), media_timestamp);
            }

            // Saved under the shortcode; the full name and title are empty, and
            // `latest_reel_media` is used as the timestamp.
            AppUtils.saveMediaList(originalLink, shortcode, true, AppUtils.getIntPref(AppUtils.getAppContext(), "type", 0), userName, "", profilePicUrl, thumbnail, "", System.currentTimeMillis(), isAvailable, true, isFollowing, timestamp, "");
            task.broadcastStatus(activity, 0, originalLink);
        }
    }


    /**
     * Like `downloadReelsMedia`, but the media id comes from the link's query text and the user is
     * read from "owner". Pictures keep their `taken_at_timestamp` in both the several-item and
     * single-item paths.
     */
    public static void downloadStoryItem(InstagramDownloadTask task, Activity activity, String Link, String responseBody, boolean isAvailable) throws JSONException {
        String mediaId = "";
        try {
            // Takes the text between the last '=' and the last '_'. For example
            // "x?story_media_id=3000_99" gives "3000". If the '_' comes before the '=' or is
            // missing, substring throws and mediaId stays empty.
            mediaId = Link.substring(Link.lastIndexOf("=") + 1, Link.lastIndexOf("_"));
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(responseBody); //convert string to jsonObject
        JSONObject data = jsonObject.getJSONObject("data");
        JSONArray reelsMedia = data.getJSONArray("reels_media");

        // Only the first reel is used. An empty "reels_media" array makes `getJSONObject(0)` throw
        // `JSONException`.
        JSONObject object = reelsMedia.getJSONObject(0);
        String postId = String.valueOf(object.getLong("id"));
        String userName = object.getJSONObject("owner").getString("username");
        String profilePicUrl = object.getJSONObject("owner").getString("profile_pic_url");
        boolean isFollowing = object.getJSONObject("owner").getBoolean("followed_by_viewer");

        JSONArray items = object.getJSONArray("items");
        String thumbnail = items.getJSONObject(0).getString("display_url");

        // With more than one item, only items whose id equals `mediaId` are saved. An empty
        // `mediaId` left by a failed cut only matches an item with an empty id.
        if (items.length() > 1) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject media = items.getJSONObject(i);
                if (media.getString("id").equals(mediaId)) {
                    String mediaUrl;
                    long media_timestamp;
                    if (media.getBoolean("is_video")) {
                        AppUtils.putIntPref(AppUtils.getAppContext(), "type", 1);
                        mediaUrl = media.getJSONArray("video_resources").getJSONObject(0).getString("src");
                        media_timestamp = -1;
                    } else {
                        AppUtils.putIntPref(AppUtils.getAppContext(), "type", 2);
                        mediaUrl = media.getString("display_url");
                        media_timestamp = media.getLong("taken_at_timestamp");
                    }
                    AppUtils.saveMediaDetail(mediaId, mediaUrl, System.currentTimeMillis(), media_timestamp);
                }
            }
        } else {
            JSONObject media = items.getJSONObject(0);
            String mediaUrl;
            long media_timestamp = -1;

            if (media.getBoolean("is_video")) {
                AppUtils.putIntPref(AppUtils.getAppContext(), "type", 1);
                mediaUrl = media.getJSONArray("video_resources").getJSONObject(0).getString("src");
            } else {
                AppUtils.putIntPref(AppUtils.getAppContext(), "type", 2);
                mediaUrl = media.getString("display_url");
                media_timestamp = media.getLong("taken_at_timestamp");
            }
            AppUtils.saveMediaDetail(mediaId, mediaUrl, System.currentTimeMillis(), media_timestamp);
        }

        // The list entry always gets timestamp -1 and the first item's display URL as the
        // thumbnail, whichever item was saved.
        AppUtils.saveMediaList(Link, mediaId, true, AppUtils.getIntPref(AppUtils.getAppContext(), "type", 0), userName, "", profilePicUrl, thumbnail, "", System.currentTimeMillis(), isAvailable, true, isFollowing, -1, "");
        task.broadcastStatus(activity, 0, Link);
    }

    /**
     * Reads the user from the page's shared data and returns its username (infoType 1),
     * the profile info query URL (infoType 2) or else its profile picture URL.
     */
    public static String extractUserInfo(InstagramDownloadTask task, String responseBody, int infoType) {
        // Default end marker; it is replaced below when the script lacks it.
        String endMarker = ",\"toast_content_on_load\"";
        ArrayList<Element> scripts = Jsoup.parse(responseBody).getElementsByTag("script");

        String json = "";
        int scriptsLength = scripts.size();

        for (int i = 0; i < scriptsLength; i++) {
            Element script = scripts.get(i);
            json = script.data();
            if (json.contains("entry_data")) break;
        }

        String userId = "";
        String username = "";
        String profilePicUrl = "";
        try {
            int start;
            // Both branches start at the same `{"user"`; only the end marker changes, to
            // `]},"hostname"` when the toast marker is absent.
            if (json.contains(",\"toast_content_on_load\"")) {
                start = json.indexOf("{\"user\"");
            } else {
                start = json.indexOf("{\"user\"");
                endMarker = "]},\"hostname\"";
            }
            JSONObject user = new JSONObject(json.substring(start, json.indexOf(endMarker))).getJSONObject("user");
            userId = String.valueOf(user.getLong("id"));
            username = user.getString("username");
            profilePicUrl = user.getString("profile_pic_url");
        } catch (StringIndexOutOfBoundsException | JSONException e) {
            e.printStackTrace();
        }

        // Built even when parsing failed, in which case the user id part of the query is empty.
        String profileInfoUrl = StringUtils.concat("https://www.instagram.com/graphql/query/?query_hash=c9100bf9110dd6361671f113dd02e7d6&variables=%7B%22user_id%22%3A%22",
                userId,
                "%22%2C%22include_chaining%22%3Afalse%2C%22include_reel%22%3Afalse%2C%22include_suggested_users%22%3Afalse%2C%22include_logged_out_extras%22%3Atrue%2C%22include_highlight_reels%22%3Afalse%2C%22include_related_profiles%22%3Afalse%7D");

        // Any `infoType` other than 1 or 2 returns the profile picture URL, which is empty when
        // parsing failed.
        String result = profilePicUrl;
        if (infoType == 1) {
            result = username;
        } else if (infoType == 2) {
            result = profileInfoUrl;
        }
        return result;
    }

    /**
     * Reads only the story owner from the page's "StoriesPage" data and saves a type-0 entry keyed
     * by the link's shortcode. No media detail is saved, and status 0 is broadcast.
     */
    public static void downloadStory(InstagramDownloadTask task, Activity activity, String responseBody, String Link) throws JSONException {
        String shortcode = task.extractShortcode(Link);

        ArrayList<Element> scripts = Jsoup.parse(responseBody).getElementsByTag("script");

        String json = "";
        int scriptsLength = scripts.size();

        for (int i = 0; i < scriptsLength; i++) {
            Element script = scripts.get(i);
            json = script.data();
            if (json.contains("window._sharedData") && json.contains("entry_data")) break;
        }

        String storiesJson = "";
        try {
            // Uses the same cut as `downloadHighlight`, but reads "user" rather than "highlight"
            // from the first stories entry.
            storiesJson = json.substring(json.indexOf("{\"StoriesPage"), json.indexOf(",\"hostname\""));  //remove unwanted string
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(storiesJson); //convert string to jsonObject

        JSONArray stories = jsonObject.getJSONArray("StoriesPage");
        JSONObject storyProp = stories.getJSONObject(0);
        JSONObject user = storyProp.getJSONObject("user");

        String postId = user.getString("id");
        String profilePicUrl = user.getString("profile_pic_url");
        String username = user.getString("username");

        // Saved with private = false and public = false, following = true, and timestamp -1; the
        // user id read above is not passed.
        AppUtils.saveMediaList(Link, shortcode, true, 0, username, "", profilePicUrl, "", "", System.currentTimeMillis(), false, false, true, -1, "");

        task.broadcastStatus(activity, 0, Link);
    }

    /**
     * A static entry point so callers without the instance method can send any status for a link
     * through the given task.
     */
    public static void reportStatus(InstagramDownloadTask task, Activity activity, int status, String Link) {
        task.broadcastStatus(activity, status, Link);
    }
}
