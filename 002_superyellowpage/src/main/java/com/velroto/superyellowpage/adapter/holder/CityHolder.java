/*
 * Shows a City's name in one row of the city search list. initView inflates the row and finds its
 * name view, and renderView sets the text.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.City;

public final class CityHolder extends BaseHolder<City> {
	private TextView cityNameView; // 城市名字

	public CityHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View rootView = LayoutInflater
				.from(context)
				.inflate(
						VelrotoResourceMap
								.getLayoutId(
										context,
										"velroto_superyellowpage_search_city_item"),
						null);
		cityNameView = (TextView) rootView
				.findViewById(VelrotoResourceMap
						.getViewId(context,
								"velroto_superyellowpage_tv_cityName"));
		return rootView;
	}

	@Override
	public void renderView(City data) {
		City city = data;
		// A null city sets an empty string rather than skipping the write, so a name from an
		// earlier call never stays on the row.
		if (city != null) {
			cityNameView.setText(city.getName());
		} else {
			cityNameView.setText("");
		}
	}
}
