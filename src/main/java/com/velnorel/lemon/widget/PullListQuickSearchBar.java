/*
 * Draws a fixed column of 27 index letters and maps a touch to one of them by its height band. The
 * touched letter shows in a popup centred on the anchor given to init. When setAlphaIndexer gave
 * that letter a position, the list from setListView jumps to it. Lifting or cancelling the touch
 * hides the popup, and letters still scroll the list even when init was never called.
 */
package com.velnorel.lemon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

/**
 * Letter bar beside a contact list: touching a letter scrolls the list to the first row of that
 * letter (from the adapter's alpha indexer) and shows the letter large over the anchor view.
 */
public class PullListQuickSearchBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View anchor;
    private PopupWindow overlay;
    private TextView overlayText;
    private PullToRefreshListView listView;
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    /**
     * Height the letters are spread over; 0 means the view's own height is used.
     */
    private int hight;

    public PullListQuickSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The view over whose centre the touched letter shows.
     */
    public void init(View anchor) {
        this.anchor = anchor;
        overlayText = new TextView(getContext());
        overlayText.setTextSize(36);
        overlayText.setTextColor(Color.WHITE);
        overlayText.setBackgroundColor(0xAA333333);
        overlayText.setGravity(Gravity.CENTER);
        // The popup is a square of 80 dp, e.g. 240 px at density 3.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        overlay = new PopupWindow(overlayText, size, size);
    }

    public void setListView(PullToRefreshListView listView) {
        this.listView = listView;
    }

    /**
     * First list position of each letter; a null map clears it.
     */
    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer == null ? new HashMap<String, Integer>() : alphaIndexer;
    }

    /**
     * The height the letters are spread over.
     */
    public void setHight(int hight) {
        this.hight = hight;
        invalidate();
    }

    private float letterHeight() {
        // Each letter gets an equal band: with hight 540, 540 / 27 = 20 px per letter.
        return (float) (hight > 0 ? hight : getHeight()) / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = letterHeight();
        for (int i = 0; i < LETTERS.length; i++) {
            // Text is centred across the width with its baseline three quarters down its band: for
            // i = 3 and h = 20, 60 + 15 = 75.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (overlay != null) {
                overlay.dismiss();
            }
            return true;
        }
        // Touches above or below the column clamp to A or #; y = 65 with 20 px bands gives index
        // 3, so D.
        int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / letterHeight())));
        String letter = LETTERS[index];
        // The popup needs the anchor attached to a window, so before that only the list scrolls.
        if (overlay != null && anchor != null && anchor.getWindowToken() != null) {
            overlayText.setText(letter);
            if (!overlay.isShowing()) {
                overlay.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        }
        Integer position = alphaIndexer.get(letter);
        if (position != null && listView != null) {
            // Indexer positions count data rows only, so the inner ListView's header count is
            // added: position 5 with one header selects row 6.
            listView.getRefreshableView().setSelection(position + listView.getRefreshableView().getHeaderViewsCount());
        }
        return true;
    }
}
