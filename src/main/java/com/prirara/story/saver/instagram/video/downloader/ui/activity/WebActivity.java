/*
 * Hosts a web view that opens either a given user's profile page or the login page, and after a
 * login captures the session cookie and account name into preferences before returning a result to
 * the caller. initData builds the address from the "UserName" extra and loads it through AgentWeb
 * with webViewClient. The client counts finished loads of the base URL. On the first, when started
 * on the login page, it shows a blocking loading dialog; on the second it fetches the page with
 * the cookie and parses the name from it. While that dialog shows, back and other key presses are
 * swallowed, and lifecycle calls are forwarded to AgentWeb.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.common.BaseActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomWebView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.LoadingDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class WebActivity extends BaseActivity {
    @BindView(R.id.ll_root)
    public LinearLayout mLlRoot;
    public AgentWeb agentWeb;
    public String url, userName;
    public LoadingDialog loadingDialog;

    @Override
    public void initData() {
        // A null or empty "UserName" extra picks the login page; otherwise the name is appended to
        // the base URL, e.g. "abc" gives the base URL followed by "abc".
        userName = getIntent().getStringExtra("UserName");
        if (userName != null && !userName.equals(""))
            url = StringUtils.newBuilder(AppUtils.instagramBaseUrl).append(userName)
                    .toString();
        else
            url = AppUtils.instagramUrl("https://www.instagram.com/accounts/login/");
        // A failure while building AgentWeb is only printed and leaves agentWeb null, which is why
        // onDestroy, onPause and onResume check it.
        try {
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(mLlRoot
                            , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setWebView(new CustomWebView(this))
                    .setWebViewClient(webViewClient)
                    .createAgentWeb()
                    .ready()
                    .go(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Counts only finishes whose URL equals the base URL exactly, and is never reset, so the
     * cookie step at count 2 runs at most once per activity instance.
     */
    public int pageFinishCount = 0;
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            final Intent intent = new Intent();
            // The result intent is built on every finished load, copying the caller's
            // "InstagramLinks" list through unchanged, but it is returned only after a successful
            // parse.
            final boolean isSettingsToLogin = getIntent().getBooleanExtra("SettingsToLogin", false);
            intent.putStringArrayListExtra("InstagramLinks", getIntent().getStringArrayListExtra("InstagramLinks"));
            if (url.equals(AppUtils.instagramBaseUrl)) {
                // The dialog appears only on the first base-URL finish of an activity that was
                // opened on the login page; a profile-page launch still counts finishes but never
                // shows it.
                if (WebActivity.this.url.equals(AppUtils.instagramUrl("https://www.instagram.com/accounts/login/")) && pageFinishCount == 0) {
                    final BaseDialog.Builder builder = new BaseDialog.Builder(WebActivity.this);
                    builder.setCustomView(R.layout.dialog_loading_bg, false);
                    // Made non-cancelable so the user cannot close it while the cookie request is
                    // running; onBackPressed and onKeyDown also check it.
                    builder.cancelable = false;
                    loadingDialog = new LoadingDialog(builder);
                    loadingDialog.show();
                }
                pageFinishCount++;
                // On the second load of the home page, save the cookie and read the user name from the page
                if (pageFinishCount == 2) {
                    // Reads the cookies the web view now holds for this URL; the same string is
                    // stored and sent with the request.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    AppUtils.putStringPref(WebActivity.this, "cookie", cookies);
                    // Any answer or failure closes the loading dialog. On failure, or when the
                    // user name cannot be read, the activity stays open and back leaves it.
                    AppUtils.httpGetAsync(url, cookies, new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            ResponseBody body = response.body();
                            if (body == null) return;
                            // Reads the whole response body as text, which Jsoup then parses into
                            // a document.
                            String str = body.string();
                            Element document = Jsoup.parse(str);
                            if (document == null) return;
                            ArrayList<Element> scripts = document.getElementsByTag("script");
                            if (scripts.size() <= 0) return;
                            String scriptData = "";
                            // Keeps the first script that mentions both markers; if none matches,
                            // scriptData is left holding the last script's text.
                            for (int i = 0; i < scripts.size(); i++) {
                                Element script = scripts.get(i);
                                if (script == null) continue;
                                scriptData = script.data();
                                if (scriptData.contains("window._sharedData") && scriptData.contains("csrf_token")) {
                                    break;
                                }
                            }
                            int startIndex, endIndex;
                            String sharedData = "";
                            try {
                                // E.g. for text like
                                // ...{"biography":"hi","username":"bob"},"viewerId":... the
                                // substring is {"biography":"hi","username":"bob"}. If either
                                // marker is missing, indexOf gives -1 and substring throws; an end
                                // before the start also throws.
                                startIndex = scriptData.indexOf("{\"biography\"");
                                endIndex = scriptData.indexOf(",\"viewerId\"");
                                sharedData = scriptData.substring(startIndex, endIndex);
                            } catch (StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                                return;
                            }
                            try {
                                // Throws JSONException when the slice is not a complete object or
                                // has no "username" key; the handler returns without finishing.
                                JSONObject jsonObject = new JSONObject(sharedData);
                                String username = jsonObject.getString("username");
                                AppUtils.putStringPref(WebActivity.this, "username", username);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            Analytics.logEvent("login", "cookie");
                            // Only a launch from settings adds "LoginSuccess" to the result.
                            if (isSettingsToLogin) {
                                intent.putExtra("LoginSuccess", true);
                            }
                            // Chooses the logged action: a positive LOGIN_OR_FOLLOW gives
                            // "login_success"; otherwise a settings launch gives
                            // "login_success_setting", and any other launch gives
                            // "success_log_story".
                            Analytics.logAction(getIntent().getIntExtra("LOGIN_OR_FOLLOW", 0) > 0 ? "login_success" :
                                    (isSettingsToLogin ? "login_success_setting" : "success_log_story"));
                            // Returns RESULT_OK with the copied links, plus the LoginSuccess flag
                            // when it was set, and closes the page.
                            WebActivity.this.setResult(RESULT_OK, intent);
                            WebActivity.this.finish();
                        }
                    });
                }
            }
        }
    };

    @Override
    public void initListeners() {

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading dialog is on screen.
        if (null == loadingDialog || !loadingDialog.isShowing())
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view's teardown runs after the activity's own onDestroy.
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false swallows every key, not only back, until the dialog is dismissed.
        if (loadingDialog != null && loadingDialog.isShowing())
            return false;
        // For a profile launch, any key press sets RESULT_OK with the caller's LOGIN_OR_FOLLOW and
        // link list, so leaving with back still reports success.
        if (userName != null && !userName.equals("")) {
            ArrayList<String> links = getIntent().getStringArrayListExtra("InstagramLinks");
            int loginOrFollow = getIntent().getIntExtra("LOGIN_OR_FOLLOW", 0);
            Intent intent = new Intent();
            intent.putExtra("LOGIN_OR_FOLLOW", loginOrFollow);
            intent.putStringArrayListExtra("InstagramLinks", links);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The web view is paused before the activity's own onPause runs.
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The web view is resumed before the activity's own onResume runs.
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}
