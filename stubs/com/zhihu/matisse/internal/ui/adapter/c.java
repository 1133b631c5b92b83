// Stand-in for Matisse's internal cursor adapter (library not served), under the names the app's copy
// of its media grid adapter (com.zhihu.matisse.internal.ui.adapter.a_2) uses: one row per cursor
// row; a(holder, cursor) binds and a(position, cursor) gives the view type of the row.
package com.zhihu.matisse.internal.ui.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

public abstract class c<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Cursor cursor;

    protected c(Cursor cursor) {
        this.cursor = cursor;
    }

    protected abstract void a(VH holder, Cursor cursor);

    public abstract int a(int position, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        cursor.moveToPosition(position);
        a(holder, cursor);
    }

    @Override
    public int getItemViewType(int position) {
        cursor.moveToPosition(position);
        return a(position, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
