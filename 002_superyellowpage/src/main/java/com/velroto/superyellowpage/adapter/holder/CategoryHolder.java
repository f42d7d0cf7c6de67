/*
 * Binds a Category to a grid cell. initView inflates the cell layout and keeps the name,
 * background and highlight views, and renderView fills them. A highlighted category shows its tag
 * and gets the hot red color on both its background and its name. Any other category gets gray,
 * and its tag is removed from the layout.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.Category;

public final class CategoryHolder extends BaseHolder<Category> {
	private TextView nameView; // 分类名称
	private ImageView backgroundView; // 背景图标
	private ImageView highlightView; // 高亮标签
	private Context context;

	public CategoryHolder(Context context) {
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
										"velroto_superyellowpage_home_header_grid_common_item"),
						null);
		nameView = (TextView) rootView
				.findViewById(VelrotoResourceMap
						.getViewId(context,
								"velroto_superyellowpage_tv_category_name"));
		highlightView = (ImageView) rootView
				.findViewById(VelrotoResourceMap.getViewId(context,
						"velroto_superyellowpage_iv_hight_light"));
		backgroundView = (ImageView) rootView
				.findViewById(VelrotoResourceMap.getViewId(context,
						"velroto_superyellowpage_iv_category_pic"));
		return rootView;
	}

	@Override
	public void renderView(Category data) {
		Category tempCategory = data;
		// A null category leaves every view as it was, including the colors and the tag visibility
		// from an earlier render.
		if (tempCategory != null) {
			nameView.setText(tempCategory.getName());
			if (tempCategory.isHightLight()) {
				highlightView.setVisibility(View.VISIBLE);
				backgroundView.setBackgroundColor(context.getResources()
						.getColor(
								VelrotoResourceMap.getColorId(context,
										"velroto_superyellowpage_hot_red")));
				nameView.setTextColor(context.getResources().getColor(
						VelrotoResourceMap.getColorId(context,
								"velroto_superyellowpage_hot_red")));
			} else {
				// GONE rather than INVISIBLE, so the tag takes no space in the cell. Each branch
				// sets all three views, so a second call on the same holder fully replaces the
				// look from the first.
				highlightView.setVisibility(View.GONE);
				backgroundView.setBackgroundColor(context.getResources()
						.getColor(
								VelrotoResourceMap.getColorId(context,
										"velroto_superyellowpage_gray")));
				nameView.setTextColor(context.getResources().getColor(
						VelrotoResourceMap.getColorId(context,
								"velroto_superyellowpage_gray")));
			}
		}
	}
}
