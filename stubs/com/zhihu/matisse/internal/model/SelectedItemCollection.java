// Stand-in for Matisse's internal SelectedItemCollection (library not served), with the members the
// app's copy of its media grid adapter (com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter)
// uses: the items picked, in order, up to the limit of the selection settings.
package com.zhihu.matisse.internal.model;

import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class SelectedItemCollection {
    private final List<Item> items = new ArrayList<>();

    /** Adds an item. */
    public void add(Item item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /** Removes an item. */
    public void remove(Item item) {
        items.remove(item);
    }

    /** Whether the item is picked. */
    public boolean isSelected(Item item) {
        return items.contains(item);
    }

    /** Why the item can't be added, or null when it can. */
    public IncapableCause isAcceptable(Item item) {
        return maxSelectableReached() ? new IncapableCause("最多只能选择" + SelectionSpec.getInstance().maxSelectable + "个") : null;
    }

    /** Whether the limit is reached. */
    public boolean maxSelectableReached() {
        return items.size() >= SelectionSpec.getInstance().maxSelectable;
    }

    /** The item's number in the order of picking (from 1), or Integer.MIN_VALUE when not picked. */
    public int checkedNumOf(Item item) {
        int index = items.indexOf(item);
        return index < 0 ? Integer.MIN_VALUE : index + 1;
    }
}
