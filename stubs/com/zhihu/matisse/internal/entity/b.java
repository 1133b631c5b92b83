// Stand-in for Matisse's internal selection settings (library not served), under the names the app's
// copy of its media grid adapter (com.zhihu.matisse.internal.ui.adapter.a_2) uses: a() the one
// instance, f whether picks are numbered, o the thumbnail scale; maxSelectable the limit.
package com.zhihu.matisse.internal.entity;

public class b {
    private static final b INSTANCE = new b();

    public boolean f;
    public float o = 0.5f;
    public int maxSelectable = 1;

    public static b a() {
        return INSTANCE;
    }
}
