/*
 * Shows a user's card with nickname, unit name, avatar and a QR code image fetched from the
 * server. onCreate injects the layout and fields through xUtils, wires the back controls and fills
 * the text and avatar from intent extras and stored user info. It then requests the QR code
 * address for the passed user id. On a signed answer Glide loads that address into the QR image;
 * otherwise the answer's message shows as a toast.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.QRCodecardBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.AppManager;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.ImageLoader;
import com.galtalin.baselib.image.GlideHelper;
import com.galtalin.baselib.views.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码名片Activity
 */
@ContentView(R.layout.activity_qrcodecard)
public class QRCodeCardActivity extends BaseActivity implements View.OnClickListener {
    private String tag = getClass().getSimpleName();
    @ViewInject(R.id.header_view)
    HeaderView headerView;
    @ViewInject(R.id.qrcodecard_back)
    private ImageView backButton;//返回按钮
    @ViewInject(R.id.user_head_image)
    private ImageView userHeadImage;//用户头像
    @ViewInject(R.id.user_nickname)
    private TextView nicknameView;//昵称
    @ViewInject(R.id.user_addr)
    private TextView addressView;//所在单位
    @ViewInject(R.id.qrcode_Image)
    private ImageView qrCodeImage;//二维码
    private String userName;//用户昵称
    private String headUrl;//头像
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before setListeners, loadData and the header setup, all of which use
        // the injected views.
        ViewUtils.inject(this);
        //设置监听
        setListeners();
        //加载数据
        loadData();
        // There are two ways out: the header's left button calls finish(), and the separate back
        // image goes through onClick to AppManager.
        headerView.setText(R.id.header_title, R.string.personal_qrcode)
                .setOnClickListener(R.id.header_left_btn, v -> {
                    finish();
                });
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * 获取头像
     */
    private void loadHeadImage(String url, ImageView imageView) {
        // The resource id passed with the URL is chosen from the logged-in user's type, read
        // through SpHelper.
        UserInfoBean userInfo = SpHelper.getInstance().getUserInfo();
        int rountID = UserInfoBean.getSelectedRoleImg(userInfo.getLoginUserType());
        ImageLoader.with(activity).display(imageView, CommonUtils.resolveUrl(url), rountID);
    }

    private void loadData() {
        // Extras QRCode_head, QRCode_name and QRCode_id are read here, and the id is what
        // loadQrCode sends.
        headUrl = getIntent().getStringExtra("QRCode_head");
        userName = getIntent().getStringExtra("QRCode_name");
        userId = getIntent().getStringExtra("QRCode_id");
        nicknameView.setText(userName);
        // The unit line comes from the stored UserInfoBean rather than from an extra, so it shows
        // the signed-in user's unit whatever userId was passed.
        addressView.setText(UserInfoBean.getInstance(this).getAdminUnitName());
        loadHeadImage(headUrl, userHeadImage);
        //通过网络请求获取二维码图片地址
        loadQrCode();
    }

    /**
     * 通过网络请求获取二维码图片地址
     */
    private void loadQrCode() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The path gets no extra query parameters, and userId travels in the request's params map.
        String url = ApiUrls.appendParams("phone/creatPersonQRCode", null);
        HttpRequest.request(url, params, new HttpRequest.JsonResponseCallback<QRCodecardBean>(activity, QRCodecardBean.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // getResult() is read only after super.onSuccess has handled the response.
                super.onSuccess(responseInfo);
                if (QRCodeCardActivity.this == null) return;
                QRCodecardBean cardBean = getResult();
                // With no parsed result nothing happens, not even a toast.
                if (cardBean == null) return;
                if (cardBean.isSign()) {
                    // The returned address is resolved through CommonUtils.resolveUrl, as the
                    // avatar URL is, before Glide loads it into qrCodeImage. If the answer is not
                    // signed, its message is shown instead.
                    String imageUrl = CommonUtils.resolveUrl(cardBean.getPersonQRCode());
                    Glide.with(QRCodeCardActivity.this).load(imageUrl)
                            .apply(GlideHelper.getSizedOptions(0, 0, 0))
                            .into(qrCodeImage);
                } else showToast(cardBean.getMsg());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrcodecard_back:
                //关闭当前的Activity
                AppManager.getInstance().finishActivity(this);
                break;
            default:
                break;
        }
    }
}
