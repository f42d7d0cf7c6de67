/*
 * Shows a single shop category, taken from the shared ApplicationMap singleton, as a one-group
 * ExpandableListView whose header is kept expanded. The group's only child row embeds a MyListView
 * that lists every shop of the category through ShopListAdapter. Tapping a shop opens its detail
 * page through the yellow-page API with a push animation. Leaving, by the back key or by tapping
 * contentLayout, finishes the page with a back animation. The image loader fetched in loadCategory
 * is paused, resumed and cleared along with the activity lifecycle.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.adapter.ShopListAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.MyListView;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看更多分组结果
 */
public class MoreCatListActivity extends BaseActivity {
	private final static String TAG = MoreCatListActivity.class
			.getSimpleName();
	private ExpandableListView listView;
	private TextView titleView;
	private ImageView reloadView;
	private CategoryAdapter adapter;
	/**
	 * Set to the ApplicationMap singleton in loadCategory; its disCategory field supplies the
	 * category this page shows.
	 */
	private ApplicationMap appMap;
	/**
	 * Null until loadCategory runs, which is why each lifecycle hook checks it before use.
	 */
	private ImageLoader imageLoader;

	private RelativeLayout contentLayout;

	@Override
	protected int loadActivityLayoutRes() {
		// Layouts, views and animations are all resolved by resource name at runtime through
		// VelrotoResourceMap instead of generated R constants.
		return VelrotoResourceMap
				.getLayoutId(getApplicationContext(),
						"velroto_superyellowpage_activity_list_category");
	}

