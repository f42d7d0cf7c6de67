/*
 * Filters the activity's city list against searchKeyword on a worker thread. Matches are collected
 * into a local list, then swapped into the shared searchResults list in one clear-and-add step,
 * and message 24 asks the main thread to refresh the search adapter.
 */
package com.velroto.superyellowpage.activity;

import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.City;

import java.util.ArrayList;
import java.util.List;

final class FilterCitiesTask implements Runnable {
	final SelectCityActivity activity;

	FilterCitiesTask(SelectCityActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		List<City> tmp = new ArrayList<City>();
		// matches() needs the whole keyword to be Latin letters. An all-letter keyword such as
		// "bj" is tested as the prefix "BJ" of getPyf or getPys; any other keyword is tested as a
		// substring of the name.
		boolean isZimu = activity.searchKeyword.matches("[a-zA-Z]*?"); // 是否按拼音搜索
		List<City> lists = activity.appMap.getCityList();
		for (int i = 0; i < lists.size(); i++) {
			City city = lists.get(i);
			if (!isZimu && city.getName().contains(activity.searchKeyword)) {
				tmp.add(city);
			} else if (isZimu && (city.getPyf().startsWith(activity.searchKeyword.toUpperCase()) || city.getPys().startsWith(activity.searchKeyword.toUpperCase()))) {
				tmp.add(city);
			}
		}
		activity.searchResults.clear();
		activity.searchResults.addAll(tmp);
		Logger.i(SelectCityActivity.logTag,"filterCityByKeywords:" + activity.searchResults.size());
		activity.mHandler.sendEmptyMessage(24);
	}
}
