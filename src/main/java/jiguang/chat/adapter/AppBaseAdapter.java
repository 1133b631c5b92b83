package jiguang.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：holds the context, the data list and an inflater; a subclass builds each row in
 * createView.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    public List<T> list;
    protected LayoutInflater inflater;

    public AppBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);

    /**
     * Shows the given list in place of the current one.
     */
    public void bindData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setNewData(List<T> list) {
        bindData(list);
    }

    /**
     * The item at position, or null when position is outside the list.
     */
    public T getData(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }
}
