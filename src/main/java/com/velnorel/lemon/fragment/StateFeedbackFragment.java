/*
 * Shows the member list of a notice's feedback for one read state. newInstance packs the state,
 * notice id and an IM-group flag into arguments, and the overridden setArguments copies them into
 * fields at once. When the base class calls loadData, loadDatas builds a NoticeReadListPresenter
 * from those fields and requests the list. getResult fills or refreshes the RecyclerView adapter
 * and marks the fragment loaded.
 */
package com.velnorel.lemon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.ProfileFeedbackAdapter;
import com.velnorel.lemon.bean.FeedbackResponse;
import com.velnorel.lemon.presenter.NoticeReadListPresenter;

public class StateFeedbackFragment extends FragmentBaseV4 implements NoticeReadListPresenter.NoticeReadListCallback {
    @BindView(R.id.rcy_members)
    RecyclerView rcyMembers;
    Unbinder unbinder;
    private String TAG = getClass().getSimpleName();
    private int state;
    private String id;
    private NoticeReadListPresenter stateFeedbackPresenter;
    private boolean isFromImGroup;

    private ProfileFeedbackAdapter feedbackAdapter;


    /**
     * Keys match setArguments: "arguments_one" holds the state, "arguments_two" the id and
     * "arguments_three" the IM-group flag.
     */
    public static StateFeedbackFragment newInstance(String id, int state, boolean isFromImGroup) {
        StateFeedbackFragment stateFeedbackFragment = new StateFeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arguments_one", state);
        bundle.putString("arguments_two", id);
        bundle.putBoolean("arguments_three", isFromImGroup);
        stateFeedbackFragment.setArguments(bundle);
        return stateFeedbackFragment;
    }

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_state_feedback;
    }


    @Override
    public void getResult(FeedbackResponse result) {
        //获取fragment的结果
        if (result == null) {
            return;
        }

        // The loaded flag is set only on a successful response, so a null or failed result lets a
        // later loadData try again.
        if (result.sign) {
            setLoaded(true);
            if (feedbackAdapter == null) {
                feedbackAdapter = new ProfileFeedbackAdapter(R.layout.round_imag_just_text, result.data);
                rcyMembers.setAdapter(feedbackAdapter);
            } else {
                // When the fragment is reused, the existing adapter keeps its place and only its
                // data is replaced.
                feedbackAdapter.setNewData(result.data);
            }

        }

    }

    @Override
    public void setArguments(@Nullable Bundle b) {
        super.setArguments(b);
        // Requires a non-null bundle. It reads the keys newInstance writes; a missing key gives 0,
        // null or false.
        state = b.getInt("arguments_one");
        id = b.getString("arguments_two");
        isFromImGroup = b.getBoolean("arguments_three");
    }

    @Override
    protected void init() {
        setUserVisibleHint(true);
        rcyMembers.setLayoutManager(new LinearLayoutManager(getActivity()));

    }


    public void loadDatas() {
        // Returns early after a successful load, so repeated visibility changes do not fetch
        // again.
        if (isLoaded()) {
            return;
        }
        if (stateFeedbackPresenter == null) {
            // The IM-group flag is fixed when the presenter is built, so the value read at first
            // load is the one used for every later request.
            stateFeedbackPresenter = new NoticeReadListPresenter(getActivity(), isFromImGroup);
            stateFeedbackPresenter.setCallback(this);
        }
        // State and id are set on each call, before load, so every request uses the current
        // arguments.
        stateFeedbackPresenter.setReadState(state);
        stateFeedbackPresenter.setNoticeId(id);//设置id
        stateFeedbackPresenter.load();
    }

    @Override
    protected void loadData() {
        loadDatas();
    }

}
