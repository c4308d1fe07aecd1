/*
 * Receives the full text, the tapped LinkInfo range and the widget showing it.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Told when a clickable range of a SpanTextBuilder is tapped.
 */
public interface OnLinkClickListener {
    void onLinkClick(CharSequence originalText, LinkInfo span, Object sourceWidget);
}
