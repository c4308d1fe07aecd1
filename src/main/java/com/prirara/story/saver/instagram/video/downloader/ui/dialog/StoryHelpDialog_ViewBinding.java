/*
 * Connects a StoryHelpDialog to its layout: it finds the two text views and the close button, and
 * makes a click on the close button dismiss the dialog directly, as the dialog has no click
 * handler of its own. unbind clears the text fields and the listener, and throws if called a
 * second time.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class StoryHelpDialog_ViewBinding implements Unbinder {
  public StoryHelpDialog target;

  public View closeButton;

  @UiThread
  public StoryHelpDialog_ViewBinding(StoryHelpDialog target, View source) {
    this.target = target;

    View view;
    target.mText1 = Utils.findRequiredViewAsType(source, R.id.text_1, "field 'mText1'", TextView.class);
    target.mText2 = Utils.findRequiredViewAsType(source, R.id.text_2, "field 'mText2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_dialog, "method 'onViewClicked'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        if (v.getId() == R.id.close_dialog) {
          target.dismiss();
        }
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryHelpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before clearing the rest, so a repeat call fails at the check above.
    this.target = null;

    target.mText1 = null;
    target.mText2 = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
