/*
 * Drives the settings screen: download folder, login state, the auto-save switch, and links to
 * premium, sharing, feedback, policy, another app and the store. The shared state is a set of
 * preferences read and written through AppUtils: "DefaultPath", "cookie", "username", "AutoSave"
 * and "FromWhichActivity". An empty cookie counts as logged out. initListeners fills the views
 * from these preferences, and onActivityResult reruns it when the folder chooser or login screen
 * returns. onResume loads a native ad for users who are not VIP and refreshes the username.
 * onBackPressed reports login and auto-save state back with result code 22.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.billing.pay.BillingPayManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.common.BaseActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomNativeADView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ClickEffectHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.LinkOpener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.NativeAdListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PolicyAndAdHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StringUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {
  /**
   * Request code for the folder chooser. The login screen uses the literal 5, and onActivityResult
   * handles both the same way.
   */
  private static final int SETTINGS_REQ_CODE = 3;
  /**
   * Result code set in onBackPressed for the screen that opened settings.
   */
  private static final int SETTINGS_RES_CODE = 22;

  @BindView(R.id.folder_path)
  public TextView mFolderPath;

  @BindView(R.id.switch_btn)
  public SwitchButton mSwitchBtn;

  @BindView(R.id.log_tv)
  public TextView mLogTv;

  @BindView(R.id.auto_btn)
  public ConstraintLayout mAutoBtn;

  @BindView(R.id.premium_btn)
  public ConstraintLayout mPremiumBtn;

  @BindView(R.id.auto_ico)
  public ImageView mAutoIco;

  @BindView(R.id.auto_tv)
  public TextView mAutoTv;

  @BindView(R.id.auto_tip)
  public TextView mAutoTip;

  @BindView(R.id.username_tv)
  public TextView mUserTv;

  @BindView(R.id.ad_adaptive_banner)
  public FrameLayout mAdAdaptiveBanner;

  @BindView(R.id.setting_native_ad)
  public CustomNativeADView mNativeAd;

  @Override
  public int getLayoutId() {
    return R.layout.activity_settings;
  }

  @Override
  public void initData() {
    Analytics.logEvent("settings", "enter");
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void initListeners() {
    String defaultPath = AppUtils.getStringPref(getApplicationContext(), "DefaultPath", AppConstants.defaultPath);
    // Shows the folder relative to external storage under a "/sdcard" prefix. For example, with
    // storage root "/storage/emulated/0" and DefaultPath "/storage/emulated/0/Download/X", the
    // label reads "/sdcard/Download/X". A path outside that root is appended unchanged.
    mFolderPath.setText(StringUtils.newStringBuilder("/sdcard")
            .append(defaultPath.replace(Environment.getExternalStorageDirectory().toString(), ""))
            .toString());

    // The label offers login when no cookie is stored and logout otherwise.
    if (TextUtils.isEmpty(AppUtils.getStringPref(this, "cookie", ""))) {
      mLogTv.setText(R.string.log_in_text);
    } else {
      mLogTv.setText(R.string.log_out_text);
    }
    mSwitchBtn.setChecked(AppUtils.getBooleanPref(getApplicationContext(), "AutoSave", false));

    // Saves the new state and broadcasts it inside the app under the auto action, with the flag in
    // the "AutoSave" extra, so listening components can follow the change.
    mSwitchBtn.setOnCheckedChangeListener((compoundButton, checked) -> {
      AppUtils.putBooleanPref(getApplicationContext(), "AutoSave", checked);
      mSwitchBtn.setChecked(checked);

      LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
      Intent autoSaveIntent = new Intent("com.prirara.story.saver.instagram.video.downloader.receiver.auto");
      autoSaveIntent.putExtra("AutoSave", checked);
      localBroadcastManager.sendBroadcast(autoSaveIntent);
    });

    // Sets the switch opposite to the stored flag. The switch's checked-change listener above then
    // saves the flag and broadcasts it, so this handler writes nothing itself.
    mAutoBtn.setOnClickListener(view -> {
      String state;
      if (AppUtils.getBooleanPref(getApplicationContext(), "AutoSave", false)) {
        mSwitchBtn.setChecked(false);
        state = "off";
      } else {
        mSwitchBtn.setChecked(true);
        state = "on";
      }
      Analytics.logEvent("autosave", state);
    });

    // From Android 10 on, the row and switch stop taking taps or focus. They are dimmed and the
    // tip is shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      mAutoBtn.setClickable(false);
      mAutoBtn.setFocusable(false);

      mAutoIco.setImageResource(R.drawable.settings_auto_saver_disable);

      mAutoTv.setAlpha(0.54f);
      mAutoTip.setVisibility(View.VISIBLE);

      mSwitchBtn.setClickable(false);
      mSwitchBtn.setFocusable(false);
    }
    // The row is hidden on every API level, after any styling above.
    mAutoBtn.setVisibility(View.GONE);

    ClickEffectHelper.apply(mPremiumBtn);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Rebuilds labels from preferences so a new folder or login made on the other screen shows at
    // once. Each call replaces the listeners set before.
    initListeners();
  }

  @OnClick({R.id.back_btn, R.id.folder_btn, R.id.log_btn, R.id.share_btn, R.id.premium_btn,
          R.id.more_app_btn, R.id.feedback_btn, R.id.policy_btn, R.id.wa_btn})
  public void onViewClicked(View view) {
    // Each id here is wired through the binding class with debounced clicks.
    switch (view.getId()) {
      case R.id.back_btn:
        onBackPressed();
        break;
      case R.id.premium_btn:
        startActivity(new Intent(this, PremiumActivity.class));
        break;
      case R.id.folder_btn:
        Analytics.logClick("enter_file");
        Analytics.logEvent("download_folder", "settings_enter");
        Intent intentChooseFolder = new Intent(this, ChooseFolderActivity.class);
        intentChooseFolder.putExtra("CurrentPath", AppUtils.getStringPref(this, "DefaultPath", AppConstants.defaultPath));
        startActivityForResult(intentChooseFolder, SETTINGS_REQ_CODE);
        // Records that the chooser was opened from settings, in the same preference onBackPressed
        // writes.
        AppUtils.putStringPref(getApplicationContext(), "FromWhichActivity", "SettingsActivity");
        break;
      case R.id.log_btn:
        // The empty-cookie check picks between opening the login screen and confirming logout.
        if (TextUtils.isEmpty(AppUtils.getStringPref(getApplicationContext(), "cookie", ""))) {
          Analytics.logClick("click_setting_login");
          Analytics.logEvent("login", "log_in");

          Intent loginIntent = new Intent(this, WebActivity.class);
          loginIntent.putExtra("SettingsToLogin", true);
          startActivityForResult(loginIntent, 5);
        } else {
          AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this);
          logoutDialog.setMessage(R.string.logout_tips)
                  .setPositiveButton(R.string.log_out_text, (dialogInterface, i) -> {
                    AppUtils.putStringPref(this, "cookie", "");
                    AppUtils.putStringPref(this, "username", "");
                    mLogTv.setText(R.string.log_in_text);
                    mUserTv.setText("");
                    Analytics.logEvent("login", "log_out");
                  }).setNegativeButton(R.string.cancel_text,
                  (dialogInterface, i) -> {
                  });
          // Shows the dialog only while the activity is not finishing, since showing it on a
          // finishing window can fail.
          if (!SettingsActivity.this.isFinishing() && !SettingsActivity.this.isRestricted()) {
            logoutDialog.show();
          }
        }
        break;
      case R.id.more_app_btn:
        Analytics.logClick("click_setting_more");
        Analytics.logEvent("settings", "more");
        try {
          // Opens a store search. ActivityNotFoundException means no app can handle the market
          // scheme, and the user gets a toast.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Publisher"));
          startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
          Toast.makeText(this, R.string.install_google_play,
                  Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
        break;
      case R.id.feedback_btn:
        Analytics.logClick("click_setting_feedback");
        Analytics.logEvent("settings", "feedback");
        Intent intentFeedBack = new Intent(Intent.ACTION_SENDTO);
        intentFeedBack.setData(Uri.parse("mailto:" + "support@mail.example"));

        PackageInfo pi = null;
        try {
          pi = getPackageManager().getPackageInfo(
                  getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Subject reads "App: StorySaver;v" plus the version code, for example "App:
        // StorySaver;v12" for code 12.
        intentFeedBack.putExtra(Intent.EXTRA_SUBJECT,
                new StringBuilder().append("App: ")
                        .append("StorySaver")
                        .append(";v")
                        .append(pi.versionCode)
                        .toString());

        // Body starts with model and SDK level, for example "Pixel_33", then a CRLF and "My
        // Feedback:".
        intentFeedBack.putExtra(Intent.EXTRA_TEXT, Build.MODEL
                + "_" + Build.VERSION.SDK_INT + "\r\n" + "My Feedback:");
        try {
          // Any failure, such as no mail app, shows a toast instead of crashing.
          startActivity(intentFeedBack);
        } catch (Exception e) {
          Toast.makeText(this, R.string.magic_string_email_not_install,
                  Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.share_btn:
        Analytics.logClick("click_setting_share");
        Analytics.logEvent("settings", "share");
        String shareBody = getString(R.string.share_app_content);
        try {
          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("text/plain");
          shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
          // Shares the text plus a Play Store link built from this app's own package name.
          shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
          startActivity(Intent.createChooser(shareIntent, "Share to"));
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.policy_btn:
        Analytics.logEvent("settings", "policy");
        PolicyAndAdHelper.openPolicy(this);
        break;
      case R.id.wa_btn:
        String waPackageName = "com.status.saver.video.downloader.whatsapp";
        // Collects installed package names to test whether the target package is present.
        List<PackageInfo> packInfos = getPackageManager().getInstalledPackages(0);
        ArrayList<String> packageNames = new ArrayList<>();
        if (packInfos != null) {
          for (int i = 0; i < packInfos.size(); i++) {
            packageNames.add(packInfos.get(i).packageName);
          }
        }

        boolean launched = false;
        if (packageNames.contains(waPackageName)) {
          Intent waLaunchIntent = getPackageManager().getLaunchIntentForPackage(waPackageName);
          // Any exception from the launch attempt leaves launched false, so the store fallback
          // runs.
          try {
            startActivity(waLaunchIntent);
            launched = true;
          } catch (Exception e) {
            launched = false;
          }
        }
        // not installed or not launchable: open its store page instead
        if (!launched) {
          // Appends a referrer to the package name. Decoded, it reads utm_source=<this
          // package>&utm_campaign=settings.
          StringBuilder openUri = StringUtils.concatBuilder(waPackageName, "&referrer=utm_source%3D");
          openUri.append(getPackageName())
                  .append("%26utm_campaign%3D")
                  .append("settings");
          LinkOpener.open(this, openUri.toString());
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Ads load only for users who are not VIP, and only once the shared app context holder has
    // been set.
    if (!BillingPayManager.getInstance().isVip()) {
      mNativeAd.setNativeADListener(new NativeAdListener(this));
      Context context = AppContextHolder.context;
      if (context != null) {
        mNativeAd.loadAd(context, AdConfig.nativeAdId);
      }
    }

    // Posted to the view so the name is read after the current frame. This picks up a username
    // saved while another screen was open.
    mUserTv.post(() -> mUserTv.setText(AppUtils.getStringPref(this, "username", "")));
  }

  @Override
  public void onBackPressed() {
    AppUtils.putStringPref(this, "FromWhichActivity", "SettingsActivity");
    Intent intent = new Intent();
    // LoginSuccess is true whenever a non-empty cookie is stored, however this visit changed it.
    intent.putExtra("LoginSuccess", !TextUtils.isEmpty(AppUtils.getStringPref(this, "cookie", "")));
    intent.putExtra("AutoSave", mSwitchBtn.isChecked());
    setResult(SETTINGS_RES_CODE, intent);
    finish();
  }
}
