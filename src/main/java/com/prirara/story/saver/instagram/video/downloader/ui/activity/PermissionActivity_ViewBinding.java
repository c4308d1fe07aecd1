/*
 * Binds PermissionActivity's text and background views and gives the allow view a click handler
 * that runs the whole permission request. The handler goes straight to MainActivity when
 * permissions are held. Otherwise it asks through AndPermission, with results delivered to a
 * PermissionDialog, or it opens the app's permission settings when the first missing permission
 * looks permanently denied. A default SharedPreferences flag keyed by the permission name records
 * that the permission was asked for before. unbind clears the three fields and the listener, and
 * it can run only once.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DeniedPermissionListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.source.ActivitySource;
import com.yanzhenjie.permission.source.Source;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity_ViewBinding implements Unbinder {
  public PermissionActivity target;

  /**
   * Kept only so unbind can remove the listener; the activity has no field for this view.
   */
  public View allowButtonView;

  @UiThread
  public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    target.mLoadBg = Utils.findRequiredViewAsType(source, R.id.load_bg, "field 'mLoadBg'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_allow, "method 'onViewClicked'");
    allowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        PermissionActivity activity = target;
        if (AppUtils.hasPermissions(activity, PermissionConstants.PERMISSIONS)) {
          Analytics.logEvent("success_enter");
          activity.navigateToMain();
          return;
        }
        Analytics.logEventWithValue("permission", "allow");
        PermissionDialog dialog = new PermissionDialog(activity);
        // The dialog also serves as the PermissionCallback that receives the granted list.
        PermissionCallback callback = dialog;
        String[] permissions = PermissionConstants.PERMISSIONS;
        // A second check through AndPermission. If it reports everything granted, the
        // dialog is told so directly and no request is made.
        if (AndPermission.hasPermissions(activity, permissions)) {
          dialog.onGranted();
          return;
        }
        // Collects, in array order, each permission that AppUtils reports as missing; only the
        // first entry is examined below.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
          if (!AppUtils.hasPermissions(activity, permission)) {
            denied.add(permission);
          }
        }
        // The first missing permission counts as permanently denied once it was asked
        // before and the system no longer shows a rationale for it.
        boolean permanentlyDenied = false;
        if (!denied.isEmpty()) {
          String first = denied.get(0);
          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
          // The flag defaults to true. On the first tap it reads true, is stored as false and a
          // normal request is made. On a later tap it reads false, but if the host still shows a
          // rationale the request is also made normally.
          if (!prefs.getBoolean(first, true)) {
            Source host = new ActivitySource(activity);
            if (!host.isShowRationalePermission(first)) {
              permanentlyDenied = true;
            }
          } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(first, false);
            editor.apply();
          }
        }
        if (!permanentlyDenied) {
          // Grants reach the dialog through AppUtils.notifyGranted, and denials go to a
          // DeniedPermissionListener that wraps the same dialog.
          AndPermission.with(activity).runtime().permission(permissions)
              .onGranted(granted -> AppUtils.notifyGranted(callback, granted))
              .onDenied(new DeniedPermissionListener(dialog)).start();
        } else {
          // Permanently denied: the system prompt would not appear, so the permission settings
          // page is opened instead. Its result comes back to onActivityResult with request code
          // 1000.
          AndPermission.with(activity).runtime().setting().start(1000);
        }
      }
    });
  }

  /**
   * Nulls the target first so a second call throws, then clears the bound fields and the allow
   * view's listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    PermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvPolicy = null;
    target.mLoadBg = null;

    allowButtonView.setOnClickListener(null);
    allowButtonView = null;
  }
}
