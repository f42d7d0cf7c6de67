/*
 * Shows one selectable dial number as a single text line: initView inflates the row and finds its
 * text view, and renderView passes each SelectObj to bindSelectObj, which writes its value into
 * that view.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.SelectObj;

/**
 * Model-接听号码子项MViewHolder
 */
public final class DialNumHolder extends BaseHolder<SelectObj> {
	private TextView dialNumView;

	public DialNumHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {//获得item根布局
		View view = LayoutInflater.from(context).inflate(
				VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_incoming_set_item"), null);
		dialNumView = (TextView) view
				.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_dial_num"));
		return view;
	}

	/**
	 * 设置控件用到的数据Model对象
	 * 
	 * @param info
	 *            M对象
	 */
	private void bindSelectObj(SelectObj info) {
		// A null entry leaves the text untouched, so a reused row keeps its previous number.
		if (null != info) {
			dialNumView.setText(info.getValue());
		}
	}

	@Override
	public void renderView(SelectObj datas) {
		bindSelectObj(datas);
	}
}
