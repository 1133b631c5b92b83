package com.velnorel.lemon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose cells are moved by long-pressing one and dragging it: each time the finger
 * reaches another cell, the listener is told to move the dragged cell there. The grid shows all
 * its rows (it sits in a scrolling form).
 */
public class DragGridView extends GridView {
    private OnChanageListener onChanageListener;
    /** The position of the cell being dragged, or INVALID_POSITION. */
    private int dragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            dragPosition = position;
            return true;
        });
    }

    public void setOnChangeListener(OnChanageListener listener) {
        onChanageListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != AdapterView.INVALID_POSITION) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (to != AdapterView.INVALID_POSITION && to != dragPosition && onChanageListener != null) {
                        onChanageListener.onChange(dragPosition, to);
                        dragPosition = to;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragPosition = AdapterView.INVALID_POSITION;
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Told to move the cell at from to the place of the cell at to.
     */
    public interface OnChanageListener {
        void onChange(int from, int to);
    }
}
