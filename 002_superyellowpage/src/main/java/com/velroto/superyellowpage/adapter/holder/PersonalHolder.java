/*
 * List row that shows one dial-number string: initView inflates the row layout, looked up by name
 * through VelrotoResourceMap, and keeps its text view, and renderView writes each bound string
 * into it.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

public final class PersonalHolder extends BaseHolder<String> {

	private TextView dialNumView;

	public PersonalHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View v = LayoutInflater.from(context).inflate( VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_list_personal_item"), null);
		dialNumView = (TextView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_dial_num"));
		return v;
	}

	/**
	 * The text view is set in initView, so this only works after initView has run.
	 */
	private void bindDialNum(final String dialNum) {
		dialNumView.setText(dialNum);
	}

	@Override
	public void renderView(String obj) {
		bindDialNum(obj);
	}
}
