/*
 * Lists the people of one department, fetched by LabelPersonPresenter with query type 1 for the
 * department id passed in the intent. The user can switch between a teacher list and student or
 * guardian lists. getResult receives the response, drives the loading and retry views, and hands
 * valid data to bindData, which sorts people by type and fills the adapter. currentTab (1
 * teachers, 2 students, 3 guardians) is shared by the item click handler, the back handling and
 * the tab buttons, and must match the list the adapter shows.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.PersonLabelAdapter;
import com.velnorel.lemon.bean.LablePersonCommonBean;
import com.velnorel.lemon.listener.RecyclerItemClickListener;
import com.velnorel.lemon.presenter.LabelPersonPresenter;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;
import java.util.List;

import com.velnorel.lemon.bean.UserInfoBean;
import jiguang.chat.utils.ConversationSettingsStore;
import jiguang.chat.utils.ToastUtils;

public class BasicDeptActivity extends BaseActivity implements LabelPersonPresenter.LabelPersonCallback {
    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.rcy_list)
    RecyclerView rcyList;
    private String title;
    /**
     * Filled by bindData; the adapter shows one of these lists at a time.
     */
    private List<LablePersonCommonBean.DataBean> studentList =new ArrayList<>();
    private List<LablePersonCommonBean.DataBean> guardianList =new ArrayList<>();
    private List<LablePersonCommonBean.DataBean> teacherList =new ArrayList<>();
    private List<LablePersonCommonBean.DataBean> executiveList =new ArrayList<>();
    private PersonLabelAdapter adapter;
    private Unbinder binder;
    /**
     * 1 = teachers, 2 = students, 3 = guardians; item clicks index into the list that this value
     * names.
     */
    private int currentTab=1;
    @BindView(R.id.stu_num)
    TextView stuNum;
    @BindView(R.id.gua_num)
    TextView guaNum;
    @BindView(R.id.ll_stu_btn)
    LinearLayout llStuBtn;
    @BindView(R.id.ll_gua_btn)
    LinearLayout llGuaBtn;
    /**
     * True when the title equals the root-department label; it is passed to the adapter and used
     * to hide the tab buttons.
     */
    private boolean isRootDept;
    private void loadData() {
        // Needs the retry manager already created; the title read here is what initViews later
        // puts in the header.
        mLoadingAndRetryManager.showLoading();
        final String deptId=getIntent().getStringExtra("arguments_one");
        title=getIntent().getStringExtra("arguments_two");
        LabelPersonPresenter personPresenter=new LabelPersonPresenter(this);
        personPresenter.setCallback(this);
        personPresenter.setQueryType(1);
        personPresenter.setDeptId(deptId);
        personPresenter.loadPersons();
    }

    private void bindData(final LablePersonCommonBean personCommonBean) {
        mLoadingAndRetryManager.showContent();
        // A response without data leaves the lists and the adapter untouched.
        if(personCommonBean.data==null){
            return;
        }
        for (LablePersonCommonBean.DataBean dataBean : personCommonBean.data) {
            if("Student".equals(dataBean.type)){
                studentList.add(dataBean);
            }else if("Guardian".equals(dataBean.type)){
                guardianList.add(dataBean);
            }else if("Teacher".equals(dataBean.type)||"Executive".equals(dataBean.type)){
                teacherList.add(dataBean);
            }
        }
        adapter=new PersonLabelAdapter(R.layout.user_item,teacherList,isRootDept);
        // The views may already be unbound if the screen was destroyed before the response
        // arrived; the adapter is then built but never attached.
        if(stuNum==null){
            return;
        }
        stuNum.setText(studentList==null?"":(studentList.size()+""));
        guaNum.setText(guardianList==null?"":(guardianList.size()+""));
        rcyList.setAdapter(adapter);
    }

    private void initViews() {
        headerView.setOnClickListener(R.id.header_left_btn, v->this.handleBack())
        .setText(R.id.header_title,title);
        rcyList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        UserInfoBean userInfo = ConversationSettingsStore.getInstance(this).getUserInfo();
        isRootDept="本级部门".equals(title);
        if(userInfo!=null){
            // Teachers, and users whose derived role type is Executive, do not see the student and
            // guardian buttons at the root department.
            if("Teacher".equals(userInfo.getLoginUserType())||"Executive".equals(com.velnorel.lemon.bean.UserInfoBean.generateRoleType(userInfo.getLoginUserType()))){
                if(isRootDept){
                    llStuBtn.setVisibility(View.GONE);
                    llGuaBtn.setVisibility(View.GONE);
                }
            }
        }
        rcyList.addOnItemTouchListener(new RecyclerItemClickListener(rcyList){
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The position is looked up in whichever list currentTab names, which must be the
                // list the adapter currently shows.
                int position=((BaseViewHolder) vh).getAdapterPosition();
                String userId="";
                if(currentTab==1){
                    userId=teacherList.get(position).userId;
                }else if(currentTab==2){
                    userId=studentList.get(position).userId;
                }else if(currentTab==3){
                    userId=guardianList.get(position).userId;
                }
                UserInfoActivity.startUserInfo(BasicDeptActivity.this,userId,true);
            }
        });
    }

    /**
     * Back first returns from the student or guardian list to the teacher list and shows the
     * buttons again; only on the teacher list does it close the screen.
     */
    private void handleBack() {
        if(currentTab!=1){
            setButtonsVisibility(View.VISIBLE);
            adapter.setNewData(teacherList);
            currentTab=1;
        }else{
            this.finish();
        }

    }

    public void setButtonsVisibility(int visible) {
        llGuaBtn.setVisibility(visible);
        llStuBtn.setVisibility(visible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_dept);
        binder = ButterKnife.bind(this);
        // Order matters: the retry manager must exist before loadData shows loading, and loadData
        // reads the title that initViews puts in the header.
        initRetryManager();
        loadData();
        initViews();
    }

    @Override
    public void getResult(LablePersonCommonBean t, int code) {
        mLoadingAndRetryManager.showContent();
        // Results that arrive while the screen is finishing or destroyed are dropped.
        if (this == null || isFinishing() || isDestroyed()) return;
        if (t == null) {
            mLoadingAndRetryManager.showRetry();
            return;
        }
        // A response flagged as failed shows its message and keeps the current content.
        if (!t.sign) {
            mLoadingAndRetryManager.showContent();
            ToastUtils.showToast(this, t.msg);
            return;
        }
        bindData(t);
    }

    @Override
    protected void retryLoad() {
        loadData();
    }

    @Override
    public void onBackPressed() {
        this.handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(binder!=null){
            binder.unbind();
        }
    }

    @Override
    public void onFailure() {
        // A network failure shows the retry view, whose button calls retryLoad and so loadData
        // again.
        mLoadingAndRetryManager.showRetry();
    }

    @OnClick({R.id.ll_stu_btn, R.id.ll_gua_btn})
    public void onViewClicked(View view) {
        // Clicks are ignored until data has arrived and the adapter exists.
        if(adapter==null){
            return;
        }
        switch (view.getId()) {
            case R.id.ll_stu_btn:
                currentTab=2;
                adapter.setNewData(studentList);
                break;
            case R.id.ll_gua_btn:
                currentTab=3;
                adapter.setNewData(guardianList);
                break;
        }
        // The buttons stay hidden while a student or guardian list is open; handleBack shows them
        // again.
        setButtonsVisibility(View.GONE);
    }
}
