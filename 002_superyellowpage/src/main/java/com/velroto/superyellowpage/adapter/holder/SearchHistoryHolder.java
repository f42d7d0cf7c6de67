/*
 * Shows one past search keyword as a list row. initView inflates the row and finds its text view,
 * and renderView writes the keyword into it.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

public final class SearchHistoryHolder extends BaseHolder<String> {
	private TextView keyView; // 历史搜索

	/**
	 * Public, so HistoryAdapter can create one per row.
	 */
	public SearchHistoryHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View rootView = LayoutInflater
				.from(context)
				.inflate(
						VelrotoResourceMap
								.getLayoutId(
										context,
										"velroto_superyellowpage_list_search_history_item"),
						null);
		keyView = (TextView) rootView
				.findViewById(VelrotoResourceMap
						.getViewId(context, "velroto_superyellowpage_tv_key"));
		return rootView;
	}

	@Override
	public void renderView(String data) {
		String key = data;
		// A null keyword becomes an empty string, so the row never shows a keyword left from an
		// earlier render.
		if (key != null) {
			keyView.setText(key);
		} else {
			keyView.setText("");
		}
	}
}
