/*
 * Wires a NewFolderDialog to its inflated layout: the constructor looks up the folder-name
 * EditText and the done and cancel buttons, and sends clicks on both buttons to the dialog's
 * single onViewClicked, which tells them apart by view id. The button views are kept in fields so
 * that unbind can detach their listeners later.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class NewFolderDialog_ViewBinding implements Unbinder {
  public NewFolderDialog target;

  public View doneButton;

  public View cancelButton;

  @UiThread
  public NewFolderDialog_ViewBinding(NewFolderDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an EditText; the quoted
    // string names the field in that error.
    target.mRewFolderEt = Utils.findRequiredViewAsType(source, R.id.new_folder_et, "field 'mRewFolderEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.done_btn, "method 'onViewClicked'");
    doneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onViewClicked'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFolderDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRewFolderEt = null;

    doneButton.setOnClickListener(null);
    doneButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
