package com.prirara.story.saver.instagram.video.downloader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.db.DownloadedDB;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaListBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.HomeFragment.HomeFragmentCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ToastUtil;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadCounter;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StringUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadContextListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.exceptions.LitePalSupportException;

/**
 * Bound service that runs grouped downloads keyed by idName, one DownloadContext per id. It reports
 * through a foreground notification and the LitePal media tables.
 */
public class DownloadService extends Service {

    /**
     * Notification id of the most recent enqueueDownloads call; onStartCommand uses it for
     * startForeground. It is 0 until an enqueue sets it.
     */
    public int activeDownloadId;
    /**
     * A single binder is returned from onBind for every bind, so all clients share its tasks map.
     */
    public DownloadBinder binder = new DownloadBinder();

    // Number of retries per media item
    public ArrayMap<String, Integer> retryCounts = new ArrayMap<>();

    /**
     * Client-facing API: holds the per-id DownloadContext map and the download, retry and finish
     * logic, and hands notification work back to the outer service.
     */
    public class DownloadBinder extends Binder {
        /**
         * idName to DownloadContext. Entries are added by enqueueDownloads and looked up by
         * startTask, the progress listener and taskEnd through the id read from each task's tag;
         * nothing shown here removes an entry.
         */
        public ArrayMap<String, DownloadContext> tasks = new ArrayMap<>();

