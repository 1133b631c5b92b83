/*
 * Handles scanner results in two ways. Web links are accepted only for defaultHost; they open in
 * CommonWebviewActivity with the current user's id appended. Any other text must carry a "person"
 * marker, and the part after it opens the add-friend user page. Both accepted cases close the
 * scanner, while rejected text shows a failure toast and leaves the scanner open.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;

import jiguang.chat.activity.CommonScanActivity;

public class CaptureActivity extends CommonScanActivity {
    private String tag=this.getClass().getSimpleName();
    public String defaultHost = "host.example";
    @Override
    public void onScanResult(Result rawResult, Bundle arguments) {
        handleResult(rawResult);
    }

    public void handleResult(final Result rawResult) {
        handleScannedText(rawResult.getText());
    }

    private void handleScannedText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("http")) {
                // getHost returns null for a link without a host, and equalsIgnoreCase treats null
                // as a mismatch, so such a link also fails.
                if (!defaultHost.equalsIgnoreCase(Uri.parse(text).getHost())) {
                    Toast.makeText(CaptureActivity.this, R.string.scanning_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                UserInfoBean userInfo = SpHelper.getInstance().getUserInfo();
                String url = text + (text.contains("?") ? "&" : "?") + "uId=" + (userInfo == null ? "" : userInfo.getUcId()) + "&lType=account&" + "token=";
                Log.e(tag, "switchTo: " + url);
                Intent intent = new Intent(CaptureActivity.this, CommonWebviewActivity.class);
                intent.putExtra("arguments_one", url);
                intent.putExtra("arguments_two", "素质评价");
                startActivity(intent);
            } else {
                // the user id follows the "person" marker and one separator character
                int markerIndex = text.indexOf("person");
                // At least one character must follow the separator: for "person:ab" the index is 0
                // and the id is "ab", while "person:" alone is rejected because 0 + 7 equals its
                // length.
                if (markerIndex < 0 || markerIndex + 7 >= text.length()) {
                    Toast.makeText(CaptureActivity.this, R.string.scanning_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                String userNoMd5 = text.substring(markerIndex + 7);
                UserInfoActivity.startUserInfoFromAddFriend(CaptureActivity.this, userNoMd5, false, true);
            }
            finish();
        } else {
            Toast.makeText(CaptureActivity.this, R.string.scanning_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // extraView is inherited from the parent scan screen and may be absent; when present it is
        // hidden here.
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
    }
}
