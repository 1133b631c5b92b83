// Stand-in for Matisse's internal SelectionSpec (library not served), with the members the app's
// copy of its media grid adapter (com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter) uses:
// getInstance() the one instance, countable whether picks are numbered, thumbnailScale the
// thumbnail scale; maxSelectable the limit.
package com.zhihu.matisse.internal.entity;

public class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public boolean countable;
    public float thumbnailScale = 0.5f;
    public int maxSelectable = 1;

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
