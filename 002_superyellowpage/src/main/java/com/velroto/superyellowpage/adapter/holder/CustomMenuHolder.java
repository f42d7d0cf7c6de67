/*
 * Renders one CustomMenu entry as a list row with a title, a subtitle, a highlight tag and a
 * remote icon. initView inflates the row and keeps the four views. renderView shows or hides each
 * text, toggles the tag, and hands the icon address to the shared Universal Image Loader instance,
 * using options it builds on each call.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.CustomMenu;

public final class CustomMenuHolder extends BaseHolder<CustomMenu> {

	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ImageView iconView; // 图标
	private TextView titleView; // 标题
	private TextView subTitleView; // 提示
	private ImageView highlightView; // 配置的高亮标签

	public CustomMenuHolder(Context context) {
		super(context);
		this.context = context;
		// The library's single shared loader instance serves every holder.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected View initView(Context context) {
		View rootView = LayoutInflater
				.from(context)
				.inflate(
						VelrotoResourceMap
								.getLayoutId(
										context,
										"velroto_superyellowpage_list_category_item"),
						null);

		iconView = (ImageView) rootView
				.findViewById(VelrotoResourceMap.getViewId(context,
						"velroto_superyellowpage_iv_shop_icon"));
		titleView = (TextView) rootView
				.findViewById(VelrotoResourceMap.getViewId(context,
						"velroto_superyellowpage_tv_shopName"));
		subTitleView = (TextView) rootView
				.findViewById(VelrotoResourceMap.getViewId(context,
						"velroto_superyellowpage_tv_shopSubtitle"));
		highlightView = (ImageView) rootView
				.findViewById(VelrotoResourceMap.getViewId(context,
						"velroto_superyellowpage_iv_hight_light"));
		return rootView;
	}

	@Override
	public void renderView(CustomMenu data) {
		CustomMenu tempCustomMenu = data;
		String title = tempCustomMenu.getTitle();
		String subtitle = tempCustomMenu.getSubTitle();
		// Only null hides the title; an empty string leaves it visible with no text. The subtitle
		// below is hidden when it is empty as well.
		if (title != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (subtitle != null && subtitle.length() > 0) {
			subTitleView.setText(subtitle);
			subTitleView.setVisibility(View.VISIBLE);
		} else {
			subTitleView.setVisibility(View.GONE);
		}
		if (tempCustomMenu.isHightLight()) {
			highlightView.setVisibility(View.VISIBLE);
		} else {
			highlightView.setVisibility(View.GONE);
		}

		int defaultIconId = VelrotoResourceMap.getDrawableId(context,
				"velroto_superyellowpage_list_icon_default");
		// The default list icon is shown while loading, for an empty address and on failure, and
		// loaded images are cached in memory and on disk. These options are rebuilt on every
		// render.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIconId)
				.showImageForEmptyUri(defaultIconId)
				.showImageOnFail(defaultIconId).cacheInMemory(true)
				.cacheOnDisk(true).build();

		String logoUrl = tempCustomMenu.getIcon();
		// With a null or empty address no load starts, so the icon view keeps whatever image it
		// already held.
		if (logoUrl != null && !"".equals(logoUrl)) {
			imageLoader.displayImage(logoUrl, iconView, displayOptions);
		}
	}
}
