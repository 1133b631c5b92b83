/*
 * Hosts a two-page pager, with an institution list on page 0 and a course-subject list on page 1.
 * Radio buttons switch pages, and a breadcrumb row of labels sits in LineBreakLayout. Titles
 * arriving as String events on EventBus are added to the checked tab's labels, and tapping a label
 * jumps the current fragment to that level and trims the deeper labels. Back, from the system or
 * the header, steps the fragment's level down, restores its saved contacts from SpHelper and pops
 * a label, finishing when no level is left.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.ContactsSearchAdapter;
import com.velnorel.lemon.adapter.MyPagerAdapter;
import com.velnorel.lemon.bean.ContactsSearchListBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.chat.activity.SearchUserActivity;
import com.velnorel.lemon.util.SpHelper;
import com.velnorel.lemon.fragment.AllCourseSubjectFragment;
import com.velnorel.lemon.fragment.AllInstitutionFragment;
import com.velnorel.lemon.widget.ScrollTabViewPager;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import jiguang.chat.view.LineBreakLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstitutionListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.teacher_school_container_viewpager)
    ScrollTabViewPager viewPager;

    @BindView(R.id.group_container)
    RadioGroup mGroupContainer;

    @BindView(R.id.rg_left)
    RadioButton mRgLeft;

    @BindView(R.id.rg_right)
    RadioButton mRgRight;
    
    @BindView(R.id.lineBreakLayout)
    LineBreakLayout lineBreakLayout;
    
    @BindView(R.id.common_search_layout)
    LinearLayout common_search_layout;

    @BindView(R.id.contact_main_lay)
    View contact_main_lay;

    @BindView(R.id.tv_nav_title)
    TextView tvNavTitle;

    @BindView(R.id.contacts_search_listview)
    ListView contacts_search_listview;

    List<ContactsSearchListBean.FriendsBean> searchResults;
    private ContactsSearchAdapter searchAdapter;

    /**
     * Last page index reported by the pager; onResume uses it to restore the tab colours.
     */
    private int currentPageIndex;
    /**
     * Built once in initViewPager with AllInstitutionFragment at index 0 and
     * AllCourseSubjectFragment at index 1; every cast in this class relies on that order.
     */
    private List<Fragment> fragments;
    private MyPagerAdapter pagerAdapter;

    /**
     * These fields are filled from fragments in the click, back and event handlers. The label
     * click listener reads them, so the one for the current page must be set before a label is
     * tapped.
     */
    AllInstitutionFragment institutionFragment;
    AllCourseSubjectFragment courseSubjectFragment;

    @BindView(R.id.header_view)
    HeaderView headerView;

    private String userDeptId;
    private String institutionId;
    private String institutionName;
    private int fromType;
    
    /**
     * Whether searchClickListener consumed the last search-bar click; reset in onResume.
     */
    private boolean searchClickHandled;
    private long lastClickTime;

    private StringBuilder builder;
    /**
     * Each tab keeps its own breadcrumb list; checkedTabId decides which list is shown and edited.
     */
    List<String> leftLabels = new ArrayList<>();
    List<String> rightLabels = new ArrayList<>();


    /**
     * Set to 1 by a back press that would take a level below zero, so a second such press is
     * needed to finish; clicking a tab resets it.
     */
    private int backPressCount = 0;
    private String tag = getClass().getSimpleName();

    /**
     * Tracks the checked tab by button ID and starts on the left tab.
     */
    private int checkedTabId = R.id.rg_left;

    /**
     * Key 1 holds the department to start from: the stored user's org id, or the intent's
     * user_dept_id when no user info is saved.
     */
    private Map<Integer, String> deptIdMap = new HashMap<>();

    private SearchClickListener searchClickListener;

    /**
     * Repeated taps on the checked tab are ignored. On a switch, the right tab's labels are seeded
     * with the institution name if that list is empty, then the newly checked tab's labels are
     * shown.
     */
    private void onTabChecked(int checkedId) {
        if (checkedId == checkedTabId) {
            return;
        }

        checkedTabId = checkedId;
        
        if (rightLabels.isEmpty()) {
            rightLabels.add(institutionName);
        }
        
        bindLabels(lineBreakLayout, checkedTabId == R.id.rg_left ? leftLabels : rightLabels);
    }
    
    // Keeps the labels up to and including pageIndex, removing the rest from the end
    private void trimLabels(List<String> labels, final int pageIndex) {
        // The iterator is first moved past the last element so that previous() walks from the end.
        // maxRemoveCount is size minus 1 minus pageIndex: for labels [A, B, C, D] and pageIndex 1
        // it is 2, so D and C are removed and [A, B] remain. When pageIndex is the last index the
        // count is 0 and nothing is removed.
        int valueCount = labels.size();
        ListIterator<String> iterator = labels.listIterator();
        while (iterator.hasNext()) iterator.next();
        int index = 0;
        int maxRemoveCount = valueCount - 1 - pageIndex;
        while (iterator.hasPrevious() && maxRemoveCount != index++) {
            iterator.previous();
            iterator.remove();
        }
        
        lineBreakLayout.setLables(labels, true);
    }

    /**
     * Shows the labels and installs a click listener that holds on to this exact list, so a later
     * trim through that listener edits the same list it was bound with.
     */
    private void bindLabels(LineBreakLayout lineBreakLayout, List<String> labels) {
        lineBreakLayout.setLables(labels, true);
        lineBreakLayout.setListener(new LineBreakLayout.OnTableItemClickListener() {
            @Override
            public void onTableItemClickListener(String tab, int pageIndex) {
                // The pager page decides which fragment follows the tapped label. Page 0 sets the
                // level, reloads the institution contacts saved under "AllInstitutionFragment"
                // plus the level, then clears the list returned for the fragment's current saved
                // key.
                if (viewPager.getCurrentItem() == 0) {
                    institutionFragment.setPageIndex(pageIndex);
                    // 从保存下来的机构中找
                    institutionFragment.setCommonBeanDataList(SpHelper.getInstance().loadCommonContacts("AllInstitutionFragment" + pageIndex));
                    institutionFragment.freshUiByOldData(institutionFragment.getCommonBeanDataList());

                    SpHelper.getInstance().loadCommonContacts(institutionFragment.getSavedKey()).clear();

                } else if (viewPager.getCurrentItem() == 1) {
                    // Page 1 follows the same steps with the "AllCourseSubjectFragment" key, and
                    // also sets the fragment's type to the tapped level.
                    courseSubjectFragment.setPageIndex(pageIndex);
                    courseSubjectFragment.setCommonBeanDataList(SpHelper.getInstance().loadCommonContacts("AllCourseSubjectFragment" + pageIndex));
                    courseSubjectFragment.freshUiByOldData(courseSubjectFragment.getCommonBeanDataList());
                    courseSubjectFragment.setType(pageIndex);
                }

                // Labels after the tapped one are dropped, so the row ends at the chosen level.
                trimLabels(labels, pageIndex);
            }
        });
    }

    /**
     * Page 0 checks the left button and highlights it. Any other page only swaps the colours and
     * leaves the checked state to whoever changed the page.
     */
    private void updateTabColors(int pageIndex) {
        if (pageIndex == 0) {
            mRgLeft.setChecked(true);
            mRgLeft.setTextColor(getResources().getColor(R.color.chat_bg));
            mRgRight.setTextColor(getResources().getColor(R.color.color_black_333333));
        } else {
            mRgRight.setTextColor(getResources().getColor(R.color.chat_bg));
            mRgLeft.setTextColor(getResources().getColor(R.color.color_black_333333));
        }
    }
    
    private void initData() {
        userDeptId = getIntent().getStringExtra("user_dept_id");
        institutionId = getIntent().getStringExtra("institution_id");
        institutionName = getIntent().getStringExtra("institution_name");
        fromType = getIntent().getIntExtra("from_type", 0);
        UserInfoBean result = SpHelper.getInstance().getUserInfo();
        deptIdMap.put(1, result == null ? userDeptId : result.getOrgId());
        builder = new StringBuilder();

        // The adapter is created only once, so a repeated initData keeps the existing one.
        if (searchAdapter == null) {
            searchAdapter = new ContactsSearchAdapter(searchResults, this);
        }
        contacts_search_listview.setAdapter(searchAdapter);

        // The title is the institution name from the intent; the back button goes through onClick
        // to handleBack.
        headerView.setText(R.id.header_title, institutionName)
                .setOnClickListener(R.id.header_left_btn, this);

        // These run after the intent fields are read, because initTabs depends on fromType.
        initLayout();
        initTabs();
        initViewPager();
    }

    private void initLayout() {
    }

    private void initTabs() {
        // The tab row and the label row are shown only when from_type is 0, which is also its
        // default.
        mGroupContainer.setVisibility(fromType == 0 ? View.VISIBLE : View.GONE);
        lineBreakLayout.setVisibility(fromType == 0 ? View.VISIBLE : View.GONE);
        mRgLeft.setText("全部");
        mRgRight.setText("任课科目");
    }

    private void refreshLabels() {
        bindLabels(lineBreakLayout, leftLabels);
    }

    private void bindListeners() {
        common_search_layout.setOnClickListener(this);

        mRgLeft.setOnClickListener(this);
        mRgRight.setOnClickListener(this);
    }

    private void initViewPager() {
        // A limit of 1 keeps the one other page alive, so both fragments survive page switches.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so that onResume can restore the tab colours.
                currentPageIndex = position;
                updateTabColors(currentPageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The fragments are created once per activity instance. The adapter gets a copy of the
        // list, so later changes to fragments do not change the pager's pages.
        if (fragments == null) {
            fragments = new ArrayList<>();
            AllInstitutionFragment allInstitutionFragment = new AllInstitutionFragment();
            fragments.add(allInstitutionFragment);

            AllCourseSubjectFragment allCourseSubjectFragment = new AllCourseSubjectFragment();
            fragments.add(allCourseSubjectFragment);
        }
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>(fragments));
        viewPager.setAdapter(pagerAdapter);
    }

    private void startSearch() {
    }
    
    /**
     * Returns the map itself rather than a copy, so callers share the activity's department
     * entries.
     */
    public Map<Integer, String> getDeptIdMap() {
        return deptIdMap;
    }
    
    /**
     * 搜索栏点击回调
     */
    public interface SearchClickListener {
        boolean onSearchClick(View v);
    }
    
    public void setSearchClickListener(SearchClickListener listener) {
        searchClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_list);
        ButterKnife.bind(this);
        // Registered before initData so that String events reach onUpdateNavTitle; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        initData();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Opens SearchUserActivity with the given department id and from_type FROM_OTHER; on page 0 it
     * also caches the institution fragment first.
     */
    public void openSearchUser(String currentId) {
        if (viewPager.getCurrentItem() == 0) {
            institutionFragment = (AllInstitutionFragment) fragments.get(0);
            institutionFragment.getFlag();
        }
        Intent intent = new Intent(this, SearchUserActivity.class);
        intent.putExtra("dept_id", currentId);
        intent.putExtra("from_type", SearchUserActivity.FROM_OTHER);
        startActivity(intent);
    }

    /**
     * Returns the live list, so the activity sees a caller's changes the next time the labels are
     * bound.
     */
    public List<String> getLeftLabels() {
        return leftLabels;
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A click is allowed only when more than 1000 ms have passed since the last allowed one, and
     * only an allowed click updates the time. With the last allowed click at 5000 ms, a click at
     * 5800 is refused and 5000 stays; a click at 6001 is allowed and becomes the new reference.
     */
    public boolean isClickAllowed() {
        long currentMs = Calendar.getInstance().getTimeInMillis();
        boolean clickAllowed = currentMs - lastClickTime > 1000;
        if (clickAllowed) lastClickTime = currentMs;
        return clickAllowed;
    }

    private void handleBack() {
        // Starts by assuming the screen should close; each branch clears the flag while there is
        // still a level to go back to.
        boolean isFinishNow = true;

        if (viewPager.getCurrentItem() == 0) {
            institutionFragment = (AllInstitutionFragment) fragments.get(0);
            // On page 0 a level above zero is stepped down by one and its saved contacts are
            // restored, so level 2 becomes 1 and the screen stays. At level 0 the flag stays true
            // and the activity finishes.
            if (institutionFragment.getPageIndex() >= 0) {
                if (institutionFragment.getPageIndex() > 0) {
                    institutionFragment.setPageIndex(institutionFragment.getPageIndex() - 1);
                    // 从保存下来的机构中找
                    institutionFragment.setCommonBeanDataList(SpHelper.getInstance().loadCommonContacts(institutionFragment.getSavedKey()));
                    institutionFragment.freshUiByOldData(institutionFragment.getCommonBeanDataList());

                    SpHelper.getInstance().loadCommonContacts(institutionFragment.getSavedKey()).clear();

                    if (institutionFragment.getPageIndex() >= 0) {
                        isFinishNow = false;
                    } else if (backPressCount == 0) {
                        backPressCount = 1;
                        isFinishNow = false;
                    } else {
                        backPressCount = 0;
                    }
                }
            }
        } else if (viewPager.getCurrentItem() == 1) {
            courseSubjectFragment = (AllCourseSubjectFragment) fragments.get(1);
            if (courseSubjectFragment.getPageIndex() >= 0) {
                // On page 1 the first id of the shown list is compared with the first id of the
                // list saved under the fragment's key. When they match, the fragment steps down a
                // level as on page 0 and also reverts its type, and at level 0 it finishes.
                if (courseSubjectFragment.getCommonBeanDataList().size() > 0
                        && courseSubjectFragment.getCommonBeanDataList().get(0) != null
                        && !TextUtils.isEmpty(courseSubjectFragment.getCommonBeanDataList().get(0).getId())
                        && courseSubjectFragment.getCommonBeanDataList().get(0).getId()
                        .equals(SpHelper.getInstance().loadCommonContacts(courseSubjectFragment.getSavedKey()).get(0).getId())) {
                    if (courseSubjectFragment.getPageIndex() > 0) {
                        courseSubjectFragment.setPageIndex(courseSubjectFragment.getPageIndex() - 1);
                        // 从保存下来的机构中找
                        courseSubjectFragment.setCommonBeanDataList(SpHelper.getInstance().loadCommonContacts(courseSubjectFragment.getSavedKey()));
                        courseSubjectFragment.freshUiByOldData(courseSubjectFragment.getCommonBeanDataList());

                        SpHelper.getInstance().loadCommonContacts(courseSubjectFragment.getSavedKey()).clear();

                        courseSubjectFragment.revertType();

                        if (courseSubjectFragment.getPageIndex() >= 0) {
                            isFinishNow = false;
                        } else if (backPressCount == 0) {
                            backPressCount = 1;
                            isFinishNow = false;
                        } else {
                            backPressCount = 0;
                        }
                    }
                } else {
                    // When the ids differ or the shown list is empty, the saved list is restored
                    // and the level drops by one without finishing. Level 0 thus becomes -1, and
                    // the next back press skips this block and finishes.
                    isFinishNow = false;
                    courseSubjectFragment.setCommonBeanDataList(SpHelper.getInstance().loadCommonContacts(courseSubjectFragment.getSavedKey()));
                    courseSubjectFragment.freshUiByOldData(courseSubjectFragment.getCommonBeanDataList());

                    SpHelper.getInstance().loadCommonContacts(courseSubjectFragment.getSavedKey()).clear();
                    
                    courseSubjectFragment.setPageIndex(courseSubjectFragment.getPageIndex() - 1);
                }
            }
        } else {
            // Any other page never finishes here.
            isFinishNow = false;
        }
        
        if (isFinishNow) finish();

        // Runs even after finish(), so every back press pops one breadcrumb label.
        removeLastLabel();
    }

    /**
     * Pops the last label of the checked tab and redraws it; on the right tab, emptying the list
     * also finishes the activity.
     */
    private void removeLastLabel() {
        if (checkedTabId == R.id.rg_left) {
            if (!leftLabels.isEmpty()) leftLabels.remove(leftLabels.size() - 1);
            bindLabels(lineBreakLayout, leftLabels);
        } else {
            if (!rightLabels.isEmpty()) rightLabels.remove(rightLabels.size() - 1);
            if (rightLabels.isEmpty()) finish();
            bindLabels(lineBreakLayout, rightLabels);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_btn:
                handleBack();
                break;
            case R.id.common_search_layout:
                // A listener that returns true consumes the click; otherwise the search bar does
                // nothing more here.
                if (searchClickListener != null) {
                    searchClickHandled = searchClickListener.onSearchClick(v);
                    if (searchClickHandled) return;
                }
                break;
            case R.id.rg_left:
                // Switching tabs moves the pager, resets backPressCount and caches the page's
                // fragment before updating the labels.
                viewPager.setCurrentItem(0);
                backPressCount = 0;
                institutionFragment = (AllInstitutionFragment) fragments.get(0);
                onTabChecked(R.id.rg_left);
                break;
            case R.id.rg_right:
                viewPager.setCurrentItem(1);
                backPressCount = 0;
                courseSubjectFragment = (AllCourseSubjectFragment) fragments.get(1);
                onTabChecked(R.id.rg_right);
                break;
            case R.id.search_btn:
                // The keyboard is hidden before startSearch runs, and the click is logged.
                hideSoftKeyboard(this);
                startSearch();
                Log.e(tag, "onClick: search_btn");
                break;
        }
    }

    /**
     * Receives every String posted on EventBus, on the main thread, and adds it as a label for the
     * checked tab unless that tab already has it, so a repeated title does not add a second label.
     * The fragment field for the current page is set first, so a later label tap finds it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNavTitle(String title) {
        if (viewPager.getCurrentItem() == 0) {
            institutionFragment = (AllInstitutionFragment) fragments.get(0);
        } else {
            courseSubjectFragment = (AllCourseSubjectFragment) fragments.get(1);
        }

        if (checkedTabId == R.id.rg_left) {
            if (!leftLabels.contains(title)) leftLabels.add(title);
            refreshLabels();
        } else {
            if (!rightLabels.contains(title)) rightLabels.add(title);
            bindLabels(lineBreakLayout, rightLabels);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the tab colours for the last selected page and clears the consumed-click flag.
        updateTabColors(currentPageIndex);
        
        searchClickHandled = false;
    }
}
