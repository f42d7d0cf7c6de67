/*
 * Renders a search result row with a rounded icon, a title and an optional subtitle. The
 * constructor stores the context and then prepares image-loader options whose loading,
 * empty-address and failure images are all the default list icon. initView finds the three views,
 * and renderView passes each menu to bindMenu. bindMenu sets or clears the text views, then either
 * shows the default icon directly or starts an asynchronous load whose failure callback puts the
 * default icon back.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.RoundedImageView;
import com.velroto.superyellowpage.modelbean.CustomMenu;

import java.io.File;

public class SearchServiceHolder extends BaseHolder<CustomMenu> {

	private static final String TAG = SearchServiceHolder.class.getSimpleName();
	
	private TextView titleView;
	private TextView subtitleView;
	RoundedImageView iconView;  

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	Context context;

	public SearchServiceHolder(Context context) {
		super(context);
		// The context must be stored before initImageLoader runs, because that method reads this
		// field to resolve the default icon; bindMenu reads it too.
		this.context = context;
		initImageLoader();
	}

	@Override
	protected View initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_list_search_service_item"), null);
		
		iconView = (RoundedImageView) view
				.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_search_service_icon"));
		titleView = (TextView) view.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_search_service_name"));
		subtitleView = (TextView) view.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_search_service_subtitle"));
		return view;
	}  
	
	/**
	 * 设置控件用到的数据Model对象
	 * 
	 * @param menu
	 *            M对象
	 */
	private void bindMenu(CustomMenu menu) {
		// An empty title clears the title and an empty subtitle hides the subtitle, so a reused
		// row shows nothing of the entry it showed before.
		if (!TextUtils.isEmpty(menu.getTitle())) {
			titleView.setText(menu.getTitle());
		} else {
			titleView.setText("");
		}
		// The subtitle is made visible again on each non-empty bind because an earlier bind of the
		// same row may have set it to GONE.
		if (!TextUtils.isEmpty(menu.getSubTitle())) {
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(menu.getSubTitle());
		} else {
			subtitleView.setVisibility(View.GONE);
		}
		String icon = menu.getIcon();
		// An empty or null icon address skips the loader and sets the default icon at once.
		if (TextUtils.isEmpty(icon)) {
			iconView.setImageResource(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"));
		} else {
			imageLoader.displayImage(icon, iconView, displayOptions,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						// On failure the default icon is set again by resource id, in addition to
						// the showImageOnFail image in displayOptions.
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							iconView.setImageResource(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"));
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
	}
	
	private void initImageLoader() {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"))
				.showImageForEmptyUri(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"))
				.showImageOnFail(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"))
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The shared ImageLoader singleton is fetched once here and reused for every bind of this
		// holder.
		imageLoader = ImageLoader.getInstance();
		// The cache directory is resolved here only to log its path; nothing else in this class
		// uses it.
		File cacheDir = StorageUtils.getCacheDirectory(context);
		Log.e(TAG, "cacheDir path="+cacheDir.getAbsolutePath());
	}

	@Override
	public void renderView(CustomMenu datas) {
		bindMenu(datas);
	}
}
