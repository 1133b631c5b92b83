// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultipleItemRvAdapter (see BaseQuickAdapter):
// rows of several types, each drawn by the item provider registered for its view type.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(0, data);
    }

    /** Registers the providers; a subclass calls it once its own fields are set. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    public int getItemViewType(int position) {
        return getViewType(getData().get(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        View view = LayoutInflater.from(mContext).inflate(provider.layout(), parent, false);
        return (V) new BaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        provider.mContext = mContext;
        provider.mData = getData();
        int position = helper.getAdapterPosition();
        // The provider gets the adapter position, or the item's first index when the holder has
        // none yet; the library passes the layout position less the header count.
        provider.convert(helper, item, position == RecyclerView.NO_POSITION ? getData().indexOf(item) : position);
    }
}
