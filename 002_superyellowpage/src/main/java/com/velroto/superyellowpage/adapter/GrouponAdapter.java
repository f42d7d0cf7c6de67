/*
 * Supplies a new GrouponHolder whenever the XBaseAdapter base needs a row holder for a list of
 * Groupon. The base class decides when that happens.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.GrouponHolder;
import com.velroto.superyellowpage.modelbean.Groupon;

import java.util.List;

/**
 * Rows of group-buy offers through GrouponHolder.
 */
public class GrouponAdapter extends XBaseAdapter<Groupon> {

	public GrouponAdapter(Context context, List<Groupon> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<Groupon> getHolder(Context context) {
		// Each call builds a separate holder; no state is shared between rows.
		return new GrouponHolder(context);
	}
}
