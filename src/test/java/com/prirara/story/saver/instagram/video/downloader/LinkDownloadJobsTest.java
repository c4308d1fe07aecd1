/*
 * Runs the Home tab of MainActivity end to end against an InstagramStandIn that serves posts,
 * stories, highlights and IGTV media from a temporary folder, then checks the LitePal rows, the
 * saved files, the toasts and the Home list cards. Each test creates media with image or video and
 * opens MainActivity through openMain, which records the controller in opened so closeApp and the
 * @After method can shut it down. It then hands over a link by typing, a share intent, the
 * clipboard or a local broadcast, and polls status until the MediaListBean reaches the awaited
 * download_status. assertSavedFiles compares the download folder byte for byte with the files ig
 * was given and counts the detail rows.
 */
package com.prirara.story.saver.instagram.video.downloader;

import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.assertRetriesEnd;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.bindableServices;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.enableClicks;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.grantStorage;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idle;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.keepExternalStorage;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.pause;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.signIn;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.startDownloadEngine;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.startStandIn;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.instagram.standin.Highlight;
import com.instagram.standin.InstagramStandIn;
import com.instagram.standin.Media;
import com.instagram.standin.Post;
import com.instagram.standin.User;
import com.prirara.story.saver.instagram.video.downloader.adapter.HomeListAdapter;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaListBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.service.DealLinkService;
import com.prirara.story.saver.instagram.video.downloader.service.DownloadService;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MediaDetailActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.HomeFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.LinkResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J3, J4, J5, J7, J10, J22: a post, story, highlight or IGTV link saved from the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class LinkDownloadJobsTest {

    /**
     * Holds the "ig" folder that ig serves from; assertSavedFiles reads the original bytes back
     * from tmp's root plus "ig/".
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every controller openMain built, oldest first; tests drive the first screen's lifecycle
     * through opened.get(0), and closeApp destroys and clears them all.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private InstagramStandIn ig;
    /**
     * Owner of most test posts; her avatar file is added in setup because saved rows and
     * unfinished refer to ig.mediaUrl("alice.png").
     */
    private User alice;

    /**
     * Permissions, external storage and ig are all prepared before the download engine starts and
     * the link and download services become bindable, so any screen opened later finds them in
     * place.
     */
    @Before
    public void startInstagram() throws IOException {
        enableClicks();
        grantStorage();
        keepExternalStorage();
        ig = startStandIn(tmp.newFolder("ig"));
        alice = ig.user("alice", "alice.png");
        image("alice.png");
        startDownloadEngine();
        bindableServices(DealLinkService.class, DownloadService.class);
    }

    /**
     * Screens are closed before ig, so no activity is still fetching from it when it shuts down.
     */
    @After
    public void stopInstagram() throws IOException {
        closeApp();
        ig.close();
    }

    /**
     * A carousel of two images and a video; only the video's .mp4 is expected in the folder, not
     * its PNG cover.
     */
    @Test
    public void carouselPostLinkSavesEveryFileAndFinishesTheCard() throws IOException {
        Post post = alice.post("CAROUSEL", image("one.png"), image("two.png"), video("three.mp4", "three.png"));
        MainActivity main = openMain();
        HomeFragment home = home(main);

        download(main, post.link());
        // The tests treat download_status 4 as a finished download, after which files and rows are
        // asserted.
        waitFor("the download", () -> status(post.id) == 4);

        MediaListBean row = LitePal.where("id_name = ?", post.id).findFirst(MediaListBean.class);
        assertEquals(100, row.getDownload_progress());
        assertSavedFiles(post.id, "one.png", "two.png", "three.mp4");
        LocalMediaListBean local = LitePal.where("id_name = ?", post.id).findFirst(LocalMediaListBean.class);
        assertEquals("post", local.getInstagram_type());
        // card returns the holder at position 0 once it is bound, but the finished mark can appear
        // later, so it is polled separately.
        HomeListAdapter.HomeViewHolder card = card(home);
        waitFor("the finished card", () -> card.finishImg.getVisibility() == View.VISIBLE);
        assertEquals("alice", card.usernameTv.getText().toString());
        // getCreatedFromResId tells which drawable resource the type icon was built from; a
        // carousel that includes a video still shows the picture icon.
        assertEquals(R.drawable.ic_picture, shadowOf(card.typeImg.getDrawable()).getCreatedFromResId());
    }

    /**
     * Three rejections in order, each with its own toast: empty text, text that is not a URL, and
     * an Instagram URL of a kind the app does not download.
     */
    @Test
    public void downloadBoxChecksTheInputFirst() throws IOException {
        Post post = alice.post("SINGLE", image("single.png"));
        MainActivity main = openMain();

        download(main, "");
        assertEquals(main.getString(R.string.empty_tip), ShadowToast.getTextOfLatestToast());
        download(main, "hello there");
        assertEquals(main.getString(R.string.wrong_url_tip), ShadowToast.getTextOfLatestToast());
        download(main, "https://www.instagram.com/explore/");
        // The wrong-link tip takes the list of accepted link kinds as its format argument.
        assertEquals(String.format(main.getString(R.string.wrong_link_tip), "post/story/highlight/IGTV"),
                ShadowToast.getTextOfLatestToast());

        download(main, post.link());
        waitFor("the download", () -> status(post.id) == 4);
        assertSavedFiles(post.id, "single.png");
        // opened again later, the app knows the link
        closeApp();
        // A newly built MainActivity with a new HomeFragment still answers the same link with the
        // downloaded tip.
        MainActivity again = openMain();
        download(again, post.link());
        assertEquals(again.getString(R.string.downloaded_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkSharedFromAnotherAppIsDownloaded() throws IOException {
        Post post = alice.post("SHARED", image("shared.png"));
        // The link arrives as the launch intent's EXTRA_TEXT, so nothing is typed into the box.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, post.link());
        openMain(share);
        waitFor("the download", () -> status(post.id) == 4);
        assertSavedFiles(post.id, "shared.png");
    }

    @Test
    public void shareWithoutTextLeavesHomeAsItIs() {
        // An ACTION_SEND with no EXTRA_TEXT.
        MainActivity main = openMain(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        // any screen the user comes back from
        main.onActivityResult(2, 22, new Intent());
        idle();
        assertEquals(0, home(main).mListAdapter.getItemCount());
    }

    @Test
    public void linkOnTheClipboardIsPickedUpWhenHomeResumes() throws IOException {
        Post post = alice.post("COPIED", video("copied.mp4", "copied.png"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before MainActivity exists, so only the resume of Home can pick it up.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", post.link()));
        HomeFragment home = home(openMain());
        waitFor("the download", () -> status(post.id) == 4);
        // As in the carousel test, the .mp4 is saved without its cover, and the card shows the
        // video icon.
        assertSavedFiles(post.id, "copied.mp4");
        assertEquals(R.drawable.ic_video, shadowOf(card(home).typeImg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedDownloadIsRetriedFromTheRefreshButton() throws IOException {
        Post post = alice.post("REFUSED", image("refused.png"));
        // ig refuses this file until allow is called, which drives the download to status 5, the
        // failure state.
        ig.refuse("refused.png");
        MainActivity main = openMain();
        HomeFragment home = home(main);

        download(main, post.link());
        waitFor("the failure", () -> status(post.id) == 5);
        assertEquals(main.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
        HomeListAdapter.HomeViewHolder card = card(home);
        waitFor("the failed card", () -> card.statusImg.getVisibility() == View.VISIBLE);
        // the retries have ended
        assertRetriesEnd(ig, "refused.png");

        // back from another app, Home offers the retry
        opened.get(0).pause().stop().restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, home.mRefreshBtn.getVisibility());
        // The file is allowed before the tap, so the retried fetch can succeed.
        ig.allow("refused.png");
        home.mRefreshBtn.performClick();
        idle();
        waitFor("the download", () -> status(post.id) == 4);
        assertSavedFiles(post.id, "refused.png");
    }

    @Test
    public void restartResumesWhatFailedButNotALinkThatNeedsALogin() throws IOException {
        User bob = ig.user("bob", "bob.png");
        image("bob.png");
        // bob's posts need a login, so his link ends with the login card (8 in linkStatusMap)
        // rather than a download.
        bob.isPrivate = true;
        Post locked = bob.post("LOCKED", image("locked.png"));
        Post broken = alice.post("BROKEN", image("broken.png"));
        ig.refuse("broken.png");
        MainActivity main = openMain();
        download(main, locked.link());
        waitFor("the login card", () -> Integer.valueOf(8).equals(home(main).mListAdapter.linkStatusMap.get(locked.link())));
        download(main, broken.link());
        waitFor("the failure", () -> status(broken.id) == 5);
        pause(500);

        // the user leaves; the system ends the app in the background, without its exit cleanup,
        // and a new start of the app sets StartApp, as AppLifecycleCallbacks does
        opened.get(0).pause().stop();
        ig.allow("broken.png");
        AppUtils.putBooleanPref(RuntimeEnvironment.getApplication(), "StartApp", true);
        openMain();
        waitFor("the resumed download", () -> status(broken.id) == 4);
        assertSavedFiles(broken.id, "broken.png");
        // The locked link keeps a row, but restart leaves it at status 1 instead of fetching it
        // again.
        assertEquals(1, LitePal.where("instagram_link = ?", locked.link()).findFirst(MediaListBean.class).getDownload_status());
    }

    @Test
    public void restartResumesMoreDownloadsThanRunAtOnceAndEachOnce() throws IOException {
        // five downloads the app was ended in: three run at once and two wait their turn
        List<Post> posts = new ArrayList<>();
        // Each post gets the rows of a download still in progress, and no screen is open yet.
        for (int i = 0; i < 5; i++) {
            posts.add(alice.post("WAITING" + i, image("waiting" + i + ".png")));
            unfinished(posts.get(i), "waiting" + i + ".png");
        }
        AppUtils.putBooleanPref(RuntimeEnvironment.getApplication(), "StartApp", true);
        openMain();
        for (Post post : posts) {
            waitFor("the resumed download", () -> status(post.id) == 4);
        }
        // Extra time after all five finish, so any second fetch of a resumed download would show
        // up in the hit counts below.
        pause(1000);
        for (int i = 0; i < 5; i++) {
            assertSavedFiles(posts.get(i).id, "waiting" + i + ".png");
            // a waiting download was fetched as often as one that ran at once
            assertEquals("waiting" + i, ig.hits("waiting0.png"), ig.hits("waiting" + i + ".png"));
        }
    }

    @Test
    public void restartKeepsOneOfTwoRowsOfALinkAndSavesIt() throws IOException {
        Post post = alice.post("TWICE", image("twice.png"));
        unfinished(post, "twice.png");
        // A second row with the same link and id, at status 2 like the one unfinished wrote.
        MediaListBean copy = new MediaListBean();
        copy.setInstagram_link(post.link());
        copy.setId_name(post.id);
        copy.setUser_photo_url(ig.mediaUrl("alice.png"));
        copy.setCover_photo_url(ig.mediaUrl("twice.png"));
        copy.setDownload_status(2);
        copy.save();
        AppUtils.putBooleanPref(RuntimeEnvironment.getApplication(), "StartApp", true);
        openMain();
        waitFor("the resumed download", () -> status(post.id) == 4);
        // Restart leaves exactly one row for the id and still completes the download.
        assertEquals(1, LitePal.where("id_name = ?", post.id).find(MediaListBean.class).size());
        assertSavedFiles(post.id, "twice.png");
    }

    @Test
    public void clipboardLinkWithAutoSaveIsSavedBeforeTheLinkServiceIsUp() throws IOException {
        Post post = alice.post("AUTOSAVED", image("auto.png"));
        // With AutoSave on, the clipboard broadcast alone starts the download, with no tap on the
        // download button.
        AppUtils.putBooleanPref(RuntimeEnvironment.getApplication(), "AutoSave", true);
        MainActivity main = openMain();
        // Sent right after setup, without waiting for anything else to start; the receiver reads
        // the link from the "Link" extra.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(
                "com.prirara.story.saver.instagram.video.downloader.receiver.clipboard").putExtra("Link", post.link()));
        idle();
        waitFor("the download", () -> status(post.id) == 4);
        assertSavedFiles(post.id, "auto.png");
    }

    @Test
    public void finishedCardOpensItsFilesAndAMissingFileIsToldOf() throws IOException {
        Post post = alice.post("OPENED", image("first.png"), image("second.png"));
        MainActivity main = openMain();
        HomeFragment home = home(main);
        download(main, post.link());
        waitFor("the download", () -> status(post.id) == 4);
        HomeListAdapter.HomeViewHolder card = card(home);
        waitFor("the finished card", () -> card.finishImg.getVisibility() == View.VISIBLE);
        // the card's own refresh, with its link as the payload, keeps it open to taps
        home.refreshList(post.link(), home.mListAdapter, 0);
        idle();
        assertTrue(card(home).itemView.isClickable());

        card.itemView.performClick();
        idle();
        // The card starts MediaDetailActivity for a result; the test builds the viewer itself from
        // the captured intent.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaDetailActivity.class.getName(), open.intent.getComponent().getClassName());
        MediaDetailActivity viewer = Robolectric.buildActivity(MediaDetailActivity.class, open.intent).setup().get();
        idle();
        assertEquals(2, viewer.mediaList.size());
        assertEquals(folder(post.id) + "/first.png", viewer.mediaList.get(0).getPath());
        // The page text is the current index plus one over the count: first of two files gives
        // "1/2".
        assertEquals("1/2", viewer.mTvPage.getText().toString());

        // Removing one saved file makes the next tap report it missing and mark the row deleted
        // instead of opening the viewer.
        assertTrue(new File(folder(post.id), "second.png").delete());
        card.itemView.performClick();
        idle();
        assertEquals(main.getString(R.string.file_no_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(LitePal.where("id_name = ?", post.id).findFirst(MediaListBean.class).hasDeleted());
    }

    @Test
    public void firstFinishedDownloadAsksForARatingAndSureOpensTheStore() throws IOException {
        Post post = alice.post("RATED", image("rated.png"));
        MainActivity main = openMain();
        download(main, post.link());
        waitFor("the download", () -> status(post.id) == 4);
        // Waits for the latest dialog to be the rating dialog, recognised by its sure_btn, since
        // other dialogs may have been shown first.
        waitFor("the rate dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn) != null);

        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.sure_btn).performClick();
        idle();
        // Tapping sure records the "rated" pref and opens the store's details page for this
        // package.
        assertTrue(AppUtils.getBooleanPref(main, "rated", false));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    @Test
    public void storyHighlightAndIgtvLinksSaveTheirMedia() throws IOException {
        User me = ig.user("me", "me.png");
        // Stories and highlights are fetched signed in as me.
        signIn(ig, me);
        Media story = alice.story(image("story.png"));
        Media kept = image("kept.png");
        // The highlight link points at kept, so only kept.png is expected in its folder; other.png
        // is never saved.
        Highlight highlight = alice.highlight("trip", kept, image("other.png"));
        Post igtv = alice.post("IGTVCODE", video("igtv.mp4", "igtv.png"));
        // An IGTV link to a post holding an image, to check that one is saved as an image.
        Post igtvImage = alice.post("IGTVIMAGE", image("igtv-image.png"));
        MainActivity main = openMain();

        download(main, alice.storyLink(story));
        waitFor("the story", () -> status(story.id) == 4);
        download(main, highlight.link(kept));
        waitFor("the highlight", () -> status(kept.id) == 4);
        download(main, igtv.igtvLink());
        waitFor("the IGTV video", () -> status(igtv.id) == 4);
        download(main, igtvImage.igtvLink());
        waitFor("the IGTV image", () -> status(igtvImage.id) == 4);

        assertSavedFiles(story.id, "story.png");
        assertSavedFiles(kept.id, "kept.png");
        assertSavedFiles(igtv.id, "igtv.mp4");
        assertSavedFiles(igtvImage.id, "igtv-image.png");
        // The detail rows carry the kind of link each file came from.
        assertEquals("story", LitePal.where("id_name = ?", story.id).findFirst(LocalMediaDetailBean.class).getInstagram_type());
        assertEquals("highlight", LitePal.where("id_name = ?", kept.id).findFirst(LocalMediaDetailBean.class).getInstagram_type());
        assertEquals("IGTV", LitePal.where("id_name = ?", igtv.id).findFirst(LocalMediaDetailBean.class).getInstagram_type());
    }

    @Test
    public void profileLinksTakenForPostsEndTheirLoad() throws IOException {
        ig.user("paul", "paul.png");
        User petra = ig.user("petra", "petra.png");
        ig.user("tvguide", "tvguide.png");
        User me = ig.user("me", "me.png");
        petra.isPrivate = true;
        me.follow(petra);
        signIn(ig, me);
        MainActivity main = openMain();
        // Thread-safe list, because the load broadcast may be received while the test thread is
        // reading it.
        List<String> told = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each entry is the link and its DealStatus joined by a space, so waiting for
                // "link 1" matches one link's result.
                told.add(intent.getStringExtra("Link") + " " + intent.getIntExtra("DealStatus", 0));
            }
        }, new IntentFilter("com.prirara.story.saver.instagram.video.downloader.receiver.load"));
        // public profiles and a followed private one: no page is a post or IGTV video the app can read
        for (String link : new String[] {"https://www.instagram.com/paul/", "https://www.instagram.com/petra/",
                "https://www.instagram.com/tvguide/"}) {
            download(main, link);
            waitFor("the failure of " + link, () -> told.contains(link + " 1"));
            idle();
            // A profile link that ends its load leaves no MediaListBean row behind.
            assertTrue(LitePal.where("instagram_link = ?", link).find(MediaListBean.class).isEmpty());
        }
    }

    @Test
    public void sharedTextOfNoKnownLinkIsToldOfAndFreesItsThread() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.instagram.com/explore/");
        MainActivity main = openMain(share);
        String tip = String.format(main.getString(R.string.wrong_link_tip), "post/story/highlight/IGTV");
        waitFor("the tip", () -> tip.equals(ShadowToast.getTextOfLatestToast()));
        // Polls every live thread's stack until no frame belongs to LinkResponseCallback, meaning
        // the thread that handled the link has returned rather than staying blocked in the
        // callback.
        waitFor("the thread to return", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().equals(LinkResponseCallback.class.getName())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockAndItsTextSitWhereTheCoverIsOnLockedAndFailedCards() throws IOException {
        User bob = ig.user("bob", "bob.png");
        User carol = ig.user("carol", "carol.png");
        image("bob.png");
        image("carol.png");
        bob.isPrivate = true;
        carol.isPrivate = true;
        Post locked = bob.post("LOCKEDCARD", image("locked.png"));
        Post followOnly = carol.post("FOLLOWCARD", image("follow.png"));
        MainActivity main = openMain();
        HomeFragment home = home(main);
        download(main, locked.link());
        // Each card is read at position 0, which the test takes as the card just added.
        waitFor("the login card", () -> Integer.valueOf(8).equals(home.mListAdapter.linkStatusMap.get(locked.link())));
        assertLockApart(card(home));
        // A post code that ig does not serve, which ends in the failed card (7).
        String gone = "https://www.instagram.com/p/GONECARD/";
        download(main, gone);
        waitFor("the failed card", () -> Integer.valueOf(7).equals(home.mListAdapter.linkStatusMap.get(gone)));
        assertLockApart(card(home));
        // Signed in as bob, carol's private post needs a follow, giving the follow card (9).
        signIn(ig, bob);
        download(main, followOnly.link());
        waitFor("the follow card", () -> Integer.valueOf(9).equals(home.mListAdapter.linkStatusMap.get(followOnly.link())));
        assertLockApart(card(home));
    }

    /** The lock and its text, drawn on the card, cover none of the card's other text. */
    private static void assertLockApart(HomeListAdapter.HomeViewHolder card) {
        assertEquals(View.VISIBLE, card.lockView.getVisibility());
        Rect lock = onScreen(card.lockView);
        for (TextView text : new TextView[] {card.usernameTv, card.nameTv, card.describeTv}) {
            if (text.isShown() && text.length() > 0) {
                assertFalse(text.getText().toString(), Rect.intersects(lock, onScreen(text)));
            }
        }
    }

    /**
     * Window position plus size: a view at (10, 20) that is 30 by 40 gives Rect(10, 20, 40, 60).
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Types the text into the box and taps download, as the user does. */
    private static void download(MainActivity main, String text) {
        home(main).mEtContent.setText(text);
        main.findViewById(R.id.ll_download).performClick();
        idle();
    }

    /** The folder of one download and its media files, each as the stand-in served it. */
    private void assertSavedFiles(String id, String... files) throws IOException {
        String[] saved = new File(folder(id)).list();
        Arrays.sort(saved);
        String[] expected = files.clone();
        Arrays.sort(expected);
        assertArrayEquals(expected, saved);
        for (String file : files) {
            assertArrayEquals(file, Files.readAllBytes(new File(tmp.getRoot(), "ig/" + file).toPath()),
                    Files.readAllBytes(new File(folder(id), file).toPath()));
        }
        List<LocalMediaDetailBean> rows = LitePal.where("id_name = ?", id).find(LocalMediaDetailBean.class);
        assertEquals(files.length, rows.size());
    }

    /** The rows a link download leaves while its files are still being fetched. */
    private void unfinished(Post post, String file) {
        long now = System.currentTimeMillis();
        AppUtils.saveMediaList(post.link(), post.id, true, 0, "alice", "alice", ig.mediaUrl("alice.png"),
                ig.mediaUrl(file), "", now, false, false, false, now / 1000, "");
        AppUtils.saveMediaDetail(post.id, ig.mediaUrl(file), now, now / 1000);
        MediaListBean row = LitePal.where("id_name = ?", post.id).findFirst(MediaListBean.class);
        row.setDownload_status(2);
        row.updateAll("id_name = ?", post.id);
    }

    private static String folder(String id) {
        return AppConstants.DEFAULT_PATH + "/" + id;
    }

    /**
     * Returns 0 before the row exists, so polling started before the download is recorded just
     * keeps waiting.
     */
    private static int status(String id) {
        MediaListBean row = LitePal.where("id_name = ?", id).findFirst(MediaListBean.class);
        return row == null ? 0 : row.getDownload_status();
    }

    /**
     * RecyclerView binds holders after layout, so position 0 can be null right after a change;
     * this waits for it before casting.
     */
    private static HomeListAdapter.HomeViewHolder card(HomeFragment home) {
        waitFor("the card", () -> home.mRvHomeList.findViewHolderForAdapterPosition(0) != null);
        return (HomeListAdapter.HomeViewHolder) home.mRvHomeList.findViewHolderForAdapterPosition(0);
    }

    /** A small real PNG in the stand-in's media folder. */
    private Media image(String file) throws IOException {
        ig.addFile(file, JobTestSupport.png(Color.RED));
        return Media.image(file);
    }

    /** A few bytes named .mp4, with a PNG cover. */
    private Media video(String file, String cover) throws IOException {
        image(cover);
        ig.addFile(file, ("video " + file).getBytes());
        return Media.video(file, cover);
    }

    /** The user leaves the app, so no screen left open hears later links. */
    private void closeApp() {
        for (ActivityController<MainActivity> main : opened) {
            main.pause().stop().destroy();
        }
        opened.clear();
        idle();
    }

    private MainActivity openMain() {
        return openMain(null);
    }

    /**
     * setup takes the activity through create, start and resume; idle then runs what those steps
     * posted before the test goes on.
     */
    private MainActivity openMain(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(main);
        idle();
        return main.get();
    }

    /**
     * Scans the attached fragments; fails with an AssertionError if Home is not among them.
     */
    private static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no HomeFragment");
    }
}
