/*
 * Fills one group-buy list row from a Groupon: the short title, the full title, the price, the
 * struck-through original value, a logo loaded from the network and two reservation icons.
 * initView inflates the row and keeps seven views. renderView writes each of them from the data on
 * every call, rebuilding the image options and resolving the default logo each time.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.Groupon;

public final class GrouponHolder extends BaseHolder<Groupon> {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Resource id of the default group-buy image, looked up by name in renderView. It is 0 when no
	 * such drawable is found.
	 */
	private int defaultLogoId;

	ImageView logoView;
	TextView shortTitleView;
	TextView priceView;
	TextView valueView;
	TextView titleView;
	ImageView sjIconView;
	ImageView myyIconView;

	public GrouponHolder(Context context) {
		super(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected View initView(Context context) {
		View rootView = LayoutInflater
				.from(context)
				.inflate(
						VelrotoResourceMap.getLayoutId(context,
								"velroto_superyellowpage_list_groupon_item"),
						null);
		logoView = (ImageView) rootView.findViewById(VelrotoResourceMap
				.getViewId(context, "velroto_superyellowpage_iv_tg"));
		myyIconView = (ImageView) rootView.findViewById(VelrotoResourceMap
				.getViewId(context, "velroto_superyellowpage_iv_myy"));
		sjIconView = (ImageView) rootView.findViewById(VelrotoResourceMap
				.getViewId(context, "velroto_superyellowpage_iv_sj"));
		titleView = (TextView) rootView.findViewById(VelrotoResourceMap
				.getViewId(context, "velroto_superyellowpage_tv_tg_content"));
		priceView = (TextView) rootView.findViewById(VelrotoResourceMap
				.getViewId(context, "velroto_superyellowpage_tv_tg_price"));
		shortTitleView = (TextView) rootView.findViewById(VelrotoResourceMap
				.getViewId(context, "velroto_superyellowpage_tv_tg_title"));
		valueView = (TextView) rootView.findViewById(VelrotoResourceMap
				.getViewId(context, "velroto_superyellowpage_tv_tg_value"));
		return rootView;
	}

	@Override
	public void renderView(Groupon data) {
		Groupon tempGroupon = data;
		// The short title falls back to the full title, then to an empty string. For example, a
		// Groupon with an empty short title and the title "Dinner for two" shows "Dinner for two"
		// in both text views.
		if (tempGroupon.getShortTitle() != null
				&& tempGroupon.getShortTitle().length() > 0) {
			shortTitleView.setText(tempGroupon.getShortTitle());
		} else if (tempGroupon.getTitle() != null
				&& tempGroupon.getTitle().length() > 0) {
			shortTitleView.setText(tempGroupon.getTitle());
		} else {
			shortTitleView.setText("");
		}

		if (tempGroupon.getTitle() != null
				&& tempGroupon.getTitle().length() > 0) {
			titleView.setText(tempGroupon.getTitle());
		} else {
			titleView.setText("");
		}

		priceView.setText(String.valueOf(tempGroupon.getPrice()));
		// The value gets the yuan unit 元 as a suffix. Below, the strike-through flag is OR-ed into
		// the existing paint flags, so other flags stay set.
		valueView.setText(String.valueOf(tempGroupon.getValue()) + "元");
		// 设置中央删除线
		valueView.getPaint().setFlags(valueView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// 加载团购默认图片
		defaultLogoId = context
				.getResources()
				.getIdentifier("velroto_superyellowpage_default_tg", "drawable",
						context.getPackageName());
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultLogoId)
				.showImageForEmptyUri(defaultLogoId)
				.showImageOnFail(defaultLogoId).cacheInMemory(true)
				.cacheOnDisk(true).build();

		// 设置logo
		String logoUrl = tempGroupon.getLogo();
		if (logoUrl != null && !"".equals(logoUrl)) {
			// An address that begins with "http" (https included) is used as given. Anything else
			// is taken as a bare file name and joined to the fixed base path, so "a.jpg" becomes
			// that base followed by "a.jpg".
			if (logoUrl.startsWith("http")) {
				imageLoader.displayImage(logoUrl, logoView, displayOptions);
			} else {
				logoUrl = "http://s.images.example/logo/100/" + logoUrl;
				imageLoader.displayImage(logoUrl, logoView, displayOptions);
			}
		} else if (defaultLogoId != 0) {
			logoView.setImageResource(defaultLogoId);
		}

		if (tempGroupon.isReservation()) {
			myyIconView.setVisibility(View.VISIBLE);
			sjIconView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps both icons' space in the row whether or not the
			// deal takes reservations.
			myyIconView.setVisibility(View.INVISIBLE);
			sjIconView.setVisibility(View.INVISIBLE);
		}
	}

}
