/*
 * Runs the Story side of the app against an InstagramStandIn instance that is created fresh in a
 * temporary folder for every test. It covers sign-in through WebActivity, the Story tab's login,
 * tray and empty states, the StoryDetailActivity viewer, saving a story or a followed private
 * post, the Downloads list, log out from settings, and a UTF-8 stream read. Tests build users and
 * media on ig and sign the user in, then open screens with Robolectric and poll with waitFor,
 * since tray loads, sign-in checks and downloads report back later. Results are read back from the
 * LitePal tables StoryItem, MediaDetailBean and LocalMediaDetailBean and from the files they point
 * to.
 */
package com.prirara.story.saver.instagram.video.downloader;

import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.assertRetriesEnd;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.bindableServices;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.enableClicks;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.grantStorage;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idle;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.nextStarted;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.startDownloadEngine;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.startStandIn;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.instagram.standin.InstagramStandIn;
import com.instagram.standin.Media;
import com.instagram.standin.Post;
import com.instagram.standin.User;
import com.prirara.story.saver.instagram.video.downloader.adapter.HomeListAdapter;
import com.prirara.story.saver.instagram.video.downloader.bean.StoryItem;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.service.DealLinkService;
import com.prirara.story.saver.instagram.video.downloader.service.DownloadService;
import com.prirara.story.saver.instagram.video.downloader.service.DownloadStoryService;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.SettingsActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.StoryDetailActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.WebActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.DownloadFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.HomeFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.StoryFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadManager;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FriendInfo;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/** J8, J9, J11, J12, J13, J19: sign-in, the Story tab, the story viewer, story download, log out. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

    /**
     * Holds ig's media folder and is deleted after each test. Its root also serves as the target
     * folder for the direct binder download.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt in startInstagram and closed in stopInstagram, so no users, follows or refused files
     * carry over from one test to the next.
     */
    private InstagramStandIn ig;
    /**
     * The account every test signs in as. Its avatar is named me.png.
     */
    private User me;

    @Before
    public void startInstagram() throws IOException {
        enableClicks();
        grantStorage();
        ig = startStandIn(tmp.newFolder("ig"));
        me = ig.user("me", "me.png");
    }

    @After
    public void stopInstagram() throws IOException {
        // Closing ig here lets the next test's startStandIn begin from an empty folder.
        ig.close();
    }

    @Test
    public void storyLoginKeepsCookieAndUsernameAndListsTray() throws IOException {
        // Both friends have one story each. The tray must list them in this order: alice, then
        // bob.
        User alice = friendWithStory("alice");
        User bob = friendWithStory("bob");
        me.follow(alice);
        me.follow(bob);
        ActivityController<MainActivity> main = openStoryTab();
        StoryFragment tab = storyTab(main.get());
        // Nobody is signed in yet, so the tab must first offer its login view.
        waitFor("the login view", () -> tab.mNoLoginView.getVisibility() == View.VISIBLE);

        tab.mLoginBtn.performClick();
        idle();
        Intent open = nextStarted(main.get());
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // WebActivity is built from the intent the tab started, so it opens exactly as the login
        // button asks.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        // signIn stores the cookie that ig.login returned and reports the home page as loaded.
        // WebActivity then reads the user name and finishes.
        String cookie = signIn(web);
        waitFor("the sign-in", web::isFinishing);
        assertEquals(cookie, AppUtils.getStringPref(web, "cookie", ""));
        assertEquals("me", AppUtils.getStringPref(web, "username", ""));

        // The tray only shows once the screen comes back from WebActivity, so the activity is
        // paused and resumed.
        main.pause().resume();
        // adapter stays null until the tray has loaded, hence the null check before getItemCount.
        waitFor("the tray", () -> tab.adapter != null && tab.adapter.getItemCount() == 2);
        assertEquals(View.VISIBLE, tab.mHasLoginView.getVisibility());
        assertEquals(View.GONE, tab.mNoLoginView.getVisibility());
        assertEquals("alice", tab.adapter.friends.get(0).userName);
        assertEquals("bob", tab.adapter.friends.get(1).userName);
    }

    @Test
    public void privatePostIsSavedAfterFollowing() throws IOException {
        User bob = ig.user("bob", "bob.png");
        // ig.user only names the avatar file; image puts a real PNG under that name.
        image("bob.png");
        // Marking bob private keeps the post from being saved until me follows him.
        bob.isPrivate = true;
        Post post = bob.post("BOBPOST", image("bob-post.png"));
        // This sign-in sets the session directly, without going through WebActivity.
        JobTestSupport.signIn(ig, me);
        startDownloadEngine();
        // The home download path needs DealLinkService and DownloadService to be bindable before
        // MainActivity starts.
        bindableServices(DealLinkService.class, DownloadService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = fragment(main, HomeFragment.class);
        home.mEtContent.setText(post.link());
        main.findViewById(R.id.ll_download).performClick();
        idle();
        // linkStatusMap keeps one status per pasted link. The test waits for 9, the status whose
        // card reads follow_tips.
        waitFor("the follow card", () -> Integer.valueOf(9).equals(home.mListAdapter.linkStatusMap.get(post.link())));

        // The view holder exists only after the list has laid out, so the test waits for it before
        // reading the card.
        waitFor("the card", () -> home.mRvHomeList.findViewHolderForAdapterPosition(0) != null);
        HomeListAdapter.HomeViewHolder card =
                (HomeListAdapter.HomeViewHolder) home.mRvHomeList.findViewHolderForAdapterPosition(0);
        assertEquals(main.getString(R.string.follow_tips), card.describeTv.getText().toString());
        // Tapping the follow card starts WebActivity for a result under request code 6, with bob's
        // name in the UserName extra.
        card.itemView.performClick();
        idle();
        ShadowActivity.IntentForResult follow = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, follow.requestCode);
        assertEquals("bob", follow.intent.getStringExtra("UserName"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, follow.intent).setup().get();
        // The follow happens on ig while the page is open, just as a user following on that page
        // would do.
        me.follow(bob);
        // back: the key press, then what its release does
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.onBackPressed();
        idle();
        assertTrue(web.isFinishing());
        // Robolectric does not pass results back on its own, so the result code and intent set by
        // web are handed to main by hand. That is what makes main try the link again.
        shadowOf(main).receiveResult(follow.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        idle();

        // The post counts as saved once a LocalMediaDetailBean row with id_name equal to the post
        // id exists. Its url must point at a real file.
        waitFor("the saved post", () -> !LitePal.where("id_name = ?", post.id).find(LocalMediaDetailBean.class).isEmpty());
        File saved = new File(LitePal.where("id_name = ?", post.id).findFirst(LocalMediaDetailBean.class).getUrl());
        assertTrue(saved.getPath(), saved.isFile());
    }

    @Test
    public void trayShowsAgainWhenTheTabsViewIsMadeAgain() throws IOException {
        me.follow(friendWithStory("alice"));
        JobTestSupport.signIn(ig, me);
        MainActivity main = openStoryTab().get();
        StoryFragment tab = storyTab(main);
        // The tray has to be shown once before its view is dropped and made again.
        waitFor("the tray", () -> tab.mStoryRv.findViewHolderForAdapterPosition(0) != null);

        // a pager drops a far tab's view and makes it again, keeping the fragment; the first new
        // view goes before the sign-in check it started has come back
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        fragments.beginTransaction().detach(tab).commitNow();
        // The sleep and idle let the sign-in check started by the first new view come back while
        // the fragment has no view. The final attach must then bring the tray back by itself.
        SystemClock.sleep(300);
        idle();
        fragments.beginTransaction().attach(tab).commitNow();
        waitFor("the tray again", () -> tab.mStoryRv.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, tab.mHasLoginView.getVisibility());
    }

    @Test
    public void emptyTrayShowsNotFound() {
        // quiet has no story, so following only quiet leaves the tray empty.
        User quiet = ig.user("quiet", "quiet.png");
        me.follow(quiet);
        JobTestSupport.signIn(ig, me);
        StoryFragment tab = storyTab(openStoryTab().get());
        waitFor("the not-found view", () -> tab.mNotFoundView.getVisibility() == View.VISIBLE);
        // An empty tray still counts as signed in: the not-found view sits inside the logged-in
        // view and the list is hidden.
        assertEquals(View.VISIBLE, tab.mHasLoginView.getVisibility());
        assertEquals(View.GONE, tab.mStoryRv.getVisibility());
    }

    @Test
    public void tappedFriendsStoriesPlayInTurnAndBackCloses() throws IOException {
        User alice = friendWithStory("alice");
        // A second story gives alice two pages and two progress-bar children in mTabRoot.
        alice.story(image("alice-second.png"));
        me.follow(alice);
        JobTestSupport.signIn(ig, me);
        MainActivity main = openStoryTab().get();
        StoryFragment tab = storyTab(main);
        waitFor("the tray", () -> tab.mStoryRv.findViewHolderForAdapterPosition(0) != null);
        tab.mStoryRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent open = nextStarted(main);
        assertEquals(StoryDetailActivity.class.getName(), open.getComponent().getClassName());
        // The tray tap sends a FriendInfo under FriendNode, and its userId has to be alice's id.
        assertEquals(alice.id, ((FriendInfo) open.getSerializableExtra("FriendNode")).userId);

        StoryDetailActivity viewer = Robolectric.buildActivity(StoryDetailActivity.class, open).setup().get();
        waitFor("the pages", () -> viewer.mStoryVp.getAdapter() != null);
        assertEquals(2, viewer.mStoryVp.getAdapter().getCount());
        assertEquals(2, viewer.mTabRoot.getChildCount());
        assertFalse(viewer.loadingDialog.isShowing());
        // The viewer moves on by itself. By the time page 1 shows, the first bar reads 3000.
        waitFor("the second story", () -> viewer.mStoryVp.getCurrentItem() == 1);
        assertEquals(3000, viewer.progressBars.get(0).getProgress());

        // the second exit from a viewer comes after an interstitial step, which finds no ad
        AppUtils.putIntPref(viewer, "Exit_Story", 1);
        // The close is followed by an interstitial step, so the finish is polled for rather than
        // asserted at once.
        viewer.pageViews.get(1).findViewById(R.id.close_btn).performClick();
        waitFor("the viewer to close", viewer::isFinishing);
    }

    @Test
    public void eventOfAStoryNotOnTheViewerLeavesItAsItIs() throws IOException {
        User alice = friendWithStory("alice");
        me.follow(alice);
        JobTestSupport.signIn(ig, me);
        StoryDetailActivity viewer = openViewer(alice);
        // e.g. a story of another user still downloading after its viewer closed
        StoryItem elsewhere = new StoryItem();
        // No page shows this id. Status 4 is the one a saved story has in
        // downloadedStoryIsSavedAndListedOnDownloads.
        elsewhere.story_id = "elsewhere";
        elsewhere.download_status = 4;
        viewer.onMessage(elsewhere);
        TextView label = viewer.pageViews.get(0).findViewById(R.id.download_tv);
        // The event must not switch the first page's label to downloaded.
        assertFalse(label.getText().toString().equals(viewer.getString(R.string.downloaded)));
    }

    @Test
    public void downloadedStoryIsSavedAndListedOnDownloads() throws IOException {
        User alice = friendWithStory("alice");
        StoryDetailActivity viewer = tapDownload(alice);

        String storyId = alice.stories.get(0).id;
        TextView label = viewer.pageViews.get(0).findViewById(R.id.download_tv);
        // The label switches to downloaded once the story is stored, and the download button is
        // then disabled.
        waitFor("the download", () -> label.getText().toString().equals(viewer.getString(R.string.downloaded)));
        assertFalse(viewer.pageViews.get(0).findViewById(R.id.download_btn).isEnabled());
        StoryItem saved = LitePal.where("story_id = ?", storyId).findFirst(StoryItem.class);
        // The StoryItem row ends at status 4, and its download_path names a real file.
        assertEquals(4, saved.getDownload_status());
        File file = new File(saved.getDownload_path());
        assertTrue(file.getPath(), file.isFile());
        // Exactly one MediaDetailBean row must exist, so the story is not recorded twice. The
        // LocalMediaDetailBean row points at the same file and has instagram_type set to story.
        assertEquals(1, LitePal.where("id_name = ?", storyId).find(MediaDetailBean.class).size());
        LocalMediaDetailBean local = LitePal.where("id_name = ?", storyId).findFirst(LocalMediaDetailBean.class);
        assertEquals(file.getPath(), local.getUrl());
        assertEquals("story", local.getInstagram_type());

        // opened again, the story is known as saved
        StoryDetailActivity again = openViewer(alice);
        TextView againLabel = again.pageViews.get(0).findViewById(R.id.download_tv);
        waitFor("the saved mark", () -> againLabel.getText().toString().equals(again.getString(R.string.downloaded)));
        assertFalse(again.pageViews.get(0).findViewById(R.id.download_btn).isEnabled());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Index 1 is the pager page that holds DownloadFragment. Its list is filled from the
        // stored rows.
        main.mViewPage.setCurrentItem(1);
        idle();
        DownloadFragment downloads = fragment(main, DownloadFragment.class);
        waitFor("the Downloads row", () -> downloads.adapter != null && downloads.adapter.getItemCount() > 0);
        assertEquals(storyId, downloads.adapter.items.get(0).getId_name());
    }

    @Test
    public void signInWhoseUserNameCannotBeReadLetsTheUserLeave() {
        // a session the server does not know: its home page carries no viewer
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        // With an unknown session, the home page yields no viewer. The loading dialog still has to
        // close, and back must still leave.
        finishHomePage(web, "sessionid=unknown");
        waitFor("the loading dialog to close", () -> !web.loadingDialog.isShowing());
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // the request for the user name fails
        AppUtils.instagramBaseUrl = "http://127.0.0.1:1/";
        WebActivity offline = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The cookie is valid this time, so only the unreachable base URL makes the name lookup
        // fail.
        finishHomePage(offline, ig.login(me));
        waitFor("the loading dialog to close", () -> !offline.loadingDialog.isShowing());
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void failedStoryDownloadEndsItsRetriesWithOrWithoutAListener() throws IOException {
        User alice = friendWithStory("alice");
        // ig.refuse makes requests for this file fail. assertRetriesEnd waits until the retries
        // for it stop.
        ig.refuse("alice-story.png");
        StoryDetailActivity viewer = tapDownload(alice);
        assertRetriesEnd(ig, "alice-story.png");
        // the failed story is not taken for saved
        String storyId = alice.stories.get(0).id;
        // A failed story leaves no MediaDetailBean row and no downloaded label.
        assertTrue(LitePal.where("id_name = ?", storyId).find(MediaDetailBean.class).isEmpty());
        TextView label = viewer.pageViews.get(0).findViewById(R.id.download_tv);
        assertNotEquals(viewer.getString(R.string.downloaded), label.getText().toString());

        // the service's own callers may start a download with no listener; it fails the same way
        StoryItem story = viewer.storyItems.get(0);
        story.save(); // stored first, as a tap does
        List<String> urls = Collections.singletonList(ig.mediaUrl("alice-story.png"));
        // The hit count is taken before the direct call, so a rise afterwards proves the binder
        // really asked again.
        int tries = ig.hits("alice-story.png");
        // The binder is called with the story id's hashCode as its int argument and a null
        // listener. The download must fail and end its retries just as the tapped one did.
        DownloadManager.getInstance().binder.startDownload(story.getStory_id(), tmp.getRoot().getPath(), story.getStory_id().hashCode(), urls, null);
        assertRetriesEnd(ig, "alice-story.png");
        assertTrue(ig.hits("alice-story.png") > tries);
    }

    @Test
    public void logOutInSettingsBringsBackStoryLogin() {
        JobTestSupport.signIn(ig, me);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = screen.get();
        idle();
        assertEquals("me", settings.mUserTv.getText().toString());
        settings.findViewById(R.id.log_btn).performClick();
        idle();
        // Log out asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The default x tells a stored empty string apart from a missing key: both preferences
        // must be present and empty.
        assertEquals("", AppUtils.getStringPref(settings, "cookie", "x"));
        assertEquals("", AppUtils.getStringPref(settings, "username", "x"));
        assertEquals("", settings.mUserTv.getText().toString());
        // left and come back to, the screen still shows no account
        screen.pause().stop().restart().resume();
        idle();
        assertEquals("", settings.mUserTv.getText().toString());

        // After log out, the Story tab must fall back to the login view.
        StoryFragment tab = storyTab(openStoryTab().get());
        waitFor("the login view", () -> tab.mNoLoginView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.mHasLoginView.getVisibility());
    }

    @Test
    public void storyRepliesKeepTextSplitAcrossReadChunks() throws IOException {
        // the first 4 KiB read ends in the middle of an "é"
        String text = "a" + "é".repeat(3000);
        assertEquals(text, AppUtils.readStreamToString(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** Opens the viewer on a friend's stories, as a tap on the Story tab does. */
    /** Signed in and following the friend, the user taps download on the friend's first story. */
    private StoryDetailActivity tapDownload(User friend) {
        // Order matters: follow, sign in, start the engine and make DownloadStoryService bindable,
        // and only then open the viewer that binds to it.
        me.follow(friend);
        JobTestSupport.signIn(ig, me);
        startDownloadEngine();
        bindableServices(DownloadStoryService.class);
        StoryDetailActivity viewer = openViewer(friend);
        View button = viewer.pageViews.get(0).findViewById(R.id.download_btn);
        // The download button is enabled only once the page is ready, so clicking earlier would do
        // nothing.
        waitFor("the ready button", button::isEnabled);
        button.performClick();
        idle();
        return viewer;
    }

    private static StoryDetailActivity openViewer(User friend) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class);
        // The same extra the tray tap sends, with an empty string as the middle FriendInfo field.
        open.putExtra("FriendNode", new FriendInfo(friend.id, "", friend.username));
        StoryDetailActivity viewer = Robolectric.buildActivity(StoryDetailActivity.class, open).setup().get();
        waitFor("the pages", () -> viewer.mStoryVp.getAdapter() != null);
        return viewer;
    }

    /** A small real PNG in the stand-in's media folder. */
    private Media image(String file) throws IOException {
        ig.addFile(file, JobTestSupport.png(Color.BLUE));
        return Media.image(file);
    }

    /** What the user does on Instagram's login page: the session cookie lands and the home page loads. */
    private String signIn(WebActivity web) {
        String cookie = ig.login(me);
        // ig.login returns the session cookie string that WebActivity later stores under cookie.
        finishHomePage(web, cookie);
        return cookie;
    }

    /** The session cookie lands and the home page loads twice, as after a login. */
    private static void finishHomePage(WebActivity web, String cookie) {
        // The cookie goes into CookieManager under the current base URL, where WebActivity reads
        // it. The client's onPageFinished is then called directly with a new WebView.
        CookieManager.getInstance().setCookie(AppUtils.instagramBaseUrl, cookie);
        WebView view = new WebView(web);
        web.webViewClient.onPageFinished(view, AppUtils.instagramBaseUrl);
        web.webViewClient.onPageFinished(view, AppUtils.instagramBaseUrl);
    }

    private User friendWithStory(String name) throws IOException {
        // The story file is named after the friend plus -story.png, which is the name the refuse
        // and assertRetriesEnd calls use.
        User friend = ig.user(name, name + ".png");
        image(name + ".png");
        friend.story(image(name + "-story.png"));
        return friend;
    }

    private static ActivityController<MainActivity> openStoryTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Index 2 is the Story tab. The idle before it lets the pager make its fragments, and the
        // idle after lets the tab start its sign-in check.
        main.get().mViewPage.setCurrentItem(2);
        idle();
        return main;
    }

    private static StoryFragment storyTab(MainActivity main) {
        return fragment(main, StoryFragment.class);
    }

    /**
     * Returns the first added fragment of the given type. It throws AssertionError if the pager
     * has not yet made a fragment of that type.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
