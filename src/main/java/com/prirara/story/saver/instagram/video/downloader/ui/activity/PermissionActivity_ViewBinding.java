package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionRequester;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionProvider;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SettingsIntentFactory;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionHost;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DeniedPermissionListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionChecker;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StringUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Binds the permission screen. The allow button's click runs the whole request flow: skip if
 * granted, request the permissions, or open settings when they are permanently denied.
 */
public class PermissionActivity_ViewBinding implements Unbinder {
  public PermissionActivity target;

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
        // Already granted: log the event and go straight to MainActivity without asking.
        PermissionActivity activity = target;
        if (AppUtils.hasPermissions(activity, PermissionConstants.PERMISSIONS)) {
          Analytics.logEvent("success_enter");
          activity.navigateToMain();
          return;
        }
        Analytics.logEventWithValue("permission", "allow");
        PermissionDialog dialog = new PermissionDialog(activity);
        PermissionCallback callback = dialog;
        String[] permissions = PermissionConstants.PERMISSIONS;
        // A second check through the provider's checker. If it reports everything granted, the
        // dialog is told so directly and no request is made.
        if (((PermissionChecker) PermissionProvider.checker).hasPermission(activity, permissions)) {
          dialog.onGranted();
          return;
        }
        // Collects the permissions not yet granted, in PermissionConstants order, so "first" below
        // is the earliest missing one.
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
          // The flag, keyed by permission name, defaults to true, meaning it has never been asked.
          // The first click stores false and requests normally. Only a later click with no
          // rationale shown counts as permanent denial.
          if (!prefs.getBoolean(first, true)) {
            PermissionHost host = PermissionProvider.from(activity);
            if (!host.shouldShowRationale(first)) {
              permanentlyDenied = true;
            }
          } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(first, false);
            editor.apply();
          }
        }
        if (!permanentlyDenied) {
          PermissionHost host = PermissionProvider.from(activity);
          // The manifest's requested permissions are read once and cached in a static for the rest
          // of the process. A package that declares none throws IllegalStateException.
          if (PermissionRequester.manifestPermissions == null) {
            Context context = host.getContext();
            List<String> registered;
            try {
              String[] requestedPermissions = context.getPackageManager()
                  .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
              if (requestedPermissions == null || requestedPermissions.length == 0) {
                throw new IllegalStateException("You did not register any permissions in the manifest.xml.");
              }
              registered = Collections.unmodifiableList(Arrays.asList(requestedPermissions));
            } catch (PackageManager.NameNotFoundException e) {
              // The app's own package name should always resolve, so this is treated as an
              // assertion failure.
              throw new AssertionError("Package name cannot be found.");
            }
            PermissionRequester.manifestPermissions = registered;
          }
          // An empty permission array throws here instead of sending an empty request.
          if (permissions.length == 0) {
            throw new IllegalArgumentException("Please enter at least one permission.");
          }
          // Every requested permission must be declared in the manifest.
          for (String permission : permissions) {
            // Any permission not declared in the manifest throws. The voicemail permission also
            // passes when the manifest declares android.permission.ADD_VOICEMAIL instead.
            if (!PermissionRequester.manifestPermissions.contains(permission)
                && (!"com.android.voicemail.permission.ADD_VOICEMAIL".equals(permission)
                    || !PermissionRequester.manifestPermissions.contains("android.permission.ADD_VOICEMAIL"))) {
              throw new IllegalStateException(String.format("The permission %1$s is not registered in manifest.xml",
                  permission));
            }
          }
          // Grants reach the dialog through AppUtils.notifyGranted. Denials go to a
          // DeniedPermissionListener wrapping the same dialog.
          PermissionRequester.requestFactory.create(host).permission(permissions)
              .onGranted(granted -> AppUtils.notifyGranted(callback, granted))
              .onDenied(new DeniedPermissionListener(dialog)).start();
        } else {
          // Permanently denied: the system prompt would not appear, so a settings screen is opened
          // instead. Its result comes back to onActivityResult with request code 1000.
          PermissionHost host = PermissionProvider.from(activity);
          SettingsIntentFactory factory = new SettingsIntentFactory(host);
          Intent intent;
          // The manufacturer is matched by substring. Each device-specific permission screen is
          // tried in turn, and when canResolve finds none, the standard app details screen is
          // used.
          if (SettingsIntentFactory.manufacturer.contains("huawei")) {
            Context context = factory.host.getContext();
            intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            if (!SettingsIntentFactory.canResolve(context, intent)) {
              intent = SettingsIntentFactory.appDetailsIntent(context);
            }
          } else if (SettingsIntentFactory.manufacturer.contains("xiaomi")) {
            Context context = factory.host.getContext();
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            if (!SettingsIntentFactory.canResolve(context, intent)) {
              // The action is tried first, then two explicit activities. The same intent is
              // reused, so the package-name extra carries over.
              intent.setClassName("com.miui.securitycenter",
                  "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
              if (!SettingsIntentFactory.canResolve(context, intent)) {
                intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
                if (!SettingsIntentFactory.canResolve(context, intent)) {
                  intent = SettingsIntentFactory.appDetailsIntent(context);
                }
              }
            }
          } else if (SettingsIntentFactory.manufacturer.contains("oppo")) {
            Context context = factory.host.getContext();
            intent = new Intent();
            StringUtils.putPackageAndSetClass(context, intent, "packageName", "com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity");
            if (!SettingsIntentFactory.canResolve(context, intent)) {
              intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionAppListActivity");
              if (!SettingsIntentFactory.canResolve(context, intent)) {
                intent = SettingsIntentFactory.appDetailsIntent(context);
              }
            }
          } else if (SettingsIntentFactory.manufacturer.contains("vivo")) {
            Context context = factory.host.getContext();
            intent = new Intent();
            StringUtils.putPackageAndSetClass(context, intent, "packagename", "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            if (!SettingsIntentFactory.canResolve(context, intent)) {
              intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
              if (!SettingsIntentFactory.canResolve(context, intent)) {
                intent = SettingsIntentFactory.appDetailsIntent(context);
              }
            }
          } else if (SettingsIntentFactory.manufacturer.contains("meizu")) {
            Context context = factory.host.getContext();
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            StringUtils.putPackageAndSetClass(context, intent, "packageName", "com.meizu.safe",
                "com.meizu.safe.security.AppSecActivity");
            if (!SettingsIntentFactory.canResolve(context, intent)) {
              intent = SettingsIntentFactory.appDetailsIntent(context);
            }
          } else {
            intent = SettingsIntentFactory.appDetailsIntent(factory.host.getContext());
          }
          // Resolving does not guarantee that the launch succeeds, so any exception falls back to
          // the app details screen. A failure there is not caught.
          try {
            factory.host.startActivityForResult(intent, 1000);
          } catch (Exception e) {
            Intent fallback = SettingsIntentFactory.appDetailsIntent(factory.host.getContext());
            factory.host.startActivityForResult(fallback, 1000);
          }
        }
      }
    });
  }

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
