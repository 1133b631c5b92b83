/*
 * Binds map PoiItem search results to rows with a title, a snippet and a check icon; convert casts
 * every item to PoiItem.
 */
package com.velnorel.lemon.adapter;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;

import java.util.List;

public class PoiAdapter extends BaseQuickAdapter {

    /**
     * Starts at -1 and is only stored and returned here; binding does not read it.
     */
    private int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public PoiAdapter(int layoutId, List dates) {
        super(layoutId, dates);
    }

    protected void convertPoi(BaseViewHolder helper, PoiItem item) {
        helper.setText(R.id.tv_site,item.getTitle());
        helper.setText(R.id.tv_sub_site,item.getSnippet());
        // The check icon shows only when the item's email field holds exactly "checked".
        helper.setVisible(R.id.iv_checked,"checked".equals(item.getEmail()));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertPoi(helper, (PoiItem) item);
    }
}
