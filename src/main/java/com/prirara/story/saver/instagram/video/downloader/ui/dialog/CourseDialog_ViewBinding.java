/*
 * Wires CourseDialog's views: the dot row, the pager and the title into their fields, plus a click
 * on close_dialog that dismisses the dialog. The click goes through a DebouncingOnClickListener,
 * which ignores rapid repeat taps. unbind clears the fields and the close listener, and throws if
 * called a second time.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class CourseDialog_ViewBinding implements Unbinder {
  public CourseDialog target;

  public View closeDialogView;

  @UiThread
  public CourseDialog_ViewBinding(final CourseDialog target, View source) {
    this.target = target;

    View view;
    target.mLineLayoutDot = Utils.findRequiredViewAsType(source, R.id.lineLayout_dot, "field 'mLineLayoutDot'", LinearLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.course_vp, "field 'mViewpager'", ViewPager.class);
    target.mCourseTitle = Utils.findRequiredViewAsType(source, R.id.course_title_1, "field 'mCourseTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_dialog, "method 'onViewClicked'");
    // The close view is kept in a field so that unbind can later remove its listener.
    closeDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Dismissing also triggers the dialog's dismiss listener, so closing here is logged as a
        // tutorial "back" event.
        target.dismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineLayoutDot = null;
    target.mViewpager = null;
    target.mCourseTitle = null;

    // Removing the listener drops the view's reference to the dialog.
    closeDialogView.setOnClickListener(null);
    closeDialogView = null;
  }
}
