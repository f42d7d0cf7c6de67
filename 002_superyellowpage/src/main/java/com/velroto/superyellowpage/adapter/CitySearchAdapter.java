/*
 * Supplies a new CityHolder whenever the XBaseAdapter base needs a row holder for a list of City.
 * The base class decides when that happens.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.CityHolder;
import com.velroto.superyellowpage.modelbean.City;

import java.util.List;

/**
 * Rows of city search results through CityHolder.
 */
public class CitySearchAdapter extends XBaseAdapter<City> {

	public CitySearchAdapter(Context context, List<City> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<City> getHolder(Context context) {
		// Each call builds a separate holder; no state is shared between rows.
		return new CityHolder(context);
	}
}
