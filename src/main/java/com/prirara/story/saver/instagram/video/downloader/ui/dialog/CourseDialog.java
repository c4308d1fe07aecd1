/*
 * Shows a two-page tutorial dialog: a ViewPager of two inflated pages, a row of two dot indicators
 * and a title. The constructor binds views, sizes the window and builds two styled texts in which
 * one phrase, supplied as a format argument, is highlighted. It then posts one CourseItemRunnable
 * per page to fill that page's views. CoursePageListener receives both titles for page changes,
 * and every dismissal logs an analytics event. showDialog is the entry point, building a
 * cancelable Builder with the dialog_course layout.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.adapter.CourseDialogAdapter;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CourseItemRunnable;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CoursePageListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SpanTextBuilder;

import java.util.ArrayList;
import java.util.List;

public class CourseDialog extends BaseDialog {
  @BindView(R.id.lineLayout_dot)
  public LinearLayout mLineLayoutDot;
  @BindView(R.id.course_vp)
  public ViewPager mViewpager;
  @BindView(R.id.course_title_1)
  public TextView mCourseTitle;
  public List<ImageView> dotViews;
  public CourseDialogAdapter adapter;
  public int[] imageIds1 = new int[]{R.drawable.course_1_1, R.drawable.course_1_2};
  public int[] imageIds2 = new int[]{R.drawable.course_2_1, R.drawable.course_2_2};
  public List<View> pageViews;

  public CourseDialog(Context context, Builder builder) {
    super(builder);
    // Binding must come before the field uses below; mCourseTitle, mViewpager and mLineLayoutDot
    // are all read later in this constructor.
    ButterKnife.bind(this, this.builder.customView);

    Window win = this.getWindow();
    WindowManager.LayoutParams wmlp = win.getAttributes();
    // Width is about 85% of the screen, e.g. 1080 px × 0.8527778 ≈ 921 px.
    wmlp.width = (int) (AppUtils.getScreenWidth(getContext()) * 0.8527778f);
    win.setAttributes(wmlp);
    // A transparent window background lets only the custom layout's own drawing show.
    win.setBackgroundDrawableResource(android.R.color.transparent);
    pageViews = new ArrayList<>();
    adapter = new CourseDialogAdapter(pageViews);
    mCourseTitle.setText(getContext().getResources().getString(R.string.course_title_1));
    String copy_and_download_1 = getContext().getResources().getString(R.string.course_1_text);
    String copy_and_download_2 = getContext().getResources().getString(R.string.course_2_text);
    String openandshare = getContext().getResources().getString(R.string.open_and_share);
    String chooseandshare = getContext().getResources().getString(R.string.choose_and_share);
    String copytitle = getContext().getResources().getString(R.string.course_title_1);
    String sharetitle = getContext().getResources().getString(R.string.course_title_2);

    // The copy_link phrase is substituted into the copy_and_downlaod text, and that same phrase is
    // selected below for styling; the share text follows the same pattern with share_to.
    String course_1_1_copy = String.format(getContext().getResources().getString(R.string.copy_and_downlaod), getContext().getResources().getString(R.string.copy_link));
    String course_1_1_share = String.format(getContext().getResources().getString(R.string.share_and_downlaod), getContext().getResources().getString(R.string.share_to));
    SpanTextBuilder copySpanBuilder = SpanTextBuilder.create(course_1_1_copy);
    SpanTextBuilder shareSpanBuilder = SpanTextBuilder.create(course_1_1_share);
    // The contains checks guard select. An IndexOutOfBoundsException from styling is only printed,
    // so the dialog still opens.
    try {
      if (course_1_1_copy.contains(getContext().getResources().getString(R.string.copy_link))) {
        copySpanBuilder.select(getContext().getResources().getString(R.string.copy_link));
        copySpanBuilder.applyStyle();
      }
      if (course_1_1_share.contains(getContext().getResources().getString(R.string.share_to))) {
        shareSpanBuilder.select(getContext().getResources().getString(R.string.share_to));
        shareSpanBuilder.applyStyle();
      }
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
    }

    String[] copy_texts = new String[]{copy_and_download_1, copy_and_download_2};
    String[] btnTexts = new String[]{openandshare, chooseandshare};
    // Exactly two pages, matching the two entries in copy_texts and btnTexts; the index i is
    // passed so each runnable can pick its page's entries.
    for (int i = 0; i < 2; i++) {
      View v = LayoutInflater.from(context).inflate(R.layout.item_vp_course, null);
      final ImageView image_view1 = v.findViewById(R.id.ph_1);
      final ImageView image_view2 = v.findViewById(R.id.ph_2);
      final TextView course_text = v.findViewById(R.id.tv_1);
      final TextView course_btn = v.findViewById(R.id.tv_2);
      final TextView head_tv = v.findViewById(R.id.head_tv_1);
      // post defers filling the page to the UI thread's message queue, so it runs after this
      // constructor returns.
      course_btn.post(new CourseItemRunnable(this, i, head_tv, copySpanBuilder, image_view1, image_view2, course_text, copy_texts, course_btn, shareSpanBuilder, btnTexts));
      pageViews.add(v);
    }
    if (mLineLayoutDot != null) {
      mLineLayoutDot.removeAllViews();
    }
    List<ImageView> imageViews = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      ImageView indicatorView = new ImageView(getContext());
      LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Each dot is 6 dp square with 3 dp margins on each side; the fixed width overrides the
      // MATCH_PARENT given above.
      indicatorParams.width = AppUtils.dpToPx(getContext(), 6f);
      indicatorParams.height = AppUtils.dpToPx(getContext(), 6f);
      indicatorParams.setMargins(AppUtils.dpToPx(getContext(), 3f), 0, AppUtils.dpToPx(getContext(), 3f), 0);
      indicatorView.setLayoutParams(indicatorParams);
      indicatorView.setImageResource(R.drawable.indicator_circle_white);
      indicatorView.setId(View.generateViewId());
      mLineLayoutDot.addView(indicatorView);
      imageViews.add(indicatorView);
    }
    dotViews = imageViews;
    // Page 0 starts as the current page, so its dot starts blue while the others stay white.
    imageViews.get(0).setImageResource(R.drawable.indicator_circle_blue);
    mViewpager.setAdapter(adapter);
    // Leaves a 10 dp gap between adjacent pages while swiping.
    mViewpager.setPageMargin(AppUtils.dpToPx(context, 10f));
    mViewpager.addOnPageChangeListener(new CoursePageListener(this, copytitle, sharetitle));
    // Fires for every dismissal, including the close button and back, so each one is logged as
    // "back".
    this.setOnDismissListener(dialog -> Analytics.logEvent("tutorial", "back"));
  }

  public static void showDialog(@NonNull Context mContext) {
    Builder builder = new Builder(mContext);
    builder.setCustomView(R.layout.dialog_course, false);
    builder.cancelable = true;
    CourseDialog courseDialog = new CourseDialog(mContext, builder);
    courseDialog.show();

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

}
