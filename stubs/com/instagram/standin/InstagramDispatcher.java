// Stand-in for Instagram's web server (not Instagram code): builds every answer of the
// InstagramStandIn server from its users and its media folder, in the shapes the app's parsing
// code reads. Written for this project from that code.
package com.instagram.standin;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each request: / (home), /p/ and /tv/ (post), /stories/, /s/ (highlight), /&lt;user&gt;
 * (profile), /graphql/query/ and /media/. A private account's posts and stories are shown only to
 * itself and its followers; the session cookie tells who asks.
 */
final class InstagramDispatcher extends Dispatcher {
    private final InstagramStandIn ig;

    InstagramDispatcher(InstagramStandIn ig) {
        this.ig = ig;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = new ArrayList<>();
        for (String segment : url.pathSegments()) {
            if (!segment.isEmpty()) path.add(segment);
        }
        User viewer = viewer(request.getHeader("Cookie"));
        try {
            if (path.isEmpty()) return html(homePage(viewer));
            String first = path.get(0);
            if (first.equals("media") && path.size() == 2) return media(request, path.get(1));
            if (first.equals("graphql") && path.size() == 2 && path.get(1).equals("query")) {
                return graphql(viewer, url.queryParameter("query_hash"), url.queryParameter("variables"));
            }
            if ((first.equals("p") || first.equals("tv")) && path.size() >= 2) return postPage(viewer, first, path.get(1));
            if (first.equals("stories") && path.size() >= 2) {
                return storyPage(viewer, path.get(1), path.size() > 2 ? path.get(2) : null);
            }
            if (first.equals("s") && path.size() >= 2) return highlightPage(viewer, path.get(1));
            User user = find(first);
            if (path.size() == 1 && user != null) return html(profilePage(viewer, user));
        } catch (JSONException | IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return notFound();
    }

    private User viewer(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("sessionid=")) return ig.sessions.get(part.substring("sessionid=".length()));
        }
        return null;
    }

    private User find(String username) {
        for (User user : ig.users) {
            if (user.username.equals(username)) return user;
        }
        return null;
    }

    private static boolean follows(User viewer, User user) {
        return viewer != null && viewer.following.contains(user.username);
    }

    private static boolean canSee(User viewer, User owner) {
        return !owner.isPrivate || viewer == owner || follows(viewer, owner);
    }

    // ---- pages

    private String homePage(User viewer) throws JSONException {
        return page("Instagram", sharedData(viewer, viewer != null ? "FeedPage" : "LandingPage", new JSONObject()));
    }

    private String profilePage(User viewer, User user) throws JSONException {
        JSONObject entry = new JSONObject()
                .put("logging_page_id", "profilePage_" + user.id)
                .put("graphql", new JSONObject().put("user", userJson(viewer, user)))
                .put("toast_content_on_load", JSONObject.NULL);
        return page(user.fullName + " (@" + user.username + ") • Instagram photos and videos",
                sharedData(viewer, "ProfilePage", entry));
    }

    /** A post the viewer may not see gives its owner's profile page. */
    private MockResponse postPage(User viewer, String kind, String code) throws JSONException {
        Post post = null;
        for (User user : ig.users) {
            for (Post p : user.posts) {
                if (p.code.equals(code)) post = p;
            }
        }
        if (post == null || post.items.isEmpty()) return notFound();
        User owner = post.owner;
        if (!canSee(viewer, owner)) return html(profilePage(viewer, owner));

        Media first = post.items.get(0);
        boolean single = post.items.size() == 1;
        JSONObject media = new JSONObject()
                .put("__typename", !single ? "GraphSidecar" : first.isVideo() ? "GraphVideo" : "GraphImage")
                .put("id", post.id)
                .put("shortcode", post.code)
                .put("display_url", displayUrl(first))
                .put("is_video", single && first.isVideo());
        if (single && first.isVideo()) media.put("video_url", ig.mediaUrl(first.file));
        media.put("taken_at_timestamp", post.takenAt);
        JSONArray captions = new JSONArray();
        if (!post.caption.isEmpty()) {
            captions.put(new JSONObject().put("node", new JSONObject().put("text", post.caption)));
        }
        media.put("edge_media_to_caption", new JSONObject().put("edges", captions));
        if (!single) {
            JSONArray children = new JSONArray();
            for (Media item : post.items) {
                JSONObject node = new JSONObject()
                        .put("__typename", item.isVideo() ? "GraphVideo" : "GraphImage")
                        .put("id", item.id)
                        .put("display_url", displayUrl(item))
                        .put("is_video", item.isVideo());
                if (item.isVideo()) node.put("video_url", ig.mediaUrl(item.file));
                children.put(new JSONObject().put("node", node));
            }
            media.put("edge_sidecar_to_children", new JSONObject().put("edges", children));
        }
        // The owner comes last, right before "is_ad": the app cuts it from the last {"id" to ,"is_ad".
        media.put("owner", userJson(viewer, owner));
        media.put("is_ad", false);
        JSONObject data = new JSONObject().put("graphql", new JSONObject().put("shortcode_media", media));

        String title = post.caption.isEmpty() ? "Instagram post by " + owner.fullName
                : owner.fullName + " on Instagram: \"" + post.caption + "\"";
        return html(page(title, "window.__additionalDataLoaded('/" + kind + "/" + code + "/'," + js(data) + ");"));
    }

    /** The toast "Story unavailable" shows when the story is gone or the viewer may not see it. */
    private MockResponse storyPage(User viewer, String username, String storyId) throws JSONException {
        User owner = find(username);
        if (owner == null) return notFound();
        boolean shown = false;
        for (Media story : owner.stories) {
            shown |= storyId == null || story.id.equals(storyId);
        }
        shown &= canSee(viewer, owner);
        return html(page("Stories • Instagram", sharedData(viewer, "StoriesPage", storiesEntry(viewer, owner, shown))));
    }

    /** The code after /s/ is base64 of "highlight:&lt;id&gt;". */
    private MockResponse highlightPage(User viewer, String code) throws JSONException {
        String decoded;
        try {
            decoded = new String(Base64.getUrlDecoder().decode(code), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return notFound();
        }
        Highlight highlight = findHighlight(decoded.replaceFirst("^highlight:", ""));
        if (highlight == null) return notFound();
        JSONObject entry = storiesEntry(viewer, highlight.owner, canSee(viewer, highlight.owner))
                .put("highlight", new JSONObject().put("id", highlight.id).put("title", highlight.title));
        return html(page("Stories • Instagram", sharedData(viewer, "StoriesPage", entry)));
    }

    /**
     * The user comes twice: wrapped as {"user":…} right before ,"toast_content_on_load" (the app
     * cuts it there) and as the page's own "user".
     */
    private JSONObject storiesEntry(User viewer, User owner, boolean shown) throws JSONException {
        JSONObject user = userJson(viewer, owner);
        return new JSONObject()
                .put("graphql", new JSONObject().put("user", user))
                .put("toast_content_on_load", shown ? JSONObject.NULL : "Story unavailable")
                .put("user", user);
    }

    /** window._sharedData with the viewer (starting with "biography", followed by "viewerId"). */
    private String sharedData(User viewer, String pageKey, JSONObject entry) throws JSONException {
        Object viewerJson = JSONObject.NULL;
        if (viewer != null) {
            viewerJson = new JSONObject()
                    .put("biography", "")
                    .put("full_name", viewer.fullName)
                    .put("id", viewer.id)
                    .put("profile_pic_url", ig.mediaUrl(viewer.profilePic))
                    .put("username", viewer.username);
        }
        JSONObject config = new JSONObject()
                .put("csrf_token", ig.csrfToken)
                .put("viewer", viewerJson)
                .put("viewerId", viewer == null ? JSONObject.NULL : viewer.id);
        JSONObject data = new JSONObject()
                .put("config", config)
                .put("entry_data", new JSONObject().put(pageKey, new JSONArray().put(entry)))
                .put("hostname", "127.0.0.1");
        return "window._sharedData = " + js(data) + ";";
    }

    private JSONObject userJson(User viewer, User user) throws JSONException {
        return new JSONObject()
                .put("id", user.id)
                .put("username", user.username)
                .put("full_name", user.fullName)
                .put("profile_pic_url", ig.mediaUrl(user.profilePic))
                .put("is_private", user.isPrivate)
                .put("followed_by_viewer", follows(viewer, user));
    }

    private String displayUrl(Media item) {
        return ig.mediaUrl(item.isVideo() ? item.cover : item.file);
    }

    // ---- graphql

    private MockResponse graphql(User viewer, String hash, String variables) throws JSONException {
        JSONObject vars = new JSONObject(variables == null ? "{}" : variables);
        JSONObject data = new JSONObject();
        // Only four query hashes get an answer here; the live graphql endpoint serves many more
        // queries. Any other hash, or a missing one, falls to the 400 branch below.
        if ("24a36f49b32dea22e33c2e6e35bad4d3".equals(hash)) {
            // the story tray: followed accounts with current stories
            if (viewer == null) {
                data.put("user", JSONObject.NULL);
            } else {
                JSONArray edges = new JSONArray();
                for (User user : ig.users) {
                    if (!follows(viewer, user) || user.stories.isEmpty()) continue;
                    JSONObject owner = new JSONObject()
                            .put("__typename", "GraphUser")
                            .put("id", user.id)
                            .put("profile_pic_url", ig.mediaUrl(user.profilePic))
                            .put("username", user.username);
                    edges.put(new JSONObject().put("node", new JSONObject()
                            .put("id", user.id)
                            .put("latest_reel_media", latest(user.stories))
                            .put("owner", owner)));
                }
                data.put("user", new JSONObject().put("feed_reels_tray",
                        new JSONObject().put("edge_reels_tray_to_reel", new JSONObject().put("edges", edges))));
            }
        } else if ("ba71ba2fcb5655e7e2f37b05aec0ff98".equals(hash)) {
            // current stories of the users in reel_ids
            JSONArray reels = new JSONArray();
            JSONArray ids = vars.optJSONArray("reel_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (User user : ig.users) {
                    if (user.id.equals(ids.getString(i)) && canSee(viewer, user) && !user.stories.isEmpty()) {
                        reels.put(reel(viewer, user.id, user, user.stories));
                    }
                }
            }
            data.put("reels_media", reels);
        } else if ("52a36e788a02a3c612742ed5146f1676".equals(hash)) {
            // the highlights in highlight_reel_ids
            JSONArray reels = new JSONArray();
            JSONArray ids = vars.optJSONArray("highlight_reel_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Highlight highlight = findHighlight(ids.getString(i));
                if (highlight != null && canSee(viewer, highlight.owner) && !highlight.items.isEmpty()) {
                    reels.put(reel(viewer, highlight.id, highlight.owner, highlight.items));
                }
            }
            data.put("reels_media", reels);
        } else if ("c9100bf9110dd6361671f113dd02e7d6".equals(hash)) {
            // profile info of user_id
            Object info = JSONObject.NULL;
            for (User user : ig.users) {
                if (!user.id.equals(vars.optString("user_id"))) continue;
                info = new JSONObject()
                        .put("id", user.id)
                        .put("username", user.username)
                        .put("is_private", user.isPrivate)
                        .put("has_public_story", !user.isPrivate && !user.stories.isEmpty());
            }
            data.put("user", info);
        } else {
            return new MockResponse().setResponseCode(400)
                    .setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(new JSONObject().put("message", "invalid query_hash").put("status", "fail").toString());
        }
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new JSONObject().put("data", data).put("status", "ok").toString());
    }

    private Highlight findHighlight(String id) {
        for (User user : ig.users) {
            for (Highlight highlight : user.highlights) {
                if (highlight.id.equals(id)) return highlight;
            }
        }
        return null;
    }

    private JSONObject reel(User viewer, String id, User owner, List<Media> items) throws JSONException {
        JSONArray itemsJson = new JSONArray();
        for (Media item : items) {
            JSONObject json = new JSONObject()
                    .put("__typename", item.isVideo() ? "GraphStoryVideo" : "GraphStoryImage")
                    .put("id", item.id)
                    .put("display_url", displayUrl(item))
                    .put("taken_at_timestamp", item.takenAt)
                    .put("is_video", item.isVideo())
                    .put("owner", userJson(viewer, owner));
            if (item.isVideo()) {
                json.put("video_resources", new JSONArray().put(new JSONObject()
                        .put("src", ig.mediaUrl(item.file))
                        .put("profile", "MAIN")));
            }
            itemsJson.put(json);
        }
        return new JSONObject()
                .put("id", id)
                .put("latest_reel_media", latest(items))
                .put("owner", userJson(viewer, owner))
                .put("user", userJson(viewer, owner))
                .put("items", itemsJson);
    }

    private static long latest(List<Media> items) {
        long latest = 0;
        for (Media item : items) {
            latest = Math.max(latest, item.takenAt);
        }
        return latest;
    }

    // ---- media files

    /** Serves a file of the media folder, or the byte range asked for; 500 while refused. */
    private MockResponse media(RecordedRequest request, String name) throws IOException {
        // The hit is counted before the refusal check, so a refused request still raises the count
        // that hits() reports. A refused file answers 500 on every request until allow() removes
        // it from the set, a failure that the live site gives only at its own choosing and that
        // tests trigger here on demand.
        ig.hits.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
        if (ig.refused.contains(name)) return new MockResponse().setResponseCode(500);
        File file = new File(ig.mediaDir, name);
        if (!file.isFile()) return notFound();
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(name);
        MockResponse response = new MockResponse()
                .setHeader("Content-Type", type != null ? type : "application/octet-stream")
                .setHeader("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        String range = request.getHeader("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring("bytes=".length()).split("-", 2);
            from = Integer.parseInt(ends[0]);
            if (!ends[1].isEmpty()) to = Math.min(to, Integer.parseInt(ends[1]));
            if (from > to) {
                return response.setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
            }
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        Buffer body = new Buffer().write(bytes, from, to - from + 1);
        if ("HEAD".equals(request.getMethod())) return response.setHeader("Content-Length", body.size());
        return response.setBody(body);
    }

    // ---- helpers

    /** JSON for a script: ")" is escaped so that no ");" appears inside it. */
    private static String js(JSONObject json) {
        return json.toString().replace(")", "\\u0029");
    }

    private static String page(String title, String script) {
        String safeTitle = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + safeTitle + "</title></head>"
                + "<body><script type=\"text/javascript\">" + script + "</script></body></html>";
    }

    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }

    private static MockResponse notFound() {
        return html("<!DOCTYPE html><html><head><title>Page Not Found • Instagram</title></head><body></body></html>")
                .setResponseCode(404);
    }
}
