package com.velnorel.lemon.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.R;

/**
 * Shows a document that a web page links to (.doc, .xls, .ppt, .txt, .pdf ...), titled with its
 * file name.
 */
public class FileReviewActivity extends BaseActivity {

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, FileReviewActivity.class);
        intent.putExtra("arguments_one", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_review);
        String url = getIntent().getStringExtra("arguments_one");
        HeaderView headerView = findViewById(R.id.header_view);
        headerView.setText(R.id.header_title, url == null ? "" : Uri.parse(url).getLastPathSegment())
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        WebView webView = findViewById(R.id.file_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // A file that a web page can't show (office formats, PDF) comes as a download, and another
        // app (a viewer or the browser) opens it.
        webView.setDownloadListener((fileUrl, userAgent, contentDisposition, mimeType, length) ->
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)), null)));
        webView.loadUrl(url);
    }
}
