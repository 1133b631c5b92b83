/*
 * Shows contact labels and, one level down, the people under a label, so the host
 * SelectContactsActivity can collect selected contacts. init loads the labels once through
 * ContactLabelPresenter. A tap on a label reuses the people cached in personMap under its
 * position, or fetches them through LabelPersonPresenter, whose callback pushes the label name
 * onto the top labels, advances the page index and swaps in a SelectContactAdapter. A tap on a
 * person toggles their selection and updates the count kept on the label last opened. The back
 * handler picks the adapter to show from the page index.
 */
package com.velnorel.lemon.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.SelectContactsActivity;
import com.velnorel.lemon.adapter.ContactLabelAdapter;
import com.velnorel.lemon.adapter.SelectContactAdapter;
import com.velnorel.lemon.bean.ContactLabelListBean;
import com.velnorel.lemon.bean.LablePersonCommonBean;
import com.velnorel.lemon.listener.RecyclerItemClickListener;
import com.velnorel.lemon.presenter.ContactLabelPresenter;
import com.velnorel.lemon.presenter.LabelPersonPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.utils.ToastUtils;

public class AllLableFragment extends LableBaseFragment implements ContactLabelPresenter.ContactLabelCallback, LabelPersonPresenter.LabelPersonCallback {

    @BindView(R.id.rcy_all)
    RecyclerView rcyAll;

    private ContactLabelPresenter getLableListPresenter;
    private ContactLabelAdapter selectContactsLevelOneAdapter;
    private SelectContactAdapter commonContactsLevelOneAdapter;
    private List<ContactLabelListBean.DataBean> dataList;
    private List<LablePersonCommonBean.DataBean> dataBeanList;
    //缓存层级下的人员
    private Map<Integer, List<LablePersonCommonBean.DataBean>> personMap = new HashMap<>();
    private SelectContactsActivity activity;
    //已经点击的条目位置
    private int currentSelectedPosition;


    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_all_contacts;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {

        // isLoaded() only becomes true once a non-empty label list has arrived, so after an empty
        // or failed load a later init call fetches again.
        if (isLoaded()) {
            return;
        }


        // The root title is added only when the list is empty, so repeated init calls do not add
        // it twice.
        if (getTopLableList().isEmpty()) {
            getTopLableList().add("标签");
        }

        getLableListPresenter = new ContactLabelPresenter(getActivity());
        getLableListPresenter.setCallback(this);
        getLableListPresenter.loadLabels();
        // The host must be SelectContactsActivity; the click handler and onStart use this
        // reference.
        activity = (SelectContactsActivity) getActivity();

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void getResult(ContactLabelListBean contactLabelListBean) {
        // A null response shows a toast, and null or empty data shows nothing; in both cases the
        // fragment stays unloaded.
        if (contactLabelListBean == null) {
            ToastUtils.showToast(getActivity(), "获取任课列表失败");
            return;
        }
        dataList = contactLabelListBean.getData();


        if (dataList == null) {
            return;
        }

        if (dataList.isEmpty()) {
            return;
        }

        setLoaded(true);

        selectContactsLevelOneAdapter = new ContactLabelAdapter(R.layout.label_select_level_one_item, dataList);
        rcyAll.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcyAll.setAdapter(selectContactsLevelOneAdapter);

        selectContactsLevelOneAdapter.setEnableLoadMore(false);
        //reycler view添加条目点击事件
        rcyAll.addOnItemTouchListener(new RecyclerItemClickListener(rcyAll) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                BaseViewHolder holder = (BaseViewHolder) vh;
                BaseQuickAdapter adapter = (BaseQuickAdapter) rcyAll.getAdapter();
                int position = holder.getAdapterPosition();
                // The attached adapter tells the level: the label adapter means a label was
                // tapped, any other adapter means a person row.
                if (adapter instanceof ContactLabelAdapter) {

                    // Kept so that later person taps update the count on this label.
                    currentSelectedPosition = position;
                    List<LablePersonCommonBean.DataBean> personBeans = personMap.get(position);
                    List<ContactLabelListBean.DataBean> data = adapter.getData();

                    // The label name is pushed onto the top labels once its people are shown.

                    if (personBeans == null || personBeans.isEmpty()) {
                        //获取当前条目下的人员
                        LabelPersonPresenter personPresenter = new LabelPersonPresenter(getActivity());
                        personPresenter.setPosition(position);
                        personPresenter.setQueryType(3);
                        personPresenter.setLabelId(data.get(position).getId());

                        personPresenter.setCallback(AllLableFragment.this);
                        personPresenter.loadPersons();
                    } else {

                        // A cached list exists only after getResult has stored it and created
                        // commonContactsLevelOneAdapter, so a cached label is shown the same way
                        // as a fresh load.
                        if (commonContactsLevelOneAdapter != null) {
                            getTopLableList().add(data.get(position).getLabelName());
                            activity.refreshTopLabels(getTopLableList(), 2);
                            addPageIndex();
                            commonContactsLevelOneAdapter.setNewData(personBeans);
                            rcyAll.setAdapter(commonContactsLevelOneAdapter);
                        }
                    }

                } else {//选中了某个联系人
                    List<LablePersonCommonBean.DataBean> data = adapter.getData();
                    LablePersonCommonBean.DataBean dataBean = data.get(position);
                    // The activity gets the new state before the flag flips: an unselected person
                    // yields updateSelectedContact(true, ...), then isSelected becomes true and
                    // the label's count is adjusted with true.
                    activity.updateSelectedContact(!dataBean.isSelected, dataBean);

                    dataBean.isSelected = !dataBean.isSelected;

                    ContactLabelListBean.DataBean dataBean1 = dataList.get(currentSelectedPosition);
                    dataBean1.countSeletedNum(dataBean.isSelected);
                    // Stores on the person a callback that counts them off the label that was open
                    // when they were tapped.
                    dataBean.uncount = () -> dataBean1.countSeletedNum(false);

                    if (commonContactsLevelOneAdapter != null) {
                        commonContactsLevelOneAdapter.setNewData(data);
                    }

                }
            }
        });

    }

    @Override
    public void getResult(LablePersonCommonBean personCommonBean, int position) {
        if (personCommonBean == null) {
            ToastUtils.showToast(getActivity(), "获取联系人列表失败");

            return;
        }

        if (!personCommonBean.sign) {
            ToastUtils.showToast(getActivity(), "获取联系人列表失败");

            return;
        }

        dataBeanList = personCommonBean.data;

        if (dataBeanList == null) {
            return;
        }

        if (dataBeanList.isEmpty()) {
            return;
        }

        getTopLableList().add(dataList.get(position).getLabelName());
        activity.refreshTopLabels(getTopLableList(), 2);
        addPageIndex();
        // Only a non-empty list is cached, so a label whose result was empty is fetched again on
        // its next tap.
        personMap.put(position,dataBeanList);
        commonContactsLevelOneAdapter = new SelectContactAdapter(R.layout.label_select_level_one_item, dataBeanList);
        rcyAll.setAdapter(commonContactsLevelOneAdapter);


    }

    @Override
    public void onStart() {
        super.onStart();
        activity.refreshTopLabels(getTopLableList(), 2);
    }

    @Override
    public void onDoBackBtnclicked() {
        
        // Page 0 shows the label list and page 1 the people list; any other index leaves the
        // adapter unchanged.
        if (getPageIndex() == 0) {
            rcyAll.setAdapter(selectContactsLevelOneAdapter);
        } else if (getPageIndex() == 1) {
            rcyAll.setAdapter(commonContactsLevelOneAdapter);
        }
    }
}
