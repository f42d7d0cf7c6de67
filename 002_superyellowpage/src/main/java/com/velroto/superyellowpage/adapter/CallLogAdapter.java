/*
 * Supplies a new CallLogHolder whenever the XBaseAdapter base asks for a row holder over a list of
 * CallLogBean. The base class decides when getHolder is called.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.CallLogHolder;
import com.velroto.superyellowpage.modelbean.CallLogBean;

import java.util.List;

/**
 * Rows of call records through CallLogHolder.
 */
public class CallLogAdapter extends XBaseAdapter<CallLogBean> {

	public CallLogAdapter(Context context, List<CallLogBean> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<CallLogBean> getHolder(Context context) {
		// Each call builds a separate holder; no state is shared between rows.
		return new CallLogHolder(context);
	}
}
