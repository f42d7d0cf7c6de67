package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.SearchHistoryHolder;

import java.util.Arrays;

/**
 * Rows of search history keywords through SearchHistoryHolder; shows the array it was given.
 */
public class HistoryAdapter extends XBaseAdapter<String> {

	public HistoryAdapter(Context context, String[] keywords) {
		// Arrays.asList is fixed-size and backed by keywords: writes into the array show in the
		// list, but nothing can be added or removed.
		super(context, Arrays.asList(keywords));
	}

	@Override
	public BaseHolder<String> getHolder(Context context) {
		return new SearchHistoryHolder(context);
	}
}
