/*
 * Pages an endless carousel of promotion images. For each page the pager asks for, a new ImageView
 * is built, its image is loaded through the shared ImageLoader with memory and disk caching, and
 * the view is removed again when the pager discards the page. Clicking a page passes the
 * promotion's action menu fields to the VelrotoHelper. That helper is not set by the constructor
 * and must be injected through setVelrotoHelper first.
 */
package com.velroto.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroto.framework.VelrotoHelper;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.ActionMenu;
import com.velroto.superyellowpage.modelbean.Promotion;

import java.util.List;

public class AdsPagerAdapter extends PagerAdapter {

    private static final String TAG = AdsPagerAdapter.class.getSimpleName();
    private Context context;
    /**
     * Must hold at least one promotion: instantiateItem takes the position modulo its size, and
     * modulo zero throws ArithmeticException.
     */
    private List<Promotion> promotions;
    private DisplayImageOptions options;

    private VelrotoHelper velrotoHelper;

    public AdsPagerAdapter(Context context, List<Promotion> promotions) {
        this.context = context;
        this.promotions = promotions;
        //初始化显示图片的解析器
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
    
    public void setVelrotoHelper(VelrotoHelper velrotoHelper) {
        this.velrotoHelper = velrotoHelper;
    }

    @Override
    public int getCount() {
        // Endless paging; pages map onto promotions by modulo
    	return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own ImageView, because instantiateItem returns the view
        // itself.
        if (view == object){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// Example: with 3 promotions, positions 0, 3 and 6 all show promotion 0, and position 7
    	// shows promotion 1.
    	final Promotion promotion = promotions.get(position%promotions.size());
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(promotion.getImage(), imageView, options);
        
        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActionMenu actionMenu = promotion.getActionMenu();
                // A promotion whose action menu is null throws here, before startActivity is
                // reached.
                Logger.d(actionMenu.toString());
				// setVelrotoHelper must have been called before any click, else this throws; a null
				// action defaults to "velroto.view".
				velrotoHelper.startActivity(0, actionMenu.getAction() == null?"velroto.view":actionMenu.getAction(), actionMenu.getCategory(), actionMenu.getData(),
						"velroto/service", actionMenu.getPackageName(), actionMenu.getTitle());
			}
		});
        // The pager only receives the returned object, so the view has to be attached here;
        // destroyItem later removes this same view.
        container.addView(imageView, 0); //把每张图片添加到容器里面
        Logger.i(TAG, "add imageViews");
        return imageView;
    }
}
