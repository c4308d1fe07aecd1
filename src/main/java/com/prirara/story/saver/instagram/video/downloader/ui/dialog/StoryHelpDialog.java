/*
 * Shows a help dialog with two lines of instructions, each built from string resources joined by a
 * space with one part highlighted. The constructor binds the two TextViews, sizes the window, then
 * fills each line; if highlighting fails with an IndexOutOfBoundsException, the line falls back to
 * its plain text. Closing is handled by the close button wired in the binding class.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SpanTextBuilder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StringUtils;

public class StoryHelpDialog extends BaseDialog {

  @BindView(R.id.text_1)
  public TextView mText1;
  @BindView(R.id.text_2)
  public TextView mText2;

  public StoryHelpDialog(Context context, Builder builder) {
    super(builder);

    // Must run before the text setup below, since it fills mText1 and mText2.
    ButterKnife.bind(this, this.builder.customView);

    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // A 1080-pixel screen gives (int) 921.00002 = 921 pixels wide.
    attributes.width = (int) (0.8527778f * AppUtils.getScreenWidth(getContext()));
    window.setAttributes(attributes);
    window.setBackgroundDrawableResource(android.R.color.transparent);

    String highlight1 = context.getString(R.string.log_in_text);
    String text1 = StringUtils.concat(highlight1, " ", context.getString(R.string.instagram_office_website));

    SpanTextBuilder text1Spans = SpanTextBuilder.of(text1);
    try {
      text1Spans.highlight(highlight1);
      text1Spans.build();

      // Set only after build succeeds; a throw from highlight or build skips to the plain text.
      mText1.setText(text1Spans);
    } catch (IndexOutOfBoundsException e) {
      mText1.setText(text1);
    }

    String text2Desc = context.getString(R.string.view_story_and);
    // Lowercased before joining so the highlight search finds it in text2 with the same case.
    String highlight2 = context.getString(R.string.course_3_download).toLowerCase();
    String text2 = StringUtils.concat(text2Desc, " ", highlight2);

    SpanTextBuilder text2Spans = SpanTextBuilder.of(text2);
    try {
      text2Spans.highlight(highlight2);
      text2Spans.build();

      mText2.setText(text2Spans);
    } catch (IndexOutOfBoundsException e) {
      mText2.setText(text2);
    }
  }

  public static void showStoryHelp(@NonNull Context context) {
    BaseDialog.Builder builder = new BaseDialog.Builder(context);
    builder.setLayout(R.layout.dialog_help_story, false);
    builder.cancelable = false;
    new StoryHelpDialog(context, builder).show();
  }


}
