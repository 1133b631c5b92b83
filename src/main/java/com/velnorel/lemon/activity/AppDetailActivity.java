/*
 * Hosts a WebView that shows a web app page for the signed-in user and connects that page to
 * native features. onCreate reads the URL, title and message id from the Intent and marks the
 * message as read. It then either gets a login token and loads a URL built from the user's fields,
 * or, for one fixed message id, loads a GPS page keyed by the user's own login name or a child's.
 * File-chooser requests from the page go through a permission check, then an upload dialog or
 * video capture, and come back in onActivityResult. There the single pending callback in
 * filePathCallback or fileChooserCallback is answered and then cleared.
 */
package com.velnorel.lemon.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnorel.lemon.R;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResult;
import com.velnorel.lemon.bean.FileLoadingBean;
import com.velnorel.lemon.bean.GetChildByGudbean;
import com.velnorel.lemon.bean.LoginTokenBean;
import com.velnorel.lemon.bean.ResultByAccountAndPsdLogin;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.presenter.ChildListPresenter;
import com.velnorel.lemon.presenter.LoginTokenPresenter;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.MediaSaver;
import com.velnorel.lemon.util.PermissionChecker;
import com.velnorel.lemon.util.PermissionUtils;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.widget.GetTokenFailedDialog;
import com.velnorel.lemon.widget.UploadFileForH5;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.model.MessageEvents;
import jiguang.chat.utils.ToastUtils;
import jiguang.chat.view.FlikerProgressBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives token results through onLoginSuccess and guardian child lookups through
 * onChildrenLoaded; both end in a webView.loadUrl call.
 */
public class AppDetailActivity extends BaseActivity implements LoginTokenPresenter.LoginTokenCallback, ChildListPresenter.ChildListCallback {

    @ViewInject(R.id.app_web)
    WebView webView;
    @ViewInject(R.id.header_view)
    HeaderView headerView;
    @ViewInject(R.id.round_flikerbar)
    FlikerProgressBar progressBar;
    @ViewInject(R.id.fl_loading)
    View loadingView;

    /**
     * Single-Uri callback used by the openFileChooser overloads; filePathCallback below is the
     * array form from onShowFileChooser. Each is set to null after it is answered, so the same
     * callback is never answered twice.
     */
    public ValueCallback<Uri> fileChooserCallback;
    private String tag = getClass().getSimpleName();
    private UserInfoBean userInfo;

    private LoginTokenPresenter loginTokenPresenter;
    private String baseUrl;
    /**
     * Set by onReceivedError and read by onProgressChanged, so the loading overlay is hidden after
     * a network error even if progress never reaches 90.
     */
    private boolean loadFailed;
    private UploadFileForH5 uploadDialog;
    private Uri cameraUri;
    private ValueCallback<Uri[]> filePathCallback;
    private String clientMsgId;
    private GetTokenFailedDialog tokenFailedDialog;
    /**
     * Written from page script through setFlag; in the shown code it is only read by the log line
     * in showUploadDialog.
     */
    private int flag = -1;
    private String activityId;
    private String activityName;

    private PermissionChecker permissionHelper;
    /**
     * acceptType and captureEnabled keep the chooser arguments across the runtime permission
     * prompt, so onRequestPermissionsResult can open the same dialog afterwards.
     */
    private String acceptType;
    private boolean captureEnabled;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops any progress messages still queued, so only this newest upload state
                    // is drawn.
                    handler.removeMessages(1);
                    FileLoadingBean fileLoadingBean = (FileLoadingBean) msg.obj;
                    updateProgress(fileLoadingBean.getTotal(), fileLoadingBean.getCurrent(), fileLoadingBean.isUploading());
                    break;
                case 2:
                    // Runs a javascript: URL in the current page.
                    webView.loadUrl("javascript:xx");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the Uri array for the array callback from a picker result. If the intent is null on
     * success, cameraUri is returned. With clip data, every item becomes an entry. A non-null data
     * string then replaces that array with a single entry.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserIntent(int requestCode, int resultCode, Intent result) {
        // Stays null when resultCode is not RESULT_OK, so the page receives null as a cancel.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (result == null) {
                results = new Uri[]{cameraUri};
            } else {
                String dataString = result.getDataString();
                ClipData clipData = result.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Assumes filePathCallback is set; the only caller, the 1031 branch, checks this first.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    /**
     * Answers whichever callback is pending, preferring the array form. On success it sends {uri};
     * on failure it sends an empty array, or Uri.EMPTY to the single-Uri callback.
     */
    private void handleFileChooserUri(int resultCode, Uri uri) {
        if (filePathCallback != null) {
            if(resultCode == RESULT_OK){
                filePathCallback.onReceiveValue(new Uri[]{uri});
            }else{
                filePathCallback.onReceiveValue(new Uri[0]);
            }
            filePathCallback = null;
            return;
        }
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(resultCode == RESULT_OK ? uri : Uri.EMPTY);
            fileChooserCallback = null;
        }
    }

