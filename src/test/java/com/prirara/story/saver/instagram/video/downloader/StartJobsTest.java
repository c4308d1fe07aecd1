/*
 * Drives the app's opening screens under Robolectric the way a user meets them. The splash hands
 * over to the permission gate. A granted storage permission leads from the gate to MainActivity,
 * while a refused one keeps the gate open and offers the settings screen and the policy link. The
 * agreement screen opens its policy and closes on start, and the main screen shows its tabs and
 * tutorial and handles a notification tap. Each test builds its activity with setup(), acts
 * through real views or the ClickableSpans in their text, then reads the intent that was started.
 */
package com.prirara.story.saver.instagram.video.downloader;

import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.grantStorage;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idle;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idleFor;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.nextStarted;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.PermissionActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.SplashActivity;

import magic.mobile.tech.MagicPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1, J2, the main screen and J26: the app's start as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Runs before every test, since each one acts through performClick or a span's onClick.
     */
    @Before
    public void enableClicks() {
        JobTestSupport.enableClicks();
    }

    @Test
    public void startShowsSplashThenPermissionGate() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash hands over only after it has been left to run, so the loopers get 10000 ms
        // before nextStarted reads the intent it launched.
        idleFor(10_000);
        Intent next = nextStarted(splash);
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The splash must have finished, so it is not left under the gate.
        assertTrue(splash.isFinishing());
        // the network time fetch reaches no server here and takes its failure path
        SharedPreferences time = splash.getSharedPreferences("billing_time", Context.MODE_PRIVATE);
        // The failed fetch still writes netTime into the billing_time preferences, so waitFor
        // polls for that key rather than for a server reply.
        waitFor("net time", () -> time.contains("netTime"));
        // Umeng's SDK finds its asms library: no error toast at start
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionLeadsToMain() {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The permission is granted before the tap, so the gate's check on tv_allow sees it and
        // moves on.
        grantStorage();
        gate.findViewById(R.id.tv_allow).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(gate).getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void deniedPermissionStaysAndOffersSettingsAndPolicy() {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Storage is never granted here, so the first tap only asks. What it started is cleared so
        // that the second tap's launch is the one read.
        gate.findViewById(R.id.tv_allow).performClick();
        idleFor(1000);
        shadowOf(gate).clearNextStartedActivities();
        gate.findViewById(R.id.tv_allow).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(gate).getNextStartedActivityForResult();
        // With the permission still refused, the second tap opens the settings screen for a result
        // under request code 1000, and the gate stays to receive it.
        assertEquals(1000, settings.requestCode);
        assertFalse(gate.isFinishing());

        shadowOf(gate).clearNextStartedActivities();
        TextView policy = gate.findViewById(R.id.tv_policy);
        Spanned text = (Spanned) policy.getText();
        // The policy text must hold at least one ClickableSpan. Its first one is tapped and has to
        // start an ACTION_VIEW intent.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(policy);
        assertEquals(Intent.ACTION_VIEW, nextStarted(gate).getAction());
    }

    @Test
    public void agreementTermsLinkShowsThePolicyAndStartGoesOn() {
        PolicyScreen screen = Robolectric.buildActivity(PolicyScreen.class).setup().get();
        TextView terms = screen.findViewById(R.id.policy_agree);
        Spanned text = (Spanned) terms.getText();
        // The first span in the agreement text opens the policy page in a browser, and the
        // agreement screen does not close for it.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        Intent policy = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.example.com/privacy-policy", policy.getDataString());
        assertFalse(screen.isFinishing());

        // The start button ends in openMainPage, which in PolicyScreen only finishes, so
        // isFinishing proves the button reached it.
        screen.findViewById(R.id.policy_start).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The first-launch agreement screen, leaving for the main page as its subclasses do. */
    public static class PolicyScreen extends MagicPolicyActivity {
        /**
         * MagicPolicyActivity leaves the next page to openMainPage. Finishing here gives the test
         * a visible sign that the method ran, without starting another screen.
         */
        @Override
        public void openMainPage() {
            finish();
        }
    }

    @Test
    public void mainShowsThreeTabsTutorialAndLeavesOnBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The tab bar and the pager's adapter must agree on three pages.
        assertEquals(3, main.mTabLayout.getTabCount());
        assertEquals(3, main.mViewPage.getAdapter().getCount());
        // iv_course opens the tutorial dialog. It is dismissed so that the following back press
        // reaches the activity itself.
        main.findViewById(R.id.iv_course).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        main.onBackPressed();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationTapOpensDownloadsTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Setting up MainActivity registers four notification channels.
        assertEquals(4, nm.getNotificationChannels().size());

        Intent tap = new Intent(main, MainActivity.class);
        Bundle bundle = new Bundle();
        // A notification tap carries its data in a nested Bundle extra: NotificationClick set to 2
        // and TurnToDownload set to true.
        bundle.putInt("NotificationClick", 2);
        bundle.putBoolean("TurnToDownload", true);
        tap.putExtra("Bundle", bundle);
        // newIntent delivers the tap to the running activity, which must move its pager to index
        // 1.
        controller.newIntent(tap);
        idle();
        assertEquals(1, main.mViewPage.getCurrentItem());
    }
}
