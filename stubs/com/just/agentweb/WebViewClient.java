// Stand-in for AgentWeb's com.just.agentweb.WebViewClient (AgentWeb is not served): the page
// callbacks an AgentWeb passes on from its WebView.
package com.just.agentweb;

/**
 * WebViewClient that callers subclass and hand to {@link AgentWeb.Builder#setWebViewClient}; the
 * WebView calls it directly, so every android.webkit.WebViewClient callback reaches it.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
