/*
 * A plain WebView subclass that only passes the context through its one constructor.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView WebActivity signs in with.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }
}
