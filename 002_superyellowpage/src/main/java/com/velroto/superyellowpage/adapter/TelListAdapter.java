/*
 * Feeds TelephoneNum items to a list through XBaseAdapter, which receives the context and the
 * list.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.TelephoneNumHolder;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

import java.util.List;

/**
 * Rows of a shop's phone numbers through TelephoneNumHolder, in list order.
 */
public class TelListAdapter extends XBaseAdapter<TelephoneNum> {

	public TelListAdapter(Context context, List<TelephoneNum> data) {
		super(context, data);
	}

	/**
	 * Returns a new TelephoneNumHolder on every call, so no holder instance is shared between
	 * calls; XBaseAdapter decides when to call it.
	 */
	@Override
	public BaseHolder<TelephoneNum> getHolder(Context context) {
		return new TelephoneNumHolder(context);
	}
}
