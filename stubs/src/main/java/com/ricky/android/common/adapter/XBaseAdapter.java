// Stands in for com.ricky.android.common.adapter.XBaseAdapter (the ricky base library, served by no
// registry): a list adapter whose rows are BaseHolders.
package com.ricky.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ricky.android.common.holder.BaseHolder;

import java.util.List;

/**
 * Shows the caller's list as is (no copy), so changes to it show after notifyDataSetChanged.
 */
public abstract class XBaseAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> data;

	public XBaseAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	public abstract BaseHolder<T> getHolder(Context context);

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder = convertView == null ? getHolder(context) : (BaseHolder<T>) convertView.getTag();
		holder.renderView(getItem(position));
		return holder.getRootView();
	}
}
