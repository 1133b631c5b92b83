/*
 * Hosts two LableBaseFragment tabs in a ViewPager, label first and course-and-grade second. The
 * fragments call back into refreshTopLabels and updateSelectedContact. Picks live in the stored
 * list under SELECTED_KEY and in an in-memory count. The radio group and the pager drive each
 * other, and the trail layout steps the current tab back up. EventBus is registered from onCreate
 * to onDestroy so the count confirmed in the review screen can overwrite the local one.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.MyPagerAdapter;
import com.velnorel.lemon.bean.LablePersonCommonBean;
import com.velnorel.lemon.fragment.AllLableFragment;
import com.velnorel.lemon.fragment.AllSubjectFragment;
import com.velnorel.lemon.fragment.LableBaseFragment;
import com.velnorel.lemon.util.SpHelper;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.entity.CommonContactDataBean;
import jiguang.chat.model.MessageEvents;
import jiguang.chat.view.LineBreakLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Picks several contacts by label (AllLableFragment) or by course and grade (AllSubjectFragment).
 * The picked people are stored under "total_selected_contacts_onetime" (one row a person, count
 * 1); the bottom bar shows their number and opens LabelContactsSelectedActivity to review them.
 * Confirm closes the screen with RESULT_OK.
 */
public class SelectContactsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public so other screens can read the same stored list; onCreate empties it on every
     * creation.
     */
    public static final String SELECTED_KEY = "total_selected_contacts_onetime";
    // the type each tab passes to refreshTopLabels
    private static final int TYPE_SUBJECT = 1;
    /**
     * Page 0 (label tab) reads TYPE_LABEL and page 1 reads TYPE_SUBJECT, the reverse of their
     * numeric order.
     */
    private static final int TYPE_LABEL = 2;

    private RadioGroup groupContainer;
    private LineBreakLayout lineBreakLayout;
    private ViewPager viewPager;
    private TextView selectedCountText;
    private final List<LableBaseFragment> fragments = new ArrayList<>();
    /**
     * A type has no entry until its fragment first reports a trail.
     */
    private final Map<Integer, List<String>> topLabels = new HashMap<>();
    // the people picked, by user id: a removal in the review clears their check mark
    private final Map<String, LablePersonCommonBean.DataBean> pickedPersons = new HashMap<>();
    /**
     * In-memory only: it changes when a row's selection actually flips, or when the review
     * screen's event replaces it.
     */
    private int selectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        // Registered first so onSelectedCount can be delivered; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Each visit picks afresh.
        SpHelper.getInstance().saveCommonContacts(SELECTED_KEY, new ArrayList<>());

        HeaderView headerView = findViewById(R.id.header_view);
        headerView.setText(R.id.header_title, R.string.select_contacts)
                .setOnClickListener(R.id.header_left_btn, this);
        groupContainer = findViewById(R.id.group_container);
        lineBreakLayout = findViewById(R.id.lineBreakLayout);
        viewPager = findViewById(R.id.select_contacts_viewpager);
        selectedCountText = findViewById(R.id.selected_count_txt);
        selectedCountText.setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);

        fragments.add(new AllLableFragment());
        fragments.add(new AllSubjectFragment());
        // List order is the page order: index 0 must stay AllLableFragment to match rg_left and
        // TYPE_LABEL.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>(fragments)));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the radio group in step with a swipe; its listener then asks for the page
                // already showing.
                groupContainer.check(position == 0 ? R.id.rg_left : R.id.rg_right);
                showTopLabels();
            }
        });
        // rg_left selects page 0; any other checked id selects page 1.
        groupContainer.setOnCheckedChangeListener((group, checkedId) ->
                viewPager.setCurrentItem(checkedId == R.id.rg_left ? 0 : 1));
        // Tapping a title of the trail goes back up to that level.
        lineBreakLayout.setListener((tab, pageIndex) -> {
            // Steps the current tab back one level at a time until its page index is no deeper
            // than the tapped one; tapping the current level does nothing.
            while (currentFragment().getPageIndex() > pageIndex) {
                currentFragment().backOneLevel();
            }
            showTopLabels();
        });
        showCount();
    }

    /**
     * Picks the fragment by the pager's position, which relies on the list order set in onCreate.
     */
    private LableBaseFragment currentFragment() {
        return fragments.get(viewPager.getCurrentItem());
    }

    /**
     * The trail of the tab of this type (1 course and grade, 2 label) is now labels.
     */
    public void refreshTopLabels(List<String> labels, int type) {
        // Replaces the stored trail. The redraw always shows the current tab's trail, so a report
        // from the hidden tab changes nothing on screen.
        topLabels.put(type, labels);
        showTopLabels();
    }

    private void showTopLabels() {
        // Null when the current tab has not reported a trail yet; the previous labels then stay on
        // screen.
        List<String> labels = topLabels.get(viewPager.getCurrentItem() == 0 ? TYPE_LABEL : TYPE_SUBJECT);
        if (labels != null) {
            lineBreakLayout.setLables(labels, true);
        }
    }

    /**
     * Picks the person (selected true) or drops them, in the stored rows and the count.
     */
    public void updateSelectedContact(boolean selected, LablePersonCommonBean.DataBean person) {
        // Reloaded from storage on every call, so rows are always read fresh.
        List<CommonContactDataBean.DataBean> contacts = SpHelper.getInstance().loadCommonContacts(SELECTED_KEY);
        CommonContactDataBean.DataBean row = null;
        // No break: if two rows share the id, the last one is updated.
        for (CommonContactDataBean.DataBean item : contacts) {
            if (person.userId.equals(item.getId())) {
                row = item;
            }
        }
        // A row is created even when selected is false, so dropping someone never stored leaves an
        // unselected row behind.
        if (row == null) {
            row = new CommonContactDataBean.DataBean();
            row.setId(person.userId);
            row.setName(person.userName);
            row.setHeadIcon(person.header);
            row.setCount(1);
            contacts.add(row);
        }
        // The count moves only on a real flip; reporting the same state twice leaves it unchanged.
        if (row.isSeclect() != selected) {
            selectCount += selected ? 1 : -1;
        }
        row.setSeclect(selected);
        SpHelper.getInstance().saveCommonContacts(SELECTED_KEY, contacts);
        if (selected) {
            pickedPersons.put(person.userId, person);
        } else {
            pickedPersons.remove(person.userId);
        }
        showCount();
    }

    private void showCount() {
        // The count is passed to the format string as text.
        selectedCountText.setText(getString(R.string.selected, "" + selectCount));
    }

    /**
     * The count confirmed in LabelContactsSelectedActivity (type 10); the people removed there lose
     * their check marks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedCount(MessageEvents.CommonNum event) {
        // Only type 10 comes from the review screen; other counts posted on the bus are ignored.
        if (event.type != 10) {
            return;
        }
        // The confirmed number replaces the local count outright instead of being recomputed from
        // the rows.
        selectCount = event.num;
        for (CommonContactDataBean.DataBean row : SpHelper.getInstance().loadCommonContacts(SELECTED_KEY)) {
            // Rows still selected are skipped. An unselected row whose person is in pickedPersons
            // is removed from the map, so each person is cleared at most once.
            LablePersonCommonBean.DataBean person = row.isSeclect() ? null : pickedPersons.remove(row.getId());
            if (person != null) {
                person.isSelected = false;
                person.uncount.run();
            }
        }
        for (LableBaseFragment fragment : fragments) {
            // A fragment whose view is not created yet is skipped; its list is looked up by the
            // rcy_all id.
            RecyclerView list = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.rcy_all);
            if (list != null && list.getAdapter() != null) {
                list.getAdapter().notifyDataSetChanged();
            }
        }
        showCount();
    }

    private void goBack() {
        // backOneLevel reports whether it moved up a level; at the top level the screen closes
        // instead.
        if (currentFragment().backOneLevel()) {
            showTopLabels();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_btn:
                goBack();
                break;
            case R.id.selected_count_txt:
                Intent intent = new Intent(this, LabelContactsSelectedActivity.class);
                // The review screen receives the current count as "select_count".
                intent.putExtra("select_count", selectCount);
                startActivity(intent);
                break;
            case R.id.confirm_btn:
                // The result carries no data; the picks remain in the stored list under
                // SELECTED_KEY.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no more events reach the closing screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
