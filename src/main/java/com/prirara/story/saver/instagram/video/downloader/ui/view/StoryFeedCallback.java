/*
 * Handles an OkHttp response holding a JSON feed, turning each entry under
 * data.user.feed_reels_tray.edge_reels_tray_to_reel.edges into a FriendInfo built from
 * node.owner's id, profile picture URL and username. Success reports onResult(true, list). A
 * network error, a non-200 status, a body read error or any JSON error reports onResult(false,
 * null) instead. OkHttp calls these methods on its own thread, so the LoadCallback must handle
 * thread switching itself.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StoryFeedCallback implements Callback {

    public final LoadCallback callback;

    public StoryFeedCallback(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        callback.onResult(false, null);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Any 2xx passes here, but only 200 is parsed; a 204, for example, falls through to the
        // failure report.
        if (response.isSuccessful()) {
            String responseText;
            try {
                ResponseBody body = response.body();
                // The whole body is read into a string before parsing, then closed.
                responseText = AppUtils.readStreamToString(body.byteStream());
                body.close();
            } catch (Exception e) {
                // Returns after reporting, so the shared failure path at the end cannot report a
                // second time.
                response.close();
                callback.onResult(false, null);
                return;
            }
            if (response.code() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Each getter throws if its key is missing, so any absent level lands in the
                    // catch below.
                    JSONArray edges = jsonObject.getJSONObject("data").getJSONObject("user")
                            .getJSONObject("feed_reels_tray").getJSONObject("edge_reels_tray_to_reel")
                            .getJSONArray("edges");
                    ArrayList<FriendInfo> friends = new ArrayList<>();
                    if (edges != null && edges.length() > 0) {
                        for (int i = 0; i < edges.length(); i++) {
                            // A single edge missing an owner field aborts the whole list rather
                            // than skipping that entry.
                            JSONObject owner = edges.getJSONObject(i).getJSONObject("node")
                                    .getJSONObject("owner");
                            String id = owner.getString("id");
                            String profilePicUrl = owner.getString("profile_pic_url");
                            String username = owner.getString("username");
                            FriendInfo info = new FriendInfo(id, profilePicUrl,
                                    username);
                            friends.add(info);
                        }
                        friends.size();
                    }
                    // An empty edges array still counts as success and delivers an empty list.
                    callback.onResult(true, friends);
                    return;
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
            }
        }
        // Reached for a non-200 status or a parse error.
        response.close();
        callback.onResult(false, null);
    }
}
