/*
 * Builds the main screen's three pages and keeps the tab buttons and the pager in step. The
 * constructor creates the conversation, contacts and me fragments and gives them to the pager
 * adapter in that order. Clicks on the action-bar buttons select a page by that index, and page
 * changes tell the view which button to color. These callbacks fire only once the controller is
 * registered as the buttons' click listener and the pager's page-change listener.
 */
package jiguang.chat.controller;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.R;
import jiguang.chat.activity.MainActivity;
import jiguang.chat.activity.fragment.ContactsFragment;
import jiguang.chat.activity.fragment.ConversationListFragment;
import jiguang.chat.activity.fragment.MeFragment;
import jiguang.chat.adapter.ViewPagerAdapter;
import jiguang.chat.view.MainView;

public class MainController implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private MainView mainView;
    private MainActivity mainActivity;

    private ConversationListFragment conversationFragment;
    private ContactsFragment contactsFragment;
    private MeFragment meFragment;

    public MainController(MainView mainView, MainActivity mainActivity) {

        this.mainView = mainView;
        this.mainActivity = mainActivity;

        setupFragments();

    }

    private void setupFragments() {
        List<Fragment> fragments = new ArrayList<>();
        conversationFragment = new ConversationListFragment();
        contactsFragment = new ContactsFragment();
        meFragment = new MeFragment();

        // This order fixes the page indices 0, 1 and 2 that onClick selects and onPageSelected
        // reports.
        fragments.add(conversationFragment);
        fragments.add(contactsFragment);
        fragments.add(meFragment);


        ViewPagerAdapter adapter = new ViewPagerAdapter(mainActivity.getSupportFragmentManager(), fragments);
        mainView.setViewPagerAdapter(adapter);
    }

    public void refreshConversations() {
        // Forwards to the conversation fragment, which exists from construction on because
        // setupFragments runs in the constructor.
        conversationFragment.refreshConversations();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any view other than these three buttons are ignored.
        if (id == R.id.actionbar_msg_btn) {
            mainView.setCurrentItem(0, false);
        } else if (id == R.id.actionbar_contact_btn) {
            mainView.setCurrentItem(1, false);
        } else if (id == R.id.actionbar_me_btn) {
            mainView.setCurrentItem(2, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Button color follows the selected page index, which matches the fragment order above.
        mainView.setButtonColor(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
