/*
 * Shows a paged list of shops near the device's location and opens a shop's detail screen when one
 * is tapped. Startup runs processLogic, then initData, then a location request. locationCallback
 * turns the fix into latitude, longitude and a city id, then calls searchNearby, and
 * onEventMainThread renders the result or the error. Scrolling to the footer raises stepIndex by
 * pageSize and searches again; isLoading blocks a second request until a result or error arrives,
 * and hasMoreData stops paging after a short, empty or final page. Loading, reload, relocation and
 * no-results panels report the current state, and the no-network path goes through message 95.
 */
package com.velroto.superyellowpage.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.LocationApi.LocationCallback;
import com.velroto.superyellowpage.adapter.ShopItemAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.job.LocationSearchRequest;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.SearchEntity;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class NearlyListActivity extends BaseActivity implements OnScrollListener, OnItemClickListener {

	private static final String TAG = NearlyListActivity.class.getSimpleName();
	/**
	 * Adapter position of the last visible row, updated in onScroll. The footer follows the
	 * adapter's rows, so this equals the adapter's count exactly when the footer is on screen.
	 */
	private int lastVisibleItem;
	/**
	 * Set when a next-page search starts and cleared in the handlers for message 95 and events 91,
	 * 92 and 93, so scrolling again meanwhile starts no second request.
	 */
	private boolean isLoading;
	/**
	 * Turns false after a page shorter than pageSize, an empty page or a status 205 error; after
	 * that, reaching the footer only logs.
	 */
	private boolean hasMoreData = true;
	private String link;
	private String title;
	private RelativeLayout locationLayout, promptLayout, contentLayout, loadingLayout, relocationLayout,
			reloadLayout, noResultsLayout;
	private ListView listView;
	private TextView loadMoreText, titleText;
	private List<ShopItem> shopItems;
	private ShopItemAdapter shopAdapter;
	private ImageLoader imageLoader;
	private PopupWindow popupWindow;
	

	/**
	 * Offset of the page being requested. 0 marks the first page, which decides whether a failure
	 * shows the full-screen reload panel or only changes the footer text.
	 */
	private int stepIndex = 0;
	private int pageSize = 20;
	/**
	 * Filled from the located city name and sent with every search.
	 */
	private int cityId;
	private double longitude, latitude;
	private View footerView;
	private ProgressBar loadMoreProgress;
	private ApplicationMap applicationMap;
	private LocationApi locationApi;
	/**
	 * Holds the most recent search so the result handlers can read its SearchEntity.
	 */
	private LocationSearchRequest searchRequest = null;

	@Override
	protected int loadActivityLayoutRes() {
		return VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_superyellowpage_activity_list_nearly");
	}
	@Override
	protected void findViewById() {
		loadingLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_view_loading"));
		noResultsLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_search_no_results"));
		reloadLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_rl_reload"));
		titleText = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_tv_topbar_title"));

		listView = (ListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_mListView"));
		
		// Inflated here but attached only when the first full page arrives, so a result set
		// shorter than one page never shows a load-more row.
		footerView = LayoutInflater.from(getApplicationContext()).inflate(
				VelrotoResourceMap.getLayoutId(getApplicationContext(),
						"velroto_superyellowpage_listfooter_more"), null);
		loadMoreText = (TextView)footerView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_tv_load_more"));
		loadMoreProgress = (ProgressBar)footerView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_pb_load_progress"));	

		contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_rl_content"));
		promptLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_rl_prompt"));
		// 位置获取失败页面
		relocationLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_rl_relocation"));

		locationLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_rl_location"));
	}

	@Override
	protected void setListener() {
		// Click areas are told apart by the integer tags set below. Tag 1 closes with the back
		// animation, tag 2 hides the reload panel and repeats the search with the current offset
		// and location, and tag 3 hides the relocation panel and asks for a new fix.
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				switch (tag) {
				case 1:
					finish();
					NearlyListActivity.this.overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
							VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
					break;
				case 2:
					reloadLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.VISIBLE);
					searchNearby();
					break;
				case 3:
					relocationLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.VISIBLE);
					locationApi.startLocation(locationCallback);
					break;
				}
			}
		};
		contentLayout.setTag(1);
		promptLayout.setTag(2);
		locationLayout.setTag(3);
		contentLayout.setOnClickListener(clickListener);
		promptLayout.setOnClickListener(clickListener);
		locationLayout.setOnClickListener(clickListener);
		listView.setOnScrollListener(NearlyListActivity.this);
		listView.setOnItemClickListener(NearlyListActivity.this);
	}

	private void initData() {
		applicationMap = ApplicationMap.getInstance();
		// The link comes from the launching intent and is passed unchanged to every search. The
		// title is optional; when it is absent the layout's own text stays.
		link = getIntent().getStringExtra("link");
		Logger.i(TAG, "url = " + link);
		title = getIntent().getStringExtra("title");
		if (title != null) {
			titleText.setText(title);
		}
		shopItems = new ArrayList<ShopItem>();
		shopAdapter = new ShopItemAdapter(getApplicationContext(), shopItems);
		imageLoader = ImageLoader.getInstance();
		// The location implementation is chosen by a constant mode and is initialised here, before
		// startLocation can be called from processLogic or the relocation click.
		locationApi = VelrotoApiFactory.createLocationApi(Constant.locationmode);
		locationApi.initLocationParam(getApplicationContext());
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// initData must run first because it creates the list, adapter and locationApi that every
		// later step uses.
		initData();
		relocationLayout.setVisibility(View.GONE);
		reloadLayout.setVisibility(View.GONE);
		noResultsLayout.setVisibility(View.GONE);
		stepIndex = 0;
		loadingLayout.setVisibility(View.VISIBLE);
		// Without a network no location is tried. Message 95 shows the network error instead, and
		// because stepIndex is 0 it also shows the reload panel.
		if (NetUtils.hasNetwork(this)) {
			locationApi.startLocation(locationCallback);
		} else {
			Message msg = new Message();
			msg.what = 95;
			mHandler.sendMessage(msg);
		}
	}

	private void loadFirstPage() {
		loadMoreText.setText(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_loading_data"));
		loadMoreProgress.setVisibility(View.VISIBLE);
		searchNearby();
	}

	private void retryLocation() {
		relocationLayout.setVisibility(View.GONE);
		reloadLayout.setVisibility(View.GONE);
		noResultsLayout.setVisibility(View.GONE);
		stepIndex = 0;
		loadingLayout.setVisibility(View.VISIBLE);
		if (NetUtils.hasNetwork(this)) {
			locationApi.startLocation(locationCallback);
		} else {
			Message msg = new Message();
			msg.what = 95;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading is paused while the list is touched or flinging and resumed once it
		// settles.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			imageLoader.resume();
		} else {
			imageLoader.pause();
		}
		// the footer view is the last item, so reaching it requests the next page
		if (lastVisibleItem == shopAdapter.getCount() && !this.isLoading) {
			if (this.hasMoreData) {
				// stepIndex is an offset into the result set, not a page number: 0, 20, 40 for
				// pageSize 20. A failed page steps it back in the result handlers, so the next
				// scroll asks for that page again.
				stepIndex += pageSize;
				loadMoreText.setText(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_load_more_data"));
				loadMoreProgress.setVisibility(View.VISIBLE);
				// Marked as loading before the search starts, so a second idle scroll state during
				// the request falls into the waiting branch.
				this.isLoading = true;
				loadMoreText.setText(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_loading_data"));
				loadMoreProgress.setVisibility(View.VISIBLE);
				searchNearby();
			} else {
				Logger.e(TAG, "no more data");
			}
			Logger.d(TAG, "load more,step_index_s:" + stepIndex);
		} else {
			Logger.e(TAG, "is loading,waiting");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 20 shops the footer is position 20. A first visible row of 12 with 9 rows
		// visible gives 12 + 9 - 1 = 20, which matches the adapter count, so the next idle state
		// loads the page at offset 20.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.i(TAG, "click position:" + position);
		// The footer shares the adapter's positions, so a tap at position shopItems.size() lands
		// on it and is ignored.
		if (position >= shopItems.size()) {
			return;
		}
		final ShopItem item = shopItems.get(position);
		// The saved list_url preference, or an empty string when unset, is copied to forward_url
		// before the detail screen starts.
		applicationMap.spUtil.putString("forward_url", applicationMap.spUtil.getString("list_url", ""));
		VelrotoApiFactory.createYellowPageApi(getApplicationContext()).startDetailActivity(item);
		overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_push_left_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_push_left_out"));
	}

	@Override
	protected void onMessageMainThread(Message msg) {
		super.onMessageMainThread(msg);
		switch (msg.what) {
		// Message 95 is sent when no network is found before locating. On the first page the
		// reload panel appears; otherwise only the footer text changes. isLoading is cleared so a
		// later scroll can try again.
		case 95:
			showToast(getResources().getString(VelrotoResourceMap.getStringId(getApplicationContext(),
					"velroto_superyellowpage_network_not_available")), Toast.LENGTH_LONG);
			if (stepIndex == 0) {
				reloadLayout.setVisibility(View.VISIBLE);
			}
			if (loadingLayout.getVisibility() == View.VISIBLE) {
				loadingLayout.setVisibility(View.GONE);
			}
			if (noResultsLayout.getVisibility() == View.VISIBLE) {
				noResultsLayout.setVisibility(View.GONE);
			}
			loadMoreText.setText(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_network_not_available"));
			loadMoreProgress.setVisibility(View.GONE);
			isLoading = false;
			break;
		}
	}

	@Override
	protected void onEventMainThread(int eventId, AsyncJob job) {
		switch (eventId) {
		// The loading, reload and no-results panels are cleared before the entity is read. A
		// positive status on the first page brings the reload panel back, while on a later page it
		// falls through and is rendered like a success.
		case 91:
			if (loadingLayout.getVisibility() == View.VISIBLE) {
				loadingLayout.setVisibility(View.GONE);
			}
			if (reloadLayout.getVisibility() == View.VISIBLE) {
				reloadLayout.setVisibility(View.GONE);
			}
			if (noResultsLayout.getVisibility() == View.VISIBLE) {
				noResultsLayout.setVisibility(View.GONE);
			}
			isLoading = false;
			SearchEntity searchEntity = searchRequest.getSearchEntity();
			if (searchEntity != null) {
				if (searchEntity.status > 0 && stepIndex == 0) {
					reloadLayout.setVisibility(View.VISIBLE);
					return;
				}
			} else {
				// A null entity on the first page offers reload; on a later page it marks the footer
				// as failed and steps back to the failed page, keeping what is already listed.
				if (stepIndex == 0) {
					reloadLayout.setVisibility(View.VISIBLE);
					return;
				} else {
					stepIndex -= pageSize;
					loadingLayout.setVisibility(View.GONE);
					if (listView.getFooterViewsCount() > 0) {
						loadMoreText.setText(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_loading_data_failed"));
						loadMoreProgress.setVisibility(View.GONE);
					}
					return;
				}
			}

			// A first-page result replaces the list, so a search repeated from the reload panel
			// does not append a second copy.
			if (stepIndex == 0) {
				if (shopItems != null) {
					shopItems.clear();
				}
			}
			// A page of exactly pageSize items means more may follow. For example, 20 of 20 keeps
			// the footer and paging, while 7 of 20 takes the next branch, removes the footer and
			// stops paging. On the first full page the footer is added before the adapter is set,
			// the order older ListView releases require.
			if (searchEntity.merchantList != null && searchEntity.merchantList.size() == this.pageSize && shopItems != null) {
				shopItems.addAll(searchEntity.merchantList);
				loadMoreText.setText(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_load_more_data"));
				this.hasMoreData = true;
				if (listView.getFooterViewsCount() == 0 && shopItems.size() > 0) {
					listView.addFooterView(footerView);
					listView.setAdapter(shopAdapter);
				}
				shopAdapter.notifyDataSetChanged();
				// Only a first page jumps to the top; appended pages keep the scroll position.
				if (stepIndex == 0) {
					listView.setSelection(0);
				}
			} else if (searchEntity.merchantList != null && searchEntity.merchantList.size() > 0 && shopItems != null) {
				shopItems.addAll(searchEntity.merchantList);
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				hasMoreData = false;
				// Attached here only when no full page attached it, so an appended last page keeps
				// the scroll position.
				if (listView.getAdapter() == null) {
					listView.setAdapter(shopAdapter);
				}
				shopAdapter.notifyDataSetChanged();
				if (stepIndex == 0) {
					listView.setSelection(0);
				}
			} else {
				// A missing or empty list ends paging; shops already listed stay.
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				this.hasMoreData = false;
			}
			loadMoreProgress.setVisibility(View.GONE);
			// If nothing is listed after this result, the no-results panel appears and any footer
			// is dropped.
			if (shopItems == null || shopItems.size() == 0) {
				noResultsLayout.setVisibility(View.VISIBLE);
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
			} else {
				noResultsLayout.setVisibility(View.GONE);
			}
			break;
		case 92:
		case 93:
			// Events 92 and 93 share one path, and the footer text depends on the entity's status.
			if (loadingLayout.getVisibility() == View.VISIBLE) {
				loadingLayout.setVisibility(View.GONE);
			}
			if (noResultsLayout.getVisibility() == View.VISIBLE) {
				noResultsLayout.setVisibility(View.GONE);
			}
			// Errors on the first page show the reload panel, while errors on later pages change
			// the footer text and step back, so the next scroll asks for the failed page again.
			if (stepIndex == 0) {
				reloadLayout.setVisibility(View.VISIBLE);
			} else {
				stepIndex -= pageSize;
			}
			SearchEntity entity = searchRequest.getSearchEntity();
			// Status 205 ends paging and removes the footer. Status 403 and any other positive
			// status show the server-error text. A null entity or a non-positive status shows the
			// timeout text.
			if (entity != null && entity.status == 205) {
				this.hasMoreData = false;
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				loadMoreProgress.setVisibility(View.GONE);
			} else if (entity != null && entity.status == 403) {
				loadMoreText.setText(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_request_server_error"));
				loadMoreProgress.setVisibility(View.GONE);
			} else if (entity != null && entity.status > 0) {
				loadMoreText.setText(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_request_server_error"));
				loadMoreProgress.setVisibility(View.GONE);
			} else {
				loadMoreText.setText(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_request_server_timeout"));
				loadMoreProgress.setVisibility(View.GONE);
			}
			// Cleared for every status, so the next scroll to the footer can request the page
			// again.
			isLoading = false;
			break;
		}
	}

	private LocationCallback locationCallback = new LocationCallback() {
		@Override
		public void locationSuccess(VelrotoLocation location) {
			// A missing fix, or a latitude or longitude of exactly 0.0, counts as no fix and shows
			// the relocation panel.
			if (location == null || location.getLatitude() == 0.0 || location.getLongitude() == 0.0) {
				loadingLayout.setVisibility(View.GONE);
				relocationLayout.setVisibility(View.VISIBLE);
				return;
			}
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			String cityName;
			if (location.getCityName() != null) {
				cityName = location.getCityName();
				// A trailing 市 is dropped before the lookup, so "X市" is looked up as "X".
				if (cityName.endsWith("市")) {
					cityName = cityName.substring(0, cityName.length() - 1);
				}
			} else {
				// With no city name or an unknown city the fix counts as failed: the loading view
				// gives way to the retry panel.
				locationFailed();
				return;
			}
			// A result of -1 is treated as an unknown city and handled like a failed fix.
			int cityId = ApplicationMap.getInstance().getCityIdByName(cityName);
			if (cityId != -1) {
				NearlyListActivity.this.cityId = cityId;
			} else {
				locationFailed();
				return;
			}
			// The search runs only after latitude, longitude and cityId have all been set from
			// this fix.
			NearlyListActivity.this.searchNearby();
		}

		@Override
		public void locationFailed() {
			loadingLayout.setVisibility(View.GONE);
			relocationLayout.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Resumes image loading paused in onPause and redraws rows with the current list.
		if (imageLoader != null) {
			imageLoader.resume();
		}
		if (shopAdapter != null) {
			shopAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.i(TAG, "onPause");
		// History in applicationMap is saved each time the screen is paused.
		applicationMap.saveAllHistory();
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	@Override
	protected void onStop() {
		Logger.i(TAG, "onStop");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e(TAG, "onDestroy");
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (imageLoader != null) {
			// Clears the image loader's memory cache when the screen is destroyed.
			imageLoader.clearMemoryCache();
		}
		shopAdapter = null;
		shopItems.clear();
		shopItems = null;
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like a tap on the area tagged 1: the screen finishes with the back
		// animation pair, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			NearlyListActivity.this.overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public final void searchNearby() {
		// Reads cityId, stepIndex, pageSize, link and the coordinates from fields at call time, so
		// they must be set before calling. The returned request replaces searchRequest, which the
		// event handlers read.
		searchRequest = LogicBizFactory.createNearlyListBiz(context).runNearbyPoiSearch(context,
				link, this, cityId, stepIndex, pageSize, latitude,
				longitude);
	}
}
