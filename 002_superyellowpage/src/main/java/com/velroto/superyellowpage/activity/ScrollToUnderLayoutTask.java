/*
 * Smoothly scrolls the activity's scroll view down to the under layout's top edge, keeping the
 * current horizontal offset.
 */
package com.velroto.superyellowpage.activity;

final class ScrollToUnderLayoutTask implements Runnable {
	final ShopDetailActivity activity;

	ScrollToUnderLayoutTask(ShopDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.scrollView.smoothScrollTo(activity.scrollView
				.getScrollX(), activity.underLayout.getTop());
	}
}
