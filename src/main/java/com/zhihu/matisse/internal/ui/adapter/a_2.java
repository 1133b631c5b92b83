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

/**
 * Adapter that binds two kinds of rows from a cursor: a tinted capture row and media grid cells
 * whose check state follows the selected collection.
 */
public class a_2 extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder>
        implements MediaGrid.OnMediaGridClickListener {

    private final SelectedItemCollection a;
    private SelectionSpec c_3 = SelectionSpec.getInstance();

    private b d;
    private final Drawable b_4;

    private int g;
    private RecyclerView f;
    private d e;

    public interface d {
        void a(Album album, Item item, int adapterPosition);
    }

    public interface b {
        void c();
    }

    public interface e {
        void d();
    }

    public a_2(Context context, SelectedItemCollection selectedCollection, RecyclerView recyclerView) {
        super(null);
        this.a = selectedCollection;
        // Reads the placeholder from the theme once and recycles the TypedArray right away; every
        // media cell reuses this drawable.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{
                R.attr.item_placeholder});
        b_4 = ta.getDrawable(0);
        ta.recycle();
        this.f = recyclerView;
    }

    // Size of one grid cell, computed once from the span count and screen width
    private int a(Context context) {
        // Computed only on the first bind and never reset, so a later width change keeps the old
        // size. The cast fails unless the RecyclerView uses a GridLayoutManager. Example: width
        // 1080, spacing 4, 3 spans gives (1080 - 8) / 3 = 357, then scaled by c_3.thumbnailScale.
        if (g == 0) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) f.getLayoutManager();
            int spanCount = gridLayoutManager.getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - context.getResources()
                    .getDimensionPixelSize(R.dimen.media_grid_spacing) * (spanCount - 1);
            g = availableWidth / spanCount;
            g = (int) (g * c_3.thumbnailScale);
        }
        return g;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        if (holder instanceof a_3) {
            a_3 captureViewHolder = (a_3) holder;
            Drawable[] drawables = captureViewHolder.a.getCompoundDrawables();

            TypedArray ta = holder.itemView.getContext().getTheme().obtainStyledAttributes(
                    new int[]{R.attr.capture_textColor});
            int color = ta.getColor(0, 0);
            ta.recycle();

            // Each drawable is copied and mutated before tinting so the color filter does not
            // reach other users of the same drawable. Null slots and drawables without a constant
            // state are kept as they are.
            for (int i = 0; i < drawables.length; i++) {
                Drawable drawable = drawables[i];
                if (drawable == null) continue;

                Drawable.ConstantState state = drawable.getConstantState();
                if (state == null) continue;

                drawable = state.newDrawable().mutate();

                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // setCompoundDrawables takes the bounds as given, so the copy must reuse the
                // original bounds.
                drawable.setBounds(drawables[i].getBounds());
                drawables[i] = drawable;
            }
            // The array always has four entries, in left, top, right, bottom order.
            captureViewHolder.a.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                    drawables[3]);
        } else if (holder instanceof c) {
            c mediaViewHolder = (c) holder;
            Item item = Item.valueOf(cursor);

            MediaGrid.PreBindInfo listener = new MediaGrid.PreBindInfo(a(mediaViewHolder.a.getContext()),
                    b_4, c_3.countable, holder);
            mediaViewHolder.a.preBindMedia(listener);
            mediaViewHolder.a.bindMedia(item);
            mediaViewHolder.a.setOnMediaGridClickListener(this);
            a(item, mediaViewHolder.a);
        }
    }

    // 1: capture item, 2: media item
    @Override
    public int getItemViewType(int position, Cursor cursor) {
        // These values must match the view types handled in onCreateViewHolder.
        if (Item.valueOf(cursor).isCapture()) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onThumbnailClicked(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder) {
        // With no listener set, the thumbnail click is ignored. The album is always passed as
        // null.
        if (e != null) {
            e.a(null, item, holder.getAdapterPosition());
        }
    }

    public void a(b listener) {
        d = listener;
    }

    public void a(d listener) {
        e = listener;
    }

    @Override
    public void onCheckViewClicked(CheckView checkView, Item item, RecyclerView.ViewHolder holder) {
        if (c_3.countable) {
            // In the numbered mode, Integer.MIN_VALUE from a.checkedNumOf means the item is not
            // checked yet.
            if (a.checkedNumOf(item) == Integer.MIN_VALUE) {
                // The item is added only when a.isAcceptable reports no cause.
                if (a(holder.itemView.getContext(), item)) {
                    a.add(item);
                    a();
                }
            } else {
                a.remove(item);
                a();
            }
        } else {
            if (a.isSelected(item)) {
                a.remove(item);
                a();
            } else {
                if (a(holder.itemView.getContext(), item)) {
                    a.add(item);
                    a();
                }
            }
        }
    }

    // Shows the reason when the item cannot be selected
    private boolean a(Context context, Item item) {
        // Always passed to IncapableCause.handleCause, even when null. The item can be selected
        // only when the cause is null.
        IncapableCause cause = a.isAcceptable(item);
        IncapableCause.handleCause(context, cause);
        return cause == null;
    }

    private void a(Item item, MediaGrid mediaGrid) {
        if (c_3.countable) {
            int num = a.checkedNumOf(item);
            if (num > 0) {
                mediaGrid.setCheckEnabled(true);
            } else if (a.maxSelectableReached()) {
                num = Integer.MIN_VALUE;
                mediaGrid.setCheckEnabled(false);
            } else {
                mediaGrid.setCheckEnabled(true);
            }
            mediaGrid.setCheckedNum(num);
        } else {
            if (a.isSelected(item)) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
            } else if (a.maxSelectableReached()) {
                mediaGrid.setCheckEnabled(false);
                mediaGrid.setChecked(false);
            } else {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(false);
            }
        }
    }

    private void a() {
        // Rebinds every row, not just the clicked one, so the check numbers and enabled state of
        // the other cells update too.
        notifyDataSetChanged();
        if (d != null) {
            d.c();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 returns null.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.photo_capture_item, parent, false);
            a_3 holder = new a_3(itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only works when the view's context implements e. Otherwise the click does
                    // nothing.
                    if (v.getContext() instanceof e) {
                        ((e) v.getContext()).d();
                    }
                }
            });
            return holder;
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.media_grid_item, parent, false);
            return new c(itemView);
        }
        return null;
    }

    private static class a_3 extends RecyclerView.ViewHolder {

        private TextView a;

        a_3(View itemView) {
            super(itemView);
            a = (TextView) itemView.findViewById(R.id.hint);
        }
    }

    private static class c extends RecyclerView.ViewHolder {

        private MediaGrid a;

        c(View itemView) {
            super(itemView);
            // The layout root itself must be a MediaGrid.
            a = (MediaGrid) itemView;
        }
    }
}