        /**
         * Turns a URL list into one DownloadContext keyed by idName and starts it; a null or empty
         * list does nothing. The first two URLs are saved under a .nomedia path built from
         * AppConstants.downloadDir and idName, and every later URL under path. finishDownload
         * relies on this layout: it reads the first two files as the user photo and the cover
         * photo and skips media-store scans for paths containing nomedia.
         */
        public void enqueueDownloads(String idName, List<String> urls, String path, int notificationId, DownloadCallback downloadCallback) {
            if (urls != null && urls.size() != 0) {
                // Set before any task starts, so a later onStartCommand promotes the service under
                // this download's notification id.
                activeDownloadId = notificationId;
                DownloadContext.QueueSet queueSet = new DownloadContext.QueueSet();
                ArrayList<DownloadTask> toCompleteList = new ArrayList<>(); // Single file download tasks list

                for (int i = 0; i < urls.size(); i++) {
                    String filename;
                    // Indexes 0 and 1 go to the hidden folder; from index 2 on, files go to the
                    // caller's path.
                    if (i < 2) {
                        filename = StringUtils.join(new StringBuilder().append(AppConstants.downloadDir).append(File.separator).append(idName), File.separator, ".nomedia");
                    } else {
                        filename = path;
                    }

                    String[] urlParts = urls.get(i).split(File.separator);
                    String name = "";
                    for (String part : urlParts) {
                        if (part.contains("?")) {
                            String[] nameParts = part.split("\\?");
                            name = nameParts[0];
                            break;
                        }
                    }

                    // Made here: parallel tasks that each create a shared new folder race, and the loser fails.
                    new File(filename).mkdirs();
                    // filename is used as the parent directory and name as the file name inside
                    // it.
                    DownloadTask.Builder requestBuilder = new DownloadTask.Builder(urls.get(i), filename, name);
                    requestBuilder.setPriority(1);
                    // With false, a file that is already complete on disk is fetched again rather
                    // than passed through.
                    requestBuilder.setPassIfAlreadyCompleted(false);
                    DownloadTask request = requestBuilder.build();
                    request.setTag(urls.get(i) + "_" + idName + "_" + i);

                    // A request equal to one already in the list replaces it instead of being
                    // added, so the list holds no duplicates as DownloadTask defines equality.
                    int index = toCompleteList.indexOf(request);
                    if (index >= 0) {
                        toCompleteList.set(index, request);
                    } else {
                        toCompleteList.add(request);
                    }
                }

                // Context-level listener. It collects the final EndCause of each task and calls
                // finishDownload only from queueEnd, after the whole queue has ended.
                DownloadContextListener listener = new DownloadContextListener() {
                    // Each request's last end: a run stopped for a retry ends here too, unfinished.
                    final ArrayMap<DownloadTask, EndCause> lastEnds = new ArrayMap<>();

                    @Override
                    public void queueEnd(@NonNull DownloadContext context) {
                        DownloadTask[] tasks = context.getTasks();
                        // Any task whose last recorded end is not COMPLETED blocks finishing; a
                        // later successful re-run overwrites that entry. With no recorded ends,
                        // the loop lets the call through.
                        for (EndCause cause : lastEnds.values()) if (cause != EndCause.COMPLETED) return;
                        if (tasks != null && tasks.length > 0) {
                            try {
                                // Exceptions from finishDownload, such as a missing MediaListBean
                                // row, are only logged, so the item keeps whatever status was last
                                // written.
                                finishDownload(DownloadBinder.this, tasks, idName, notificationId, downloadCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void taskEnd(@NonNull DownloadContext context, @NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, int remainCount) {
                        // Keyed by the DownloadTask, so a task run again in the same context
                        // replaces its earlier cause instead of adding a second entry.
                        lastEnds.put(task, cause);
                    }
                };

                // Don't create repeated download task
                if (!tasks.containsKey(idName)) {
                    // Built only when idName is new. For an existing id the freshly built list is
                    // discarded, and the stored context with its original tasks is what startTask
                    // runs.
                    DownloadContext context = new DownloadContext.Builder(queueSet, toCompleteList).setListener(listener).build();
                    tasks.put(idName, context);
                }

                // startTask looks the context up again by idName, so this guard makes sure it
                // exists and holds tasks.
                if (tasks.get(idName) != null && tasks.get(idName).getTasks() != null) {
                    startTask(idName, path, notificationId, urls, downloadCallback);
                }
            }
        }

        /**
         * Records the download in DownloadedDB and starts every task of the stored context in
         * parallel with a fresh progress listener; the first run and each retry both come here.
         * Nothing happens unless a MediaListBean row exists for idName. Its first row is kept as
         * bean and later used by connected and by failure reporting.
         */
        public final void startTask(String idName, String path, int notificationId, List<String> urls, DownloadCallback downloadCallback) {
            if (LitePal.where("id_name = ?", idName).find(MediaListBean.class).size() > 0) {
                MediaListBean bean = LitePal.where("id_name = ?", idName).find(MediaListBean.class).get(0);

                DownloadedDB db = new DownloadedDB();
                db.setLink(bean.getInstagram_link());
                db.setPath_name(path);
                db.setId_name(idName);

                // Upsert by id_name: an existing DownloadedDB row gets its link and path
                // rewritten, otherwise a new row is inserted.
                if (LitePal.where("id_name = ?", idName).find(DownloadedDB.class).size() != 0) {
                    db.updateAll("id_name = ?", idName);
                } else {
                    db.save();
                }

                if (tasks.get(idName).getTasks() != null) {
                    // Each call creates a new listener, so on a retry its per-run maps and totals
                    // start empty.
                    tasks.get(idName).startOnParallel(new DownloadListener1() {
                        // Tag to the latest downloaded offset of that task.
                        public ArrayMap<String, Long> lengthMap = new ArrayMap<>();
                        // Tag to whether that task's total length has been added yet. taskStart
                        // seeds it with false, and taskEnd adds the key stopped when it aborts the
                        // run.
                        public ArrayMap<String, Boolean> startedMap = new ArrayMap<>();
                        public int connectedCount = 0;
                        // Last computed percentage, from 0 to 100. connected reuses it, and it is
                        // passed to failure notifications.
                        public int totalProgress = 0;
                    // Sum of taskLength over the tasks that have reported at least once.
                    public long totalLength = 0;

                        @Override
                        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                            // Initialize progress map
                            String id = extractIdName(DownloadBinder.this, (String) task.getTag());
                            // While any flag in startedMap is false, progress and connected skip
                            // their aggregate work.
                            for (DownloadTask request : tasks.get(id).getTasks()) {
                                // Only missing tags are seeded, so the first taskStart fills in
                                // every task of the context and later calls change nothing.
                                if (!startedMap.containsKey(request.getTag().toString())) {
                                    startedMap.put(request.getTag().toString(), false);
                                }
                            }
                        }

                        @Override
                        public void progress(@NonNull DownloadTask task, long currentOffset, long taskLength) {
                            try {
                                // Stored on every callback, so the sum below uses each task's
                                // newest offset.
                                lengthMap.put(task.getTag().toString(), currentOffset);
                                // Only the first notification is valid
                                if (startedMap.get(task.getTag().toString()) != null && !startedMap.get(task.getTag().toString())) {
                                // Each request's total length is added once, on its first
                                // callback, guarded by its startedMap flag. connected uses the
                                // same flag, so whichever callback comes first counts it.
                                totalLength = totalLength + taskLength;
                                    startedMap.put(task.getTag().toString(), true);
                                }
                                String id = extractIdName(DownloadBinder.this, (String) task.getTag());
                                // Proceed only once no task is still waiting for its first callback
                                if (!startedMap.containsValue(false)) {
                                    // Sums the latest offsets of all tasks in the context; a task
                                    // with no entry yet adds 0.
                                    long currentLength = 0;
                                DownloadTask[] requests = tasks.get(id).getTasks();
                                    for (DownloadTask request : requests) {
                                        if (lengthMap.get(request.getTag()) != null) {
                                            currentLength += lengthMap.get(request.getTag());
                                        }
                                    }
                                    try {
                                        if (totalLength != 0) {
                                            // The multiplication is done in long before the cast.
                                            // Example: offsets 500 and 1500 against lengths 1000
                                            // and 3000 give 2000 * 100 / 4000 = 50. When
                                            // totalLength is 0, the previous percentage is kept.
                                            totalProgress = (int) (currentLength * 100 / totalLength);
                                        }
                                        // The percentage goes to a progress notification under the
                                        // caller's id and to the item's MediaListBean row, with
                                        // both status fields set to 2.
                                        showNotification(DownloadService.this, notificationId, totalProgress, false, false, null);
                                        if (LitePal.where("id_name = ?", id).find(MediaListBean.class) != null && LitePal.where("id_name = ?", id).find(MediaListBean.class).size() > 0) {
                                            MediaListBean bean = LitePal.where("id_name = ?", id).find(MediaListBean.class).get(0);
                                            bean.setDownload_status(2);
                                            bean.setLink_status(2);
                                            bean.setDownload_progress(totalProgress);
                                            bean.save();
                                        }
                                    } catch (LitePalSupportException | IllegalArgumentException | ArithmeticException e) {
                                        e.printStackTrace();
                                    }
                                    // The callback must be a HomeFragmentCallback. A failed cast
                                    // lands in the outer catch and only skips the list refresh.
                                    if (downloadCallback != null) {
                                    HomeFragmentCallback callback = (HomeFragmentCallback) downloadCallback;
                                        callback.homeFragment.refreshList(callback.idName, callback.homeFragment.mListAdapter, 0);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // No action here; restarts counted by retryCounts are started only from
                        // taskEnd.
                        @Override
                        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

                        }

                        @Override
                        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long taskLength) {
                            // Offset and length are recorded the same way progress records them,
                            // and the two share the startedMap flag.
                            lengthMap.put(task.getTag().toString(), currentOffset);
                            if (startedMap.get(task.getTag().toString()) != null && !startedMap.get(task.getTag().toString())) {
                            totalLength = totalLength + taskLength;
                            startedMap.put(task.getTag().toString(), true);
                            }
                            // Proceed only once no task is still waiting for its first callback
                            if (!startedMap.containsValue(false)) {
                                // Re-promotes the service to foreground with the current
                                // percentage each time the all-started condition holds.
                                startForegroundProgress(DownloadService.this, notificationId, totalProgress);
                                // connectedCount counts connected calls once all flags are set.
                                // The first such call comes when every request has connected: the
                                // item is marked status 2, the first tab is refreshed and the id
                                // leaves both retry and pending maps. The counter then returns to 0.
                                connectedCount += 1;
                                // Because connectedCount goes back to 0 right after, every
                                // connected call that finds all flags set runs this block again,
                                // not only the first.
                                if (connectedCount == 1) {
                                    // bean is the row captured in startTask, so this saves that
                                    // instance's fields rather than a fresh read.
                                    bean.setDownload_status(2);
                                    bean.setLink_status(2);
                                    bean.save();
                                if (downloadCallback != null) {
                                    HomeFragmentCallback callback = (HomeFragmentCallback) downloadCallback;
                                    if (callback.homeFragment.getActivity() != null) {
                                        MainActivity activity = (MainActivity) callback.homeFragment.getActivity();
                                        if (activity.pagerAdapter != null && activity.mTabLayout != null) {
                                            // Tab 0 is refreshed only when the activity's pager
                                            // adapter and tab layout exist.
                                            activity.updateTabViews(0, true);
                                        }
                                    }
                                    callback.homeFragment.mRetryDownloads.remove(idName);
                                    callback.homeFragment.mPendingDownloads.remove(idName);
                                }
                                connectedCount = 0;
                                }
                            }
                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception e, @NonNull Listener1Assist.Listener1Model model) {
                            String id_name = extractIdName(DownloadBinder.this, (String) task.getTag());

                        // Retry the task when a download ends without completing. A task may fail
                        // before it connects, so this does not wait for every first callback; a run
                        // already stopped for a retry (marked "stopped") ignores its later ends.
                            if (!startedMap.containsKey("stopped")) {
                                // CANCELED is excluded, so tasks ended by the stop call below, or
                                // cancelled elsewhere, start no retry.
                                if (cause != EndCause.COMPLETED && cause != EndCause.CANCELED) {
                                    try {
                                        // The run is marked stopped before stop is called, so ends
                                        // from its other tasks are ignored. The false value also
                                        // keeps progress and connected from passing their
                                        // all-started check again for this listener.
                                        startedMap.put("stopped", false);
                                        tasks.get(id_name).stop();
                                        // retryDownload either restarts through startTask with a
                                        // new listener or, once the count has reached 3, removes
                                        // the retryCounts entry without restarting.
                                        retryDownload(DownloadBinder.this, id_name, urls, path, notificationId, downloadCallback);
                                    } catch (IndexOutOfBoundsException | ConcurrentModificationException exception) {
                                        // An index or concurrent-modification error during stop or
                                        // restart is reported as a failure at once.
                                        showDownloadFailed(DownloadService.this, id_name, bean, notificationId, totalProgress, downloadCallback);

                                        exception.printStackTrace();
                                    }
                                    // A missing key after retryDownload means the limit was just
                                    // reached and the entry removed, so the failure is shown if
                                    // the MediaListBean row still exists.
                                    if (!retryCounts.containsKey(id_name)) {
                                        if (LitePal.where("id_name = ?", id_name).find(MediaListBean.class) != null && LitePal.where("id_name = ?", id_name).find(MediaListBean.class).size() > 0) {
                                            showDownloadFailed(DownloadService.this, id_name, bean, notificationId, totalProgress, downloadCallback);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Runs once the whole context has ended with every task COMPLETED. Holding the binder's
         * lock, it adds media files to the media store, writes status 4 and progress 100 to
         * MediaListBean, writes the local list and detail rows, then stops foreground and posts
         * the completion toast or notification. Calls for different ids therefore run one at a
         * time.
         */
        public void finishDownload(DownloadBinder downloadBinder, DownloadTask[] requests, String idName, int notificationId, DownloadCallback downloadCallback) {
            synchronized (downloadBinder) {
                for (DownloadTask request : requests) {
                    String id_name = extractIdName(downloadBinder, request.getTag().toString());
                    String fileName = request.getFilename();
                        // Default type. It does not contain image, so scanMediaFile files it under
                        // video.
                        String type = "*/*";
                    File file = request.getFile();
                    // The two files under the .nomedia path, indexes 0 and 1, are not added to the
                    // media store.
                    if (file != null && !file.getPath().contains("nomedia")) {
                        // The type comes from the lower-cased file name ending: mp4 and mkv are
                        // video; jpeg, gif, png and jpg are image.
                        if (fileName.toLowerCase().endsWith("mp4") || fileName.toLowerCase().endsWith("mkv")) {
                            type = "video/*";
                        } else if (fileName.toLowerCase().endsWith("jpeg") || fileName.toLowerCase().endsWith("gif") || fileName.toLowerCase().endsWith("png") || fileName.toLowerCase().endsWith("jpg")) {
                            type = "image/*";
                        }
                        // As in StoryDownloadListener, a failed media-store insert (newer media
                        // stores refuse these values) is only logged, so the records below are kept.
                        try {
                            downloadBinder.scanMediaFile(downloadBinder.getService(), file.getAbsolutePath(), type);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    // idName ends up as the id read from the last task's tag. Tags built for one
                    // context all carry the same id.
                    idName = id_name;
                }
                // get(0) throws if no row exists; queueEnd's catch logs it, and nothing below
                // runs.
                MediaListBean bean = LitePal.where("id_name = ?", idName).find(MediaListBean.class).get(0);
                // Status before this update. It lets the analytics event below fire only when the
                // item was not already at 4.
                int lastStatus = bean.getDownload_status();
                bean.setDownload_status(4);
                bean.setLink_status(4);
                bean.setDownload_progress(100);
                // updateAll writes the set fields to every row with this id_name.
                bean.updateAll("id_name = ?", idName);

                LocalMediaDetailBean localMediaDetailBean;
                LocalMediaListBean localMediaListBean = new LocalMediaListBean();

                localMediaListBean.setReal_name(bean.getReal_name());
                localMediaListBean.setUser_name(bean.getUser_name());
                localMediaListBean.setText(bean.getText());
                localMediaListBean.setId_type(bean.getId_type());
                localMediaListBean.setTaken_at_timestamp(bean.getTaken_at_timestamp());
                localMediaListBean.setInstagram_type(AppConstants.getInstagramType(bean.getInstagram_link()));

                // Indexes 0 and 1 fill the list row's user photo and cover photo paths; every
                // later task gets a detail row keyed by its file path.
                for (int i = 0; i < requests.length; i++) {
                    if (i == 0) {
                        localMediaListBean.setUser_photo_url(requests[0].getFile().getPath());
                    } else if (i == 1) {
                        localMediaListBean.setCover_photo_url(requests[1].getFile().getPath());
                    } else {
                        localMediaDetailBean = new LocalMediaDetailBean();
                        localMediaDetailBean.setId_name(idName);
                        localMediaDetailBean.setInstagram_type(AppConstants.getInstagramType(bean.getInstagram_link()));
                        try {
                            // Upsert by url: an existing row is updated with the id and type, and
                            // a new row gets its url and is saved. A database error skips only
                            // that file.
                            if (LitePal.where("url = ?", requests[i].getFile().getPath()).find(LocalMediaDetailBean.class).size() != 0) {
                                localMediaDetailBean.updateAll("url = ?", requests[i].getFile().getPath());
                            } else {
                                localMediaDetailBean.setUrl(requests[i].getFile().getPath());
                                localMediaDetailBean.save();
                            }
                        } catch (LitePalSupportException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Upsert by id_name. setId_name is needed only on insert, because updateAll
                // matches on id_name.
                if (LitePal.where("id_name = ?", idName).find(LocalMediaListBean.class).size() != 0) {
                    localMediaListBean.updateAll("id_name = ?", idName);
                } else {
                    localMediaListBean.setId_name(idName);
                    localMediaListBean.save();
                }
                if (lastStatus != 4) {
                    Analytics.logEvent("download", "complete");
                }

                // Removes the foreground progress notification before the completion notice is
                // posted under the same id.
                downloadBinder.getService().stopForeground(true);
                // The ForegroundToBackground preference, false by default, picks the path. False
                // gives a toast plus a completion notice through updateNotification; true gives
                // the heads-up notification from showDownloadComplete.
                if (!AppUtils.getBooleanPref(AppContextHolder.context, "ForegroundToBackground", false)) {
                    String message = bean.getUser_name() + "'s " + AppConstants.getInstagramType(bean.getInstagram_link()) + " " + downloadBinder.getService().getString(R.string.downloaded_successfully);
                    try {
                        // A toast that cannot be attached to a window is only logged, and the
                        // notification still follows.
                        ToastUtil.show(message, Toast.LENGTH_SHORT);
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                    showNotification(downloadBinder.getService(), notificationId, 100, false, true, null);
                } else {
                    DownloadService.showDownloadComplete(downloadBinder.getService(), notificationId);
                }
                // The cast assumes a HomeFragmentCallback. onComplete is the last step, after all
                // rows are written.
                if (downloadCallback != null) {
                HomeFragmentCallback callback = (HomeFragmentCallback) downloadCallback;
                    callback.onComplete();
                }
            }
        }

        // Extract id_name from the tag
        public String extractIdName(DownloadBinder downloadBinder, String tag) {
            // Takes the second-to-last piece of a url_idName_index tag, so only an idName with no
            // underscore comes back whole. Tags built in enqueueDownloads always have at least
            // three pieces.
            String[] parts = tag.split("_");
            return parts[parts.length - 2];
        }

        public void scanMediaFile(Context context, String filePath, String type) {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.MediaColumns.DATA, filePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);
            if (type.contains("image")) {
                AppContextHolder.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                AppContextHolder.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
            // Below Android Q, the media scanner is also asked, by broadcast with a file URI, to
            // scan the file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath))
                );
            }
        }

        /**
         * Gives binder code the outer service's fields and Context.
         */
        private DownloadService getService() {
            return DownloadService.this;
        }

        /**
         * Retry counting works like this. The first failure stores 0 and restarts, each later
         * failure adds 1 and restarts, and the failure after the count reaches 3 removes the entry
         * instead of restarting. So a download gets at most four restarts, and removing the entry
         * is what lets taskEnd report the failure.
         */
        public void retryDownload(DownloadBinder downloadBinder, String id, List<String> urls, String path, int notificationId, DownloadCallback downloadCallback) {
            // A null or empty list does nothing and leaves retryCounts as it was, so taskEnd
            // reports a failure at once if no entry existed.
            if (urls != null && urls.size() != 0) {
                // If this item exceeded retry limit, skip retrying
                if (downloadBinder.getService().retryCounts.containsKey(id) && downloadBinder.getService().retryCounts.get(id) >= 3) {
                    // Removing the entry ends the retries and is the signal taskEnd checks to
                    // report the failure; a later failure of the same id starts counting from 0
                    // again.
                    downloadBinder.getService().retryCounts.remove(id);
                } else {
                if (!downloadBinder.getService().retryCounts.containsKey(id)) {
                    downloadBinder.getService().retryCounts.put(id, 0);
                } else {
                    downloadBinder.getService().retryCounts.put(id, downloadBinder.getService().retryCounts.get(id) + 1);
                }
                // Restarts the same stored context with a new listener.
                downloadBinder.startTask(id, path, notificationId, urls, downloadCallback);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promotes the service to foreground at 0% under the latest enqueued notification id;
        // later progress calls replace this notification under that id.
        startForegroundNotification(activeDownloadId, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a progress-bar notification, maximum 100, that opens MainActivity, and makes the
     * service foreground with it. On Android O and later it first creates the low-importance
     * downloading channel; below O it uses NotificationCompat without a channel.
     */
    public final void startForegroundNotification(int notificationId, int progress) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Every notification here uses request code 100 for MainActivity, and intents that differ
        // only in extras match the same PendingIntent. With FLAG_UPDATE_CURRENT, the newest extras
        // therefore apply to all such notifications.
        PendingIntent intent = PendingIntent.getActivity(this, 100, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel progressChannel = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloading", getString(R.string.downloading_progress), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(progressChannel);

            Notification.Builder builder = new Notification.Builder(this, progressChannel.getId())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(progress + "%")
                    .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloading")
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .setProgress(100, progress, false);
            builder.setCategory("progress");
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(progress + "%")
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .setProgress(100, progress, false);
            builder.setCategory("progress");
            notification = builder.build();
        }
        // Calling startForeground again with the same id updates the notification already shown.
        startForeground(notificationId, notification);
    }

    /**
     * Posts one of three notifications under notificationId: a progress bar when neither flag is
     * set, a completion notice when isCompleted is set, or message when isFailed is set, which
     * takes precedence. Only the failed case also leaves foreground.
     */
    public final void updateNotification(int notificationId, int progress, boolean isFailed, boolean isCompleted, String message) {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;

        if (!isFailed) {
            if (!isCompleted) {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(progress + "%")
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setProgress(100, progress, false);
                    builder.setCategory("progress");
                    notification = builder.build();
                } else {
                    NotificationChannel progressChannel = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloading", getString(R.string.downloading_progress), NotificationManager.IMPORTANCE_LOW);
                    manager.createNotificationChannel(progressChannel);
                    Notification.Builder builder = new Notification.Builder(this, progressChannel.getId()).setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(progress + "%")
                            .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloading")
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setProgress(100, progress, false);
                    builder.setCategory("progress");
                    notification = builder.build();
                }
            } else {
                // Extras read by MainActivity when the notice is tapped: NotificationClick 2 and
                // TurnToDownload true.
                bundle.putInt("NotificationClick", 2);
                bundle.putBoolean("TurnToDownload", true);

                intent.putExtra("Bundle", bundle);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.download_complete))
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    builder.setCategory("progress");
                    notification = builder.build();
                } else {
                    NotificationChannel progressChannel = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloading", getString(R.string.downloading_progress), NotificationManager.IMPORTANCE_LOW);
                    manager.createNotificationChannel(progressChannel);
                    Notification.Builder builder = new Notification.Builder(this, progressChannel.getId())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.download_complete))
                            .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloading")
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    builder.setCategory("progress");
                    notification = builder.build();
                }
            }
            // It uses the same id as the foreground notification, so it replaces that notification
            // rather than adding one.
            manager.notify(notificationId, notification);
        } else {
            // A failure notice carries NotificationClick 0 and shows message as its text.
            bundle.putInt("NotificationClick", 0);
            intent.putExtra("Bundle", bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                builder.setCategory("progress");
                notification = builder.build();
            } else {
                NotificationChannel progressChannel = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloading", getString(R.string.downloading_progress), NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(progressChannel);
                Notification.Builder builder = new Notification.Builder(this, progressChannel.getId())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloading")
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                builder.setCategory("progress");
                notification = builder.build();
            }
            manager.notify(notificationId, notification);
            // With false, the failure notice stays visible while the service leaves foreground.
            stopForeground(false);
        }
    }

    /**
     * Static wrapper so listener code can restart foreground through the service instance.
     */
    public static void startForegroundProgress(DownloadService service, int notificationId, int progress) {
        service.startForegroundNotification(notificationId, progress);
    }

    /**
     * Static wrapper around updateNotification, used by the binder's listeners and by
     * finishDownload.
     */
    public static void showNotification(DownloadService service, int notificationId, int progress, boolean isFailed, boolean isCompleted, String message) {
        service.updateNotification(notificationId, progress, isFailed, isCompleted, message);
    }

    /**
     * Heads-up completion notice for the ForegroundToBackground case. Tapping it opens
     * MainActivity with the same extras as the in-app completion notice.
     */
    public static void showDownloadComplete(DownloadService service, int notificationId) {
        Intent intent = new Intent(service, MainActivity.class);
        Bundle bundle = new Bundle();
        NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        bundle.putInt("NotificationClick", 2);
        bundle.putBoolean("TurnToDownload", true);

        intent.putExtra("Bundle", bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High-importance channel. The empty vibration pattern is set before creation, because
            // a channel's behaviour settings cannot be changed once it exists.
            NotificationChannel completeChannel = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloadcomplete", service.getString(R.string.downloading_complete), NotificationManager.IMPORTANCE_HIGH);
            completeChannel.setVibrationPattern(new long[0]);
            manager.createNotificationChannel(completeChannel);
            Notification.Builder builder = new Notification.Builder(service, "com.prirara.story.saver.instagram.video.downloader.downloadcomplete")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(service.getString(R.string.app_name))
                    .setContentText(service.getString(R.string.download_complete))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setCategory("msg")
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloadcomplete");
            notification = builder.build();
        } else {
            // Below O, high priority with default sound and vibration stands in for the
            // high-importance channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(service.getString(R.string.app_name))
                    .setContentText(service.getString(R.string.download_complete))
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory("msg")
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            notification = builder.build();
        }
        // Logged on every call, before posting.
        Analytics.logEvent("notification", "headsup_complete_show");
        manager.notify(notificationId, notification);
    }

    /**
     * Reports a download that will not be retried further. It marks the row with status 5, tells
     * the user by toast plus notification or by a heads-up notification depending on
     * ForegroundToBackground, then updates the home fragment's retry and pending state and may
     * start the next pending download.
     */
    public static void showDownloadFailed(DownloadService service, String idName, MediaListBean bean, int notificationId, int progress, DownloadCallback downloadCallback) {
        // The row is read again here, so status 5 is written to the stored row; bean supplies only
        // the user name and type for the message.
        MediaListBean failedBean = LitePal.where("id_name = ?", idName).findFirst(MediaListBean.class);
        if (failedBean != null) {
            failedBean.setDownload_status(5);
            failedBean.setLink_status(5);
            failedBean.save();
        }

        String username = bean.getUser_name();
        String instagramType = AppConstants.getInstagramType(bean.getInstagram_link());
        String message = service.getResources().getString(R.string.failed_download);
        // R.string.failed_download is used as a format with two arguments: the user name with 's
        // appended, and the media type.
        message = String.format(message, StringUtils.concat(username, "'s"), instagramType);
        // With the preference false, the toast shows load_error and the notification shows
        // failed_download_tip; the formatted message is used only in the other branch.
        if (!AppUtils.getBooleanPref(AppContextHolder.context, "ForegroundToBackground", false)) {
            try {
                ToastUtil.show(service.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            service.updateNotification(notificationId, progress, true, false, service.getString(R.string.failed_download_tip));
        } else {
            Intent intent = new Intent(service, MainActivity.class);
            Bundle bundle = new Bundle();
            NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            Notification notification;
            bundle.putInt("NotificationClick", 0);
            intent.putExtra("Bundle", bundle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle().setBigContentTitle(service.getString(R.string.app_name));
                bigTextStyle.bigText(message);

                PendingIntent pendingIntent = PendingIntent.getActivity(service, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationChannel errorChannel = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloaderror", service.getString(R.string.downloading_error), NotificationManager.IMPORTANCE_HIGH);
                errorChannel.setVibrationPattern(new long[0]);
                manager.createNotificationChannel(errorChannel);
                Notification.Builder builder = new Notification.Builder(service, "com.prirara.story.saver.instagram.video.downloader.downloaderror")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(service.getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setCategory("msg")
                        .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloaderror")
                        .setStyle(bigTextStyle)
                        .setVisibility(Notification.VISIBILITY_PUBLIC);
                notification = builder.build();
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().setBigContentTitle(service.getString(R.string.app_name));
                bigTextStyle.bigText(message);
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service).setSmallIcon(R.mipmap.ic_launcher)
                        .setStyle(bigTextStyle)
                        .setContentTitle(service.getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setCategory("msg")
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notification = builder.build();
            }
            Analytics.logEvent("notification", "headsup_error_show");
            manager.notify(notificationId, notification);
            // Leaves foreground but keeps the error notification posted.
            service.stopForeground(false);
        }

        // downloadCallback must be a HomeFragmentCallback. These steps run whether or not a
        // notification was shown.
        HomeFragmentCallback callback = (HomeFragmentCallback) downloadCallback;
        callback.homeFragment.mRefreshState = 5;
        // Fragment-state updates and analytics run only while the fragment is attached to an
        // activity.
        if (callback.homeFragment.getActivity() != null) {
            if (callback.homeFragment.mRetryDownloads.containsKey(idName)) {
                Analytics.logCountEvent("fail_to_success");
            }
            Analytics.logCountEvent("fail_download");
            // Buckets by the DownloadCounter count: 1 and 2 get their own events, and any other
            // value, including 0, is logged as 3.
            switch (DownloadCounter.getInstance().count) {
                case 1:
                    Analytics.logEvent("fail_download", "fail_download_1");
                    break;
                case 2:
                    Analytics.logEvent("fail_download", "fail_download_2");
                    break;
                default:
                    Analytics.logEvent("fail_download", "fail_download_3");
                    break;
            }
            // Stores the callback's URLs under idName so the item can be retried later, then
            // refreshes the list.
            callback.homeFragment.mRetryDownloads.put(idName, callback.urls);
            callback.homeFragment.refreshList(null, callback.homeFragment.mListAdapter, 0);

            // Starts the first pending link, if one exists with a URL list, at its adapter
            // position.
            if (callback.homeFragment.mPendingDownloads.size() != 0 && callback.homeFragment.mPendingDownloads.get(callback.homeFragment.mPendingDownloads.keyAt(0)) != null) {
                String link = callback.homeFragment.mPendingDownloads.keyAt(0);
                List<String> downloadLinks = callback.homeFragment.mPendingDownloads.get(callback.homeFragment.mPendingDownloads.keyAt(0));
                int position = callback.homeFragment.mListAdapter.getLinkIndex(callback.homeFragment.mPendingDownloads.keyAt(0));
                callback.homeFragment.downloadMedia(link, downloadLinks, position);
            }
            // The guard keeps the counter from going below 0 here.
            if (DownloadCounter.getInstance().count != 0) {
                DownloadCounter.getInstance().count--;
            }
        }
        // Logged for every failure, attached or not.
        Analytics.logEvent("download", "error");
    }
}
