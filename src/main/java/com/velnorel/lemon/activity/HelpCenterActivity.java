/*
 * Shows the help center page in a WebView. onCreate injects the views, then either loads the URL
 * from a HelpCenterBean passed in the intent or, when none is passed, requests helper.json and
 * loads the URL from the response. loadHelpUrl applies the full set of WebView settings before
 * each load, including a default zoom chosen from the screen density.
 */
package com.velnorel.lemon.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.HelpCenterBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;

/**
 * 帮助中心
 */
@ContentView(R.layout.activity_help_center)
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.help_center_back)
    private ImageView helpCenterBackButton;

    @ViewInject(R.id.webview_id)
    private WebView webView;

    @ViewInject(R.id.header_view)
    HeaderView headerView;

    /**
     * Read from the intent in onCreate; null means the URL has to be requested from the server.
     */
    HelpCenterBean helpCenterBean;

    private void setListeners() {
        helpCenterBackButton.setOnClickListener(this);
    }

    private void loadHelpUrl(String url) {
        // The settings are applied before loadUrl so that they hold for the page being loaded.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDomStorageEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //设置是否允许webview使用File协议
        webSettings.setAllowFileAccess(true);

        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置是否允许通过content url访问File
        webSettings.setAllowContentAccess(true);

        //不允许通过file url加载的Javascript读取本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        //不允许通过file url加载的Javascript读取全部资源
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setSupportZoom(true);//设置是否支持变焦


        //根据屏幕密度设置默认缩放
        int screenDpi = 0;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        screenDpi = localDisplayMetrics.densityDpi;
        // Low density uses CLOSE; high, xhigh and TV densities use FAR; medium and every other
        // value use MEDIUM. For example, 320 dpi matches DENSITY_XHIGH and gives FAR, while 480
        // dpi matches no case and falls through to MEDIUM.
        switch (screenDpi) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_TV:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            default:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);

        //android版本 >= 5.0 以兼容模式允许http和https混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode only exists from API 21, which is why the version check
            // surrounds it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLongClickable(false);//禁用复制

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Called either directly from onCreate or from the request callback, so the settings above
        // are reapplied on each load.
        webView.loadUrl(url);
    }

    /**
     * 帮助中心地址请求
     */
    private void requestHelpCenter() {
        // No extra parameters are appended to the helper.json endpoint.
        String url = ApiUrls.appendParams("helper.json", null);

        HttpRequest.request(url,
                new HttpRequest.JsonResponseCallback<HelpCenterBean>(activity, HelpCenterBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // The result is read only after the superclass has handled the response.
                        HelpCenterBean bean = getResult();
                        bean.isSign();
                        // Nothing is loaded when the response has no help entry or no URL, so the
                        // WebView stays empty.
                        if (bean.getHelp() != null && bean.getHelp().getUrl() != null) {
                            loadHelpUrl(bean.getHelp().getUrl());
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // The only ID handled here is the back image; the header's left button is wired separately
        // in onCreate.
        int id = v.getId();
        switch (id) {
            case R.id.help_center_back:
                this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setListeners();

        // The bean is looked up under the key "HelpCenterBean" as a Serializable extra.
        helpCenterBean = (HelpCenterBean) getIntent().getSerializableExtra("HelpCenterBean");

        // A passed-in bean skips the network request entirely.
        if (helpCenterBean != null) {
            loadHelpUrl(helpCenterBean.getHelp().getUrl());
        } else {
            requestHelpCenter();
        }

        // The title and back button of the header are set after loading has started.
        headerView.setText(R.id.header_title, R.string.help_center)
                .setOnClickListener(R.id.header_left_btn, view -> finish());
    }
}
