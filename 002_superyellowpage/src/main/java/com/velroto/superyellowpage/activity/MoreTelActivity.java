/*
 * Lists every phone number of the shop passed in the "shopItem" intent extra, with the shop name
 * as the page title. Tapping a row first submits a dial statistic, then opens the phone dialer
 * with that number filled in. If no dialer can be started, a toast is shown instead. The back key
 * and contentLayout close the page with a back animation.
 */
package com.velroto.superyellowpage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.adapter.TelListAdapter;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.ShopItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 一键拨打多个号码
 */
public class MoreTelActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView titleView;
	private RelativeLayout contentLayout;
	private ListView listView;
	/**
	 * Read from the intent in processLogic; both the list rows and onItemClick come from its
	 * getTels() array.
	 */
	private ShopItem shopItem;
	private String shopName;

	@Override
	protected int loadActivityLayoutRes() {
		return VelrotoResourceMap
				.getLayoutId(
						getApplicationContext(),
						"velroto_superyellowpage_activity_telephone_more");
	}

	@Override
	protected void findViewById() {
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(),
				"velroto_superyellowpage_tv_topbar_title"));
		listView = (ListView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(),
				"velroto_superyellowpage_mListView"));
		contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_superyellowpage_rl_content"));
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(this);

		// 返回按钮
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only contentLayout is tagged, with 1, so every click routed here finishes the
				// page.
				int id = (Integer) view.getTag();
				switch (id) {
				case 1:
					finish();
					overridePendingTransition(
							VelrotoResourceMap
									.getAnimId(
											MoreTelActivity.this.getApplicationContext(),
											"velroto_superyellowpage_back_left_in"),
							VelrotoResourceMap
									.getAnimId(
											MoreTelActivity.this.getApplicationContext(),
											"velroto_superyellowpage_back_right_out"));
					break;

				default:
					break;
				}
			}
		};

		contentLayout.setTag(1);
		contentLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// When the extra is missing the method returns early, leaving an empty title and no
		// adapter, so no row can be tapped.
		shopItem = (ShopItem) this.getIntent().getSerializableExtra("shopItem");
		if (shopItem == null)
			return;

		shopName = shopItem.getName();
		titleView.setText(shopName);

		// Copies the tel array into a list in the same order, so a row position is also an index
		// into getTels().
		ArrayList list = new ArrayList(Arrays.asList(shopItem.getTels()));
		TelListAdapter adapter = new TelListAdapter(getApplicationContext(),
				list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on the adapter keeping the array's order: tapping row 2 dials getTels()[2].
		String number = shopItem.getTels()[position].getTelNum();
		dialNumber(number);
	}

	private void dialNumber(String number) {
		// ACTION_DIAL opens the dialer with the number prefilled; the user still has to place the
		// call.
		final Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + number));
		// The intent is started from the application context rather than an activity, which
		// Android allows only with FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 拨号统计
		LogicBizFactory
				.createStaticsBiz(getApplicationContext())
				.submit(this, 1, number, shopItem.getId());

		// The statistic is submitted before this attempt, so a dial is counted even when no dialer
		// app exists and the catch shows the not-found toast.
		try {
			getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			showToast(
					getResources()
							.getString(
									VelrotoResourceMap
											.getStringId(
													getApplicationContext(),
													"velroto_superyellowpage_intent_not_found")),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onEventMainThread(int taskId, AsyncJob task) {
		
	}

	/**
	 * 按键事件监听器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Behaves like tapping contentLayout: the page finishes with the back animation and the
		// key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(
					VelrotoResourceMap.getAnimId(MoreTelActivity.this
							.getApplicationContext(),
							"velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(MoreTelActivity.this
							.getApplicationContext(),
							"velroto_superyellowpage_back_right_out"));
			return true;
		}

		return super.onKeyDown(keyCode, keyEvent);
	}
}
