/*
 * Adds a fixed gap on chosen sides of each RecyclerView item. All four side flags start false, and
 * only top and bottom have setters. getItemOffsets writes the spacing to each enabled side and
 * leaves the other sides unchanged.
 */
package jiguang.chat.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private boolean topEnabled;
    private boolean rightEnabled;
    private boolean bottomEnabled;
    private boolean leftEnabled;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public void setBottomEnabled(boolean bottomEnabled) {
        this.bottomEnabled = bottomEnabled;
    }

    public void setTopEnabled(boolean topEnabled) {
        this.topEnabled = topEnabled;
    }

    @Override
    public void getItemOffsets(Rect outRect, View parentView, RecyclerView rv, RecyclerView.State state) {
        if (leftEnabled) {
            outRect.left = spacing;
        }

        // Example: with spacing 8 and only bottom enabled, every item gets an 8-pixel offset below
        // it.
        if (bottomEnabled) {
            outRect.bottom = spacing;
        }

        if (rightEnabled) {
            outRect.right = spacing;
        }

        if (topEnabled) {
            outRect.top = spacing;
        }
    }
}
