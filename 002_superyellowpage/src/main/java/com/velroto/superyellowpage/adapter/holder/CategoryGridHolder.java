/*
 * Binds one category entry to a grid cell holding an icon and a title. The constructor looks up a
 * fallback drawable by name and builds image-loader options that show it while loading, for an
 * empty address and on failure. initView finds the two views, and renderView hands each item to
 * bindServiceItem, which loads the icon by address or falls back to that drawable.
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
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.ServiceItem;

/**分类GridItemViewHolder
 */
public class CategoryGridHolder extends BaseHolder<ServiceItem> {

	private static final String TAG = CategoryGridHolder.class.getSimpleName();
	
	private TextView titleView;
	private ImageView iconView; //分类图标

	private int defaultIconRes;//默认资源
	private DisplayImageOptions displayOptions;
	
	public CategoryGridHolder(Context context) {
		super(context);
		// getIdentifier returns 0 when no drawable has this name, which is why bindServiceItem
		// checks for 0 before using it.
		defaultIconRes = context.getResources().getIdentifier("velroto_superyellowpage_sicon_default", "drawable", context.getPackageName());
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(defaultIconRes)
				.showImageForEmptyUri(defaultIconRes)
				.showImageOnFail(defaultIconRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
	@Override
	protected View initView(Context context) {  
		View view = LayoutInflater.from(context).inflate(VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_home_header_grid_item"), null); 
		iconView = (ImageView) view.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_category_pic"));
		titleView = (TextView) view.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_category_name"));//分类名称
		return view;
	}
	
	/**
	 * 设置控件用到的数据Model对象
	 * 
	 * @param item
	 *            M对象
	 */
	private void bindServiceItem(ServiceItem item){
		// A null item changes nothing, so a reused cell keeps whatever it last showed.
		if(null != item){
			String iconName = item.getIcon();
			Logger.i(TAG, "serviceItem = "+item.toString());
			if (iconName != null && !"".equals(iconName)) {
				String iconUrl = iconName;
				// A value starting with "http", including "https", is used as is; a bare name such
				// as "a.png" becomes the fixed base address followed by "a.png".
				if (!iconUrl.startsWith("http")) {
					//相对路径补全为图标地址
					iconUrl = "http://images.example/logo/100/" + iconUrl;
				}
				ImageLoader.getInstance().displayImage(iconUrl, iconView, displayOptions);
			} else if (defaultIconRes != 0) {//无图标时使用默认图标
				iconView.setImageResource(defaultIconRes);
			}
			titleView.setText(item.getTitle());
		}
	}
	
	@Override
	public void renderView(ServiceItem datas) {  
		bindServiceItem(datas);
	}
}