	@Override
	protected void findViewById() {
		// setListener dereferences listView, contentLayout and reloadView, so these lookups must
		// have succeeded before it runs.
		listView = (ExpandableListView) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_superyellowpage_mListView"));
		contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_superyellowpage_rl_content"));
		reloadView = (ImageView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(),
				"velroto_superyellowpage_iv_reload"));
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(),
				"velroto_superyellowpage_tv_topbar_title"));
	}

	public void onResume() {
		super.onResume();

		if (adapter != null)
			adapter.notifyDataSetChanged();

		// Restarts image loading that onPause suspended while the page was hidden.
		if (imageLoader != null) {
			imageLoader.resume();
		}
	}
	
	@Override
	protected void onPause() {
		// Pauses the shared loader so image tasks stop while this page is not in the foreground.
		if (imageLoader != null) {
			imageLoader.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			// Frees the bitmaps held in the loader's memory cache when the page is destroyed.
			imageLoader.clearMemoryCache();			
		}
		super.onDestroy();
	}

	@Override
	protected void setListener() {
		// 给ExpandableListView设置空的事件监听器
		// 从而使得屏蔽掉ExpandableListView自带的group点击事件，从而保证ExpandableListView一直处于展开状态
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 这里直接返回true,从而可以消化掉类表项的点击事件，防止展开表项的情况发生。
				return true;
			}
		});

		// 返回/刷新按钮
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The unboxing cast throws if a view has no Integer tag; setListener tags
				// contentLayout with 1 and reloadView with 2, so only contentLayout ends up
				// closing the page.
				int id = (Integer) view.getTag();
				switch (id) {
				case 1:
					finish();
					overridePendingTransition(
							VelrotoResourceMap
									.getAnimId(
											MoreCatListActivity.this.getApplicationContext(),
											"velroto_superyellowpage_back_left_in"),
							VelrotoResourceMap
									.getAnimId(
											MoreCatListActivity.this.getApplicationContext(),
											"velroto_superyellowpage_back_right_out"));
					break;

				default:
					break;
				}
			}
		};

		contentLayout.setOnClickListener(clickListener);
		reloadView.setOnClickListener(clickListener);

		// The tags are set after the listeners are attached, which works because onClick reads
		// them only when a click arrives.
		contentLayout.setTag(1);
		reloadView.setTag(2);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		loadCategory();
	}

	/**
	 * @description 加载结果信息
	 */
	private void loadCategory() {
		// disCategory is shared state that this activity only reads. If it is null the method
		// returns, leaving the title empty and the list without an adapter.
		appMap = ApplicationMap.getInstance();
		imageLoader = ImageLoader.getInstance();
		Category category = appMap.disCategory;
		if (category == null)
			return;

		// Calls getShopList() on the category, so a category with a null shop list fails here.
		Logger.i(TAG, "size=" + category.getShopList().size());
		// 设置标题
		titleView.setText(category.getName());
		
		// Wrapping the category in a one-element list gives the adapter exactly one group, so the
		// loop below expands only group 0.
		List<Category> categories = new ArrayList<Category>();
		categories.add(category);
		CategoryAdapter categoryAdapter = new CategoryAdapter(categories, getApplicationContext());
		listView.setAdapter(categoryAdapter);
		// 默认展开
		for (int i = 0; i < categories.size(); i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * @description 类表适配器
	 */
	public final class CategoryAdapter extends BaseExpandableListAdapter {

		private Context context;
		// 数据源
		private List<Category> categories;

		private LayoutInflater inflater;
		/**
		 * Scratch holders that are overwritten on every getGroupView or getChildView call; the
		 * per-row holder lives in each view's tag.
		 */
		private GroupHolder groupHolder;
		private ChildHolder childHolder;

		public CategoryAdapter(List<Category> categories,
				Context context) {
			this.categories = categories;
			this.context = context;
			inflater = (LayoutInflater) (context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public int getGroupCount() {
			return categories.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly one child row, and that row hosts the group's entire shop
			// list in a nested MyListView.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return categories.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids equal positions; together with hasStableIds they stay valid only while the order
			// of categories is unchanged.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates a row only when none is recycled and caches its views in a holder stored as
			// the row's tag, so a recycled row skips findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(VelrotoResourceMap.getLayoutId(
								context,
								"velroto_superyellowpage_list_group_item"), null);
				groupHolder = new GroupHolder();
				groupHolder.nameView = (TextView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_dispgrp_name"));
				groupHolder.infoView = (TextView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_info"));
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder)convertView.getTag();
			}

			Category category = categories.get(groupPosition);
			// 分组名不为空的时候，显示文本，为空的时候不显示
			if (category.getName() != null && category.getName().length() > 0) {
				groupHolder.nameView.setText(category.getName());
				groupHolder.nameView.setVisibility(View.VISIBLE);
			} else {				
				if (groupPosition == 0) {
					groupHolder.infoView.setVisibility(View.VISIBLE);
				} else {
					groupHolder.infoView.setVisibility(View.GONE);
				}
				groupHolder.nameView.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_list_child_item"), null);
				childHolder = new ChildHolder();
				childHolder.listView = (MyListView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_mListView"));
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder)convertView.getTag();
			}

			// A fresh ShopListAdapter is built on every call, so each bind reflects the category's
			// current shop list.
			final List<ShopItem> shops = categories.get(groupPosition)
					.getShopList();
			Logger.i(TAG, "shopList size=" + shops.size());
			ShopListAdapter adapter = new ShopListAdapter(context, shops);
			childHolder.listView.setAdapter(adapter);
			childHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Ignores positions with no matching shop; with 3 shops, any position
							// of 3 or more does nothing.
							if (position >= shops.size())
								return;

							ShopItem shopItem = shops.get(position);
							// 新页面接收数据
							VelrotoApiFactory.createYellowPageApi(getApplicationContext())
									.startDetailActivity(shopItem);

							// activity切换动画
							overridePendingTransition(
									VelrotoResourceMap
											.getAnimId(
													context,
													"velroto_superyellowpage_push_left_in"),
									VelrotoResourceMap
											.getAnimId(
													context,
													"velroto_superyellowpage_push_left_out"));
						}
					});

			// Runs after setAdapter so the nested list already holds the new shop rows when its
			// height is set.
			Utils.setListViewHeightBasedOnChildren(childHolder.listView);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		final class ChildHolder {
			MyListView listView;
		}
		
		final class GroupHolder {
			TextView nameView;
			TextView infoView;
		}
	}

	/**
	 * 按键事件监听器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The back key leaves with the same animation as tapping contentLayout, and returning true
		// stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(
					VelrotoResourceMap
							.getAnimId(
									MoreCatListActivity.this.getApplicationContext(),
									"velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap
							.getAnimId(
									MoreCatListActivity.this.getApplicationContext(),
									"velroto_superyellowpage_back_right_out"));
			return true;
		}

		// Every other key gets the default handling.
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onMessageMainThread(Message msg) {
		// Adds nothing of its own and passes every message straight to BaseActivity.
		super.onMessageMainThread(msg);
	}

	@Override
	protected void onEventMainThread(int taskId, AsyncJob task) {
		
	}
}
