/*
 * Downloads the media of one story through OkDownload, records the download in LitePal, and
 * reports progress through notifications and EventBus posts. A client binds to get the single
 * StoryDownloadBinder, puts a DownloadContext into tasks and a per-part map into storyItemStates
 * under the story id, then calls startDownload. The listener built there turns each part's byte
 * offsets into one percentage on the StoryItem. On the first failed end of a run it stops the
 * context and hands over to retryDownload, which restarts through startDownload until the counter
 * in retryCounts runs out; handleDownloadError then marks the item and posts the failure.
 * onStartCommand puts the service in the foreground with a 0% notification, which later
 * notifications under the same id replace.
 */
package com.prirara.story.saver.instagram.video.downloader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.bean.StoryItem;
import com.prirara.story.saver.instagram.video.downloader.db.DownloadedDB;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StoryEventHandler;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StringUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StoryListener;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.util.ConcurrentModificationException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class DownloadStoryService extends Service {
    /**
     * The one binder instance that onBind returns, so every bound client shares the same tasks and
     * storyItemStates maps.
     */
    public StoryDownloadBinder binder = new StoryDownloadBinder();

    /**
     * Retry counters keyed by story id; a key is present only while a story still has restarts
     * left, which taskEnd checks after each retry call.
     */
    public ArrayMap<String, Integer> retryCounts = new ArrayMap<>();
    public ArrayMap<String, StoryItem> storyItems = new ArrayMap<>();

    public int notificationId;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class StoryDownloadBinder extends Binder {

        /**
         * DownloadContext per story id; startDownload looks it up without a null check, so the
         * entry must be in place before that call.
         */
        public ArrayMap<String, DownloadContext> tasks = new ArrayMap<>();
        /**
         * Per-story map whose size is taken as the number of parallel parts when each part's share
         * of the progress percentage is worked out.
         */
        public ArrayMap<String, ArrayMap<String, Boolean>> storyItemStates = new ArrayMap<>();

        /**
         * Builds the story page link from the item's user name and story id; startDownload stores
         * it as the link of the DownloadedDB row.
         */
        public final String buildStoryUrl(StoryItem storyItem) {
            return "https://instagram.com/stories/" + storyItem.getUser_name() + "/" + storyItem.getStory_id();
        }

        // Retries a story download up to three times, then drops its retry counter
        public void retryDownload(StoryDownloadBinder binder, String storyId, List<String> urls, String pathName, int notificationId, StoryListener storyListener) {
            // A null binder throws NullPointerException here, before any counter is touched.
            if (binder == null) {
                throw null;
            }
            // With no URLs nothing is recorded in retryCounts, so taskEnd then finds no counter
            // and reports the failure at once.
            if (urls == null || urls.size() == 0) {
                return;
            }
            // Worked count: an absent key is stored as 0 and the download restarts, then each
            // later failure stores 1, 2 and 3 with a restart each time. Once the value reads 3,
            // the key is removed and nothing restarts.
            if (!binder.outerService().retryCounts.containsKey(storyId) || binder.outerService().retryCounts.get(storyId).intValue() < 3) {
                binder.outerService().retryCounts.put(storyId, binder.outerService().retryCounts.containsKey(storyId) ? 1 + binder.outerService().retryCounts.get(storyId) : 0);
                binder.startDownload(storyId, pathName, notificationId, urls, storyListener);
                return;
            }
            binder.outerService().retryCounts.remove(storyId);
        }

        /**
         * Restarting goes through this same method, so each run gets a fresh listener with empty
         * blockProgress and stopped cleared.
         */
        public final void startDownload(String storyId, String pathName, int notificationId, List<String> urls, StoryListener storyListener) {
            // When no StoryItem row has this story id, the method returns without recording or
            // starting anything.
            List<StoryItem> storyItemList = LitePal.where("story_id = ?", storyId).find(StoryItem.class);
            if (storyItemList.size() > 0) {
                StoryItem storyItem = storyItemList.get(0);

                DownloadedDB downloadedDB = new DownloadedDB();
                downloadedDB.setLink(buildStoryUrl(storyItem));
                downloadedDB.setPath_name(pathName);
                downloadedDB.setId_name(storyId);

                // Keeps one DownloadedDB row per story id: a retry or repeat download updates the
                // matching rows with the new link and path instead of saving another row.
                if (LitePal.where("id_name = ?", storyId).find(DownloadedDB.class).size() != 0) {
                    downloadedDB.updateAll("id_name = ?", storyId);
                } else {
                    downloadedDB.save();
                }

                // startOnParallel runs every task in the context at once and sends all their
                // callbacks to this single listener.
                if (tasks.get(storyId).getTasks() != null) {
                    tasks.get(storyId).startOnParallel(new DownloadListener1() {

                        // Keyed by the task tag, so each new value for a part replaces that part's
                        // previous share rather than adding to it.
                        private ArrayMap<String, Long> blockProgress = new ArrayMap<>(); //blockProgress管理多任务下载的分块进度
                        // Set when this run is stopped for a retry, so the run's later ends start no
                        // second retry.
                        private boolean stopped;

                        @Override
                        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                        }

                        @Override
                        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

                            // A missing storyItemStates entry for storyId throws here, and unlike
                            // progress this method has no catch.
                            long totalSize = totalLength * storyItemStates.get(storyId).size(); //totalSize计算多任务下载汇总的分块大小

                            if (totalSize == 0) { //总大小为0时进度记为0
                                blockProgress.put(task.getTag().toString(), 0L);
                            } else {
                                // Each part contributes at most 100 divided by the part count.
                                // With 2 parts, a length of 1000 and an offset of 500, the share
                                // is 50000 / 2000 = 25; two finished parts give 50 + 50 = 100.
                                // Integer division drops remainders, so three parts finish at 33
                                // each, totalling 99.
                                blockProgress.put(task.getTag().toString(), (currentOffset * 100L) / (totalLength * storyItemStates.get(storyId).size()));
                            }

                            // The sum is taken over every part seen so far; parts not yet
                            // connected add nothing, so the total stays low until they report.
                            long totalProgress = 0;
                            for (Long progress : blockProgress.values()) {
                                totalProgress = totalProgress + progress; //累加各任务的进度
                            }

                            // Status 2 and the summed percentage are written to the StoryItem row
                            // on every callback, so the database always holds the latest progress.
                            storyItem.setDownload_status(2);
                            storyItem.setDownload_progress((int) totalProgress); //集算下载百分比
                            storyItem.save();
                            if (storyListener != null) {
                                // A non-null listener must be a StoryEventHandler or this cast
                                // throws ClassCastException; the post itself sends the updated
                                // StoryItem to EventBus subscribers.
                                StoryEventHandler handler = (StoryEventHandler) storyListener;
                                EventBus.getDefault().post(storyItem);
                            }
                        }

                        @Override
                        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                            // Same calculation as in connected; here any exception, such as a
                            // missing storyItemStates entry, is printed and that progress tick is
                            // dropped.
                            try {
                                long totalSize = totalLength * storyItemStates.get(storyId).size(); //totalSize计算多任务下载汇总的分块大小

                                if (totalSize == 0) { //总大小为0时进度记为0
                                    blockProgress.put(task.getTag().toString(), 0L);
                                } else {
                                    blockProgress.put(task.getTag().toString(), (currentOffset * 100L) / (totalLength * storyItemStates.get(storyId).size()));
                                }

                                long totalProgress = 0;
                                for (Long progress : blockProgress.values()) {
                                    totalProgress = totalProgress + progress; //累加各任务的进度
                                }

                                // Saving and posting on every tick means subscribers receive the
                                // same StoryItem object again and again with a growing percentage.
                                storyItem.setDownload_status(2);
                                storyItem.setDownload_progress((int) totalProgress); //集算下载百分比
                                storyItem.save();
                                if (storyListener != null) {
                                    StoryEventHandler handler = (StoryEventHandler) storyListener;
                                    EventBus.getDefault().post(storyItem);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                            // The story id is read from the second-to-last underscore part of the
                            // tag; a tag "x_123_1" gives "123". A tag with no underscore makes
                            // split.length - 2 negative and throws ArrayIndexOutOfBoundsException,
                            // which the catch below does not cover because the line is outside the
                            // try.
                            String[] split = ((String) task.getTag()).split("_");
                            String endedStoryId = split[split.length - 2];
                            // CANCELED ends are skipped, so a cancel alone never starts a retry.
                            // Only the first failed end of a run reaches this branch.
                            if (!stopped && cause != EndCause.COMPLETED && cause != EndCause.CANCELED) {
                                try {
                                    stopped = true;
                                    // Stopping the whole context halts the sibling parts as well,
                                    // so the restart in retryDownload begins every part again from
                                    // a new startOnParallel call.
                                    tasks.get(endedStoryId).stop();
                                    retryDownload(StoryDownloadBinder.this, endedStoryId, urls, pathName, notificationId, storyListener);
                                } catch (IndexOutOfBoundsException|ConcurrentModificationException e) {
                                    // If stopping or restarting throws one of these, the failure
                                    // is reported straight away instead of being retried.
                                    handleDownloadError(DownloadStoryService.this, endedStoryId, storyItem, notificationId, storyListener);
                                    e.printStackTrace();
                                }
                                // No counter left after the retry call means either the restarts
                                // were used up (the key was removed) or the URL list was empty (no
                                // key was added). The failure is then reported only if the story
                                // still has a database row.
                                if (!retryCounts.containsKey(endedStoryId) && LitePal.where("story_id = ?", endedStoryId).find(StoryItem.class) != null && LitePal.where("story_id = ?", endedStoryId).find(StoryItem.class).size() > 0) {
                                    handleDownloadError(DownloadStoryService.this, endedStoryId, storyItem, notificationId, storyListener);
                                }
                            }
                        }

                        @Override
                        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                        }
                    });
                }
            }
        }

        /**
         * Gives code holding just a binder reference access to the enclosing service's retryCounts
         * and methods, as retryDownload does.
         */
        public DownloadStoryService outerService() {
            return DownloadStoryService.this;
        }

    }

    public static void handleDownloadError(DownloadStoryService downloadStoryService, String storyId, StoryItem storyItem, int notificationId, StoryListener storyListener) {
        // A null service throws NullPointerException before any database or notification work.
        if (downloadStoryService == null) {
            throw null;
        }
        // Status 5 goes on a freshly loaded row, while the message, progress and EventBus post
        // below use the storyItem passed in, which must be non-null.
        StoryItem savedItem = LitePal.where("story_id = ?", storyId).findFirst(StoryItem.class);
        if (savedItem != null) {
            savedItem.setDownload_status(5);
            savedItem.save();
        }
        // The text is built from the user name with "'s" and the word "story", put into the
        // failed_download template; it is used only in the heads-up branch.
        String userName = StringUtils.concat(storyItem.getUser_name(), "'s");
        String template = downloadStoryService.getResources().getString(R.string.failed_download);
        String format = String.format(template, userName, "story");
        // When the preference is false or unset, the failure text replaces the in-service
        // notification through showDownloadNotification. Only when it is true is a separate
        // heads-up notification built.
        if (!AppUtils.getBooleanPref(AppContextHolder.context, "ForegroundToBackground", false)) {
            downloadStoryService.showDownloadNotification(notificationId, storyItem.getDownload_progress(), true, false, downloadStoryService.getString(R.string.failed_download_tip));
        } else {
            NotificationManager notificationManager = (NotificationManager) downloadStoryService.getSystemService(NOTIFICATION_SERVICE);
            Notification build;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle().setBigContentTitle(downloadStoryService.getString(R.string.app_name)).bigText(format);
                // IMPORTANCE_HIGH allows heads-up display. The empty
                // vibration pattern sets no vibration steps.
                NotificationChannel notificationChannel = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloaderror", downloadStoryService.getString(R.string.downloading_error), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setVibrationPattern(new long[0]);
                notificationManager.createNotificationChannel(notificationChannel);
                // Channel id, importance and style give the heads-up look on Android O and later,
                // where per-notification priority is no longer used.
                build = new Notification.Builder(downloadStoryService, "com.prirara.story.saver.instagram.video.downloader.downloaderror")
                        .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(downloadStoryService.getString(R.string.app_name)).setContentText(format)
                        .setAutoCancel(true).setCategory("msg").setChannelId("com.prirara.story.saver.instagram.video.downloader.downloaderror")
                        .setStyle(bigTextStyle).setVisibility(Notification.VISIBILITY_PUBLIC).build();
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().setBigContentTitle(downloadStoryService.getString(R.string.app_name)).bigText(format);
                // Before Android O there are no channels, so high priority plus default sound and
                // vibration set how prominently this notification shows.
                build = new NotificationCompat.Builder(downloadStoryService).setSmallIcon(R.mipmap.ic_launcher).setStyle(bigTextStyle)
                        .setContentTitle(downloadStoryService.getString(R.string.app_name)).setContentText(format).setAutoCancel(true).setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setPriority(Notification.PRIORITY_HIGH).setCategory("msg").setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).build();
            }
            Analytics.logEvent("notification", "headsup_error_show");
            // Posting under notificationId replaces the progress notification that carries the
            // same id.
            notificationManager.notify(notificationId, build);
            // Both paths end by dropping the foreground state started in onStartCommand. The error
            // notification just posted under the same id stays.
            downloadStoryService.stopForeground(false);
        }
        // A null listener skips only the EventBus post, as in the download callbacks. The failure
        // analytics run either way.
        if (storyListener != null) {
            EventBus.getDefault().post(storyItem);
        }
        // Counted for every failure, whichever notification branch ran.
        Analytics.logCount("fail_story");
        Analytics.logEvent("download", "error");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs for each start request and rebuilds the same 0% notification, so a repeated start
        // resets the shown progress.
        Notification build;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, so every
            // notification path recreates it. With IMPORTANCE_LOW, progress updates
            // make no sound.
            notificationManager.createNotificationChannel(new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloading", getString(R.string.downloading_progress), NotificationManager.IMPORTANCE_LOW));
            build = new Notification.Builder(this, "com.prirara.story.saver.instagram.video.downloader.downloading")
                    .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText("0%")
                    .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloading")
                    .setAutoCancel(true).setProgress(100, 0, false).setCategory("progress").build();
        } else {
            build = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name)).setContentText("0%").setAutoCancel(true)
                    .setProgress(100, 0, false).setCategory("progress").build();
        }
        // Enters the foreground under the notificationId field; the error paths later leave the
        // foreground state with stopForeground(false), which keeps the last notification visible.
        startForeground(notificationId, build);
        // Returns the start mode given by the base Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Picks one of three notifications: completion when isComplete is set, a progress bar
     * otherwise, or the message text when hasError is set, which takes precedence over isComplete.
     */
    public final void showDownloadNotification(int notificationId, int downloadProgress, boolean hasError, boolean isComplete, String message) {
        Notification build;
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // downloadProgress is used only in the progress case, and message only in the error case.
        if (!hasError) {
            if (isComplete) {
                // These extras tell MainActivity that the completion notification was tapped and
                // that it should open the downloads view; the progress case sends an intent with
                // no extras.
                bundle.putInt("NotificationClick", 2);
                bundle.putBoolean("TurnToDownload", true);
                intent.putExtra("Bundle", bundle);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    build = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.download_complete))
                            .setAutoCancel(true).setCategory("progress").build();
                } else {
                    notificationManager.createNotificationChannel(new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloading", getString(R.string.downloading_progress), NotificationManager.IMPORTANCE_LOW));
                    build = new Notification.Builder(this, "com.prirara.story.saver.instagram.video.downloader.downloading")
                            .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.download_complete))
                            .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloading")
                            .setAutoCancel(true).setCategory("progress").build();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                build = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name)).setContentText(downloadProgress + "%")
                        .setAutoCancel(true).setProgress(100, downloadProgress, false).setCategory("progress").build();
            } else {
                notificationManager.createNotificationChannel(new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloading", getString(R.string.downloading_progress), NotificationManager.IMPORTANCE_LOW));
                build = new Notification.Builder(this, "com.prirara.story.saver.instagram.video.downloader.downloading")
                        .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(downloadProgress + "%")
                        .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloading")
                        .setAutoCancel(true).setProgress(100, downloadProgress, false).setCategory("progress").build();
            }
            // Every notification here uses request code 100 with FLAG_UPDATE_CURRENT, so the most
            // recent extras replace those of any earlier pending intent for MainActivity.
            build.contentIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager.notify(notificationId, build);
            return;
        }
        // The error tap carries NotificationClick 0, while the completion tap carries 2.
        bundle.putInt("NotificationClick", 0);
        intent.putExtra("Bundle", bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloading", getString(R.string.downloading_progress), NotificationManager.IMPORTANCE_LOW));
            build = new Notification.Builder(this, "com.prirara.story.saver.instagram.video.downloader.downloading")
                    .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(message)
                    .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloading")
                    .setAutoCancel(true).setCategory("progress").build();
        } else {
            build = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name)).setContentText(message).setAutoCancel(true)
                    .setCategory("progress").build();
        }
        build.contentIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(notificationId, build);
        // Only the error case leaves the foreground state; the completion and progress cases keep
        // the service in the foreground.
        stopForeground(false);
    }

}
