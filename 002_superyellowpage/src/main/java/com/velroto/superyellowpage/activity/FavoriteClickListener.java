/*
 * On click, toggles the shop's favorite state through the activity, then flips the label between
 * 收藏 (favorite) and 取消收藏 (unfavorite), choosing the new text from the current one.
 */
package com.velroto.superyellowpage.activity;

import android.view.View;

final class FavoriteClickListener implements View.OnClickListener {
	final ShopDetailActivity activity;

	FavoriteClickListener(ShopDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.toggleFavorite();
		if ("取消收藏".equals(activity.favoriteText.getText())) {
			activity.favoriteText.setText("收藏");
		} else {
			activity.favoriteText.setText("取消收藏");
		}
	}
}
