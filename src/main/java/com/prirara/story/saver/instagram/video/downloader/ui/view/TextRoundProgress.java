/*
 * Draws a ring with centred text on each onDraw; each setter stores its value and calls invalidate
 * so the view redraws. The paints are set up once in the constructor from the display density,
 * while ringPaint's colour is set again on every draw, because the same paint draws both the pale
 * ring and the progress arc.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring with a text in its middle: a pale full circle, an arc for progress/max drawn
 * clockwise from the top, and the text.
 */
public class TextRoundProgress extends View {
    /**
     * With max 0 or below no progress arc is drawn, which keeps onDraw from dividing by zero.
     */
    public int max = 100;
    public int progress = 0;
    public String text = "";
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public TextRoundProgress(Context context) {
        this(context, null);
    }

    public TextRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke: on a screen of density 2 that is 6 px.
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity follows the user's font-size setting, so this 11 sp text grows with it.
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        // Null becomes "" so drawText never receives null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting the oval by half the stroke width keeps
        // the whole ring inside the view: a 6 px stroke insets it by 3 px.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        ringPaint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // progress is clamped to 0..max before scaling: 25 of 100 sweeps 90 degrees, 150 of 100 a
        // full 360 and -5 nothing.
        float sweep = max > 0 ? 360f * Math.max(0, Math.min(progress, max)) / max : 0;
        // Angle 0 points to the right, so -90 starts at the top, and a positive sweep runs
        // clockwise.
        canvas.drawArc(oval, -90, sweep, false, ringPaint);
        // ascent is negative, so subtracting the mean of descent and ascent lowers the baseline
        // until the text's vertical middle sits on the view's centre.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
