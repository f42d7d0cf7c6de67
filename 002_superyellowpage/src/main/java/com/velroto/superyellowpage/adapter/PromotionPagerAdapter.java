/*
 * Builds one ImageView per page and loads the chosen promotion's image into it. A tap hands that
 * promotion to YellowPageApi.startActivityByPromotion. The page view itself is the key the pager
 * keeps for the page, and it is removed from the container when the page is destroyed.
 */
package com.velroto.superyellowpage.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.Promotion;

import java.util.List;

/**
 * Endless pager of promotion banners: page n shows promotion n % size; a tap opens it.
 */
public class PromotionPagerAdapter extends PagerAdapter {

	private Activity activity;
	private List<Promotion> promotions;

	public PromotionPagerAdapter(Activity activity, List<Promotion> promotions) {
		this.activity = activity;
		this.promotions = promotions;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages make the pager look endless. An empty list gives zero pages, so
		// instantiateItem never takes a modulo by zero.
		return promotions.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so a page matches its key only when they are
		// the same object.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 promotions, page 7 shows promotion 1.
		final Promotion promotion = promotions.get(position % promotions.size());
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The image is loaded through the shared ImageLoader, which draws it into the view when it
		// is ready.
		ImageLoader.getInstance().displayImage(promotion.getImage(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener keeps this page's own promotion, so every page copy of the same
				// banner opens the same item.
				VelrotoApiFactory.createYellowPageApi(activity).startActivityByPromotion(promotion);
			}
		});
		container.addView(imageView);
		return imageView;
	}
}
