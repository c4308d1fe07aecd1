/*
 * Computes a collapsed copy of its text once, in setOriginalText, and toggle swaps between that
 * copy and the full text with setText. The collapsed copy comes from laying the text out in a
 * StaticLayout at the measured width and trimming the third line to make room for the suffix.
 * Setting the suffix colour rebuilds the copy, which also collapses the view again.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.prirara.story.saver.instagram.video.downloader.R;

/**
 * A caption that shows at most three lines ending in "... more" until toggled open. layoutWidth
 * is the width (px) the lines are measured against; the suffix uses the open-suffix colour.
 */
public class ExpandableTextView extends AppCompatTextView {
    public static final int COLLAPSED_LINES = 3;
    /**
     * 0 means the view's current width minus its padding is used.
     */
    public int layoutWidth;
    public boolean expanded;
    public boolean hasAnimation = true;
    public int openSuffixColor = Color.GRAY;
    public CharSequence originalText = "";
    public CharSequence collapsedText = "";

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
        setOriginalText(originalText);
    }

    public void setOriginalText(CharSequence text) {
        originalText = text == null ? "" : text;
        // Built from the current width, so a call made before layout with layoutWidth 0 gets the
        // full text back untrimmed.
        collapsedText = buildCollapsedText();
        // New text always starts collapsed, whatever state the view was in before.
        expanded = false;
        setText(collapsedText);
    }

    public void toggle() {
        expanded = !expanded;
        setText(expanded ? originalText : collapsedText);
    }

    /**
     * The whole text when it fits in three lines; otherwise its first three lines, cut so that
     * "... more" still fits on the third.
     */
    private CharSequence buildCollapsedText() {
        int width = layoutWidth > 0 ? layoutWidth : getWidth() - getPaddingLeft() - getPaddingRight();
        // With no width yet, or empty text, nothing can be trimmed, so the full text is returned.
        if (width <= 0 || originalText.length() == 0) {
            return originalText;
        }
        StaticLayout layout = new StaticLayout(originalText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= COLLAPSED_LINES) {
            return originalText;
        }
        String more = getContext().getString(R.string.more);
        String suffix = "... " + more;
        // COLLAPSED_LINES - 1 is the index of the third line.
        int lineStart = layout.getLineStart(COLLAPSED_LINES - 1);
        int end = layout.getLineEnd(COLLAPSED_LINES - 1);
        float suffixWidth = getPaint().measureText(suffix);
        while (end > lineStart && getPaint().measureText(originalText, lineStart, end) + suffixWidth > width) {
            end--;
        }
        // Trailing spaces and newlines are removed so the dots follow the last word directly.
        while (end > lineStart && (originalText.charAt(end - 1) == '\n' || originalText.charAt(end - 1) == ' ')) {
            end--;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(originalText.subSequence(0, end));
        builder.append("... ");
        int start = builder.length();
        builder.append(more);
        // Only the word "more" is coloured; the dots keep the normal text colour.
        builder.setSpan(new ForegroundColorSpan(openSuffixColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
