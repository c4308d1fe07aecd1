/*
 * Styles its own text in place, since it is itself a SpannableStringBuilder: select stores one
 * range in spans, and each styling call then attaches a new span over every stored range and
 * returns this so calls chain. Colour resources resolve through the context taken from
 * AppContextHolder when the builder is made. Order matters: styling covers only the ranges stored
 * at that moment, and a later select replaces those ranges without removing spans already set.
 * setClickSpan also changes the TextView it is given, so taps reach the clickable spans.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Styled text: select a part of the text (or fill spans with ranges), then colour, underline,
 * embolden or make clickable every selected range.
 */
public class SpanTextBuilder extends SpannableStringBuilder {
    /**
     * Read once at construction, so AppContextHolder.context must be set before a builder is made
     * for setForegroundColor to resolve colours.
     */
    public Context context = AppContextHolder.context;
    /**
     * Ranges the next styling call covers; select leaves exactly one, and callers may fill it with
     * their own LinkInfo ranges instead.
     */
    public List<LinkInfo> spans = new ArrayList<>();
    /**
     * Underline colour as a colour value, not a resource; 0 means unset and falls back to color.
     */
    public int underlineColor;
    /**
     * Fallback underline colour; when both fields are 0 the underline keeps the paint's own
     * colour.
     */
    public int color;

    public SpanTextBuilder(CharSequence text) {
        super(text);
    }

    public static SpanTextBuilder of(CharSequence text) {
        return new SpanTextBuilder(text);
    }

    public static SpanTextBuilder create(CharSequence text) {
        return of(text);
    }

    /**
     * Selects the first occurrence of part; throws IndexOutOfBoundsException when it is absent.
     */
    public SpanTextBuilder select(String part) {
        // Searches the whole current text, so for a repeated word only the first is picked: in "a
        // b a", select("a") gives range 0..1.
        int start = toString().indexOf(part);
        if (start < 0) {
            throw new IndexOutOfBoundsException("\"" + part + "\" is not in the text");
        }
        // Clearing means a select discards earlier ranges, including ones added by hand, while
        // spans already attached stay in the text.
        spans.clear();
        // End is exclusive, as SPAN_EXCLUSIVE_EXCLUSIVE expects: in "Hello world", select("world")
        // stores 6..11.
        spans.add(new LinkInfo(start, start + part.length()));
        return this;
    }

    public SpanTextBuilder highlight(String part) {
        return select(part);
    }

    public SpanTextBuilder markClickable(String part) {
        return select(part);
    }

    public SpanTextBuilder setForegroundColor(int colorRes) {
        // Resolved once before the loop, but each range still gets its own span object, because
        // setting the same span object again only moves it.
        int value = ContextCompat.getColor(context, colorRes);
        for (LinkInfo info : spans) {
            setSpan(new ForegroundColorSpan(value), info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpanTextBuilder setTagColor(int colorRes) {
        return setForegroundColor(colorRes);
    }

    public SpanTextBuilder setColorRes(int colorRes) {
        return setForegroundColor(colorRes);
    }

    /**
     * Underlines the selected ranges, in underlineColor (or color) when one is set.
     */
    public SpanTextBuilder setUnderline() {
        for (LinkInfo info : spans) {
            setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Read at draw time, so setting underlineColor or color after setUnderline
                    // still takes effect on the next redraw.
                    int lineColor = underlineColor != 0 ? underlineColor : color;
                    if (lineColor != 0) {
                        // The paint colour is the text colour too, so this recolours the range's
                        // letters as well as the line drawn under them.
                        ds.setColor(lineColor);
                    }
                }
            }, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpanTextBuilder underline() {
        return setUnderline();
    }

    public SpanTextBuilder applyStyle() {
        for (LinkInfo info : spans) {
            // A new StyleSpan per range, for the same reason as the colour spans above.
            setSpan(new StyleSpan(Typeface.BOLD), info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Adds only the bold spans and returns this; the builder itself is the CharSequence to hand to
     * a TextView.
     */
    public SpanTextBuilder build() {
        return applyStyle();
    }

    /**
     * Makes the selected ranges clickable in view; a tap calls listener with the range.
     */
    public SpanTextBuilder setClickSpan(TextView view, OnLinkClickListener listener) {
        for (LinkInfo info : spans) {
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // info is captured per loop pass, so each span reports its own range even
                    // after spans is cleared by a later select.
                    listener.onLinkClick(SpanTextBuilder.this, info, widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Keeps the colour and underline the other spans give.
                }
            }, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, and
        // onClick would never run.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the tapped range from flashing the default selection
        // colour.
        view.setHighlightColor(Color.TRANSPARENT);
        return this;
    }

    public SpanTextBuilder setClickAction(TextView view, OnLinkClickListener listener) {
        return setClickSpan(view, listener);
    }
}
