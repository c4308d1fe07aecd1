/*
 * Image view whose onDraw draws the picture first, then fills the whole view with maskColor at a
 * scaled alpha.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that paints a colour mask over its picture. The mask's alpha is the colour's own
 * alpha times maskAlpha, so a colour with alpha 0 draws nothing.
 */
public class CustomImageView extends AppCompatImageView {
    public int maskColor = 0;
    public float maskAlpha = 1f;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaskColor(int color) {
        maskColor = color;
        // invalidate schedules a redraw so the new mask shows without waiting for another change.
        invalidate();
    }

    public void setMaskAlpha(float alpha) {
        maskAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: maskColor 0x80000000 has alpha 128, so with maskAlpha 0.5 the mask alpha is 64.
        // The default maskColor 0 gives 0, so nothing is drawn.
        int alpha = (int) (Color.alpha(maskColor) * maskAlpha);
        if (alpha > 0) {
            maskPaint.setColor(maskColor);
            // setColor also sets the paint's alpha from the colour, so setAlpha must follow it for
            // the scaled value to apply.
            maskPaint.setAlpha(alpha);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        }
    }
}
