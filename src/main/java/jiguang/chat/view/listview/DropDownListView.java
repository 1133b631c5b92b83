/*
 * A ListView with only the inflation constructor, so it can be declared in layout XML.
 */
package jiguang.chat.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat screen's message list.
 */
public class DropDownListView extends ListView {

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
