/*
 * Builds the home screen: a promotion banner, a grid of common numbers and a grid of services.
 * processLogic starts location and, when an API key is set, asks the home-data biz to load a
 * HomeEntity. Results arrive through homeDataCallback, which forwards them as message 91 to the
 * main thread, or as job event 27, and are copied into the field lists behind the grid adapters.
 * After event 27 an offline package update check runs, and event 94 downloads a newer package only
 * over Wi-Fi. The activity field, set in onAttach and cleared in onDetach, makes both main-thread
 * handlers drop results that land after detaching.
 */
package com.velroto.superyellowpage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ricky.android.common.fragment.BaseFragment;
import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.AsyncDataCallback;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.job.HomeEntityLoadJob;
import com.velroto.superyellowpage.job.PkgUpdateRequest;
import com.velroto.superyellowpage.activity.HomeActivity;
import com.velroto.superyellowpage.activity.PersonalActivity;
import com.velroto.superyellowpage.activity.SuggestionActivity;
import com.velroto.superyellowpage.adapter.PromotionPagerAdapter;
import com.velroto.superyellowpage.adapter.CategoryGridAdapter;
import com.velroto.superyellowpage.adapter.ServiceGridAdapter;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.AutoScrollViewPager;
import com.velroto.superyellowpage.lib.view.MyGridView;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.modelbean.PkgInfo;
import com.velroto.superyellowpage.modelbean.Promotion;
import com.velroto.superyellowpage.modelbean.ServiceItem;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/** 首页 **/
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	public static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * These lists are cleared and refilled in place, never reassigned, so the list objects handed
	 * to the adapters stay the ones the fields hold.
	 */
	private List<ServiceItem> serviceItems = new ArrayList<ServiceItem>();// 服务
	private List<ServiceItem> localServices = new ArrayList<ServiceItem>();// 本地服务
	private List<Category> hotCategories = new ArrayList<Category>();// 常用号码
	private List<Promotion> promotions = new ArrayList<Promotion>();// 广告
	private CategoryGridAdapter categoryAdapter;
	private ServiceGridAdapter serviceAdapter;
	private MyGridView commonNumberGrid, clipperServiceGrid;
	private RelativeLayout commonLayout, clipperLayout, adsLayout, searchLayout;
	private LinearLayout indicatorLayout;
	private AutoScrollViewPager adsPager;
	private LocationApi locationApi;
	private ImageLoader imageLoader;
	/**
	 * Only a failed fix, reported through locationCallback, sets this false and makes onStart
	 * start location again.
	 */
	private boolean locationReady = true;
	private Button personalButton;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Set in onAttach and nulled in onDetach; applyHomeEntity and both main-thread handlers return
	 * early while it is null, so late results touch no views.
	 */
	Activity activity;

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
		// Auto-scroll is only ever started when there is more than one promotion, so the same size
		// check guards each stop.
		if (promotions.size() > 1)
			adsPager.stopAutoScroll();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 加载常用号码和服务 **/
	private void applyHomeEntity(HomeEntity homeEntity) {
		// Skips the update when the fragment has lost its activity or that activity is finishing,
		// so no view is touched then.
		if (activity == null || activity.isFinishing())
			return;
		
		serviceItems.clear();
		if (homeEntity.serviceList != null) {
			serviceItems.addAll(homeEntity.serviceList);
		}
		// The service section is hidden when the entity has no services; the adapter is created or
		// notified only when there is something to show.
		if (serviceItems != null && serviceItems.size() > 0) {
			clipperLayout.setVisibility(View.VISIBLE); // 显示服务
			refreshServiceAdapter();
		} else {
			clipperLayout.setVisibility(View.GONE);
		}

		// Clearing first also drops local services appended by a previous call, so repeated loads
		// do not pile up duplicates.
		hotCategories.clear();
		if (homeEntity.hotCatList != null) {
			hotCategories.addAll(homeEntity.hotCatList);
		}
		if (hotCategories != null && hotCategories.size() > 0) {
			commonLayout.setVisibility(View.VISIBLE); // 显示常用号码
			refreshCategoryAdapter();
		} else {
			commonLayout.setVisibility(View.GONE);
		}

		// add locals to service  新增本地服务
		localServices.clear();
		if (homeEntity.localsvcsList != null) {
			localServices.addAll(homeEntity.localsvcsList);
		}
		// Local services are appended after the hot categories, and onItemClick indexes this
		// combined list: 4 hot categories and 2 local services give 6 cells, and position 5 opens
		// the second local service's link.
		if (localServices != null && localServices.size() > 0) {
			// LocalsvcsList 是ServiceItem 类型 ，需要转类型 Category
			// 显示 Category 到常用号码
			Category category ;
			for (int i=0;i<localServices.size();i++){
				category = new Category();
				category.setId(localServices.get(i).getId());
				category.setIcon(localServices.get(i).getIcon());
				// The service title becomes the category name, which onItemClick passes on when
				// the cell is opened.
				category.setName(localServices.get(i).getTitle());
				category.setLink(localServices.get(i).getLink());
				hotCategories.add(category);
			}

			refreshCategoryAdapter();
		}
	}

	// 点击事件绑定
	private void bindListeners() {
		// The tags let the single onItemClick tell the two grids apart: 1 for common numbers, 2
		// for services.
		commonNumberGrid.setTag(1);
		clipperServiceGrid.setTag(2);
		commonNumberGrid.setOnItemClickListener(this);
		clipperServiceGrid.setOnItemClickListener(this);
		adsPager.setOnPageChangeListener(this);
		personalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PersonalActivity.class);
				startActivity(intent);
			}
		});
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SuggestionActivity.class);
				startActivity(intent);
				// Called right after startActivity so this scale-in and fade-out pair replaces the
				// default transition for the suggestion screen.
				activity.overridePendingTransition(
						VelrotoResourceMap.getAnimId(activity, "velroto_superyellowpage_scale_in"),
						VelrotoResourceMap.getAnimId(activity, "velroto_superyellowpage_fade_out"));
			}
		});
	}

	// 平移左进右出 动画
	private void playPushLeftAnim() {
		// onItemClick calls this right after startActivityByUrl, since overridePendingTransition
		// applies to the most recent activity start.
		activity.overridePendingTransition(
				VelrotoResourceMap.getAnimId(activity.getApplicationContext(), "velroto_superyellowpage_push_left_in"),
				VelrotoResourceMap.getAnimId(activity.getApplicationContext(), "velroto_superyellowpage_push_left_out"));
	}

	/** 刷新服务 **/
	private void refreshServiceAdapter() {
		// The adapter is built once over serviceItems; later calls only notify it, since the list
		// field is refilled in place.
		if (serviceAdapter == null) {
			serviceAdapter = new ServiceGridAdapter(activity, serviceItems);
			clipperServiceGrid.setAdapter(serviceAdapter);
		} else
			serviceAdapter.notifyDataSetChanged();
	}
	/** 刷新常用电话 **/
	private void refreshCategoryAdapter() {
		if (categoryAdapter == null) {
			categoryAdapter = new CategoryGridAdapter(activity, hotCategories);
			commonNumberGrid.setAdapter(categoryAdapter);
		} else
			categoryAdapter.notifyDataSetChanged();
	}

	/** 加载广告信息 **/
	private void applyPromotions(HomeEntity homeEntity) {
		promotions.clear();
		if (homeEntity.promotionList != null) {
			promotions.addAll(homeEntity.promotionList);
		}
		// A new pager adapter and a new set of indicator dots are built each time promotions
		// arrive.
		if (promotions != null && promotions.size() > 0) { // 有广告轮播
			adsLayout.setVisibility(View.VISIBLE);
			PromotionPagerAdapter promotionAdapter = new PromotionPagerAdapter(
					activity, promotions);
			adsPager.setAdapter(promotionAdapter);
			createIndicators();
			/** 起始位置设为300，使得也可以向左滑动 **/
			adsPager.setCurrentItem(300);
			// The pager starts at page 300 and maps pages to promotions by page % count, so the
			// dot for that start page is focused: with 3 promotions 300 % 3 = 0 lights the first
			// dot, with 7 promotions 300 % 7 = 6 lights the last. The size check above keeps this
			// modulo from dividing by zero.
			indicatorViews.get(300 % promotions.size())
					.setBackgroundResource(
							VelrotoResourceMap.getDrawableId(activity,
									"velroto_superyellowpage_focus"));
			if (promotions.size() > 1) // 广告圆点圆点大于1个，转换广告，否则不要换
				adsPager.startAutoScroll();
		} else {// 无广告：隐藏广告栏
			adsLayout.setVisibility(View.GONE);
		}
	}

	/** 获取离线文件包数据 **/
	private void requestFilePackage() {
		LogicBizFactory.createFilePkgBiz(activity).checkPkgUpdate(this);
	}

	@Override
	public void onStart() {
		// Retries location only if the last attempt reported failure.
		if (!locationReady) {
			locationApi.startLocation(locationCallback);
		}
		if (promotions.size() > 1)
			adsPager.startAutoScroll();
		super.onStart();
	}

	private LocationApi.LocationCallback locationCallback = new LocationApi.LocationCallback() {
		@Override
		public void locationSuccess(VelrotoLocation location) {
			locationReady = true;
		}

		@Override
		public void locationFailed() {
			locationReady = false;
		}
	};

	@Override
	public void onResume() {
		// Image loading paused in onPause resumes here, and both grids are asked to redraw from
		// their current lists.
		if (imageLoader != null) {
			imageLoader.resume();
		}
		if (serviceAdapter != null){
			serviceAdapter.notifyDataSetChanged();
		}

		if (categoryAdapter != null){
			categoryAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		if (imageLoader != null) {
			imageLoader.pause();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		// Mirrors onStart: stops the banner only when it could have been started, and stops
		// location updates.
		if (promotions.size() > 1)
			adsPager.stopAutoScroll();
		if (locationApi != null)
			locationApi.stopLocation();
		super.onStop();
	}

	@Override
	protected void findViewById(View view) {
		searchLayout = (RelativeLayout) view.findViewById(VelrotoResourceMap.getViewId(activity, "velroto_superyellowpage_rl_search"));
		clipperServiceGrid = (MyGridView) view.findViewById(VelrotoResourceMap
			.getViewId(activity, "velroto_superyellowpage_gv_clipper_service"));
		commonNumberGrid = (MyGridView) view.findViewById(VelrotoResourceMap
			.getViewId(activity, "velroto_superyellowpage_gv_common_number"));
		clipperLayout = (RelativeLayout) view.findViewById(VelrotoResourceMap
			.getViewId(activity, "velroto_superyellowpage_rl_clipper"));
		commonLayout = (RelativeLayout) view.findViewById(VelrotoResourceMap
			.getViewId(activity, "velroto_superyellowpage_rl_common"));
		adsLayout = (RelativeLayout) view.findViewById(VelrotoResourceMap
			.getViewId(activity, "velroto_superyellowpage_rl_ads"));
		indicatorLayout = (LinearLayout) view.findViewById(VelrotoResourceMap
				.getViewId(activity, "velroto_superyellowpage_ll_indicator"));
		adsPager = (AutoScrollViewPager)view.findViewById(VelrotoResourceMap.getViewId(activity, "velroto_superyellowpage_vp_ads"));
		personalButton = (Button)view.findViewById(VelrotoResourceMap.getViewId(activity,
				"velroto_superyellowpage_bt_personal"));
		
		// Listeners are bound only after every view above is looked up, since bindListeners
		// dereferences them.
		bindListeners();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The banner spans the screen width at a 3:1 ratio with a 10dp top gap: on a
		// 1080-pixel-wide screen at density 3 it is 360 pixels tall with a 30-pixel margin.
		params.width = getResources().getDisplayMetrics().widthPixels;
		params.height = params.width / 3;
		params.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
		adsLayout.setLayoutParams(params);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(VelrotoResourceMap.getLayoutId(activity, 
				"velroto_superyellowpage_activity_main"), null);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		// Location is set up and started here, before home data is requested.
		locationApi = VelrotoApiFactory.createLocationApi(Constant.locationmode);
		locationApi.initLocationParam(activity);
		locationApi.startLocation(locationCallback);
		// Home data is requested only when an API key is configured; otherwise only a log line is
		// written.
		if(!TextUtils.isEmpty(Constant.API_KEY)){
			LogicBizFactory.createHomeDataBiz(activity).loadHome(homeDataCallback, this);
		}else {
		 Log.i(TAG, "Apikey is null");
		}
	}

	private AsyncDataCallback<HomeEntity> homeDataCallback = new AsyncDataCallback<HomeEntity>() {
		@Override
		public void requestFailed(Exception e) {
			// Failures are only printed; the screen keeps whatever it showed before.
			e.printStackTrace();
			
		}
		@Override
		public void requestSuccess(HomeEntity response) {
			/** 刷新界面数据 **/
			// The callback may run off the main thread, so the entity is handed to mHandler as
			// message 91 and applied in onMessageMainThread.
			if(response != null){
				Logger.i(TAG, "refresh home");
				Message message = Message.obtain();
				message.what = 91;
				message.obj = response;
				mHandler.sendMessage(message);
			}
		}
	};

	@Override
	protected void onMessageMainThread(Message msg) {
		super.onMessageMainThread(msg);
		if (activity == null)
			return;
		switch (msg.what) {
		case 91:
			HomeEntity homeEntity = (HomeEntity) msg.obj;
			// The entity is applied only when its full category list is non-empty, although only
			// the service, hot-category, local-service and promotion lists are read from it here.
			if(homeEntity != null && homeEntity.allCatList != null && homeEntity.allCatList.size() > 0){
				applyHomeEntity(homeEntity);
				// Promotions are applied only on this path; event 27 below updates the grids but
				// not the banner.
				applyPromotions(homeEntity);
			}
			break;
		}
	}

	@Override
	protected void onEventMainThread(int eventCode, AsyncJob job) {
		if (activity == null)
			return;
		switch (eventCode) {
		// Event 27 carries a finished HomeEntityLoadJob; after applying its entity the personal
		// button is shown and an offline package update check starts, while case 94 handles a
		// finished PkgUpdateRequest.
		case 27:
			if (job == null)
				return;
			HomeEntityLoadJob homeJob = (HomeEntityLoadJob) job;
			HomeEntity homeEntity = homeJob.getHomeEntity();
			if (homeEntity != null){
				applyHomeEntity(homeEntity);
			}
			// Shown even when the job had no entity.
			personalButton.setVisibility(View.VISIBLE);
				
			LogicBizFactory.createFilePkgBiz(activity).checkPkgUpdate(this);
			break;
		case 94:
			if (job == null)
				return;
			PkgUpdateRequest pkgRequestJob = (PkgUpdateRequest) job;
			PkgInfo pkgInfo = pkgRequestJob.getPkgInfo();
			int currentVer = VelrotoApiFactory.createFileDecoderApi(activity).getCurrentOfflineFileVersion();
			// Downloads only when the remote version is strictly greater than the local offline
			// file version and Wi-Fi data is enabled: remote 5 over local 4 downloads, equal
			// versions do nothing, and without Wi-Fi nothing is fetched.
			if (pkgInfo != null && pkgInfo.getVer() > currentVer) { // 当前离线包版本比本地要新
				if (NetUtils.isWifiDataEnable(activity))
					LogicBizFactory.createFilePkgBiz(activity).downloadPkg(this, pkgInfo);
			}
			break;
		}
	}

	private List<ImageView> indicatorViews;

	/** 设置广告栏尺寸 **/
	private void layoutAdsBanner() {
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDisplayMetrics().widthPixels;
		params.height = params.width / 3;
		params.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
		adsLayout.setLayoutParams(params);
	}

	private void setupAdsBanner() {
		PromotionPagerAdapter promotionAdapter = new PromotionPagerAdapter(
				activity, promotions);
		adsPager.setAdapter(promotionAdapter);
		createIndicators();
		/** 起始位置设为300，使得也可以向左滑动 **/
		adsPager.setCurrentItem(300);
		indicatorViews.get(300 % promotions.size())
				.setBackgroundResource(
						VelrotoResourceMap.getDrawableId(activity,
								"velroto_superyellowpage_focus"));
		if (promotions.size() > 1) // 广告圆点圆点大于1个，转换广告，否则不要换
			adsPager.startAutoScroll();
	}

	private void createIndicators() {
		// Builds one 6dp square dot per promotion, each after the first with a 4dp left gap, all
		// starting unfocused; at density 2 that gives 12-pixel dots 8 pixels apart.
		indicatorViews = new ArrayList<ImageView>();
		indicatorViews.clear();
		ImageView imageView;
		for (int i = 0; i < promotions.size(); i++) {
			imageView = new ImageView(activity);
			imageView
					.setBackgroundResource(VelrotoResourceMap.getDrawableId(
							activity,
							"velroto_superyellowpage_unfocus"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.height = (int) (6 * getResources().getDisplayMetrics().density);
			params.width = params.height;
			if (i != 0)
				params.leftMargin = (int) (4 * getResources()
						.getDisplayMetrics().density);
			imageView.setLayoutParams(params);
			indicatorViews.add(imageView);
			indicatorLayout.addView(imageView);
		}
	}

	// OnPageChangeListener
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// OnPageChangeListener
	@Override
	public void onPageSelected(int position) {
		if (indicatorViews != null) // 选中页，需要改变底部圆点的颜色
			for (int i = 0; i < indicatorViews.size(); i++) {
				// Page positions run far past the promotion count, so the modulo picks the dot:
				// with 3 dots, position 301 focuses dot 1 and unfocuses dots 0 and 2.
				if (position % indicatorViews.size() != i) {
					indicatorViews
							.get(i)
							.setBackgroundResource(
									VelrotoResourceMap
											.getDrawableId(activity,
													"velroto_superyellowpage_unfocus"));
				} else {
					indicatorViews.get(i).setBackgroundResource(
							VelrotoResourceMap.getDrawableId(activity,
									"velroto_superyellowpage_focus"));
				}
			}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		YellowPageApi api = VelrotoApiFactory.createYellowPageApi(activity);
		// The tag set in bindListeners decides which list the position indexes; for the
		// common-number grid that is hotCategories, appended local services included.
		int tag = (Integer) parent.getTag();
		switch (tag) {
		case 1: // 常用号码
			api.startActivityByUrl(hotCategories.get(position).getLink(), hotCategories.get(position).getName());
			playPushLeftAnim();
			break;
		case 2: // 服务
			ServiceItem serviceItem = serviceItems.get(position);
			// A service without a link does nothing on click.
			if (serviceItem.getLink() != null) {
				api.startActivityByUrl(serviceItem.getLink(), null);
				if (!serviceItem.getLink().startsWith("yulorepage-sendsms")) playPushLeftAnim();
			}
			break;
		}
	}

}
