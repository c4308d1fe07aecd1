/*
 * Finishes a story download batch: taskEnd records each task's end cause, and queueEnd goes on
 * only if every recorded cause is COMPLETED. It then registers the files with the media scanner,
 * saves or updates the StoryItem and the media list, detail and local rows through LitePal, and
 * announces completion by toast and notification or by a heads-up notification, followed by
 * EventBus posts. Task order in the DownloadContext matters: task 0 is the profile photo, task 1
 * the cover, tasks 2 onward the story media. The service reached through binder supplies the
 * storyItems map, the context and the notification helpers.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.bean.StoryItem;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaListBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.service.DownloadStoryService;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadContextListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.exceptions.LitePalSupportException;

/**
 * All completion work happens in queueEnd, once every task of the run has completed. It scans the
 * files, writes the story and media rows, and reports the finished download.
 */
public class StoryDownloadListener implements DownloadContextListener {
    /**
     * Both completion routes use this id, passing it to showDownloadNotification or to
     * NotificationManager.notify.
     */
    public final int notificationId;
    public final DownloadStoryService.StoryDownloadBinder binder;
    public final String storyId;
    /**
     * Only checked for null: when non-null, queueEnd posts the StoryItem and logs success_story;
     * none of its methods are called here.
     */
    public final StoryListener listener;
    // Each task's last end: a run stopped for a retry ends here too, unfinished.
    private final ArrayMap<DownloadTask, EndCause> lastEnds = new ArrayMap<>();

    public StoryDownloadListener(DownloadStoryService.StoryDownloadBinder binder, String storyId, int notificationId, StoryListener listener) {
        this.binder = binder;
        this.storyId = storyId;
        this.notificationId = notificationId;
        this.listener = listener;
    }

