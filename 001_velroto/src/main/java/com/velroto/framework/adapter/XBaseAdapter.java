/*
 * Turns a list of items into list rows, one BaseHolder per row. Subclasses only say which holder
 * to build. getView renders the item at a position into either a new holder or the one a recycled
 * row carries.
 */
package com.velroto.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velroto.framework.adapter.holder.BaseHolder;

import java.util.List;

/**
 * Adapter whose rows are BaseHolders; a recycled row brings its holder back in its tag.
 */
public abstract class XBaseAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * The list is stored as passed in, so edits by its owner show up after notifyDataSetChanged.
     * getCount and getItem read it directly.
     */
    private List<T> data;

    public XBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract BaseHolder<T> getHolder(Context context);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built only when there is no row to recycle. Otherwise the holder is read
        // back from the recycled view's tag, which BaseHolder is expected to have set.
        BaseHolder<T> holder = convertView == null ? getHolder(context) : (BaseHolder<T>) convertView.getTag();
        holder.renderView(position, data.get(position));
        return holder.getView();
    }
}
