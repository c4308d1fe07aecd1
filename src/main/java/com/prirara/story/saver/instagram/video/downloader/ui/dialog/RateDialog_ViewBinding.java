/*
 * Connects a RateDialog to its layout: the sure and no buttons each get a click listener that
 * forwards to the dialog's onViewClicked, and the button views are kept so unbind can detach them.
 * unbind may run once; a second call throws because target is already null.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class RateDialog_ViewBinding implements Unbinder {
  public RateDialog target;

  public View sureButton;

  public View noButton;

  @UiThread
  public RateDialog_ViewBinding(RateDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sure_btn, "method 'onViewClicked'");
    sureButton = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still pending
    // re-enable, so fast repeated taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_btn, "method 'onViewClicked'");
    noButton = view;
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
    RateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    sureButton.setOnClickListener(null);
    sureButton = null;
    noButton.setOnClickListener(null);
    noButton = null;
  }
}
