/*
 * processLogic either runs search() with the keyword it was started with or opens the suggestion
 * screen, whose result comes back into search(). Each search() clears shopItems and customMenus,
 * installs a fresh ResultAdapter over them, and starts a job. The job's events return to
 * onEventMainThread, which fills both lists only when the event belongs to the latest job.
 * ResultAdapter and onItemClick share one indexing rule: shops fill the first shopItems.size()
 * positions and the service rows follow. keywords is shared state read by the history, the
 * request, the title text and each newly built SearchHolder.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.holder.BaseHolder;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.adapter.holder.SearchHolder;
import com.velroto.superyellowpage.adapter.holder.SearchServiceHolder;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.job.SearchRequest2;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.CustomMenu;
import com.velroto.superyellowpage.modelbean.SearchEntity;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Result list of a keyword search: the matching shops first, then the service rows of the reply.
 * The search box goes back to SuggestionActivity, whose pick re-runs the search here. Started
 * without "keywords" (the implicit velroto.view start), it opens the search box at once.
 */
public class SearchListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = SearchListActivity.class.getSimpleName();
	private RelativeLayout contentLayout, loadingLayout, noResultsLayout;
	private TextView searchText;
	private ListView listView;
	/**
	 * The current keyword. It is null or empty until the first search, and onActivityResult uses
	 * that emptiness to decide whether to close the screen.
	 */
	private String keywords;
	/**
	 * These two lists back ResultAdapter. They are cleared at the start of each search and filled
	 * only by a successful reply.
	 */
	private List<ShopItem> shopItems = new ArrayList<ShopItem>();
	private List<CustomMenu> customMenus = new ArrayList<CustomMenu>();
	private ResultAdapter resultAdapter;
	/**
	 * The job of the latest search. Events from any other job are ignored, so a slow reply to an
	 * older keyword cannot mix into the current list.
	 */
	private SearchRequest2 searchRequest;
	private ApplicationMap applicationMap;

	@Override
	protected int loadActivityLayoutRes() {
		return VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_search_list");
	}

	@Override
	protected void findViewById() {
		contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_rl_content"));
		searchText = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_tv_topbar_title"));
		listView = (ListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_mListView"));
		loadingLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_view_loading"));
		noResultsLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_search_no_results"));
	}

	@Override
	protected void setListener() {
		// 1 closes the screen, 2 opens the search box.
		contentLayout.setTag(1);
		searchText.setTag(2);
		contentLayout.setOnClickListener(this);
		searchText.setOnClickListener(this);
		// One item listener serves both kinds of row; onItemClick tells them apart by position.
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		applicationMap = ApplicationMap.getInstance();
		keywords = getIntent().getStringExtra("keywords");
		// A missing keyword and an empty one are treated alike.
		if (keywords == null || keywords.length() <= 0) {
			openSuggestion();
		} else {
			search();
		}
	}

	/**
	 * Opens SuggestionActivity with the current keyword. The "keywords" extra, even empty, makes it
	 * hand the pick back through onActivityResult.
	 */
	private void openSuggestion() {
		Intent intent = new Intent(getApplicationContext(), SuggestionActivity.class);
		intent.putExtra("keywords", keywords == null ? "" : keywords);
		// The request code is 0. onActivityResult does not check it, since this is the only
		// request this screen starts for a result.
		startActivityForResult(intent, 0);
		overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"),
				VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_out"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick arrives only with RESULT_OK and a non-null keywords extra. Anything else, such as
		// leaving with back, keeps the results already shown.
		if (resultCode == RESULT_OK && data != null && data.getStringExtra("keywords") != null) {
			keywords = data.getStringExtra("keywords");
			search();
		} else if (keywords == null || keywords.length() <= 0) {
			// Nothing was searched yet and the box was left: there is nothing to show.
			finish();
		}
	}

	/**
	 * Records the keyword in the history and runs the first page of the keyword search in the saved
	 * city.
	 */
	private void search() {
		searchText.setText(keywords);
		// The keyword goes into the history and is saved before the request starts, so a search
		// that later fails is still remembered.
		applicationMap.insertNewHistory(keywords);
		applicationMap.saveAllHistory();
		// Both lists are emptied before the request, so the new results never mix with the old
		// ones.
		shopItems.clear();
		customMenus.clear();
		// A new adapter, so no recycled row keeps the mark of the previous keyword.
		resultAdapter = new ResultAdapter();
		listView.setAdapter(resultAdapter);
		noResultsLayout.setVisibility(View.GONE);
		// The loading view stays up until onEventMainThread hears from this job.
		loadingLayout.setVisibility(View.VISIBLE);
		// City 0 is used when no city was saved.
		int cityId = applicationMap.spUtil.getInt("currentCityId", 0);
		Logger.i(TAG, "search " + keywords + " in city " + cityId);
		// The keyword is URL-encoded after the yulorepage-list:q= prefix; for example, "hot pot"
		// is sent as hot%20pot.
		searchRequest = LogicBizFactory.createSearchBiz(getApplicationContext()).startSearchJob(this,
				"yulorepage-list:q=" + Uri.encode(keywords), cityId, 0, 20, 0.0, 0.0, Constant.APP_DB_PATH);
	}

	@Override
	public void onClick(View v) {
		// Only the two views tagged in setListener reach this listener.
		switch ((Integer) v.getTag()) {
		case 1:
			finish();
			// The transition is set right after finish so that it applies to this screen's exit.
			overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
			break;
		case 2:
			openSuggestion();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the stored list_url into forward_url before leaving, as the other lists do.
		applicationMap.spUtil.putString("forward_url", applicationMap.spUtil.getString("list_url", ""));
		// Positions below the shop count are shops. The rest index customMenus after the shop
		// count is subtracted, so with 3 shops, position 4 gives custom menu 1.
		if (position < shopItems.size()) {
			VelrotoApiFactory.createYellowPageApi(getApplicationContext()).startDetailActivity(shopItems.get(position));
			overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_push_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_push_left_out"));
		} else {
			CustomMenu menu = customMenus.get(position - shopItems.size());
			// A service row without a url does nothing when tapped.
			if (menu.getUrl() != null) {
				VelrotoApiFactory.createYellowPageApi(getApplicationContext()).startActivityByUrl(menu.getUrl(), menu.getTitle());
			}
		}
	}

	@Override
	protected void onEventMainThread(int eventId, AsyncJob job) {
		// A reply to an earlier keyword is dropped.
		if (job != searchRequest) {
			return;
		}
		// Any event from the current job ends the loading state, including one not handled below.
		loadingLayout.setVisibility(View.GONE);
		switch (eventId) {
		case Constant.REQUEST_SERVER_SUCCESS:
			SearchEntity entity = searchRequest.getResult();
			// Either list in the reply may be null; it is then skipped and the other is still
			// shown.
			if (entity.merchantList != null) {
				shopItems.addAll(entity.merchantList);
			}
			if (entity.customList != null) {
				customMenus.addAll(entity.customList);
			}
			resultAdapter.notifyDataSetChanged();
			// The list jumps back to the top for the new results.
			listView.setSelection(0);
			break;
		case Constant.REQUEST_SERVER_ERROR:
			showToast(getString(VelrotoResourceMap.getStringId(getApplicationContext(),
					"velroto_superyellowpage_request_server_error")), Toast.LENGTH_SHORT);
			break;
		case Constant.REQUEST_SERVER_TIMEOUT:
			showToast(getString(VelrotoResourceMap.getStringId(getApplicationContext(),
					"velroto_superyellowpage_request_server_timeout")), Toast.LENGTH_SHORT);
			break;
		case Constant.NETWORK_NOT_AVAILABLE:
			showToast(getString(VelrotoResourceMap.getStringId(getApplicationContext(),
					"velroto_superyellowpage_network_not_available")), Toast.LENGTH_SHORT);
			break;
		}
		// The lists were cleared when the search started, so a failed search shows the no-results
		// view along with its toast.
		noResultsLayout.setVisibility(resultAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * One list for both kinds of row: the shops (SearchHolder, keyword marked), then the service
	 * rows (SearchServiceHolder).
	 */
	private final class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shop rows come first and service rows follow; onItemClick relies on the same order.
			return shopItems.size() + customMenus.size();
		}

		@Override
		public Object getItem(int position) {
			return position < shopItems.size() ? shopItems.get(position) : customMenus.get(position - shopItems.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// With two view types, ListView recycles a shop row only as a shop row and a service
			// row only as a service row. That keeps the holder cast in getView valid.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < shopItems.size() ? 0 : 1;
		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = SearchListActivity.this;
			BaseHolder holder;
			// A recycled view always has the same type as this position, so the holder in its tag
			// fits the item.
			if (convertView != null) {
				holder = (BaseHolder) convertView.getTag();
			} else if (getItemViewType(position) == 0) {
				// The keyword is read when the holder is made, not when each row is rendered.
				holder = new SearchHolder(context, keywords);
			} else {
				holder = new SearchServiceHolder(context);
			}
			// The raw BaseHolder takes either ShopItem or CustomMenu, whichever getItem returns
			// for this position.
			holder.renderView(getItem(position));
			return holder.getRootView();
		}
	}
}
