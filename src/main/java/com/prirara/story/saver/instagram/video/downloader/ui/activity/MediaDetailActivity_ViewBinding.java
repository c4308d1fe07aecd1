/*
 * Connects MediaDetailActivity's view fields to views found by id under a root view, and sends
 * clicks on four views to the activity's onViewClicked. Most lookups only fill a field. The
 * play-status view is both a field and a click target, while the back, repost and share views are
 * click targets with no field on the activity. Each click target's View is kept here so that
 * unbind, which may be called once, can remove its listener after clearing the activity's fields.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ExpandableTextView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MySeekBar;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StatusBarView;

public class MediaDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being populated. unbind sets it to null and treats an already-null value as a
   * repeated call.
   */
  public MediaDetailActivity target;

  public View tvPlayStatusView;

  public View ivBackView;

  public View tvRepostView;

  public View tvShareView;

  /**
   * Runs on the main thread with the activity's content view in place. Each lookup is required, so
   * a missing id or a view of an unexpected class stops construction with an exception carrying
   * the quoted description.
   */
  @UiThread
  public MediaDetailActivity_ViewBinding(MediaDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'mTvData'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPage'", ViewPager2.class);
    target.mLlBottomRepostShare = Utils.findRequiredViewAsType(source, R.id.ll_bottom_repost_share, "field 'mLlBottomRepostShare'", LinearLayout.class);
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    // mLineTop and mLineBottom, like mNavigationBar below, are kept as plain View because no
    // narrower type is requested for them.
    target.mLineTop = Utils.findRequiredView(source, R.id.line_top, "field 'mLineTop'");
    target.mLineBottom = Utils.findRequiredView(source, R.id.line_bottom, "field 'mLineBottom'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", ExpandableTextView.class);
    // The play-status view is fetched once as a View, cast to TextView for the field, and also
    // remembered in tvPlayStatusView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_play_status, "field 'mTvPlayStatus' and method 'onViewClicked'");
    target.mTvPlayStatus = Utils.castView(view, R.id.tv_play_status, "field 'mTvPlayStatus'", TextView.class);
    tvPlayStatusView = view;
    // The listener captures the target activity, so it holds the activity until unbind replaces it
    // with null. Fast repeated taps are filtered by the debouncing base class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mLlBottomPlayPause = Utils.findRequiredViewAsType(source, R.id.ll_bottom_play_pause, "field 'mLlBottomPlayPause'", LinearLayout.class);
    target.mTvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'mTvPage'", TextView.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mStatusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'mStatusBar'", StatusBarView.class);
    target.mNavigationBar = Utils.findRequiredView(source, R.id.navigation_bar, "field 'mNavigationBar'");
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", MySeekBar.class);
    target.mTvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTvTotalTime'", TextView.class);
    target.mLlSeekBar = Utils.findRequiredViewAsType(source, R.id.ll_seek_bar, "field 'mLlSeekBar'", LinearLayout.class);
    target.mLlProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'mLlProgress'", LinearLayout.class);
    // Back, repost and share are looked up only as click targets. Their description names just the
    // method, and nothing is assigned on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repost, "method 'onViewClicked'");
    tvRepostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Clears the target first so any later call throws. Then it nulls the listed activity fields,
   * and finally detaches and drops each stored click view.
   */
  @Override
  @CallSuper
  public void unbind() {
    MediaDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvData = null;
    target.mTvTime = null;
    target.mViewPage = null;
    target.mLlBottomRepostShare = null;
    target.mRlRoot = null;
    target.mLineTop = null;
    target.mLineBottom = null;
    target.mTvTitle = null;
    target.mTvPlayStatus = null;
    target.mLlBottomPlayPause = null;
    target.mTvPage = null;
    target.mLlTop = null;
    target.mLlBottom = null;
    target.mStatusBar = null;
    target.mNavigationBar = null;
    target.mSeekBar = null;
    target.mTvTotalTime = null;

    tvPlayStatusView.setOnClickListener(null);
    tvPlayStatusView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvRepostView.setOnClickListener(null);
    tvRepostView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
  }
}
