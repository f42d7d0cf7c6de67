/*
 * Supplies a new CategoryGridHolder for each ServiceItem cell the XBaseAdapter base shows. The
 * base class decides when getHolder is called.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.CategoryGridHolder;
import com.velroto.superyellowpage.modelbean.ServiceItem;

import java.util.List;

/**
 * Grid of home services through CategoryGridHolder.
 */
public class ServiceGridAdapter extends XBaseAdapter<ServiceItem> {

	public ServiceGridAdapter(Context context, List<ServiceItem> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<ServiceItem> getHolder(Context context) {
		// Each call builds a separate holder; no state is shared between cells.
		return new CategoryGridHolder(context);
	}
}
