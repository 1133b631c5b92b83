/*
 * Lays out its children left to right in rows, starting a new row when the next child would
 * overflow the width, and fills itself with one TextView per title. onMeasure and onLayout apply
 * the same wrapping rule, so the size reported in measuring matches where children are placed.
 * setLables builds the text views, and each click reports the title together with its position
 * among all children.
 */
package jiguang.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A trail of level titles ("学校 > 三年级 > 三(1)班"), one text per title, wrapping onto a new line
 * when a line is full. Tapping a title reports it and its index to the listener.
 */
public class LineBreakLayout extends ViewGroup {
    /**
     * Stays null until setListener is called; clicks are ignored while it is null.
     */
    private OnTableItemClickListener listener;

    public interface OnTableItemClickListener {
        void onTableItemClickListener(String tab, int pageIndex);
    }

    public LineBreakLayout(Context context) {
        super(context);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnTableItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the titles in order, each but the last followed by " > "; with clearOld the titles shown
     * before are removed first, else these are added after them.
     */
    public void setLables(List<String> lables, boolean clearOld) {
        if (clearOld) {
            removeAllViews();
        } else if (!lables.isEmpty() && getChildCount() > 0) {
            TextView last = (TextView) getChildAt(getChildCount() - 1);
            last.append(" > ");
            last.setTextColor(0xff1e88e5);
        }
        for (int i = 0; i < lables.size(); i++) {
            final String lable = lables.get(i);
            // Taken before addView, so it is the child's final position: with two titles already
            // shown and clearOld false, the first new title reports index 2.
            final int index = getChildCount();
            TextView textView = new TextView(getContext());
            textView.setText(i < lables.size() - 1 ? lable + " > " : lable);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(i < lables.size() - 1 ? 0xff1e88e5 : 0xff333333);
            // Raw pixel values, not scaled by screen density.
            textView.setPadding(8, 12, 0, 12);
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTableItemClickListener(lable, index);
                }
            });
            addView(textView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // UNSPECIFIED gives no usable width, so wrapping is switched off and every child stays on
        // one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The lineWidth > 0 test puts a child wider than maxWidth on a row of its own instead
            // of first closing an empty row. With maxWidth 300 and widths 120, 120, 100: 240 + 100
            // = 340 > 300, so the third child starts row two.
            if (lineWidth > 0 && lineWidth + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            width = Math.max(width, lineWidth);
        }
        // The last row is still open when the loop ends, so its height is added here.
        height += lineHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed from (0, 0) of this view and padding is not subtracted.
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Must stay identical to the rule in onMeasure, or children land on rows whose heights
            // were never measured.
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
