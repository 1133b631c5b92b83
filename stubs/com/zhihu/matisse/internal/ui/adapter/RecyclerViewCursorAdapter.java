// Stand-in for Matisse's internal RecyclerViewCursorAdapter (library not served), with the members
// the app's copy of its media grid adapter
// (com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter) uses: one row per cursor row;
// onBindViewHolder(holder, cursor) binds and getItemViewType(position, cursor) gives the view type
// of the row.
package com.zhihu.matisse.internal.ui.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Cursor cursor;

    protected RecyclerViewCursorAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    protected abstract void onBindViewHolder(VH holder, Cursor cursor);

    public abstract int getItemViewType(int position, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        cursor.moveToPosition(position);
        onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemViewType(int position) {
        cursor.moveToPosition(position);
        return getItemViewType(position, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
