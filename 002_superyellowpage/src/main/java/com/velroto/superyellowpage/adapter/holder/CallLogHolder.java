/*
 * Binds one call-log record to a list row. initView inflates the row layout by resource name
 * through VelrotoResourceMap and keeps its icon, date, duration and number views, and renderView
 * later fills those views from a CallLogBean. The call type picks the icon, the duration text and
 * the date color, and the date and number are written for every record.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.CallLogBean;

public final class CallLogHolder extends BaseHolder<CallLogBean> {
	/**
	 * Kept from the constructor for resource lookups in renderView; initView uses its own
	 * parameter instead.
	 */
	private Context context;
	private ImageView logoView;// 图标
	private TextView dateView;// 日期
	private TextView durationView;// 呼叫时长
	private TextView numberView;// 打电话的号码

	public CallLogHolder(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected View initView(Context context) {
		View rootView = LayoutInflater
				.from(context)
				.inflate(
						VelrotoResourceMap
								.getLayoutId(
										context,
										"velroto_superyellowpage_list_calllog_item"),
						null);
		logoView = (ImageView) rootView
				.findViewById(VelrotoResourceMap
						.getViewId(context,
								"velroto_superyellowpage_record_logo"));
		dateView = (TextView) rootView.findViewById(VelrotoResourceMap
				.getViewId(context, "velroto_superyellowpage_record_date"));
		durationView = (TextView) rootView
				.findViewById(VelrotoResourceMap.getViewId(context,
						"velroto_superyellowpage_record_duration"));
		numberView = (TextView) rootView
				.findViewById(VelrotoResourceMap.getViewId(context,
						"velroto_superyellowpage_record_telnum"));
		return rootView;
	}

	@Override
	public void renderView(CallLogBean data) {
		CallLogBean tempCallLogBean = data;
		// Only the incoming, outgoing and missed constants have a case. Any other type value
		// matches none, so the icon, the duration text and the date color keep whatever they held
		// before, and only the date and number below change.
		switch (tempCallLogBean.getType()) {
		case CallLog.Calls.INCOMING_TYPE: // 呼叫类型：来电
			logoView.setImageResource(VelrotoResourceMap.getDrawableId(context,
					"velroto_superyellowpage_icon_inhale"));
			durationView.setText("呼入" + tempCallLogBean.getDuration());
			dateView.setTextColor(Color.parseColor("#000000"));
			break;
		case CallLog.Calls.OUTGOING_TYPE:// 呼叫类型：去电
			logoView.setImageResource(VelrotoResourceMap.getDrawableId(context,
					"velroto_superyellowpage_icon_exhale"));
			durationView.setText("呼出" + tempCallLogBean.getDuration());
			dateView.setTextColor(Color.parseColor("#000000"));
			break;
		case CallLog.Calls.MISSED_TYPE:// 呼叫类型：未接来电
			logoView.setImageResource(VelrotoResourceMap.getDrawableId(context,
					"velroto_superyellowpage_icon_missedcall"));
			// A missed call gets a different date color from the black used for incoming and
			// outgoing calls. It shows fixed text instead of a duration.
			dateView.setTextColor(Color.parseColor("#fa3131"));
			durationView.setText("未接通");
			break;
		}
		dateView.setText(tempCallLogBean.getDate());
		numberView.setText(tempCallLogBean.getNumber());
	}

}
