package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * The sign-in WebView: it keeps the cookies Instagram sets, including third-party ones.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }
}
