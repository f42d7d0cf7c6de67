/*
 * Supplies a new ShopHolder whenever the XBaseAdapter base needs a row holder for a list of
 * ShopItem. The base class decides when that happens.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.ShopHolder;
import com.velroto.superyellowpage.modelbean.ShopItem;

import java.util.List;

/**
 * Rows of a category's shops through ShopHolder.
 */
public class ShopListAdapter extends XBaseAdapter<ShopItem> {

	public ShopListAdapter(Context context, List<ShopItem> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<ShopItem> getHolder(Context context) {
		// Each call builds a separate holder; no state is shared between rows.
		return new ShopHolder(context);
	}
}
