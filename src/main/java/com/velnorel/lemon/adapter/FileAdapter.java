/*
 * Shows files by name, one row each. It registers the send button as a child click, so taps on it
 * reach the BaseQuickAdapter child-click listener rather than the row click.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;

import java.io.File;
import java.util.List;

public class FileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public FileAdapter(int layoutResId, @Nullable List<File> data) {
        super(layoutResId, data);
    }

    protected void bindFile(BaseViewHolder helper, File item) {
        helper.setText(R.id.file_name, item.getName());
        helper.addOnClickListener(R.id.send);
    }

    /**
     * convert only delegates, so a subclass can change row binding by overriding bindFile.
     */
    @Override
    protected void convert(BaseViewHolder helper, File item) {
        bindFile(helper, item);
    }
}
