/*
 * Shows a merchant phone entry as up to two text lines, a description and a number. renderView
 * passes each entry to bindTelephoneNum, which chooses one of three layouts and sets the
 * visibility of both lines on every path, so a reused row never shows stale lines.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

/**
 * Model-服务号商家电话号码项MViewHolder
 */
public final class TelephoneNumHolder extends BaseHolder<TelephoneNum> {
	private TextView descView;
	private TextView numView;

	/**
	 * 服务号商家电话号码项MViewHolder
	 * @param context
	 */
	public TelephoneNumHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {//获得item根布局
		View view = LayoutInflater.from(context).inflate(
				VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_list_number_item"), null);
		descView = (TextView) view
				.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_text"));
		numView = (TextView) view
				.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_subtext"));
		return view;
	}

	/**
	 * 设置控件用到的数据Model对象
	 * 
	 * @param info
	 *            M对象
	 */
	private void bindTelephoneNum(TelephoneNum info) {
		// A non-empty description goes on the first line, and the number fills the second line
		// whenever it is non-null, even if it is an empty string; "Front desk" with "123" shows
		// both lines.
		if ((info.getTelDesc() != null) && (info.getTelDesc().length() > 0)//电话描述语义
				) {
			descView.setText(info.getTelDesc());//描述性文本
			descView.setVisibility(View.VISIBLE);
			if (info.getTelNum() != null) {
				numView.setText(info.getTelNum());//电话号码
				numView.setVisibility(View.VISIBLE);
			} else {
				numView.setVisibility(View.GONE);
			}
		} else if (info.getTelNum() != null) {//无描述时只显示号码
			descView.setText(info.getTelNum());
			descView.setVisibility(View.VISIBLE);
			numView.setVisibility(View.GONE);
		} else {
			// With neither a description nor a number, both lines are hidden.
			descView.setVisibility(View.GONE);
			numView.setVisibility(View.GONE);
		}
	}

	@Override
	public void renderView(TelephoneNum datas) {
		bindTelephoneNum(datas);
	}
}
