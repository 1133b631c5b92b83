/*
 * Shows a web page whose address and title come from the launching intent. onCreate sets up the
 * header and the WebView, then either loads the address at once or, for the "素质评价" title, first
 * logs in through the token presenter. In that case onLoginRedirect loads the address with the
 * token appended. The loading dialog opened in initWebView is closed by the progress callback, or
 * by the redirect callback when no token is obtained.
 */
package com.velnorel.lemon.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.LoginTokenBean;
import com.velnorel.lemon.presenter.LoginTokenPresenter;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.views.HeaderView;

import jiguang.chat.utils.ToastUtils;

@ContentView(R.layout.activity_common_webview)
public class CommonWebviewActivity extends BaseActivity implements LoginTokenPresenter.LoginTokenCallback {
    @ViewInject(R.id.web_view)
    WebView webView;
    @ViewInject(R.id.header_view)
    HeaderView headerView;
    /**
     * Rewritten by every reported load error and read on each progress change, so an error with
     * another code after a listed one clears it again.
     */
    private boolean loadError;

    private LoginTokenPresenter presenter;
    /**
     * Kept after onCreate because the token path needs it later, when the redirect callback adds
     * the token to its end.
     */
    private String url;

    private void fetchToken() {
        // The listener is set before login() so that the presenter's result reaches this
        // activity's callbacks.
        presenter = new LoginTokenPresenter(this);
        presenter.setUserInfo(SpHelper.getInstance().getUserInfo());
        presenter.setListener(this);
        presenter.login();
    }

    private void initWebView() {
        // Shown before any load starts; only the progress callback and the token failure branch
        // close it.
        showLoadingDialog();
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setSaveFormData(false);
        s.setSavePassword(false);
        s.setSupportZoom(true);
        s.setAllowFileAccess(true);
        // 设置出现缩放工具
        s.setBuiltInZoomControls(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // these error codes end the loading dialog without waiting for progress
                loadError = errorCode == -2 ||
                        errorCode == -14 ||
                        errorCode == -8 ||
                        errorCode == -5;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the request, so such a page is not shown, and
                // the dialog then waits for progress or a listed error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link opens in this same WebView, and returning true keeps the system from
                // handling the link itself.
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 90 closes the dialog, and so does progress 30 once a
                // listed error has set the flag.
                if (newProgress >= 90 || loadError) {
                    dismissLoadingDialog();
                }
            }

        });
    }

    @Override
    public void onLoginSuccess(LoginTokenBean data, int statusCode, int status) {

    }

    @Override
    public void onLoginRedirect(LoginTokenBean data, Uri uri) {
        // The token is appended directly to the address, so the address extra must already end
        // where the token belongs. A missing bean or a false sign closes the loading dialog and
        // gives a toast, and nothing is loaded.
        if (data != null && data.getSign()) {
            webView.loadUrl(url + data.getToken());
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showToast(this, "获取token失败");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        url = getIntent().getStringExtra("arguments_one");
        String title = getIntent().getStringExtra("arguments_two");
        // A missing or empty title falls back to "注册协议".
        title = TextUtils.isEmpty(title) ? "注册协议" : title;
        headerView.setText(R.id.header_title, title)
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        initWebView();
        // Only this title goes through the token path; the return keeps the bare address from
        // loading before the token is added.
        if ("素质评价".equals(title)) {
            fetchToken();
            return;
        }
        webView.loadUrl(url);

    }
}
