/*
 * Dialog with a text field for naming a new folder. The callback passed in must be a
 * ChooseFolderCallback, because both the constructor and the done handler cast it. The constructor
 * hands the text field to that callback's activity and installs focus, editor-action and
 * delayed-focus helpers built from the same callback. Done starts CreateFolderTask on a new thread
 * and closes the dialog, while cancel only closes it. showDialog makes the dialog non-cancelable.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.ChooseFolderActivity.ChooseFolderCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ChooseFolderFocusListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CreateFolderTask;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FolderEditorActionListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FolderFocusRunnable;

public class NewFolderDialog extends BaseDialog {
  @BindView(R.id.new_folder_et)
  public EditText mRewFolderEt;
  public FolderNameCallback callback;

  public NewFolderDialog(Builder builder, FolderNameCallback callback) {
    super(builder);
    ButterKnife.bind(this, this.builder.customView);
    Window win = this.getWindow();
    WindowManager.LayoutParams wmlp = win.getAttributes();
    wmlp.width = (int) (AppUtils.getScreenWidth(getContext()) * 0.75f);
    win.setAttributes(wmlp);
    win.setBackgroundDrawableResource(android.R.color.transparent);
    this.callback = callback;
    // Throws ClassCastException for any FolderNameCallback that is not a ChooseFolderCallback.
    ChooseFolderCallback folderCallback = (ChooseFolderCallback) callback;

    // The activity's folderNameEdit field now points at this dialog's input.
    folderCallback.activity.folderNameEdit = mRewFolderEt;
    // Focus is taken immediately, and FolderFocusRunnable runs 50 ms later on the field's message
    // queue.
    mRewFolderEt.requestFocus();
    mRewFolderEt.postDelayed(new FolderFocusRunnable(folderCallback), 50);
    mRewFolderEt.setOnFocusChangeListener(new ChooseFolderFocusListener(folderCallback));
    mRewFolderEt.setOnEditorActionListener(new FolderEditorActionListener(folderCallback));
  }

  public static void showDialog(@NonNull Context context, FolderNameCallback callback) {
    Builder builder = new Builder(context);
    builder.setCustomView(R.layout.dialog_new_folder, false);
    builder.cancelable = false;
    NewFolderDialog dialog = new NewFolderDialog(builder, callback);
    dialog.show();
  }

  /**
   * Both buttons reach dismiss at the end; only an unmatched ID would return without dismissing.
   */
  @OnClick({R.id.cancel_btn, R.id.done_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.cancel_btn:
        break;
      case R.id.done_btn:
        ChooseFolderCallback folderCallback = (ChooseFolderCallback) callback;
        // Create the folder off the UI thread
        new Thread(new CreateFolderTask(folderCallback)).start();
        break;
      default:
        return;
    }
    // Runs without waiting for the folder thread, so the dialog closes while creation may still be
    // in progress.
    dismiss();
  }

  /**
   * Declares no methods; the only use of it shown here is as the type that gets cast to
   * ChooseFolderCallback.
   */
  public interface FolderNameCallback {
  }
}
