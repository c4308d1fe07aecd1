/*
 * Screen shown before MainActivity that deals with the permissions in
 * PermissionConstants.PERMISSIONS. During setup it either moves straight to MainActivity when
 * AppUtils.hasPermissions reports them held, or it stays, logs a display event and may show a
 * policy sentence with a tappable link. The allow button's handling lives in its binder. When that
 * binder opens the settings page, the result comes back here with request code 1000 and the check
 * is repeated.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.common.BaseActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SpanTextBuilder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PolicyAndAdHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StatusBarUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;

public class PermissionActivity extends BaseActivity {
  @BindView(R.id.tv_content)
  public TextView tvContent;
  @BindView(R.id.tv_policy)
  public TextView tvPolicy;
  @BindView(R.id.load_bg)
  public ConstraintLayout mLoadBg;

  @Override
  public int getLayoutId() {
    return R.layout.activity_permission;
  }

  /**
   * Hides the navigation bar in sticky immersive mode. The same flags are set again in
   * onWindowFocusChanged so they are reapplied whenever the window's focus changes.
   */
  @Override
  public void onResume() {
    super.onResume();
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  /**
   * Builds the sentence with the policy name embedded, then colours, underlines and makes
   * clickable only that substring. Tapping it opens the policy through PolicyAndAdHelper.
   */
  public final void setupPrivacyPolicy() {
    String policy = getString(R.string.privacy_policy);
    String text = getString(R.string.policy_agree_new, policy);
    SpanTextBuilder builder = SpanTextBuilder.of(text);
    try {
      builder.select(policy);
      builder.setForegroundColor(R.color.color_underline);
      builder.underlineColor = ContextCompat.getColor(builder.context, R.color.color_underline);
      builder.setUnderline();
      builder.setClickSpan(tvPolicy, (widget, text2, end) -> {
        PolicyAndAdHelper.openPrivacyPolicy(PermissionActivity.this);
      });
      tvPolicy.setText(builder);
    } catch (IndexOutOfBoundsException e) {
      tvPolicy.setText(text);
    }
  }


  @Override
  public void initData() {
    String text = getResources().getString(R.string.permission_required);
    tvContent.setText(text);
  }

  @Override
  public void initListeners() {
    StatusBarUtils.setTranslucent(this);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    // Below Android M, permissions are granted at install time. A launce_time of 1 (the default)
    // marks the first launch: the policy is shown and 2 is stored. Later launches go to main when
    // permissions are held.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      int launchCount = AppUtils.getIntPref(getApplicationContext(), "launce_time", 1);
      if (launchCount == 1) {
        setupPrivacyPolicy();

        AppUtils.putIntPref(getApplicationContext(), "launce_time", launchCount + 1);
        Analytics.logEvent("show_premession");
        Analytics.logEventWithValue("permission", "show");
      } else {
        boolean hasPermission = AppUtils.hasPermissions(this, PermissionConstants.PERMISSIONS);
        if (hasPermission) {
          // go to main
          navigateToMain();
        } else {
          Analytics.logEvent("show_premession");
          Analytics.logEventWithValue("permission", "show");
        }
      }
    } else {
      // From M on, the check runs on every launch, and the policy line is set up only when the
      // screen stays.
      boolean hasPermission = AppUtils.hasPermissions(this, PermissionConstants.PERMISSIONS);
      if (hasPermission) {
        // go to main
        navigateToMain();
      } else {
        Analytics.logEvent("show_premession");
        Analytics.logEventWithValue("permission", "show");
        setupPrivacyPolicy();
      }
    }
  }


  public final void navigateToMain() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1000 matches the code the allow binder passes when it opens the settings page. If
    // permissions are still missing, the screen simply remains.
    if (requestCode == 1000) {
      boolean hasPermission = AppUtils.hasPermissions(this, PermissionConstants.PERMISSIONS);
      if (hasPermission) {
        navigateToMain();
      }
    }
  }
}
