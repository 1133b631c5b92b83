/*
 * Lists, adds and deletes the children linked to the signed-in user. onCreate reads the user id
 * from SpHelper, attaches an empty StudentAdapter and starts a load through ChildrenListPresenter.
 * The add button and each row's delete button start an AddChildPresenter or ChildrenDeleter
 * request. All three replies arrive through callbacks on this activity and funnel into
 * showChildren, which replaces the whole adapter list with the reply's list rather than patching
 * one row.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.StudentAdapter;
import com.velnorel.lemon.bean.StudentInfoBean;
import com.velnorel.lemon.presenter.AddChildPresenter;
import com.velnorel.lemon.presenter.ChildrenDeleter;
import com.velnorel.lemon.presenter.ChildrenListPresenter;
import com.velnorel.lemon.util.SpHelper;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;

/**
 * 学生管理 (opened from the me tab): the current user's children; a child is added by its student
 * account and password, and deleted from its row. Each reply carries the children list as it is
 * now, which the list then shows.
 */
public class StudentManagementActivity extends BaseActivity implements ChildrenListPresenter.ChildrenCallback,
        AddChildPresenter.AddChildCallback, ChildrenDeleter.DeleteListener, StudentAdapter.OnStudentActionListener {

    /**
     * The signed-in user's id, read once in onCreate and sent with every load, add and delete
     * request.
     */
    private String userId;
    private StudentAdapter adapter;
    private EditText etAccount;
    private EditText etPsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_management);
        userId = SpHelper.getInstance().getUserInfo().getUserId();
        ((HeaderView) findViewById(R.id.header_view)).setText(R.id.header_title, "学生管理")
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        // Starts empty; rows appear only once the first load reply reaches showChildren.
        adapter = new StudentAdapter(this, new ArrayList<>());
        adapter.setOnStudentActionListener(this);
        ((ListView) findViewById(R.id.lv_students)).setAdapter(adapter);
        etAccount = findViewById(R.id.et_child_account);
        etPsd = findViewById(R.id.et_child_psd);
        findViewById(R.id.btn_add_child).setOnClickListener(v -> addChild());

        // The id and this listener are set before loadChildren so the request carries the user and
        // its reply reaches onChildrenLoaded.
        ChildrenListPresenter listPresenter = new ChildrenListPresenter(this);
        listPresenter.setUserId(userId);
        listPresenter.setListener(this);
        listPresenter.loadChildren();
    }

    private void addChild() {
        String account = etAccount.getText().toString();
        String psd = etPsd.getText().toString();
        // Both fields are checked before any request is built; an empty account or password shows
        // an error toast and sends nothing.
        if (TextUtils.isEmpty(account)) {
            RxToast.error(this, "账号不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            RxToast.error(this, "密码不能为空").show();
            return;
        }
        AddChildPresenter presenter = new AddChildPresenter(this);
        presenter.setUserId(userId);
        presenter.setStudentLoginName(account);
        presenter.setStudentPassword(psd);
        presenter.setListener(this);
        presenter.addChild();
    }

    @Override
    public void onChildrenLoaded(StudentInfoBean children) {
        showChildren(children, null);
    }

    @Override
    public void onChildAdded(StudentInfoBean newChild) {
        showChildren(newChild, "添加成功");
    }

    @Override
    public void onDeleted(StudentInfoBean result) {
        showChildren(result, "删除成功");
    }

    /**
     * Shows the reply's list, or its message (a failure toast) when it failed.
     */
    private void showChildren(StudentInfoBean bean, String doneMsg) {
        // A null reply, or one with sign false, leaves the shown list as it was and toasts the
        // server's msg, or 请求失败 when there was no reply at all.
        if (bean == null || !bean.sign) {
            RxToast.error(this, bean == null ? "请求失败" : bean.msg).show();
            return;
        }
        // A null data list clears the rows instead of keeping the old ones.
        adapter.setNewData(bean.data == null ? new ArrayList<>() : bean.data);
        if (doneMsg != null) {
            RxToast.success(this, doneMsg).show();
        }
    }

    @Override
    public void onContentClick(int position) {
        // A row only shows the child; adding and deleting are this screen's actions.
    }

    @Override
    public void onDeleteClick(int position) {
        ChildrenDeleter deleter = new ChildrenDeleter(this);
        deleter.setUserId(userId);
        // The position indexes the adapter's current list, so the row must still be there when the
        // tap arrives; the server is told the student's own user id, not the row position.
        deleter.setStudentUserId(adapter.list.get(position).studentUserId);
        deleter.setListener(this);
        deleter.delete();
    }
}
