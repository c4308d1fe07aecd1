package com.prirara.story.saver.instagram.video.downloader;

import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.grantStorage;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idle;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prirara.story.saver.instagram.video.downloader.adapter.DownloadListAdapter;
import com.prirara.story.saver.instagram.video.downloader.db.DownloadedDB;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaListBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MediaDetailActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.DownloadFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadPreviewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** J14 to J17: the Downloads tab, its row menu, its select mode and the media viewer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsJobsTest {

    @Test
    public void downloadsTabListsSavedPostsNewestFirstAndOpensOne() throws IOException {
        grantStorage();
        savePost("older", "alice", "first", 0, "a.jpg");
        savePost("gone", "bob", "lost", 0, "b.jpg");
        savePost("newer", "carol", "second", 1, "c.mp4");
        assertTrue(new File(AppConstants.DEFAULT_PATH + "/gone/b.jpg").delete());

        MainActivity main = openDownloads();
        DownloadFragment tab = downloads(main);
        waitFor("the list", () -> tab.adapter.getItemCount() == 3);
        DownloadListAdapter list = tab.adapter;
        assertEquals("newer", list.items.get(0).getId_name());
        assertEquals("IS_AD_VIEW", list.items.get(1).getInstagram_type());
        assertEquals("older", list.items.get(2).getId_name());
        for (Class<? extends org.litepal.crud.LitePalSupport> table : new Class[]{LocalMediaListBean.class,
                LocalMediaDetailBean.class, MediaListBean.class, MediaDetailBean.class, DownloadedDB.class}) {
            assertEquals(table.getSimpleName(), 0, LitePal.where("id_name = ?", "gone").find(table).size());
        }

        DownloadListAdapter.MediaViewHolder newest = (DownloadListAdapter.MediaViewHolder) holder(tab, 0);
        waitFor("the cover", () -> newest.coverImg.getDrawable() != null);
        View adRow = holder(tab, 1).itemView;
        waitFor("the ad's no fill", () -> adRow.getVisibility() == View.GONE);
        assertEquals(0, adRow.getLayoutParams().height);

        newest.itemView.performClick();
        idle();
        ShadowActivity.IntentForResult viewer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaDetailActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(7, viewer.requestCode);
        assertEquals(1, viewer.intent.getIntExtra("FROM_WHICH", -1));
        assertEquals(AppConstants.DEFAULT_PATH + "/newer/c.mp4", DownloadPreviewHolder.items.get(0).getPath());
    }

    /** Starts the main screen on the Downloads tab, as the user taps it. */
    private static MainActivity openDownloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.mViewPage.setCurrentItem(1);
        idle();
        return main;
    }

    private static DownloadFragment downloads(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadFragment) {
                return (DownloadFragment) f;
            }
        }
        throw new AssertionError("no Downloads tab");
    }

    private static androidx.recyclerview.widget.RecyclerView.ViewHolder holder(DownloadFragment tab, int position) {
        waitFor("row " + position, () -> tab.mRvDownloadList.findViewHolderForAdapterPosition(position) != null);
        return tab.mRvDownloadList.findViewHolderForAdapterPosition(position);
    }

    /**
     * Saves a post as a finished link download leaves it: the link's MediaListBean, MediaDetailBean
     * and DownloadedDB rows, then what DownloadService.finishDownload writes: the profile photo and
     * cover under downloadDir/idName/.nomedia, the media under DefaultPath/idName, and the local rows.
     */
    private static void savePost(String idName, String user, String text, int idType, String... names)
            throws IOException {
        String link = "https://www.instagram.com/p/" + idName + "/";
        long takenAt = System.currentTimeMillis() / 1000;
        AppUtils.saveMediaList(link, idName, true, idType, user, user + " real", "", "", text,
                System.currentTimeMillis(), false, false, false, takenAt, text);
        MediaListBean bean = LitePal.where("id_name = ?", idName).find(MediaListBean.class).get(0);
        bean.setDownload_status(4);
        bean.setLink_status(4);
        bean.setDownload_progress(100);
        bean.updateAll("id_name = ?", idName);
        String folder = AppConstants.DEFAULT_PATH + "/" + idName;
        DownloadedDB downloaded = new DownloadedDB();
        downloaded.setLink(link);
        downloaded.setPath_name(folder);
        downloaded.setId_name(idName);
        downloaded.save();

        File thumbs = new File(AppConstants.downloadDir + "/" + idName + "/.nomedia");
        LocalMediaListBean local = new LocalMediaListBean();
        local.setReal_name(bean.getReal_name());
        local.setUser_name(user);
        local.setText(text);
        local.setId_type(idType);
        local.setTaken_at_timestamp(takenAt);
        local.setInstagram_type("post");
        local.setUser_photo_url(writeImage(new File(thumbs, "photo.jpg")).getPath());
        local.setCover_photo_url(writeImage(new File(thumbs, "cover.jpg")).getPath());
        for (String name : names) {
            File file = new File(folder, name);
            AppUtils.saveMediaDetail(idName, "https://cdn.example/" + name + "?x=1", System.currentTimeMillis(), takenAt);
            if (name.endsWith(".mp4")) {
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
                }
            } else {
                writeImage(file);
            }
            LocalMediaDetailBean detail = new LocalMediaDetailBean();
            detail.setId_name(idName);
            detail.setInstagram_type("post");
            detail.setUrl(file.getPath());
            detail.save();
        }
        local.setId_name(idName);
        local.save();
    }

    private static File writeImage(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
