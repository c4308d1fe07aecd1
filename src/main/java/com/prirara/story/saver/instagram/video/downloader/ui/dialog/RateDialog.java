/*
 * Shows a fixed-size rating prompt with sure and no buttons and logs rating analytics. The
 * constructor binds the buttons, sizes the window and installs a dismiss listener; both buttons
 * end in dismiss(), which fires that listener. Choosing sure stores the "rated" preference and
 * opens this package's app page through LinkOpener, which silences all later dismiss logging.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.HomeRateListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.LinkOpener;

public class RateDialog extends BaseDialog {
  public RateCallback listener;

  public RateDialog(Builder builder, RateCallback callback) {
    super(builder);

    // Binding must come first, because it attaches the sure and no click handlers to the custom
    // view.
    ButterKnife.bind(this, this.builder.customView);

    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // Width is a fixed fraction of screen width, truncated: a 1080-pixel screen gives (int)
    // 840.00002 = 840.
    attributes.width = (int) (0.7777778f * AppUtils.getScreenWidth(getContext()));
    window.setAttributes(attributes);
    window.setBackgroundDrawableResource(android.R.color.transparent);

    listener = callback;

    // Runs on every dismissal; once "sure" has stored rated, nothing is logged. A
    // HAS_DOWNLOADED_NUM value other than 1 or 3 logs nothing.
    setOnDismissListener(di -> {
      if (AppUtils.getBooleanPref(AppContextHolder.context, "rated", false)) return;
      if (AppUtils.getIntPref(AppContextHolder.context, "HAS_DOWNLOADED_NUM", 0) == 1) {
        Analytics.logEvent("rating", "no");
      }
      if (AppUtils.getIntPref(AppContextHolder.context, "HAS_DOWNLOADED_NUM", 0) == 3) {
        Analytics.logEvent("rating", "2nd_no");
      }
    });
  }

  public static void showRateDialog(@NonNull Context context, RateCallback callback) {
    BaseDialog.Builder builder = new BaseDialog.Builder(context);
    builder.setLayout(R.layout.dialog_rate, false);
    builder.cancelable = false;
    new RateDialog(builder, callback).show();
  }

  @OnClick({R.id.sure_btn, R.id.no_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.no_btn:
        // No records nothing here; the dismiss below lets the dismiss listener log the refusal.
        break;
      case R.id.sure_btn:
        // HomeFragment passes a HomeRateListener, the only RateCallback there is.
        HomeRateListener rateListener = (HomeRateListener) listener;
        // Only acts while the hosting fragment still has a context
        if (rateListener.fragment.mActivity != null) {
          if (rateListener.downloadCount == 1) {
            Analytics.logEvent("rating", "sure");
          }
          if (rateListener.downloadCount == 3) {
            Analytics.logEvent("rating", "2nd_sure");
          }
          Context context = rateListener.fragment.mActivity;
          // Stored before dismiss() so the dismiss listener sees rated and skips its refusal
          // logging.
          AppUtils.putBooleanPref(context, "rated", true);
          LinkOpener.openAppPage(context, context.getPackageName());
        }
        // When the fragment has no activity, sure still dismisses, and the dismiss listener can
        // then log a refusal because rated was never set.
        break;
      default:
        // Any other id returns without dismissing.
        return;
    }
    dismiss();
  }

  public interface RateCallback {
  }

}
