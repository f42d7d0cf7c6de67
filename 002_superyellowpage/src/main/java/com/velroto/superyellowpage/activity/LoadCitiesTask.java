/*
 * Builds the sectioned city list on a worker thread: hot cities first, then every city sorted by
 * sort key. It also derives per-section counts and start positions, which the activity uses for
 * headers and letter jumps, and then sends message 120 to say the data is ready.
 */
package com.velroto.superyellowpage.activity;

import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoadCitiesTask implements Runnable {
	final SelectCityActivity activity;

	LoadCitiesTask(SelectCityActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		List<City> cityList = activity.appMap.getCityList();
		List<City> hotlist = new ArrayList<City>(); // 热门城市
		for (City city : cityList) {
			if (city.getHot() == 1) {
				hotlist.add(city);
			}
		}
		Collections.sort(cityList, activity.new CityComparator());
		activity.cities.addAll(hotlist);
		activity.cities.addAll(cityList);
		// Slot 0 counts the one located-city entry that message 120 later inserts at index 0 of
		// cities. Slot 1 is the hot block, which repeats those cities ahead of their letter
		// sections.
		activity.sectionCounts[0] = 1;
		activity.sectionCounts[1] = hotlist.size();
		for (City city : cityList) {
			// The sort key's place in this string picks the section, so "A" lands in slot 2.
			int sectionIndex = "*#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(city.getSortKey());
			activity.sectionCounts[sectionIndex]++;
		}

		int formerlyCount = 0;
		// Prefix sums turn counts into start indexes: counts 1, 3, 2, 0 give positions 0, 1, 4, 6,
		// and an empty section shares its start with the next one.
		for (int i = 0; i < activity.sectionCounts.length; i++) {
			activity.mPositions[i] = formerlyCount;
			formerlyCount += activity.sectionCounts[i];
		}

		Logger.i(SelectCityActivity.logTag, "city all:" + cityList.size() + ",hot=" + hotlist.size());
		hotlist.clear();
		activity.mHandler.sendEmptyMessage(120);
	}
}
