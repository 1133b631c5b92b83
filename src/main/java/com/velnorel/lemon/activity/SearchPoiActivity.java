/*
 * Searches AMap points of interest near the LatLng passed in the "argument_one" extra, and returns
 * the chosen PoiItem to the caller. Each text change resets pageNum to 1 and calls searchPoi, and
 * the search view's load-more hook increments pageNum. onPoiSearched then creates, replaces or
 * appends to the search view's list, depending on the page. Tapping a result puts the item back
 * into the launching intent under the same key and finishes with RESULT_OK.
 */
package com.velnorel.lemon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.PoiAdapter;
import com.velnorel.lemon.widget.materialsearchview.MaterialSearchView;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;

/**
 * 搜索地点（地点微调）
 */
public class SearchPoiActivity extends BaseActivity
        implements
        PoiSearch.OnPoiSearchListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        MaterialSearchView.OnSearchItemClickListener {
    @BindView(R.id.header_view)
    HeaderView headerView;
    @BindView(R.id.search_view)
    MaterialSearchView searchView;
    private Unbinder unbinder;

    /**
     * Used only as the log tag in onPoiSearched.
     */
    private String className = getClass().getCanonicalName();
    private PoiSearch poiSearch;
    /**
     * Results per page; a page with fewer items than this is treated as the last page.
     */
    private int pageSize = 10;
    private LatLng location;
    /**
     * Page to request next. It is shared by the text listener, onLoadMoreRequested and
     * onPoiSearched, which rolls it back after a short page.
     */
    int pageNum = 1;

    /**
     * Empty keywords return with no request. The PoiSearch is created on the first call only, so
     * its 500 m bound around latLng is fixed then. Later calls replace just the query and ignore
     * latLng. Results arrive asynchronously in onPoiSearched.
     */
    private void searchPoi(final String keywords, LatLng latLng, int page) {
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        // No category or city is given, so the bound set below is the only area limit applied
        // here.
        PoiSearch.Query query = new PoiSearch.Query(keywords, "", "");
        query.setPageSize(pageSize);
        query.setPageNum(page);
        query.requireSubPois(true);
        if (poiSearch == null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 500, true));
        } else {
            poiSearch.setQuery(query);
        }
        poiSearch.searchPOIAsyn();
    }

    private void initView() {
        headerView.setText(R.id.header_title, "地点微调")
                .setVisible(R.id.close, View.VISIBLE)
                .setOnClickListener(R.id.header_left_btn, v -> finish())
                .setOnClickListener(R.id.close, v -> finish());
        location = (LatLng) getIntent().getParcelableExtra("argument_one");
        searchView.showSearch(false);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.color_cursor_white);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change starts over at page 1 and clears any existing list before requesting
                // the new keywords.
                pageNum = 1;
                if (searchView.getAdapter() != null) {
                    searchView.clearData();
                    searchView.setResultViewVisibility(View.GONE);
                }
                searchPoi(newText, location, pageNum);
                return false;
            }
        });
        searchView.getmSearchSrcTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard and consumes every editor action. Searching is driven by text
                // changes alone, since onQueryTextSubmit returns false.
                hideSoftKeyboard(SearchPoiActivity.this);
                return true;
            }
        });

        searchView.setOnSearchItemClickListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next page for the query text currently in the search view; if that page
        // comes back short, onPoiSearched undoes this increment.
        ++pageNum;
        searchPoi(searchView.getUserQuery().toString(), location, pageNum);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poi);
        unbinder = ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // A non-success code is dropped with no change to the list or the load-more state.
        if (resultCode != AMapException.CODE_AMAP_SUCCESS) {
            return;
        }
        if (poiResult == null || poiResult.getQuery() == null) {
            searchView.showNoData();
            searchView.loadMoreEnd(false);
            return;
        }
        ArrayList<PoiItem> data = poiResult.getPois();
        Log.e(className, "onPoiSearched: " + data.size());
        if (data.isEmpty()) {
            searchView.showNoData();
            searchView.loadMoreEnd(false);
            return;
        }
        searchView.setResultViewVisibility(View.VISIBLE);
        // The first non-empty result creates the adapter through setSuggestions and registers this
        // activity for load-more. Later results replace the list on page 1 and are appended on
        // later pages.
        if (searchView.getAdapter() == null) {
            searchView.setSuggestions(data);
            searchView.onSearchLoadMore(this);
        } else {
            if (pageNum == 1) {
                searchView.setNewData(data);
            } else {
                searchView.addSuggestions(data);
            }
        }

        // With pageSize 10: if page 3 returns 10 items, load-more is marked complete so page 4 can
        // be requested. If it returns 4 items, pageNum goes back to 2 and load-more ends. A short
        // first page leaves pageNum at 1.
        if (data.size() >= pageSize) {
            searchView.loadMoreComplete();
        } else {
            if (pageNum > 1) {
                --pageNum;
            }

            searchView.loadMoreEnd(false);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onSearchViewItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // Assumes the search view's adapter is a PoiAdapter.
        PoiAdapter poiAdapter = (PoiAdapter) adapter;
        PoiItem poiItem = (PoiItem) poiAdapter.getItem(position);

        // Reuses the launching intent and overwrites its LatLng under "argument_one" with the
        // selected PoiItem, so the caller reads the result under the key it sent.
        Intent data = getIntent();
        data.putExtra("argument_one", poiItem);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
