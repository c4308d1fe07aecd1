/*
 * A process-wide singleton that buffers requests in waitingItems until the ServiceConnection
 * delivers the binder, then replays them through startDownload. startDownload builds one
 * OkDownload DownloadContext of three tasks per story. It registers the context, a per-task state
 * map and the item under the story id, then lets the binder start it. A non-null binder is the
 * shared signal that requests can go straight through.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.ArrayMap;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.prirara.story.saver.instagram.video.downloader.bean.StoryItem;
import com.prirara.story.saver.instagram.video.downloader.service.DownloadStoryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hands a story item to DownloadStoryService: starts and binds the service on first use, then
 * queues the item's profile photo, cover and media the way DownloadService queues a post
 * (photo and cover under downloadDir/id/.nomedia, the media under the DefaultPath folder).
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Set on connect and cleared on disconnect; startDownload dereferences it, so it may run only
     * while the service is bound.
     */
    public DownloadStoryService.StoryDownloadBinder binder;
    /** Items asked for before the service was bound. */
    public final List<StoryItem> waitingItems = new ArrayList<>();

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Replays queued items in arrival order, then empties the queue so no item starts
            // twice.
            binder = (DownloadStoryService.StoryDownloadBinder) service;
            for (StoryItem item : waitingItems) {
                startDownload(item);
            }
            waitingItems.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(StoryItem item) {
        if (binder != null) {
            startDownload(item);
            return;
        }
        waitingItems.add(item);
        // Only the first queued item binds the service. Example: three calls before the connection
        // arrives bind once, and all three downloads start on connect.
        if (waitingItems.size() == 1) {
            Context context = AppContextHolder.context;
            context.bindService(new Intent(context, DownloadStoryService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public final void startDownload(StoryItem item) {
        Context context = AppContextHolder.context;
        String storyId = item.getStory_id();
        // The hash of the story id doubles as the notification id, so equal ids share one
        // notification and different ids can collide.
        int notificationId = storyId.hashCode();
        // onStartCommand shows the progress notification under the service's notificationId.
        binder.outerService().notificationId = notificationId;
        context.startService(new Intent(context, DownloadStoryService.class));

        // Order matters: index 0 is the profile photo, 1 the cover, and 2 the media, which is the
        // video URL for videos or the cover URL again for images.
        List<String> urls = Arrays.asList(item.getProfile_pic_url(), item.getDisplay_url(), item.is_video() ? item.getVideo_url() : item.getDisplay_url());
        // The media folder is the DefaultPath pref, or AppConstants.DEFAULT_PATH when unset, plus
        // the story id.
        String path = AppUtils.getStringPref(context, "DefaultPath", AppConstants.DEFAULT_PATH) + "/" + storyId;
        ArrayMap<String, Boolean> states = new ArrayMap<>();
        DownloadContext.Builder builder = new DownloadContext.Builder();
        for (int i = 0; i < urls.size(); i++) {
            // Indices 0 and 1 go to the hidden .nomedia folder, and index 2 goes to path.
            String parent = i < 2 ? AppConstants.downloadDir + "/" + storyId + "/.nomedia" : path;
            // Made here: parallel tasks that each create a shared new folder race, and the loser fails.
            new java.io.File(parent).mkdirs();
            // The null filename leaves naming to OkDownload. setPassIfAlreadyCompleted(false)
            // fetches again even if a finished copy exists.
            DownloadTask task = new DownloadTask.Builder(urls.get(i), parent, null).setPassIfAlreadyCompleted(false).build();
            // The service and StoryDownloadListener read the story id back from this tag.
            task.setTag(urls.get(i) + "_" + storyId + "_" + i);
            // Every task starts as not done in states, keyed by its tag.
            states.put(task.getTag().toString(), false);
            builder.bindSetTask(task);
        }
        StoryEventHandler handler = new StoryEventHandler();
        // Tasks, states and the item are all registered under storyId before the binder is told to
        // start.
        binder.tasks.put(storyId, builder.setListener(new StoryDownloadListener(binder, storyId, notificationId, handler)).build());
        binder.storyItemStates.put(storyId, states);
        binder.outerService().storyItems.put(storyId, item);
        binder.startDownload(storyId, path, notificationId, urls, handler);
    }
}
