/*
 * Confirmation dialog for a delete, with a checkbox image that mirrors and toggles the
 * "DeleteFile" boolean preference. Cancel and delete each call the matching DeleteCallback method
 * and then dismiss. A tap on the checkbox or the content area flips both the preference and the
 * image. showDialog builds it non-cancelable, so back and outside taps do not close it.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseDialog;

public class DeleteDialog extends BaseDialog {
  @BindView(R.id.check_box)
  public ImageView mCheckBox;
  public DeleteCallback callback;

  public DeleteDialog(Context mContext, Builder builder, DeleteCallback callback) {
    super(builder);
    ButterKnife.bind(this, this.builder.customView);
    Window win = this.getWindow();
    WindowManager.LayoutParams wmlp = win.getAttributes();
    // Width is 75% of the screen, e.g. 1080 px gives 810 px.
    wmlp.width = (int) (AppUtils.getScreenWidth(getContext()) * 0.75f);
    win.setAttributes(wmlp);
    win.setBackgroundDrawableResource(android.R.color.transparent);
    this.callback = callback;

    // The initial image reflects the stored preference, which defaults to false (unchecked).
    if (AppUtils.getBooleanPref(AppContextHolder.appContext, "DeleteFile", false)) {
      mCheckBox.setImageResource(R.drawable.download_selected);
    } else {
      mCheckBox.setImageResource(R.drawable.download_selecting);
    }
  }

  public static void showDialog(@NonNull Context mContext, DeleteCallback callback) {
    Builder builder = new Builder(mContext);
    builder.setCustomView(R.layout.dialog_delete, false);
    builder.cancelable = false;
    DeleteDialog dialog = new DeleteDialog(mContext, builder, callback);
    dialog.show();
  }

  @OnClick({R.id.cancel_btn, R.id.delete_btn, R.id.check_box, R.id.content_view})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.cancel_btn:
        // The callback runs before dismiss, so it sees the dialog still showing.
        callback.onCancel();
        dismiss();
        break;
      case R.id.delete_btn:
        callback.onDelete();
        dismiss();
        break;
      // Both IDs share the toggle. The preference is read fresh on each tap and written
      // immediately, so the choice persists for later dialogs.
      case R.id.check_box:
      case R.id.content_view:
        if (AppUtils.getBooleanPref(AppContextHolder.appContext, "DeleteFile", false)) {
          mCheckBox.setImageResource(R.drawable.download_selecting);
          AppUtils.putBooleanPref(AppContextHolder.appContext, "DeleteFile", false);
        } else {
          mCheckBox.setImageResource(R.drawable.download_selected);
          AppUtils.putBooleanPref(AppContextHolder.appContext, "DeleteFile", true);
        }
        break;
    }

  }

  public interface DeleteCallback {
    void onCancel();

    void onDelete();
  }

}
