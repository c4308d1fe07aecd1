/*
 * Drives SettingsActivity, ChooseFolderActivity and MainActivity's tutorial and Instagram buttons
 * with Robolectric, following each click to the intent or dialog it produces. Robolectric does not
 * route results between activities built separately, so results are passed back by hand with
 * receiveResult. The helpers click, newFolder and row hold the click-then-idle steps the tests
 * repeat.
 */
package com.prirara.story.saver.instagram.video.downloader;

import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.enableClicks;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.grantStorage;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idle;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.nextStarted;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.ChooseFolderActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.SettingsActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.CourseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.StoryHelpDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/** J18, J20, J23, J24: Settings, the download folder, the tutorial and the Instagram button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void letClicksThrough() {
        enableClicks();
    }

    @Test
    public void chosenNewFolderBecomesDownloadFolder() throws Exception {
        grantStorage();
        // a device keeps one storage root; Robolectric gives each test a new one, while
        // AppConstants keeps the root of the test that loaded it first
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.DEFAULT_PATH).getParentFile().toPath());
        // Album lies under the default folder, so the chooser can list it as soon as it opens.
        File album = new File(AppConstants.DEFAULT_PATH, "Album");
        album.mkdirs();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The path is shown under the "/sdcard" label, not the real storage path.
        assertEquals("/sdcard/StorySaver", settings.mFolderPath.getText().toString());

        settings.findViewById(R.id.folder_btn).performClick();
        idle();
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        // Request code 3 is how the chosen folder comes back to Settings.
        assertEquals(3, open.requestCode);
        ChooseFolderActivity chooser = Robolectric.buildActivity(ChooseFolderActivity.class, open.intent).setup().get();
        idle();
        assertEquals(AppConstants.DEFAULT_PATH, chooser.currentPath);
        // Opening the row enters the folder and makes it the chooser's current path.
        row(chooser.mFolderRv, "Album").performClick();
        idle();
        assertEquals(album.getPath(), chooser.currentPath);

        // an empty name creates nothing; "Trips" is created and listed
        newFolder(chooser, "");
        // A fixed sleep, since waitFor cannot show that nothing was created; any background
        // creation gets time to appear before the check.
        Thread.sleep(300);
        idle();
        assertEquals(0, album.list().length);
        newFolder(chooser, "Trips");
        // Waits until the adapter's names include the new folder, because the listing refresh can
        // arrive later.
        waitFor("Trips listed", () -> chooser.folderListAdapter.folderNames.contains("Trips"));
        row(chooser.mFolderRv, "Trips").performClick();
        idle();
        chooser.findViewById(R.id.done_btn).performClick();
        idle();
        // Done closes the chooser with the folder open at that moment as its result.
        assertTrue(chooser.isFinishing());

        File trips = new File(album, "Trips");
        assertTrue(trips.isDirectory());
        // Hands the chooser's result code and intent to Settings as its activity result for
        // request 3.
        shadowOf(settings).receiveResult(open.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        assertEquals("/sdcard/StorySaver/Album/Trips", settings.mFolderPath.getText().toString());
        // the folder the next download is saved under (HomeFragment.downloadMedia, DownloadManager)
        assertEquals(trips.getPath(), AppUtils.getStringPref(settings, "DefaultPath", AppConstants.DEFAULT_PATH));
    }

    @Test
    public void settingsOpensAfterAdStepAndSendsItsIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.iv_set).performClick();
        idle();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Settings is started for result with request code 2, which MainActivity handles when it
        // returns.
        assertEquals(2, open.requestCode);
        assertEquals(SettingsActivity.class.getName(), open.intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open.intent).setup().get();
        idle();
        // not premium: the ad stand-in finds no ad and the empty ad box is hidden
        assertEquals(View.GONE, settings.mNativeAd.getVisibility());

        // Share is an ACTION_CHOOSER wrapping the real intent in EXTRA_INTENT; its text is the
        // share_app_content line, a newline, then the store page of this package.
        Intent share = click(settings, R.id.share_btn);
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "\nhttps://play.google.com/store/apps/details?id=" + settings.getPackageName()));
        assertEquals(settings.getString(R.string.share_app_content),
                shared.getStringExtra(Intent.EXTRA_TEXT).split("\n")[0]);

        Intent mail = click(settings, R.id.feedback_btn);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        // The subject must be "App: StorySaver;v" followed only by digits.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("App: StorySaver;v\\d+"));

        assertEquals("https://www.example.com/privacy-policy", click(settings, R.id.policy_btn).getDataString());
        assertEquals("market://search?q=pub:Sample Publisher", click(settings, R.id.more_app_btn).getDataString());
        // The button opens another app's store page, with a referrer naming this package and the
        // settings campaign.
        assertEquals("market://details?id=com.status.saver.video.downloader.whatsapp&referrer=utm_source%3D"
                + settings.getPackageName() + "%26utm_campaign%3Dsettings", click(settings, R.id.wa_btn).getDataString());

        settings.findViewById(R.id.back_btn).performClick();
        idle();
        assertTrue(settings.isFinishing());
        assertEquals(22, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        // Both extras default to true here, so the assertions pass only if Settings put them
        // explicitly as false.
        assertFalse(result.getBooleanExtra("LoginSuccess", true));
        assertFalse(result.getBooleanExtra("AutoSave", true));
        // Result 22 with that intent is passed to MainActivity, which must stay open.
        shadowOf(main).receiveResult(open.intent, 22, result);
        idle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void tutorialButtonShowsCourseOrStoryHelpByTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Tabs 0 and 1 show the two-page CourseDialog; tab 2 shows StoryHelpDialog.
        for (int tab = 0; tab < 3; tab++) {
            main.mTabLayout.getTabAt(tab).select();
            idle();
            main.findViewById(R.id.iv_course).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            if (tab < 2) {
                assertTrue(dialog instanceof CourseDialog);
                assertEquals(2, ((ViewPager) dialog.findViewById(R.id.course_vp)).getAdapter().getCount());
            } else {
                assertTrue(dialog instanceof StoryHelpDialog);
            }
            // Both dialogs share the close_dialog id, which must dismiss them.
            dialog.findViewById(R.id.close_dialog).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void instagramButtonOpensAppOrWebPage() {
        // With activity checking on, starting an intent nothing resolves would fail, so a browser
        // is registered for the web address first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.Browser";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/")), browser);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // With no Instagram app installed, the button opens the web page in the browser.
        main.findViewById(R.id.iv_ins).performClick();
        idle();
        Intent web = nextStarted(main);
        assertEquals("https://www.instagram.com/", web.getDataString());

        ComponentName app = new ComponentName("com.instagram.android", "com.instagram.mainactivity.MainActivity");
        // Installs an Instagram activity that handles http VIEW intents; the next tap must target
        // that package with an http profile URI.
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(app, filter);
        main.findViewById(R.id.iv_ins).performClick();
        idle();
        Intent open = nextStarted(main);
        assertEquals("com.instagram.android", open.getPackage());
        assertEquals("http://instagram.com/_u/", open.getDataString());
    }

    /** Clicks a Settings row and returns the intent it started. */
    private static Intent click(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        idle();
        return nextStarted(settings);
    }

    /** Opens the new-folder dialog, types the name and presses its done button. */
    private static void newFolder(ChooseFolderActivity chooser, String name) {
        chooser.findViewById(R.id.add_folder_btn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_folder_et)).setText(name);
        dialog.findViewById(R.id.done_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** The folder row that shows the given name. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.folder_name)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no folder row " + name);
    }
}
