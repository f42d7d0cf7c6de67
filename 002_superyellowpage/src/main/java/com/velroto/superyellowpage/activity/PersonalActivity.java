/*
 * Shows a personal center screen with a title and a menu list of three fixed entries, where an
 * entry's position selects its action. Entry 0 opens the favorites screen, entry 1 opens the
 * history list, and entry 2 opens an order-list page by URL through the API factory. Tapping the
 * area tagged 1 closes the screen.
 */
package com.velroto.superyellowpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.adapter.PersonalMenuAdapter;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

import java.util.Arrays;
import java.util.List;

/**
 * 个人中心
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order matters: the item click handler maps positions 0, 1 and 2 to actions, so reordering
	 * these labels needs the switch changed too.
	 */
	private List<String> menuItems = Arrays.asList("收藏", "历史记录", "我的订单");
	private ListView listView;	
	private TextView titleText;
	private RelativeLayout contentLayout;
	private PersonalMenuAdapter menuAdapter;

	public void onClick(View view) {
		// Only tag 1, set on the content layout, is handled; any other tag does nothing.
		int tag = (Integer) view.getTag();
		switch (tag) {
			case 1:
				finish();
				break;
		}
	}

	@Override
	protected int loadActivityLayoutRes() {
		return VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_superyellowpage_activity_personal");
	}

	@Override
	protected void findViewById() {
		titleText = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_tv_topbar_title"));

		contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_rl_content"));
		
		listView = (ListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
						"velroto_superyellowpage_mListView"));
	
	}

	@Override
	protected void setListener() {
		contentLayout.setOnClickListener(this);
		contentLayout.setTag(1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside 0 to 2 fall through without any action.
				switch (position) {
				case 0:
					startActivity(new Intent(getApplicationContext(), FavoritesActivity.class));
					break;
				case 1:
					startActivity(new Intent(getApplicationContext(), HistoryListActivity.class));
					break;
				case 2:
							VelrotoApiFactory.createYellowPageApi(getApplicationContext()).startActivityByUrl("https://www.shop.example/o2o/order/order_list.php", null);
				}
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		titleText.setText("个人中心");
		menuAdapter = new PersonalMenuAdapter(getApplicationContext(), menuItems);
		listView.setAdapter(menuAdapter); 
	}

	@Override
	protected void onEventMainThread(int eventId, AsyncJob job) {
		
	}
}
