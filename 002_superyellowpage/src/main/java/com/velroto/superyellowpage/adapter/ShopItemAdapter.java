/*
 * Supplies SearchHolder rows for a list of ShopItem through the XBaseAdapter base, which decides
 * when getHolder is called.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.SearchHolder;
import com.velroto.superyellowpage.modelbean.ShopItem;

import java.util.List;

/**
 * Rows of shops through SearchHolder, with no keyword to highlight.
 */
public class ShopItemAdapter extends XBaseAdapter<ShopItem> {

	public ShopItemAdapter(Context context, List<ShopItem> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<ShopItem> getHolder(Context context) {
		// SearchListActivity builds the same holder with its keyword; passing null here is the
		// only difference.
		return new SearchHolder(context, null);
	}
}
