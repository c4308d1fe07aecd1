/*
 * Runnable that holds every view and text of one tutorial page. run picks the page's image pair
 * and heading builder from page, and indexes texts and btnTexts by it.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.story.saver.instagram.video.downloader.ui.dialog.CourseDialog;

/**
 * Fills one tutorial page: page 0 is "copy link", page 1 is "share to". Each gets its heading
 * span, its two pictures, its text and its button label.
 */
public class CourseItemRunnable implements Runnable {
    public final CourseDialog dialog;
    public final int page;
    public final TextView headTv;
    public final SpanTextBuilder copyBuilder;
    public final ImageView image1;
    public final ImageView image2;
    public final TextView courseText;
    public final String[] texts;
    public final TextView courseBtn;
    public final SpanTextBuilder shareBuilder;
    public final String[] btnTexts;

    public CourseItemRunnable(CourseDialog dialog, int page, TextView headTv, SpanTextBuilder copyBuilder,
                              ImageView image1, ImageView image2, TextView courseText, String[] texts,
                              TextView courseBtn, SpanTextBuilder shareBuilder, String[] btnTexts) {
        this.dialog = dialog;
        this.page = page;
        this.headTv = headTv;
        this.copyBuilder = copyBuilder;
        this.image1 = image1;
        this.image2 = image2;
        this.courseText = courseText;
        this.texts = texts;
        this.courseBtn = courseBtn;
        this.shareBuilder = shareBuilder;
        this.btnTexts = btnTexts;
    }

    @Override
    public void run() {
        // Only page 0 gets the copy images and heading. Any other page gets the share ones; for
        // example, page 1 uses imageIds2 and shareBuilder.
        int[] images = page == 0 ? dialog.imageIds1 : dialog.imageIds2;
        headTv.setText(page == 0 ? copyBuilder : shareBuilder);
        // Each image array needs at least two ids: index 0 fills image1 and index 1 fills image2.
        image1.setImageResource(images[0]);
        image2.setImageResource(images[1]);
        // texts and btnTexts are indexed by page directly, so both need more than page entries;
        // page 1 reads texts[1] and btnTexts[1].
        courseText.setText(texts[page]);
        courseBtn.setText(btnTexts[page]);
    }
}
