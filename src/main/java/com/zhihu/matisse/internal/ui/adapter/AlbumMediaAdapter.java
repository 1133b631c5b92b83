/*
 * Binds a cursor of media rows into a grid RecyclerView that holds two kinds of cell, capture
 * cells and media cells, and keeps every cell's check mark in step with a shared
 * SelectedItemCollection. onBindViewHolder turns each row into an Item with Item.valueOf, sizes
 * the thumbnail through getImageResize and registers this adapter as the MediaGrid click listener.
 * A check click goes to onCheckViewClicked, which adds the item to the collection or removes it.
 * notifyCheckStateChanged then rebinds every cell and tells the CheckStateListener.
 * SelectionSpec.countable decides whether cells show numbers or plain check marks.
 */
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.widget.CheckView;
import com.zhihu.matisse.internal.ui.widget.MediaGrid;

public class AlbumMediaAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder>
        implements MediaGrid.OnMediaGridClickListener {

    /**
     * Shared with the caller; every bind reads it and every check click changes it.
     */
    private final SelectedItemCollection selectedCollection;
    /**
     * countable and thumbnailScale are read from this spec on every bind.
     */
    private SelectionSpec selectionSpec = SelectionSpec.getInstance();

    private CheckStateListener checkStateListener;
    /**
     * Loaded once from the theme and handed to every media cell through PreBindInfo.
     */
    private final Drawable placeholder;

    /**
     * Cached cell size in pixels; 0 means it has not been computed yet.
     */
    private int imageResize;
    /**
     * Kept only so getImageResize can reach the layout manager for the span count.
     */
    private RecyclerView recyclerView;
    private OnMediaClickListener onMediaClickListener;

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnPhotoCapture {
        void capture();
    }

    public AlbumMediaAdapter(Context context, SelectedItemCollection selectedCollection, RecyclerView recyclerView) {
        // The base class starts with a null cursor.
        super(null);
        this.selectedCollection = selectedCollection;
        // Resolves item_placeholder from the caller's theme; the drawable read before recycle()
        // stays in use after the TypedArray is released.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{
                R.attr.item_placeholder});
        placeholder = ta.getDrawable(0);
        ta.recycle();
        this.recyclerView = recyclerView;
    }

    // Size of one grid cell, computed once from the span count and screen width
    private int getImageResize(Context context) {
        // Computed only on the first bind and never reset, so a later width change keeps the old
        // size. The cast fails unless the RecyclerView uses a GridLayoutManager. Example: width
        // 1080, spacing 4, 3 spans gives (1080 - 8) / 3 = 357, then scaled by
        // selectionSpec.thumbnailScale.
        if (imageResize == 0) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int spanCount = gridLayoutManager.getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - context.getResources()
                    .getDimensionPixelSize(R.dimen.media_grid_spacing) * (spanCount - 1);
            imageResize = availableWidth / spanCount;
            imageResize = (int) (imageResize * selectionSpec.thumbnailScale);
        }
        return imageResize;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The holder's class was chosen in onCreateViewHolder from getItemViewType, so it tells
        // which kind of row this is.
        if (holder instanceof CaptureViewHolder) {
            CaptureViewHolder captureViewHolder = (CaptureViewHolder) holder;
            // The array is ordered left, top, right, bottom, which matches the four arguments
            // passed back to setCompoundDrawables below.
            Drawable[] drawables = captureViewHolder.hint.getCompoundDrawables();

            TypedArray ta = holder.itemView.getContext().getTheme().obtainStyledAttributes(
                    new int[]{R.attr.capture_textColor});
            // Falls back to 0 (transparent) when the theme lacks capture_textColor.
            int color = ta.getColor(0, 0);
            ta.recycle();

            for (int i = 0; i < drawables.length; i++) {
                Drawable drawable = drawables[i];
                if (drawable == null) continue;

                Drawable.ConstantState state = drawable.getConstantState();
                if (state == null) continue;

                // mutate() on a new copy gives it its own state, so the colour filter does not
                // reach other drawables built from the same constant state.
                drawable = state.newDrawable().mutate();

                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // setCompoundDrawables uses each drawable's current bounds, so the copy takes the
                // original's bounds or it would be drawn with empty ones.
                drawable.setBounds(drawables[i].getBounds());
                drawables[i] = drawable;
            }
            captureViewHolder.hint.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                    drawables[3]);
        } else if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            Item item = Item.valueOf(cursor);

            // Size, placeholder and countable mode go in through preBindMedia before bindMedia
            // receives the item; the holder is passed so that later clicks can report its adapter
            // position.
            MediaGrid.PreBindInfo preBindInfo = new MediaGrid.PreBindInfo(getImageResize(mediaViewHolder.mediaGrid.getContext()),
                    placeholder, selectionSpec.countable, holder);
            mediaViewHolder.mediaGrid.preBindMedia(preBindInfo);
            mediaViewHolder.mediaGrid.bindMedia(item);
            // Set on every bind because holders are recycled between rows.
            mediaViewHolder.mediaGrid.setOnMediaGridClickListener(this);
            // Recomputed from the collection on each bind, so rebinding after notifyDataSetChanged
            // is enough to refresh every mark.
            setCheckStatus(item, mediaViewHolder.mediaGrid);
        }
    }

    // 1: capture item, 2: media item
    @Override
    public int getItemViewType(int position, Cursor cursor) {
        // The type comes from the row itself, so a capture row can sit at any position in the
        // cursor.
        if (Item.valueOf(cursor).isCapture()) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onThumbnailClicked(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder) {
        if (onMediaClickListener != null) {
            // Album is always null here; the listener gets only the item and the holder's current
            // adapter position.
            onMediaClickListener.onMediaClick(null, item, holder.getAdapterPosition());
        }
    }

    public void registerCheckStateListener(CheckStateListener listener) {
        checkStateListener = listener;
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        onMediaClickListener = listener;
    }

    @Override
    public void onCheckViewClicked(CheckView checkView, Item item, RecyclerView.ViewHolder holder) {
        // In both modes removal always goes ahead, and adding goes through assertAddSelection.
        if (selectionSpec.countable) {
            // In the numbered mode, Integer.MIN_VALUE from selectedCollection.checkedNumOf means
            // the item is not checked yet.
            if (selectedCollection.checkedNumOf(item) == Integer.MIN_VALUE) {
                // The item is added only when selectedCollection.isAcceptable reports no cause.
                if (assertAddSelection(holder.itemView.getContext(), item)) {
                    selectedCollection.add(item);
                    notifyCheckStateChanged();
                }
            } else {
                selectedCollection.remove(item);
                notifyCheckStateChanged();
            }
        } else {
            if (selectedCollection.isSelected(item)) {
                selectedCollection.remove(item);
                notifyCheckStateChanged();
            } else {
                if (assertAddSelection(holder.itemView.getContext(), item)) {
                    selectedCollection.add(item);
                    notifyCheckStateChanged();
                }
            }
        }
    }

    // Shows the reason when the item cannot be selected
    private boolean assertAddSelection(Context context, Item item) {
        // Always passed to IncapableCause.handleCause, even when null. The item can be selected
        // only when the cause is null.
        IncapableCause cause = selectedCollection.isAcceptable(item);
        IncapableCause.handleCause(context, cause);
        return cause == null;
    }

    /**
     * Three cases in each mode: selected items stay enabled so they can be unchecked; unselected
     * items are disabled once the maximum is reached; other items stay enabled.
     */
    private void setCheckStatus(Item item, MediaGrid mediaGrid) {
        if (selectionSpec.countable) {
            // Example in countable mode with a maximum of 3 and three items checked: a checked
            // item keeps its positive number and stays enabled, and an unchecked one is disabled.
            int num = selectedCollection.checkedNumOf(item);
            if (num > 0) {
                mediaGrid.setCheckEnabled(true);
            } else if (selectedCollection.maxSelectableReached()) {
                // Forces the unchecked marker for a disabled cell, whatever non-positive value
                // checkedNumOf gave.
                num = Integer.MIN_VALUE;
                mediaGrid.setCheckEnabled(false);
            } else {
                mediaGrid.setCheckEnabled(true);
            }
            mediaGrid.setCheckedNum(num);
        } else {
            if (selectedCollection.isSelected(item)) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
            } else if (selectedCollection.maxSelectableReached()) {
                mediaGrid.setCheckEnabled(false);
                mediaGrid.setChecked(false);
            } else {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(false);
            }
        }
    }

    private void notifyCheckStateChanged() {
        // Every cell is rebound, not just the clicked one, because one change can shift other
        // cells' numbers and switch cells between enabled and disabled at the limit.
        notifyDataSetChanged();
        if (checkStateListener != null) {
            checkStateListener.onUpdate();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These values must match those returned by getItemViewType.
        if (viewType == 1) {
            // Inflated with attachToRoot false because RecyclerView attaches the view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.photo_capture_item, parent, false);
            CaptureViewHolder holder = new CaptureViewHolder(itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only works when the view's context implements OnPhotoCapture. Otherwise the
                    // click does nothing.
                    if (v.getContext() instanceof OnPhotoCapture) {
                        ((OnPhotoCapture) v.getContext()).capture();
                    }
                }
            });
            return holder;
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.media_grid_item, parent, false);
            return new MediaViewHolder(itemView);
        }
        return null;
    }

    private static class CaptureViewHolder extends RecyclerView.ViewHolder {

        private TextView hint;

        CaptureViewHolder(View itemView) {
            super(itemView);
            // The text view whose compound drawables are tinted in onBindViewHolder.
            hint = (TextView) itemView.findViewById(R.id.hint);
        }
    }

    private static class MediaViewHolder extends RecyclerView.ViewHolder {

        private MediaGrid mediaGrid;

        MediaViewHolder(View itemView) {
            super(itemView);
            // The root view of media_grid_item is cast straight to MediaGrid, so that layout's
            // root must be a MediaGrid.
            mediaGrid = (MediaGrid) itemView;
        }
    }
}
