/*
 * Builds a vertical tutorial panel in code, with no layout file. Both constructors call init,
 * which sets equal padding on all sides and appends the two steps in order: copy-link first, share
 * second.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.story.saver.instagram.video.downloader.R;

/**
 * The Downloads tab's tutorial block, shown until the first download exists: the two ways to
 * download (copy the link, or share to the app), each a title, a line of text and a picture.
 */
public class MainCourceView extends LinearLayout {

    public MainCourceView(Context context) {
        super(context);
        init(context);
    }

    public MainCourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // One dp value is converted to pixels once and used for all four sides.
        int padding = AppUtils.dpToPx(context, 16);
        setPadding(padding, padding, padding, padding);
        addStep(context, R.string.course_title_1, R.string.course_1_text, R.drawable.course_1_1);
        addStep(context, R.string.course_title_2, R.string.course_2_text, R.drawable.course_2_1);
    }

    /**
     * Appends three children per step, so the panel ends with six views. Each step is a bold
     * title, a plain text line, then a full-width picture with a 16 dp gap below it.
     */
    private void addStep(Context context, int titleRes, int textRes, int imageRes) {
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        addView(title);
        TextView text = new TextView(context);
        text.setText(textRes);
        addView(text);
        ImageView image = new ImageView(context);
        // Lets the image's height follow its aspect ratio under the match-parent width, instead of
        // keeping the drawable's own height.
        image.setAdjustViewBounds(true);
        image.setImageResource(imageRes);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = AppUtils.dpToPx(context, 16);
        addView(image, params);
    }
}
