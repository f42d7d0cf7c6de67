/*
 * Handles a tap in the search result list: the row position indexes searchResults directly, the
 * soft keyboard is hidden, and the city is returned through selectCity.
 */
package com.velroto.superyellowpage.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velroto.superyellowpage.modelbean.City;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	
	final SelectCityActivity activity;
	
	SearchItemClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		City city = activity.searchResults.get(position);
		// inputMethodManager is set by ShowKeyboardTask once the search popup has opened.
		activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
		activity.selectCity(city);
	}
}