    /**
     * Shows the bar only while uploading. Percent is current/total*100 in float, e.g. 30 of 120
     * gives 25.0; a total of 0 yields Infinity or NaN rather than an exception.
     */
    private void updateProgress(long total, long current, boolean isUploading) {
        progressBar.setVisibility(isUploading ? View.VISIBLE : View.GONE);
        progressBar.setProgress((float) current / total * 100);
    }

    public static void start(Context context, String baseUrl, String title, String clientMsgId) {
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("web_base_url", baseUrl);
        intent.putExtra("web_title", title);
        intent.putExtra("client_msg_id", clientMsgId);
        context.startActivity(intent);
    }

    /**
     * Posts login parameters. On success it keeps the first returned user in userInfo and in
     * SpHelper; a null result, null data or an empty list leaves both untouched.
     */
    private void phoneLogin(Map params) {
        String url = ApiUrls.appendParams("phone/phoneLogin", null);
        HttpRequest.post(url, params, new HttpRequest.JsonResponseCallback<ResultByAccountAndPsdLogin>(this, ResultByAccountAndPsdLogin.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (getResult() == null || getResult().data == null) {
                    return;
                }
                if (getResult().data.isEmpty()) {
                    return;
                }
                userInfo = getResult().data.get(0);
                SpHelper.getInstance().setUserInfo(userInfo);
            }
        });
    }

    /**
     * Lowercases first so ".PDF" matches. Only the suffix is tested, so "a.pdf" matches but
     * "a.pdf?x=1" does not.
     */
    private boolean isDocumentFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            return url.endsWith(".doc")
                    || url.endsWith(".docx")
                    || url.endsWith(".xls")
                    || url.endsWith(".xlsx")
                    || url.endsWith(".ppt")
                    || url.endsWith(".pptx")
                    || url.endsWith(".txt")
                    || url.endsWith(".pdf");
        }
        return false;
    }

    /**
     * From Android M on, missing permissions are requested with code 10 and the dialog opens later
     * from onRequestPermissionsResult. Older versions grant permissions at install, so the dialog
     * opens directly.
     */
    private void requestFileChooser(String acceptTypes, boolean captureEnabled) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionHelper.lacksPermissions(PermissionConstants.PICTURE_PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PermissionConstants.PICTURE_PERMISSIONS, 10);
            } else {
                showUploadDialog(acceptTypes, captureEnabled);
            }
        } else {
            showUploadDialog(acceptTypes, captureEnabled);
        }
    }

    /**
     * Both checks must pass: "x.png?fjoldnm=1" fails the suffix test, while "…fjoldnm=…/a.png"
     * passes.
     */
    private boolean isImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            return url.contains("fjoldnm=")
                    && (url.endsWith(".jpeg")
                    || url.endsWith(".jpg")
                    || url.endsWith(".png")
                    || url.endsWith(".bmp"));
        }
        return false;
    }

    /**
     * Picks the loading path from clientMsgId; every branch ends in an asynchronous callback or a
     * direct loadUrl.
     */
    private void loginAndLoad() {
        if ("4030002833".equals(clientMsgId)) {
            // A guardian loads a page for a child, so the child's login name is fetched first and
            // onChildrenLoaded loads the page.
            if ("Guardian".equals(userInfo.getLoginUserType())) {//如果登录人角色是家长
                if (guardianPresenter == null) {
                    guardianPresenter = new ChildListPresenter();
                    guardianPresenter.setCallback(this);
                }
                guardianPresenter.loadChildren();//登录name查询孩子
            } else {
                loadGpsUrl(userInfo.getLoginName());
            }
        } else {
            requestLoginToken();
        }
    }

    //更改信息阅读状态(是否已读)
    private void markClientMessageRead(final String clientMsgId) {
        // Without a user there is no userId, so nothing is sent.
        if (userInfo == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userInfo.getUserId());
        params.put("clientMsgId", clientMsgId);
        String url = ApiUrls.appendParams("phone/updateClientMsgReadStatus", null);
        HttpRequest.post(url, params, new HttpRequest.JsonResponseCallback<BaseResult>(activity, BaseResult.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                BaseResult result = getResult();
                // Only a result with sign set posts AffairPageFresh carrying this id, so listening
                // screens can refresh that message.
                if (result != null && result.sign) {
                    MessageEvents.AffairPageFresh event = new MessageEvents.AffairPageFresh();
                    event.clientMsgId = clientMsgId;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Returns null if the user, baseUrl or token is missing, and onLoginSuccess turns that into a
     * toast.
     */
    private String buildWebUrl(String token) {
        Log.e(tag, "getWebUrl: " + userInfo.getLoginUserType());
        if (userInfo == null || TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(token))
            return null;

        // When any login field is empty, a fresh login is started using the mobile number (or
        // login name if none) and the MD5 of the stored password.
        if (TextUtils.isEmpty(userInfo.getUcId()) || TextUtils.isEmpty(userInfo.getUcId()) || TextUtils.isEmpty(userInfo.getLoginName()) || TextUtils.isEmpty(userInfo.getLoginUserType())) {
            //如何登录信息缺省，再进行一次登录
            Map params = new HashMap();
            params.put("userName", TextUtils.isEmpty(userInfo.getMobile()) ? userInfo.getLoginName() : userInfo.getMobile());
            params.put("password", CommonUtils.md5(userInfo.getPassword()));
            phoneLogin(params);
        }
        // These toasts only report what is empty; the URL below is still built and returned.
        if (TextUtils.isEmpty(userInfo.getUcId()))
            ToastUtils.show(this, "ucid为空");
        if (TextUtils.isEmpty(userInfo.getLoginName()))
            ToastUtils.show(this, "loginName为空");
        if (TextUtils.isEmpty(token))
            ToastUtils.show(this, "token为空");
        if (TextUtils.isEmpty(userInfo.getLoginUserType()))
            ToastUtils.show(this, "LoginUserType为空");
        // The first parameter joins with "&" if baseUrl already has a query, else with "?". For
        // example, "base" with ucId "u1" gives
        // "base?uId=u1&lType=account&username=…&source=rrt&token=…&userType=…".
        return (baseUrl.contains("?")
                ? baseUrl + "&uId=" + userInfo.getUcId()
                : baseUrl + "?uId=" + userInfo.getUcId())
                + "&lType=account"
                + "&username=" + userInfo.getLoginName()
                + "&source=rrt"
                + "&token=" + token
                + "&userType=" + userInfo.getLoginUserType();
    }

    /**
     * A new presenter is made on each call. onLoginSuccess only builds the page URL when loadMode
     * is 1, the mode set here.
     */
    private void requestLoginToken() {
        loginTokenPresenter = new LoginTokenPresenter(this);
        loginTokenPresenter.setUserInfo(userInfo);
        loginTokenPresenter.setMode(1);
        loginTokenPresenter.setListener(this);
        loginTokenPresenter.login();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowContentAccess(true);
        // File URLs may not read other files or cross origins, even though file and content access
        // are otherwise allowed.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(this, "Android");
        // This client handles file-chooser requests and load progress.
        webView.setWebChromeClient(new FileChooserChromeClient());
    }

    /**
     * tnum carries either the user's own login name or the guardian's child's, depending on the
     * caller.
     */
    private void loadGpsUrl(String LoginName) {
        String gpsLoadUrl = baseUrl + "/api/key_main?key=YOUR_GPS_API_KEY&tnum=" + LoginName;
        Log.e(tag, "gpsLoadUrl: " + baseUrl + ", tnum=" + LoginName);
        webView.loadUrl(gpsLoadUrl);
    }

    /**
     * Also runs as the upload dialog's dismiss listener, so closing the dialog without a pick
     * answers the page with null. WebView expects every chooser callback to be answered.
     */
    public void resetFileCallbacks() {
        if (uploadDialog != null) uploadDialog.dismiss();
        if (filePathCallback != null) filePathCallback.onReceiveValue(null);
        filePathCallback = null;
        if (fileChooserCallback != null) fileChooserCallback.onReceiveValue(null);
        fileChooserCallback = null;
    }

    /***
     * gps登录流程
     */
    private ChildListPresenter guardianPresenter;

    @Override
    public void onChildrenLoaded(GetChildByGudbean bean) {
        // A null bean or a false sign both show the failure toast; otherwise the child's login
        // name drives the GPS page.
        if (bean == null || !bean.sign) {
            RxToast.error(this, "获取学生登录名失败").show();
        } else {
            if (bean.sign) {
                loadGpsUrl(bean.loginName);
            }
        }
    }

    @Override
    public void onLoginSuccess(LoginTokenBean bean, int loadMode, int state) {
        // A failed token shows the server message and a dialog. The dialog is created once and is
        // not shown again while it is already visible.
        if (bean == null) return;
        if (!bean.getSign()) {
            ToastUtils.show(this, bean.getData().getMsg());

            if (tokenFailedDialog == null) {
                tokenFailedDialog = new GetTokenFailedDialog(this);
            }else if(tokenFailedDialog.isShowing()){
                return;
            }
            tokenFailedDialog.show();
            return;
        }


        // A successful token with mode 1 becomes the page URL; an empty token does nothing.
        if (loadMode == 1 && !TextUtils.isEmpty(bean.getToken())) {
            String url = buildWebUrl(bean.getToken());//请求账号登录接口(loginName,psd)拼装地址(ucid,loginName,loginuserType,token,source,uid,lType)
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show(activity, "获取token失败!");
            } else {
                webView.loadUrl(url);//loadUrl加载地址
            }
        }
    }

    @Override
    public void onLoginRedirect(LoginTokenBean bean, Uri uri) {

    }

    /**
     * Routes page load progress to the loading overlay and all chooser entry points into
     * requestFileChooser.
     */
    public class FileChooserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A page at 90% counts as loaded for the overlay.
            if (newProgress >= 90 || loadFailed) {
                hideLoading();
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.e(tag, "onShowFileChooser: " + fileChooserParams.isCaptureEnabled());
            // Only the first accept type is kept. Returning true means this activity now owns the
            // callback and must answer it.
            AppDetailActivity.this.filePathCallback = filePathCallback;
            AppDetailActivity.this.acceptType = fileChooserParams.getAcceptTypes()[0];
            AppDetailActivity.this.captureEnabled = fileChooserParams.isCaptureEnabled();
            requestFileChooser(fileChooserParams.getAcceptTypes()[0], fileChooserParams.isCaptureEnabled());
            return true;
        }

        /**
         * Older WebViews call these hidden overloads. The one-argument form only stores the
         * callback and opens no chooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            AppDetailActivity.this.fileChooserCallback = uploadMsg;
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            AppDetailActivity.this.fileChooserCallback = uploadMsg;
            requestFileChooser(acceptType, false);

        }

        /**
         * The capture argument is not used; false is always passed on.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            AppDetailActivity.this.fileChooserCallback = uploadMsg;
            requestFileChooser(acceptType, false);

        }
    }

    /**
     * A video accept type goes straight to capture with request code 1032. Anything else uses the
     * upload dialog, created once. If the dialog is already showing, a new request closes it and
     * returns, and the dismiss listener then clears the pending callbacks.
     */
    public void showUploadDialog(String acceptType, boolean capture) {
        Log.e(tag, "takePhotoesOrRecordVideo: " + acceptType + "->  " + flag);
        // A null accept type returns without opening anything.
        if (acceptType == null) return;
        if (acceptType.contains("video")) {
            MediaSaver.startVideoCapture(this, 1032);
        } else {
            if (uploadDialog == null) {
                uploadDialog = new UploadFileForH5(this);
                uploadDialog.setOnDismissListener(dialog -> resetFileCallbacks());
            } else if (uploadDialog.isShowing()) {
                uploadDialog.dismiss();
                return;
            }
            uploadDialog.show();
        }
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Called by page script; values are only stored here.
     */
    @JavascriptInterface
    public void getActivityId(String activityId, String activityName) {
        this.activityId = activityId;
        this.activityName = activityName;
    }

    /**
     * Dispatches picker and capture results to the pending chooser callback by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri tmpUri = null;
        if (intent == null) {
            if (uploadDialog != null) {
                uploadDialog.dismiss();
            }
        } else {
            tmpUri = intent.getData();
        }
        // With no pending callback there is nothing to answer, so the result is ignored.
        if ((fileChooserCallback == null && filePathCallback == null)) return;
        switch (requestCode) {
            // Code 1034 has no break. It takes its Uri from the "arguments_one" extra when the
            // data Uri is absent, then falls into the 1032 handling.
            case 1034:
                if (tmpUri == null && intent != null) {
                    tmpUri = intent.getParcelableExtra("arguments_one");
                }
                if (uploadDialog != null) uploadDialog.dismiss();
            case 1032:
                handleFileChooserUri(resultCode, tmpUri);
                break;
            // Matisse results: the array callback gets every Uri, the single-Uri callback gets
            // only the first. A null intent or an empty list returns without answering.
            case 1033:
                if (intent == null) return;
                List<Uri> result = Matisse.obtainResult(intent);
                if (result.isEmpty()) return;
                if (filePathCallback != null) {
                    Uri[] uris = new Uri[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        uris[i] = result.get(i);
                    }
                    filePathCallback.onReceiveValue(uris);
                    filePathCallback = null;
                    if (uploadDialog != null) uploadDialog.dismiss();
                } else if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(result.get(0));
                    fileChooserCallback = null;
                } else {
                    return;
                }
                break;
            // The array callback gets the full intent handling; the single-Uri callback receives
            // the data Uri, which is null if the intent had none.
            case 1031:
                if (filePathCallback != null)
                    handleFileChooserIntent(requestCode, resultCode, intent);
                else if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(tmpUri);
                    fileChooserCallback = null;
                } else {
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views are injected before showLoading and initWebSettings use them. userInfo and baseUrl are
     * read before loginAndLoad, which needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        ViewUtils.inject(this);
        showLoading();
        initWebSettings();
        userInfo = UserInfoBean.getInstance(activity);
        baseUrl = getIntent().getStringExtra("web_base_url");
        String webTitle = getIntent().getStringExtra("web_title");
        headerView.setText(R.id.header_title, webTitle)
                .setVisible(R.id.close, View.VISIBLE)
                .setOnClickListener(R.id.close, v -> finish())
                .setOnClickListener(R.id.header_left_btn, v -> {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                });
        clientMsgId = getIntent().getStringExtra("client_msg_id");//信息类id
        if (!TextUtils.isEmpty(clientMsgId)) {
            markClientMessageRead(clientMsgId);
        }
        loginAndLoad();//用户登录
        // Every navigation returns true and is handled here. MediaSaver is tried first, then
        // documents open in FileReviewActivity, then images open in ShowPictureActivity as a
        // one-item list at index 0. Anything else loads in this same WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override//页面加载开始
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Cleared on each error and set only for host lookup, file not found, timeout and
                // proxy authentication errors.
                loadFailed = false;
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                        || errorCode == WebViewClient.ERROR_FILE_NOT_FOUND
                        || errorCode == WebViewClient.ERROR_TIMEOUT
                        || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                    loadFailed = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (MediaSaver.handleUrl(AppDetailActivity.this, url))
                    return true;

                if (isDocumentFile(url)) {
                    FileReviewActivity.start(activity, url);
                    return true;
                }

                if (isImageUrl(url)) {
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.add(url);
                    ShowPictureActivity.start(activity, imgList, 0);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }

            }

        });

    }

    /**
     * Clients and the "Android" interface are removed before destroy, so no callbacks reach this
     * activity afterwards. Queued handler messages are dropped as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.removeJavascriptInterface("Android");
            webView.destroy();
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (guardianPresenter != null) {
            guardianPresenter.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and hides the upload bar; the activity closes
        // only when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 10 matches requestFileChooser. If permission is refused, the pending callback
            // is answered with null so the page is not left waiting.
            case 10:
                if (PermissionUtils.isGranted(grantResults)) {
                    showUploadDialog(acceptType, captureEnabled);
                } else {
                    resetFileCallbacks();
                }
                break;
        }
    }

    @JavascriptInterface
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Shown in onCreate and hidden by hideLoading once progress or an error allows it.
     */
    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @JavascriptInterface
    public void usePhone(String userType) {
        this.flag = flag;
    }
}
