/*
 * Lets the user move channels between two grids, with status 0 channels starting in the key grid
 * and all others in the total grid. A tap sends the new status through the update presenter, and
 * only the success callback moves the item between the two lists and rebinds both adapters. The
 * updating flag blocks further taps until a result arrives, and actionType tells onResult which
 * way the pending move goes. Leaving through the back key or the header button posts a sticky
 * refresh event.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.AffairTabAdapter;
import com.velnorel.lemon.bean.BaseResult;
import com.velnorel.lemon.bean.NewAffair;
import com.velnorel.lemon.presenter.UpdateAffairsStatusPresenter;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.model.MessageEvents;
import jiguang.chat.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class EditHomePageTabActivity extends BaseActivity implements AdapterView.OnItemClickListener, UpdateAffairsStatusPresenter.UpdateAffairsCallback {

    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.key_channel)
    GridView keyChannel;
    @BindView(R.id.total_channel)
    GridView totalChannel;
    private Unbinder unbinder;
    private List<NewAffair> keyAffairs = new ArrayList<>();
    private List<NewAffair> totalAffairs = new ArrayList<>();
    private List<NewAffair> affairs;
    private AffairTabAdapter keyAdapter;
    private AffairTabAdapter totalAdapter;
    private UpdateAffairsStatusPresenter presenter;
    /**
     * 1 means a key channel is moving to the total grid, and 0 means the reverse; it is set on
     * each tap and read in onResult.
     */
    private int actionType;
    /**
     * True from the request until its callback, so the list position held by the presenter cannot
     * go stale.
     */
    private boolean updating;
    private void initChannels() {
        affairs = (List<NewAffair>) getIntent().getSerializableExtra("newAffairs");
        // Without the extra, neither grid gets an adapter or a click listener.
        if (affairs == null) return;
        for (NewAffair affair : affairs) {
            int status = affair.getStatus();
            (status != 0 ? totalAffairs : keyAffairs).add(affair);
        }
        // The adapters are built once over the two lists; later changes reach them through
        // bindData.
        if (keyAdapter == null) keyAdapter = new AffairTabAdapter(this, keyAffairs, false);
        if (totalAdapter == null) totalAdapter = new AffairTabAdapter(this, totalAffairs, true);
        keyChannel.setAdapter(keyAdapter);
        totalChannel.setAdapter(totalAdapter);
        keyChannel.setOnItemClickListener(this);
        totalChannel.setOnItemClickListener(this);
    }

    private void moveAffair(List<NewAffair> source, List<NewAffair> target, int position) {
        // The "全部" channel is never moved. Any other item is appended to the end of the target
        // list.
        if (source.get(position).getAffairsname().equals("全部")) return;
        NewAffair affair = source.get(position);
        target.add(affair);
        source.remove(affair);
    }

    @Override
    public void onResult(BaseResult data, int position) {
        // Cleared before the checks so that a failed or empty result also lets the user tap again.
        updating = false;
        if (data == null) {
            ToastUtils.showToast(this, actionType == 0 ? "添加频道失败" : "删除频道失败");
            return;
        }
        if (!data.sign) {
            ToastUtils.showToast(this, (actionType == 0 ? "添加频道" : "删除频道") + "失败");
            return;
        }
        List<NewAffair> source;
        List<NewAffair> target;
        // For example, a successful tap on key position 2 moves that channel to the end of the
        // total list.
        if (actionType == 1) {
            source = keyAffairs;
            target = totalAffairs;
        } else {
            source = totalAffairs;
            target = keyAffairs;
        }
        // position is the one given to the presenter at tap time, and it still matches because
        // taps were blocked in the meantime.
        moveAffair(source, target, position);
        keyAdapter.bindData(keyAffairs);
        totalAdapter.bindData(totalAffairs);
    }

    @Override
    public void onBackPressed() {
        // Posted sticky so that a receiver which subscribes after this screen closes still gets
        // the refresh.
        EventBus.getDefault().postSticky(new MessageEvents.AffairFresh());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_home_page_tab);
        unbinder = ButterKnife.bind(this);
        headerView.setOnClickListener(R.id.header_left_btn, v -> {
            EventBus.getDefault().postSticky(new MessageEvents.AffairFresh());
            finish();
        })
                .setText(R.id.header_title, "频道管理");
        initChannels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (presenter == null) {
            presenter = new UpdateAffairsStatusPresenter(this);
            presenter.setCallback(this);
        }
        // The presenter is built before this check, so it exists even when a tap is ignored.
        if (updating) return;
        presenter.setPosition(position);
        // The grid is told apart by the adapter it holds.
        if (parent.getAdapter() == keyAdapter) {
            // Tapping "全部" in the key grid sends no request and leaves the flag unset.
            if (keyAdapter.list.get(position).getAffairsname().equals("全部"))
                return;
            presenter.setAffairsId(keyAffairs.get(position).getId());
            presenter.setStatus(1);
            actionType = 1;
        } else {
            presenter.setAffairsId(totalAffairs.get(position).getId());
            presenter.setStatus(0);
            actionType = 0;
        }
        updating = true;
        presenter.update();
    }
}
