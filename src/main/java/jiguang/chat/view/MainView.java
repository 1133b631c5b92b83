package jiguang.chat.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import jiguang.chat.R;

/**
 * The chat home: three action-bar buttons above a ViewPager of the conversations, contacts and
 * me pages. The selected page's button is drawn in the selected color.
 */
public class MainView extends LinearLayout {

    private ViewPager viewPager;
    private Button[] buttons;

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        // Every page stays alive, so the conversation list can refresh on any page.
        viewPager.setOffscreenPageLimit(2);
        buttons = new Button[]{(Button) findViewById(R.id.actionbar_msg_btn),
                (Button) findViewById(R.id.actionbar_contact_btn), (Button) findViewById(R.id.actionbar_me_btn)};
        setButtonColor(0);
    }

    public void setListeners(OnClickListener onClickListener, ViewPager.OnPageChangeListener onPageChangeListener) {
        for (Button button : buttons) {
            button.setOnClickListener(onClickListener);
        }
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    public void setViewPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int index, boolean smoothScroll) {
        viewPager.setCurrentItem(index, smoothScroll);
    }

    /**
     * Draws the button at index in the selected color and the others in the normal one.
     */
    public void setButtonColor(int index) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setTextColor(getResources().getColor(i == index ? R.color.h5_tab_selected : R.color.h5_tab_normal));
        }
    }
}
