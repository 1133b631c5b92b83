/*
 * Inflates a text field, a result list and a no-data text, and forwards every text change to the
 * query listener while keeping the latest text for getUserQuery. The caller drives the list.
 * setSuggestions builds the adapter and shows the list, while setNewData, addSuggestions and
 * clearData change its rows. The load-more calls forward the paging state, and showNoData swaps
 * the list for the no-data text. Taps on rows go to the item click listener.
 */
package com.velnorel.lemon.widget.materialsearchview;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.PoiAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A search box over a list of found places. Each change of the text goes to the
 * OnQueryTextListener; the places shown are set, replaced or added by the caller, which also hears
 * the taps on them and pages them through load-more.
 */
public class MaterialSearchView extends FrameLayout {
    private EditText mSearchSrcTextView;
    private RecyclerView resultView;
    private TextView noDataView;
    private PoiAdapter adapter;
    /**
     * Starts as an empty string, then holds the text from the latest change.
     */
    private CharSequence mUserQuery = "";
    private boolean voiceSearch;
    private OnQueryTextListener queryTextListener;
    private OnSearchItemClickListener searchItemClickListener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.s1_material_search_view, this, true);
        mSearchSrcTextView = (EditText) findViewById(R.id.searchTextView);
        resultView = (RecyclerView) findViewById(R.id.suggestion_list);
        noDataView = (TextView) findViewById(R.id.search_no_data);
        resultView.setLayoutManager(new LinearLayoutManager(context));
        mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every change, whether typed or set from code; the listener's return
                // value is ignored.
                mUserQuery = s;
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void showSearch(boolean animate) {
        setVisibility(VISIBLE);
        mSearchSrcTextView.requestFocus();
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
    }

    public void setCursorDrawable(int drawable) {
        // Only from Android 10 (API 29), where setTextCursorDrawable exists; on older versions the
        // call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mSearchSrcTextView.setTextCursorDrawable(drawable);
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        this.searchItemClickListener = listener;
    }

    public EditText getmSearchSrcTextView() {
        return mSearchSrcTextView;
    }

    public CharSequence getUserQuery() {
        return mUserQuery;
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the first places found; the list's adapter is made here.
     */
    public void setSuggestions(ArrayList<PoiItem> data) {
        // Each call makes a new adapter, so a load-more listener set on the old one must be set
        // again through onSearchLoadMore.
        adapter = new PoiAdapter(R.layout.s1_poi_item, data);
        // The tap is passed on only when an item click listener is set; without one it is dropped.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (searchItemClickListener != null) {
                searchItemClickListener.onSearchViewItemClicked(adapter, view, position);
            }
        });
        resultView.setAdapter(adapter);
        setResultViewVisibility(VISIBLE);
    }

    /**
     * Asks the listener for the next page when the last place shown comes into view.
     */
    public void onSearchLoadMore(BaseQuickAdapter.RequestLoadMoreListener listener) {
        // Needs setSuggestions first, since the adapter is made there.
        adapter.setOnLoadMoreListener(listener, resultView);
    }

    public void setNewData(List<PoiItem> data) {
        // Replaces the rows, e.g. for a new query; addSuggestions appends the next page instead.
        adapter.setNewData(data);
    }

    public void addSuggestions(List<PoiItem> data) {
        adapter.addData(data);
    }

    public void clearData() {
        // Before any setSuggestions there is nothing to clear, so the call does nothing.
        if (adapter != null) {
            adapter.setNewData(new ArrayList<PoiItem>());
        }
    }

    public void loadMoreComplete() {
        // Both paging calls are ignored until setSuggestions has made the adapter.
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    public void loadMoreEnd(boolean gone) {
        if (adapter != null) {
            adapter.loadMoreEnd(gone);
        }
    }

    public void setResultViewVisibility(int visibility) {
        resultView.setVisibility(visibility);
        // Only VISIBLE hides the no-data text; hiding the list leaves that text as it was.
        if (visibility == VISIBLE) {
            noDataView.setVisibility(GONE);
        }
    }

    /**
     * Says that nothing was found, in place of the list.
     */
    public void showNoData() {
        resultView.setVisibility(GONE);
        noDataView.setVisibility(VISIBLE);
    }

    public interface OnQueryTextListener {
        /**
         * Of the two methods, this view only calls onQueryTextChange, on each text change.
         */
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnSearchItemClickListener {
        /**
         * Receives the adapter, the tapped row's view and its position in the adapter.
         */
        void onSearchViewItemClicked(BaseQuickAdapter adapter, View view, int position);
    }
}
