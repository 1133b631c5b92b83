/*
 * Reads the edit type from the intent, pre-fills the input with the matching old value, and sets
 * up the header's title and save button. save checks the input and posts userId plus the one
 * field. On a signed reply it updates the shared user object, stores it, and posts a sticky
 * UpdateImageBean before finishing.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BasicInfoBean;
import com.velnorel.lemon.bean.UpdateImageBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the current user's name ("Edit_Type" 3, the old value in "TrueName") or signature
 * ("Edit_Type" 4, the old value in "description"). Save sends the one field to the server and,
 * once it is stored there, keeps it in the stored user and closes.
 */
@ContentView(R.layout.activity_edit_text)
public class EditTextActivity extends BaseActivity {
    /**
     * Any other Edit_Type value is treated as the signature edit throughout this class.
     */
    public static final int TYPE_NAME = 3;

    @ViewInject(R.id.header_view)
    private HeaderView headerView;
    @ViewInject(R.id.edit_text_content)
    private EditText contentText;

    private int editType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // A missing extra defaults to the name edit.
        editType = getIntent().getIntExtra("Edit_Type", TYPE_NAME);
        contentText.setText(getIntent().getStringExtra(editType == TYPE_NAME ? "TrueName" : "description"));
        headerView.setText(R.id.header_title, editType == TYPE_NAME ? R.string.p1_edit_name : R.string.p1_edit_signature)
                .setText(R.id.header_right_txt_btn, R.string.p1_save)
                .setVisible(R.id.header_right_txt_btn, View.VISIBLE)
                .setOnClickListener(R.id.header_left_btn, v -> finish())
                .setOnClickListener(R.id.header_right_txt_btn, v -> save());
    }

    private void save() {
        // Trimmed, so an input of only spaces counts as empty.
        final String value = contentText.getText().toString().trim();
        // Only the name is required; an empty signature is sent as it is.
        if (editType == TYPE_NAME && TextUtils.isEmpty(value)) {
            showToast("姓名不能为空");
            return;
        }
        final UserInfoBean user = UserInfoBean.getInstance(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", user.getUserId());
        // The key matches the intent extra the old value came from: TrueName for the name,
        // description for the signature.
        params.put(editType == TYPE_NAME ? "TrueName" : "description", value);
        HttpRequest.post(ApiUrls.appendParams("phone/phoneSavePersonalSignature", null), params,
                new HttpRequest.JsonResponseCallback<BasicInfoBean>(activity, BasicInfoBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        super.onSuccess(info);
                        BasicInfoBean bean = getData();
                        // A null result or sign false leaves the local user untouched. It shows
                        // the server's msg, or a generic failure when getData gives null.
                        if (bean == null || !bean.isSign()) {
                            showToast(bean == null ? "保存失败" : bean.getMsg());
                            return;
                        }
                        if (editType == TYPE_NAME) {
                            user.setUserName(value);
                        } else {
                            user.setDescription(value);
                        }
                        // Stored through SpHelper as well as in the in-memory user; the sticky
                        // post also reaches subscribers that register after this screen closes.
                        SpHelper.getInstance().setUserInfo(user);
                        EventBus.getDefault().postSticky(new UpdateImageBean());
                        showToast("保存成功");
                        finish();
                    }
                });
    }
}
