/*
 * Shows a shop's logo and sets the large header image to match it. A successful load picks the
 * background drawable named by ShopDetailActivity.getLogoBackgroundName for the logo view. A
 * failed load retries from a logo file stored under the local database directory, named by the
 * shop's ID, and applies the same background if that succeeds. Shops without an ID, or whose logo
 * is the text null, get the default logo and the deep background instead.
 */
package com.velroto.superyellowpage.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.utils.Constant;

final class ShopLogoLoadingListener extends SimpleImageLoadingListener {
	final ShopDetailActivity activity;
	private final DisplayImageOptions options;

	ShopLogoLoadingListener(ShopDetailActivity activity,
			DisplayImageOptions options) {
		super();
		this.activity = activity;
		this.options = options;
	}

	public final void onLoadingFailed(String imageUri, View view,
			FailReason failreason) {
		if (activity.telephone.getId() != null
				&& !"null".equals(activity.telephone.getLogo())) {
			// fall back to the logo bundled in the local database directory
			String realUri = (new StringBuilder("file:///")).append(
					Constant.APP_DB_PATH).append("logo/")
					.append(activity.telephone.getId()).toString();
			// The local file is shown with the same display options, and its listener acts only on
			// success.
			activity.imageLoader.displayImage(realUri, activity.shopLogo,
					options, new SimpleImageLoadingListener() {

						@Override
						public final void onLoadingComplete(String imageUri,
								View view, Bitmap bitmap) {
							String backgroundName = ShopDetailActivity.getLogoBackgroundName(activity.shopLogo);
							activity.largeImage.setImageResource(VelrotoResourceMap.getDrawableId(
									activity.getApplicationContext(),backgroundName));
						}
					});
			
			return;
		} else {
			activity.shopLogo
					.setImageResource(VelrotoResourceMap.getDrawableId(
							activity.getApplicationContext(),
							"velroto_superyellowpage_icon_mr_logo"));
			activity.largeImage
					.setImageResource(VelrotoResourceMap.getDrawableId(
							activity.getApplicationContext(),
							"velroto_superyellowpage_bg_deep"));
			return;
		}
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view,
			Bitmap bitmap) {
		// The background name is computed from the shopLogo view once the load has finished, the
		// same way the local-file fallback does it.
		String backgroundName = ShopDetailActivity.getLogoBackgroundName(activity.shopLogo);
		activity.largeImage.setImageResource(VelrotoResourceMap.getDrawableId(
				activity.getApplicationContext(),backgroundName));
	}

}
