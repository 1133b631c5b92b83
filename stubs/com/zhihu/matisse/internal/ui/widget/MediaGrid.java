// Stand-in for Matisse's MediaGrid (library not served), with the members the app's copy of its
// media grid adapter (com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter) uses: a square cell
// with the item's picture and its pick mark; taps go to an OnMediaGridClickListener; PreBindInfo
// holds what a cell is bound with.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zhihu.matisse.internal.entity.Item;

public class MediaGrid extends FrameLayout {
    private final ImageView thumbnail;
    private final CheckView checkView;
    private PreBindInfo info;
    private Item item;
    private OnMediaGridClickListener listener;

    public interface OnMediaGridClickListener {
        /** The picture was tapped. */
        void onThumbnailClicked(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder);

        /** The pick mark was tapped. */
        void onCheckViewClicked(CheckView checkView, Item item, RecyclerView.ViewHolder holder);
    }

    /**
     * What a cell is bound with: its size in pixels, the placeholder, numbered picks, its holder.
     * The cell keeps the placeholder and the holder; it is square and the mark shows both kinds.
     */
    public static class PreBindInfo {
        final Drawable placeholder;
        final RecyclerView.ViewHolder holder;

        public PreBindInfo(int size, Drawable placeholder, boolean countable, RecyclerView.ViewHolder holder) {
            this.placeholder = placeholder;
            this.holder = holder;
        }
    }

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkView = new CheckView(context);
        int mark = (int) (24 * getResources().getDisplayMetrics().density);
        addView(checkView, new LayoutParams(mark, mark, Gravity.TOP | Gravity.END));
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThumbnailClicked(thumbnail, item, info.holder);
                }
            }
        });
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckViewClicked(checkView, item, info.holder);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void preBindMedia(PreBindInfo info) {
        this.info = info;
    }

    /** Shows the item's picture, or the placeholder when it can't be read. */
    public void bindMedia(Item item) {
        this.item = item;
        thumbnail.setImageURI(item.uri);
        if (thumbnail.getDrawable() == null) {
            thumbnail.setImageDrawable(info.placeholder);
        }
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        this.listener = listener;
    }

    public void setCheckEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
    }

    public void setCheckedNum(int num) {
        checkView.setCheckedNum(num);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }
}
