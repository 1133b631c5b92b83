/*
 * Renders each NewAffair as a centered tab TextView in a grid of four cells per row, with each
 * cell sized from the screen width. createView reuses a view holder kept in the view tag and sets
 * the affair name. It then calls styleTextView to size, color and give a background to the text.
 * The text must be set first, because the text size depends on its length. The isSelectedStyle
 * flag is fixed at construction and picks between the outlined look and the filled look for every
 * tab.
 */
package com.velnorel.lemon.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.EditHomePageTabActivity;
import com.velnorel.lemon.bean.NewAffair;
import com.velnorel.lemon.util.ScreenUtils;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class AffairTabAdapter extends AppBaseAdapter<NewAffair> {

    private boolean isSelectedStyle;
    private String className = getClass().getSimpleName();

    public AffairTabAdapter(EditHomePageTabActivity context, List<NewAffair> list, boolean isSelectedStyle) {
        super(context, list);
        this.isSelectedStyle = isSelectedStyle;
    }

    /**
     * Returns how many pixels to subtract from the base text size: 30 for a five-character label
     * and 20 for any other length, so five-character names are drawn noticeably smaller to fit the
     * same cell.
     */
    private int getTextLengthFactor(int textLength) {
        switch (textLength) {
            case 5:
                return 30;
            default:
                return 20;
        }
    }

    private void styleTextView(TextView textView, int position) {
        ScreenUtils.init(context);//获取屏幕信息
        int screenWidth = ScreenUtils.getScreenWidth();//获取屏幕宽度
        Resources resources = context.getResources();
        // The subtraction and the division by 4 happen in int, so any remainder is dropped before
        // the result becomes a float. For example, with a 1080 px screen and m50dp at 150 px, the
        // result is (1080 - 150) / 4 = 930 / 4 = 232, not 232.5.
        float itemWidth = (screenWidth - resources.getDimensionPixelSize(R.dimen.m50dp)) / 4;
        // With itemWidth 232, a four-character label gets 232 / 4 - 20 = 38 px text, and a
        // five-character label gets 58 - 30 = 28 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth / 4 - getTextLengthFactor(textView.getText().length()));
        // The cell height is 40% of its width, so a 232 px cell is 232 x 92 px.
        textView.setLayoutParams(new ViewGroup.LayoutParams((int) itemWidth, (int) (itemWidth * 0.4f)));//每行四个
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(resources.getColor(isSelectedStyle ? R.color.chat_bg : R.color.white));
        textView.setBackgroundResource(isSelectedStyle ? R.drawable.btn_press_stroke_blue_3 : R.drawable.btn_press_blue_3);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        AffairTabViewHolder affairTabViewHolder;
        View view;
        if (convertView == null) {
            affairTabViewHolder = new AffairTabViewHolder();
            view = inflater.inflate(R.layout.textview, parent, false);
            affairTabViewHolder.tabText = (TextView) view.findViewById(R.id.textview);
            view.setTag(affairTabViewHolder);
        } else {
            view = convertView;
            affairTabViewHolder = (AffairTabViewHolder) view.getTag();
        }
        affairTabViewHolder.tabText.setText(list.get(position).getAffairsname());
        styleTextView(affairTabViewHolder.tabText, position);
        //非选中样式下，“全部”标签使用半透明背景
        if (!isSelectedStyle && list.get(position).getAffairsname().equals("全部")) {
            // This runs after styleTextView, so it replaces the background set there, but only in
            // the filled style and only for that one tab.
            affairTabViewHolder.tabText.setBackgroundResource(R.drawable.btn_press_blue_3_alpha_half);
        }
        return view;
    }

    class AffairTabViewHolder {
        TextView tabText;
    }
}
