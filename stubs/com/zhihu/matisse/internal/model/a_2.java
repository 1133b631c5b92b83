// Stand-in for Matisse's internal selected-item collection (library not served), under the names the
// app's copy of its media grid adapter (com.zhihu.matisse.internal.ui.adapter.a_2) uses: the
// items picked, in order, up to the limit of the selection settings.
package com.zhihu.matisse.internal.model;

import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.b;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final List<Item> items = new ArrayList<>();

    /** Adds an item. */
    public void a(Item item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /** Removes an item. */
    public void b(Item item) {
        items.remove(item);
    }

    /** Whether the item is picked. */
    public boolean c(Item item) {
        return items.contains(item);
    }

    /** Why the item can't be added, or null when it can. */
    public IncapableCause d(Item item) {
        return e() ? new IncapableCause("最多只能选择" + b.a().maxSelectable + "个") : null;
    }

    /** Whether the limit is reached. */
    public boolean e() {
        return items.size() >= b.a().maxSelectable;
    }

    /** The item's number in the order of picking (from 1), or Integer.MIN_VALUE when not picked. */
    public int f(Item item) {
        int index = items.indexOf(item);
        return index < 0 ? Integer.MIN_VALUE : index + 1;
    }
}
