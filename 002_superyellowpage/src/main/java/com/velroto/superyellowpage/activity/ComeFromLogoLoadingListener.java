/*
 * Reveals the shop detail activity's comeFromLogoLayout once an image load completes, after
 * passing the event to the library's default handler; failed or cancelled loads do not change the
 * layout's visibility here.
 */
package com.velroto.superyellowpage.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ComeFromLogoLoadingListener extends SimpleImageLoadingListener {
	final ShopDetailActivity activity;

	ComeFromLogoLoadingListener(ShopDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		activity.comeFromLogoLayout.setVisibility(View.VISIBLE);
	}

}
