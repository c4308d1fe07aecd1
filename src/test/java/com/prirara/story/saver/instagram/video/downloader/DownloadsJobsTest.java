/*
 * Exercises the Downloads tab end to end under Robolectric: each test writes saved posts straight
 * into the LitePal tables and external folders, opens MainActivity on its second tab, and drives
 * rows, the row popup menu, select mode and MediaDetailActivity by clicks. Results are checked
 * through started intents, the clipboard, toasts, files on disk and table rows. The helpers at the
 * bottom do the setup: savePost writes what a finished download leaves, openDownloads and
 * openFirstInViewer reach the screens, and holder and waitFor poll the main looper until
 * background loading has bound the wanted row. The list always shows one ad row besides the posts,
 * so n saved posts with files show as n + 1 items.
 */
package com.prirara.story.saver.instagram.video.downloader;

import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.grantStorage;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idle;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idleFor;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/** J14 to J17: the Downloads tab, its row menu, its select mode and the media viewer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsJobsTest {

    /**
     * Runs before every test: permissions as granted on the permission screen, external storage
     * pinned to the folder DEFAULT_PATH was fixed under, and ButterKnife's static debounce flag
     * reset so the test's first click is not ignored.
     */
    @Before
    public void setUp() {
        grantStorage();
        JobTestSupport.keepExternalStorage();
        JobTestSupport.enableClicks();
    }

    @Test
    public void downloadsTabListsSavedPostsNewestFirstAndOpensOne() throws IOException {
        // Three posts with files; the second then loses its only file, so the tab should drop it
        // and delete its rows, leaving two posts plus the ad row.
        savePost("older", "alice", "first", 0, "a.jpg");
        savePost("gone", "bob", "lost", 0, "b.jpg");
        savePost("newer", "carol", "second", 1, "c.mp4");
        assertTrue(new File(AppConstants.DEFAULT_PATH + "/gone/b.jpg").delete());

        MainActivity main = openDownloads();
        DownloadFragment tab = downloads(main);
        // Three items means last saved post, ad row, first saved post; the post whose file is
        // missing is gone from the list.
        waitFor("the list", () -> tab.adapter.getItemCount() == 3);
        DownloadListAdapter list = tab.adapter;
        assertEquals("newer", list.items.get(0).getId_name());
        assertEquals("IS_AD_VIEW", list.items.get(1).getInstagram_type());
        assertEquals("older", list.items.get(2).getId_name());
        // assertNoRows checks every table savePost wrote, so the missing file removed all of the
        // post's rows, not only its list entry.
        assertNoRows("gone");

        DownloadListAdapter.MediaViewHolder newest = (DownloadListAdapter.MediaViewHolder) holder(tab, 0);
        // The cover loads off the main thread, so poll until the image view holds a drawable.
        waitFor("the cover", () -> newest.coverImg.getDrawable() != null);
        View adRow = holder(tab, 1).itemView;
        // Once the ad reports no fill, its row is hidden and collapsed to zero height so it takes
        // no space in the list.
        waitFor("the ad's no fill", () -> adRow.getVisibility() == View.GONE);
        assertEquals(0, adRow.getLayoutParams().height);

        // Tapping a row starts the viewer for a result with the request code and FROM_WHICH extra
        // checked below; the file to show is read back from the static
        // DownloadPreviewHolder.items.
        newest.itemView.performClick();
        idle();
        ShadowActivity.IntentForResult viewer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaDetailActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(7, viewer.requestCode);
        assertEquals(1, viewer.intent.getIntExtra("FROM_WHICH", -1));
        assertEquals(AppConstants.DEFAULT_PATH + "/newer/c.mp4", DownloadPreviewHolder.items.get(0).getPath());
    }

    @Test
    public void rowMenuSharesRepostsCopiesAndDeletesWithFiles() throws IOException {
        // One post gives two items, the post at position 0 and the ad row.
        savePost("solo", "dave", "sunset", 0, "s.jpg");
        MainActivity main = openDownloads();
        DownloadFragment tab = downloads(main);
        waitFor("the list", () -> tab.adapter.getItemCount() == 2);
        DownloadListAdapter.MediaViewHolder row = (DownloadListAdapter.MediaViewHolder) holder(tab, 0);
        String file = AppConstants.DEFAULT_PATH + "/solo/s.jpg";

        // Share wraps a send intent in a chooser; the file goes as an image content URI from the
        // app's FileProvider, whose path ends in the post's folder and file name.
        menu(row, R.id.share_btn);
        Intent share = chooserTarget(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.prirara.story.saver.instagram.video.downloader.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/solo/s.jpg"));

        // Repost sends the same URI, but the chooser's target intent is pinned to the Instagram
        // app package.
        menu(row, R.id.repost_btn);
        Intent repost = chooserTarget(main);
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals(uri, repost.getParcelableExtra(Intent.EXTRA_STREAM));

        // Copy puts a caption built from the user name and the post text on the clipboard, shaped
        // as the expected string shows, and confirms with a toast.
        menu(row, R.id.copy_btn);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#repost @dave\n---sunset", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copy_to_clip), ShadowToast.getTextOfLatestToast());

        // Delete asks first; with check_box ticked before confirming, the rows, the media file and
        // the post's thumbnail folder under downloadDir are all expected to go.
        menu(row, R.id.delete_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.check_box).performClick();
        idle();
        confirm.findViewById(R.id.delete_btn).performClick();
        idle();
        waitFor("the delete", () -> tab.adapter.getItemCount() == 1);
        assertNoRows("solo");
        assertFalse(new File(file).exists());
        assertFalse(new File(AppConstants.downloadDir + "/solo").exists());
    }

    @Test
    public void selectModeSharesAndDeletesTickedRowsSelectsAllAndLeavesOnBack() throws IOException {
        // Three posts give four items: the newest post, the ad row, then the two older posts.
        savePost("one", "fay", "a", 0, "1.jpg");
        savePost("two", "gus", "b", 0, "2.jpg");
        savePost("three", "hal", "c", 0, "3.jpg");
        MainActivity main = openDownloads();
        DownloadFragment tab = downloads(main);
        waitFor("the list", () -> tab.adapter.getItemCount() == 4);

        // Select mode hides the tab strip and shows the fragment's bottom bar with its share and
        // delete buttons.
        main.findViewById(R.id.select_mode).performClick();
        idle();
        assertEquals(View.GONE, main.mTabLayout.getVisibility());
        assertEquals(View.VISIBLE, tab.mBottomView.getVisibility());
        // select_all_btn toggles: the first tap ticks all three posts (ticked never counts the ad
        // row), the second clears them.
        main.findViewById(R.id.select_all_btn).performClick();
        idle();
        assertEquals(3, ticked(tab));
        main.findViewById(R.id.select_all_btn).performClick();
        idle();
        assertEquals(0, ticked(tab));

        // Positions 0 and 3 are the newest and oldest posts, skipping the ad row at 1 and the
        // middle post at 2, so only that middle post survives the delete.
        holder(tab, 0).itemView.performClick();
        holder(tab, 3).itemView.performClick();
        idle();
        assertEquals(2, ticked(tab));
        tab.mEditShareBtn.performClick();
        idle();
        // The share intent is built off the main thread, so poll until an activity start is
        // queued.
        waitFor("the share", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = chooserTarget(main);
        // Several ticked files go out as one ACTION_SEND_MULTIPLE with one stream URI per file:
        // two here.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Confirmed without ticking check_box; afterwards one local list row is left, and select
        // mode has ended, so the tab strip is back.
        tab.mEditDeleteBtn.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        idle();
        waitFor("the delete", () -> tab.adapter.getItemCount() == 2);
        assertEquals("two", tab.adapter.items.get(0).getId_name());
        assertEquals(1, LitePal.findAll(LocalMediaListBean.class).size());
        assertEquals(View.VISIBLE, main.mTabLayout.getVisibility());

        // Back while in select mode leaves select mode and shows the tabs again instead of
        // finishing the activity.
        main.findViewById(R.id.select_mode).performClick();
        idle();
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.mTabLayout.getVisibility());
        assertEquals(View.GONE, tab.mBottomView.getVisibility());
    }

    @Test
    public void rowMenuOfAPostWithoutTextOpensWithoutCopy() throws IOException {
        // The post text is null, so the popup is expected to hide the copy entry while share stays
        // offered.
        savePost("quiet", "eve", null, 0, "q.jpg");
        MainActivity main = openDownloads();
        DownloadFragment tab = downloads(main);
        waitFor("the list", () -> tab.adapter.getItemCount() == 2);

        ((DownloadListAdapter.MediaViewHolder) holder(tab, 0)).menuImg.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.copy_view).getVisibility());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.share_view).getVisibility());
    }

    @Test
    public void selectModeTicksShowWhatIsSelectedWhenTheAppComesBack() throws IOException {
        // Built through a kept controller, unlike openDownloads, so the activity can later be
        // driven through its stop and restart lifecycle.
        savePost("left", "kim", "k", 0, "k.jpg");
        savePost("right", "lea", "l", 0, "l.jpg");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        main.mViewPage.setCurrentItem(1);
        idle();
        DownloadFragment tab = downloads(main);
        waitFor("the list", () -> tab.adapter.getItemCount() == 3);
        main.findViewById(R.id.select_mode).performClick();
        idle();
        DownloadListAdapter.MediaViewHolder row = (DownloadListAdapter.MediaViewHolder) holder(tab, 0);
        row.itemView.performClick();
        idle();
        assertEquals(1, ticked(tab));

        // the user leaves for another app and comes back: the list is read again
        controller.pause().stop().restart().start().resume();
        // Reading the list again clears the selection, so wait for zero ticks; the rebound first
        // row must then show the download_selecting drawable, matching the cleared state.
        waitFor("the list read again", () -> ticked(tab) == 0);
        idle();
        row = (DownloadListAdapter.MediaViewHolder) holder(tab, 0);
        assertEquals(R.drawable.download_selecting, shadowOf(row.selectImg.getDrawable()).getCreatedFromResId());
        main.onBackPressed();
        idle();
    }

    @Test
    public void viewerPhotoTakesTapsAfterZoomAndARecycledPageTakesVideoTaps() throws IOException {
        // Two files under one post give the viewer two pages, photo first, then video.
        savePost("pair", "jon", "two", 2, "p.jpg", "v.mp4");
        MediaDetailActivity viewer = openFirstInViewer();
        // The pager's first child is the RecyclerView that holds its pages, which is how page
        // holders are reached.
        RecyclerView pages = (RecyclerView) viewer.mViewPage.getChildAt(0);
        RecyclerView.ViewHolder photoPage = pages.findViewHolderForAdapterPosition(0);
        uk.co.senab.photoview.PhotoView photo = photoPage.itemView.findViewById(R.id.iv_photo);
        // Zoom needs the photo's bounds, so wait for both a drawable and a display rect.
        waitFor("the photo", () -> photo.getDrawable() != null && photo.getDisplayRect() != null);

        // a double tap zooms in, a second one zooms back out; the first zoom step moves the
        // pager's margins, and the photo takes its new bounds at scale 1, so zoom on from there
        photo.setScale(2f, true);
        // While zoomed the photo is expected to stop being clickable, which marks the zoom as
        // applied; idle lets the margin change settle before zooming on.
        waitFor("the zoom", () -> !photo.isClickable());
        idle();
        photo.setScale(2.5f, true);
        // The animated scale only approaches its target, so 2.5 is checked against 2.4, and the
        // zoom out to 1 against 1.1.
        waitFor("the zoom", () -> photo.getScale() > 2.4f);
        assertFalse(photo.isClickable());
        photo.setScale(1f, true);
        waitFor("the zoom out", () -> photo.getScale() < 1.1f);
        assertTrue(photo.isClickable());

        // the photo page's holder is recycled for the video page
        pages.getAdapter().bindViewHolder(photoPage, 1);
        idle();
        assertEquals(View.VISIBLE, photoPage.itemView.findViewById(R.id.video_click).getVisibility());
    }

    @Test
    public void viewerPagesCarouselPlaysVideoAndSharesCurrentFile() throws IOException {
        // Three files with the video in the middle; the viewer title is expected to start with the
        // post text.
        savePost("trio", "ivy", "three #shots", 2, "x.jpg", "y.mp4", "z.jpg");
        String video = AppConstants.DEFAULT_PATH + "/trio/y.mp4";
        // Robolectric's MediaPlayer only prepares sources with registered media info; this gives
        // the video a 5000 ms duration and no preparation delay, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaDetailActivity viewer = openFirstInViewer();
        // The page counter reads current/total, counting from 1.
        assertEquals("1/3", viewer.mTvPage.getText().toString());
        assertTrue(viewer.mTvTitle.getText().toString().startsWith("three #shots"));

        viewer.mViewPage.setCurrentItem(1);
        // A page change animates, so a second of looper time passes before the counter is read.
        idleFor(1000);
        assertEquals("2/3", viewer.mTvPage.getText().toString());
        RecyclerView pages = (RecyclerView) viewer.mViewPage.getChildAt(0);
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_play).performClick();
        idle();
        // videoView exists only after play is tapped, so the check allows for null until then.
        waitFor("playback", () -> viewer.videoView != null && viewer.videoView.isPlaying());
        // tv_play_status toggles pause and play, and its label shows the play string while paused.
        viewer.findViewById(R.id.tv_play_status).performClick();
        idle();
        assertFalse(viewer.videoView.isPlaying());
        assertEquals(viewer.getString(R.string.play), viewer.mTvPlayStatus.getText().toString());
        viewer.findViewById(R.id.tv_play_status).performClick();
        idle();
        assertTrue(viewer.videoView.isPlaying());
        // Back while a video plays stops it and keeps the viewer open.
        viewer.onBackPressed();
        idle();
        assertFalse(viewer.isFinishing());
        assertFalse(viewer.videoView.isPlaying());

        // Share and repost act on the current page, the middle video, so both URIs end in its
        // file; repost also sets the video type and the Instagram package.
        viewer.findViewById(R.id.tv_share).performClick();
        idle();
        Intent share = chooserTarget(viewer);
        assertTrue(share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/trio/y.mp4"));
        viewer.findViewById(R.id.tv_repost).performClick();
        idle();
        Intent repost = chooserTarget(viewer);
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals("video/*", repost.getType());
        assertTrue(repost.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/trio/y.mp4"));
    }

    /** No table a saved post writes to holds a row of it any more. */
    private static void assertNoRows(String idName) {
        // The five tables savePost writes; each size check carries the table's name as its
        // message, so a failure names the table.
        for (Class<? extends LitePalSupport> table : Arrays.asList(LocalMediaListBean.class,
                LocalMediaDetailBean.class, MediaListBean.class, MediaDetailBean.class, DownloadedDB.class)) {
            assertEquals(table.getSimpleName(), 0, LitePal.where("id_name = ?", idName).find(table).size());
        }
    }

    /** How many saved rows the adapter has ticked. */
    private static int ticked(DownloadFragment tab) {
        // Counts only posts still in LocalMediaListBean, so keys left in selectedMap for deleted
        // posts never count; a missing key counts as unticked through Boolean.TRUE.equals.
        int n = 0;
        for (LocalMediaListBean row : LitePal.findAll(LocalMediaListBean.class)) {
            if (Boolean.TRUE.equals(tab.adapter.selectedMap.get(row.getId_name()))) {
                n++;
            }
        }
        return n;
    }

    /** Opens the row's menu_img menu and taps one of its buttons. */
    private static void menu(DownloadListAdapter.MediaViewHolder row, int button) {
        // Each button tap must close the popup, which the last assertion checks, so the next call
        // finds a fresh window.
        row.menuImg.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        idle();
        assertFalse(popup.isShowing());
    }

    /** The intent inside the share chooser the activity started last. */
    private static Intent chooserTarget(android.app.Activity activity) {
        // Takes the next started intent off the queue, so each call checks a different start; it
        // must be a chooser, whose EXTRA_INTENT is the actual share.
        Intent chooser = JobTestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Starts the main screen on the Downloads tab, as the user taps it. */
    private static MainActivity openDownloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Position 1 is the Downloads tab; idling after the build and after the switch lets its
        // fragment attach and start loading.
        main.mViewPage.setCurrentItem(1);
        idle();
        return main;
    }

    /** On the Downloads tab with its two rows, the user taps the first and its viewer opens. */
    private static MediaDetailActivity openFirstInViewer() {
        MainActivity main = openDownloads();
        DownloadFragment tab = downloads(main);
        // Only for a single saved post: two items, the post at position 0 and the ad row.
        waitFor("the list", () -> tab.adapter.getItemCount() == 2);
        holder(tab, 0).itemView.performClick();
        idle();
        // Robolectric records the start but never launches it, so the viewer is built from the
        // started intent.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        MediaDetailActivity viewer = Robolectric.buildActivity(MediaDetailActivity.class, open).setup().get();
        idle();
        return viewer;
    }

    private static DownloadFragment downloads(MainActivity main) {
        // Searches the fragment manager instead of indexing the pager, so the order the pager
        // added its fragments does not matter.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadFragment) {
                return (DownloadFragment) f;
            }
        }
        throw new AssertionError("no Downloads tab");
    }

    private static RecyclerView.ViewHolder holder(DownloadFragment tab, int position) {
        // Rows are bound after background loading and layout, so poll until the RecyclerView has a
        // holder for the position, failing after waitFor's 30 seconds.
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
        // The link and id_name tie all of the post's rows together; every later lookup and delete
        // goes through id_name.
        String link = "https://www.instagram.com/p/" + idName + "/";
        // Taken-at time in seconds; posts saved in one test may share the same second.
        long takenAt = System.currentTimeMillis() / 1000;
        AppUtils.saveMediaList(link, idName, true, idType, user, user + " real", "", "", text,
                System.currentTimeMillis(), false, false, false, takenAt, text);
        MediaListBean bean = LitePal.where("id_name = ?", idName).find(MediaListBean.class).get(0);
        // Marks the link row finished: both statuses 4 and progress 100, the values this helper
        // takes a finished download to leave.
        bean.setDownload_status(4);
        bean.setLink_status(4);
        bean.setDownload_progress(100);
        // bean is read back from the table, so updateAll by id_name writes its changes to the
        // stored row.
        bean.updateAll("id_name = ?", idName);
        String folder = AppConstants.DEFAULT_PATH + "/" + idName;
        DownloadedDB downloaded = new DownloadedDB();
        downloaded.setLink(link);
        downloaded.setPath_name(folder);
        downloaded.setId_name(idName);
        downloaded.save();

        // The hidden .nomedia folder under downloadDir holds the profile and cover images; the
        // delete test checks this idName folder is removed.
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
        // For each file: a detail row for the link with a remote URL built from the name, the file
        // itself, and a local detail row with its path, in the given order, which becomes the
        // viewer's page order.
        for (String name : names) {
            File file = new File(folder, name);
            AppUtils.saveMediaDetail(idName, "https://cdn.example/" + name + "?x=1", System.currentTimeMillis(), takenAt);
            // Videos get a few fixed bytes instead of a real encode, as only their path and
            // existence matter here; images are real JPEGs so loaders can decode them.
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
        // One 8 by 8 bitmap of a single colour, compressed as JPEG at quality 90, is enough for
        // image loaders to decode.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
