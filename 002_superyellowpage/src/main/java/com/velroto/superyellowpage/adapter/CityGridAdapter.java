/*
 * Supplies a new CityItemHolder whenever the XBaseAdapter base needs a cell holder for a list of
 * City. The base class decides when that happens.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.CityItemHolder;
import com.velroto.superyellowpage.modelbean.City;

import java.util.List;

/**
 * Grid cells of cities through CityItemHolder.
 */
public class CityGridAdapter extends XBaseAdapter<City> {

	public CityGridAdapter(Context context, List<City> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<City> getHolder(Context context) {
		// Each call builds a separate holder; no state is shared between cells.
		return new CityItemHolder(context);
	}
}
