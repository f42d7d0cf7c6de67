/*
 * Supplies a new CustomMenuHolder whenever the XBaseAdapter base needs a row holder for a list of
 * CustomMenu. The base class decides when that happens.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.CustomMenuHolder;
import com.velroto.superyellowpage.modelbean.CustomMenu;

import java.util.List;

/**
 * Rows of custom menus through CustomMenuHolder.
 */
public class CustomMenuAdapter extends XBaseAdapter<CustomMenu> {

	public CustomMenuAdapter(Context context, List<CustomMenu> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<CustomMenu> getHolder(Context context) {
		// Each call builds a separate holder; no state is shared between rows.
		return new CustomMenuHolder(context);
	}
}
