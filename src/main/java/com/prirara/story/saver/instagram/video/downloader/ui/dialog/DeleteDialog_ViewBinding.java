/*
 * Binds DeleteDialog's check_box into mCheckBox and routes clicks on check_box, content_view,
 * delete_btn and cancel_btn to onViewClicked. Each click goes through a DebouncingOnClickListener.
 * Every clicked view is kept in a field so that unbind can clear its listener, and a second unbind
 * throws IllegalStateException.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class DeleteDialog_ViewBinding implements Unbinder {
  public DeleteDialog target;

  public View checkBoxView;

  public View contentView;

  public View deleteBtnView;

  public View cancelBtnView;

  @UiThread
  public DeleteDialog_ViewBinding(final DeleteDialog target, View source) {
    this.target = target;

    View view;
    // check_box serves as both the bound field and a click source; castView fails if the found
    // view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.check_box, "field 'mCheckBox' and method 'onViewClicked'");
    target.mCheckBox = Utils.castView(view, R.id.check_box, "field 'mCheckBox'", ImageView.class);
    checkBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // content_view has no field of its own, and its clicks reach the same toggle branch as the
    // checkbox.
    view = Utils.findRequiredView(source, R.id.content_view, "method 'onViewClicked'");
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'onViewClicked'");
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onViewClicked'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The field is cleared only after target is nulled, so a failed second unbind leaves nothing
    // half-cleared.
    target.mCheckBox = null;

    // Each stored view has its listener removed and its reference dropped, releasing the dialog
    // from all four views.
    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
    contentView.setOnClickListener(null);
    contentView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
