/*
 * Handles the HTTP reply of a story request. A successful 200 body is parsed as JSON, and the
 * items of the first reels_media entry become StoryItem objects passed to the load callback with
 * true. A network error, unreadable body, non-success code, literal empty reel list or any parsing
 * error reports false with a null list. An items array that is present but empty gives true with
 * an empty list.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

import com.prirara.story.saver.instagram.video.downloader.bean.StoryItem;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StoryFetchCallback implements Callback {
   public final LoadCallback callback;

   public StoryFetchCallback(LoadCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onFailure(@NonNull Call call, @NonNull IOException e) {
      this.callback.onResult(false, null);
   }

   @Override
   public void onResponse(@NonNull Call call, @NonNull Response response) {
      String content;
      if (response.isSuccessful()) {
         try {
            ResponseBody body = response.body();
            // The body is read fully into a string and closed; a read error closes the response
            // and reports failure.
            content = AppUtils.readStreamToString(body.byteStream());
            body.close();
         } catch (Exception e) {
            response.close();
            callback.onResult(false, null);
            return;
         }

         // This exact reply text means no stories and counts as failure; an empty list formatted
         // differently fails anyway at getJSONObject(0).
         if (response.code() == 200 && !content.contains("{\"data\":{\"reels_media\":[]},\"status\":\"ok\"}")) {
            try {
               JSONArray items = (new JSONObject(content))
                  .getJSONObject("data")
                  .getJSONArray("reels_media")
                  .getJSONObject(0)
                  .getJSONArray("items");
               ArrayList stories = new ArrayList();
               if (items != null && items.length() > 0) {
                  for(int i = 0; i < items.length(); ++i) {
                     JSONObject item = items.getJSONObject(i);
                     String id = item.getString("id");
                     String displayUrl = item.getString("display_url");
                     long takenAt = item.getLong("taken_at_timestamp");
                     boolean isVideo = item.getBoolean("is_video");
                     JSONObject owner = item.getJSONObject("owner");
                     // content is reused to hold the owner's profile picture URL, which becomes
                     // the sixth StoryItem argument.
                     content = owner.getString("profile_pic_url");
                     String ownerId = owner.getString("id");
                     String username = owner.getString("username");
                     String videoUrl;
                     // For videos the last entry of video_resources supplies the URL; photos and
                     // videos without resources get an empty string.
                     if (isVideo && item.getJSONArray("video_resources").length() > 0) {
                        videoUrl = item.getJSONArray("video_resources")
                           .getJSONObject(item.getJSONArray("video_resources").length() - 1)
                           .getString("src");
                     } else {
                        videoUrl = "";
                     }

                     StoryItem story = new StoryItem(id, displayUrl, takenAt, isVideo, videoUrl, content, ownerId, username);
                     stories.add(story);
                  }
               }

               // Returns before the final close; the body was already closed after reading.
               callback.onResult(true, stories);
               return;
            } catch (Exception e) {
               // A missing key or wrong type in any item drops the whole result; no partial list
               // is delivered.
               e.printStackTrace();
            }
         }
      }

      response.close();
      callback.onResult(false, null);
   }
}