    @Override
    public void queueEnd(@NonNull DownloadContext runner) {
        // Any task whose latest end was not COMPLETED aborts the whole completion; a task that
        // never reported taskEnd is not checked, and with no recorded ends the loop lets
        // everything through.
        for (EndCause cause : lastEnds.values()) if (cause != EndCause.COMPLETED) return;
        // Starts as the constructor value, but each task overwrites it from its tag, so the last
        // task decides.
        String storyId = this.storyId;
        DownloadTask[] tasks = runner.getTasks();
        for (int i = 0; i < tasks.length; i++) {
            String url = tasks[i].getTag().toString();
            // The tag is url_storyId_index; its second-to-last "_"-separated piece is the story id,
            // as DownloadStoryService reads it.
            storyId = url.split("_")[url.split("_").length - 2];
            String fileName = tasks[i].getFilename();
            File file = tasks[i].getFile();
            // Files whose path contains "nomedia" are neither scanned nor broadcast, but their
            // paths are still stored below.
            if (file != null && !file.getPath().contains("nomedia")) {
                String mimeType = null;
                // The extension check is case-insensitive and by suffix only; any other extension
                // leaves mimeType null for scanFile.
                if (fileName.toLowerCase().endsWith("mp4") || fileName.toLowerCase().endsWith("mkv")) {
                    mimeType = "video/*";
                } else if (fileName.toLowerCase().endsWith("jpeg") || fileName.toLowerCase().endsWith("gif")
                        || fileName.toLowerCase().endsWith("png") || fileName.toLowerCase().endsWith("jpg")) {
                    mimeType = "image/*";
                }
                // Scan failures are logged and the loop goes on, so one bad file does not stop the
                // database work.
                try {
                    MediaScannerConnection.scanFile(binder.outerService(),
                            new String[]{tasks[i].getFile().getPath()},
                            new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    binder.outerService().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(tasks[i].getFile())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The in-memory item, if present, is first written into any rows with this story id, so
        // the query below sees its values.
        if (binder.outerService().storyItems.get(storyId) != null) {
            binder.outerService().storyItems.get(storyId).updateAll("story_id = ?", storyId);
        }
        List<StoryItem> storyItemList = LitePal.where("story_id = ?", storyId).find(StoryItem.class);
        StoryItem storyItem = null;
        // lastStatus is read before the status is set to 4 and decides the analytics event below;
        // when no row exists, the id must be in storyItems or this throws NullPointerException.
        int lastStatus = storyItemList.size() > 0 ? storyItemList.get(0).getDownload_status() : binder.outerService().storyItems.get(storyId).getDownload_status();
        // An existing row is updated in place by story id; otherwise the in-memory item is saved
        // as a new row, and both branches set status 4, progress 100 and the three paths.
        if (storyItemList.size() > 0) {
            storyItem = storyItemList.get(0);
            storyItem.setDownload_status(4);
            storyItem.setDownload_progress(100);
            //设置文件路径
            storyItem.setProfile_path(tasks[0].getFile().getPath());
            storyItem.setCover_path(tasks[1].getFile().getPath());
            storyItem.setDownload_path(tasks[2].getFile().getPath());
            storyItem.updateAll("story_id = ?", storyId);
        } else {
            storyItem = binder.outerService().storyItems.get(storyId);
            storyItem.setDownload_status(4);
            storyItem.setDownload_progress(100);
            //设置文件路径
            storyItem.setProfile_path(tasks[0].getFile().getPath());
            storyItem.setCover_path(tasks[1].getFile().getPath());
            storyItem.setDownload_path(tasks[2].getFile().getPath());
            storyItem.save();
        }
        StoryItem item = storyItem;

        // A fresh MediaListBean with create_time set to now is saved each time, with no lookup by
        // id beforehand.
        MediaListBean mediaListBean = new MediaListBean();
        mediaListBean.setInstagram_link(binder.buildStoryUrl(item));
        mediaListBean.setId_name(item.getStory_id());
        mediaListBean.set_available(true);
        mediaListBean.setCreate_time(System.currentTimeMillis());
        mediaListBean.setUser_name(item.getUser_name());
        mediaListBean.setReal_name("");
        mediaListBean.setUser_photo_url(item.getProfile_pic_url());
        mediaListBean.setCover_photo_url(item.getDisplay_url());
        mediaListBean.setCaption("");
        mediaListBean.setIs_private(false);
        mediaListBean.setIs_follow(true);
        mediaListBean.setIs_login(true);
        mediaListBean.setTaken_at_timestamp(item.getTaken_at_timestamp());
        mediaListBean.setText("");
        mediaListBean.setDownload_progress(100);
        mediaListBean.setHas_deleted(false);
        mediaListBean.setHas_looked(false);
        mediaListBean.setDownload_status(4);
        mediaListBean.setLink_status(4);
        mediaListBean.save();

        MediaDetailBean mediaDetailBean = new MediaDetailBean();
        mediaDetailBean.setId_name(item.getStory_id());
        // The detail row shares create_time with the list row, and its url is the video url for
        // videos and the display url otherwise.
        mediaDetailBean.setCreate_time(mediaListBean.getCreate_time());
        mediaDetailBean.setUrl(item.is_video() ? item.getVideo_url() : item.getDisplay_url());
        mediaDetailBean.setTaken_at_timestamp(item.getTaken_at_timestamp());
        mediaDetailBean.save();

        LocalMediaListBean localMediaListBean = new LocalMediaListBean();
        localMediaListBean.setId_name(item.getStory_id());
        localMediaListBean.setId_type(mediaListBean.getId_type());
        localMediaListBean.setTaken_at_timestamp(mediaListBean.getTaken_at_timestamp());
        localMediaListBean.setReal_name(mediaListBean.getReal_name());
        localMediaListBean.setUser_name(mediaListBean.getUser_name());
        localMediaListBean.setText(mediaListBean.getText());
        localMediaListBean.setHas_deleted(false);
        // The Instagram type is derived from the story link built by the binder above.
        localMediaListBean.setInstagram_type(AppConstants.getInstagramType(mediaListBean.getInstagram_link()));
        // first file is the profile photo, second the cover, the rest are story media
        for (int i = 0; i < tasks.length; i++) {
            if (i == 0) {
                localMediaListBean.setUser_photo_url(tasks[0].getFile().getPath());
            } else if (i == 1) {
                localMediaListBean.setCover_photo_url(tasks[1].getFile().getPath());
            } else {
                // Each media file gets its own LocalMediaDetailBean keyed by file path: if a row
                // with that url exists, it is updated with the bean's other fields, since url is
                // not set on this object; otherwise the url is set and a new row saved.
                LocalMediaDetailBean localMediaDetailBean = new LocalMediaDetailBean();
                localMediaDetailBean.setId_name(item.getStory_id());
                localMediaDetailBean.setHas_downloaded(true);
                localMediaDetailBean.setInstagram_type("story");
                try {
                    if (LitePal.where("url = ?", tasks[i].getFile().getPath()).find(LocalMediaDetailBean.class).size() != 0) {
                        localMediaDetailBean.updateAll("url = ?", tasks[i].getFile().getPath());
                    } else {
                        localMediaDetailBean.setUrl(tasks[i].getFile().getPath());
                        localMediaDetailBean.save();
                    }
                } catch (LitePalSupportException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list row is written after the loop by id_name, so it carries the profile and cover
        // paths set in the loop.
        if (LitePal.where("id_name = ?", item.getStory_id()).find(LocalMediaListBean.class).size() != 0) {
            localMediaListBean.updateAll("id_name = ?", item.getStory_id());
        } else {
            localMediaListBean.save();
        }

        // The event is logged only when the stored status was not already 4, so a story that
        // already had status 4 is not counted again.
        if (lastStatus != 4) {
            Analytics.logEvent("download", "complete");
        }
        // stopForeground(true) removes the service's foreground notification before the completion
        // notice appears.
        binder.outerService().stopForeground(true);

        // The ForegroundToBackground preference picks the route: false gives a toast plus
        // showDownloadNotification, true gives a heads-up notification on its own channel.
        if (!AppUtils.getBooleanPref(AppContextHolder.context, "ForegroundToBackground", false)) {
            try {
                // A BadTokenException from the toast is caught, so the notification and events
                // after it still happen.
                ToastUtil.show(item.getUser_name() + "'s story " + binder.outerService().getString(R.string.downloaded_successfully), Toast.LENGTH_SHORT);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            binder.outerService().showDownloadNotification(notificationId, 100, false, true, null);
        } else {
            DownloadStoryService service = binder.outerService();

            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = null;
            // Android O and later need a channel, created here with high importance and an empty
            // vibration pattern; creating it again with the same id does not reset those settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloadcomplete",
                        service.getString(R.string.downloading_complete), NotificationManager.IMPORTANCE_HIGH);
                channel.setVibrationPattern(new long[0]);
                manager.createNotificationChannel(channel);
                notification = new Notification.Builder(service, "com.prirara.story.saver.instagram.video.downloader.downloadcomplete")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(service.getString(R.string.app_name))
                        .setContentText(service.getString(R.string.download_complete))
                        .setAutoCancel(true)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloadcomplete")
                        .build();
            } else {
                // Before O, high priority with default sound and vibration stands in for the
                // channel importance.
                notification = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(service.getString(R.string.app_name))
                        .setContentText(service.getString(R.string.download_complete))
                        .setAutoCancel(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .build();
            }
            Analytics.logEvent("notification", "headsup_complete_show");
            // Posting under notificationId replaces any notification this app already shows with
            // that id.
            manager.notify(notificationId, notification);
        }
        if (listener != null) {
            // Subscribers receive the StoryItem itself, while the DbChangeEvent below is posted on
            // every completed run, with or without a listener.
            EventBus.getDefault().post(item);
            Analytics.logCount("success_story");
        }
        EventBus.getDefault().post(new DbChangeEvent(1));
    }

    /**
     * Records the task's end; completion handling is entirely in queueEnd.
     */
    @Override
    public void taskEnd(@NonNull DownloadContext runner, @NonNull DownloadTask request, @NonNull EndCause state, @Nullable Exception e, int cost) {
        lastEnds.put(request, state);
    }
}
