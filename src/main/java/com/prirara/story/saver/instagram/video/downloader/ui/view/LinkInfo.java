/*
 * Immutable pair of offsets marking a clickable range, passed to OnLinkClickListener on a tap.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * A range [start, end) of a SpanTextBuilder's text.
 */
public class LinkInfo {
    public final int start;
    public final int end;

    public LinkInfo(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
