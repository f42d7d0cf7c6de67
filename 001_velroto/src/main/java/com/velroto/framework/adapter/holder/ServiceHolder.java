/*
 * Renders one service item as an icon and a title. BaseHolder's constructor calls initView, which
 * inflates the cell layout by name through VelrotoResourceMap and keeps its two child views. The
 * default icon id and image options are set only after super() returns, so initView cannot use
 * them. renderView loads non-empty icons through ImageLoader, prefixing relative names with the
 * logo server base. Otherwise it shows the default drawable.
 */
package com.velroto.framework.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.ServiceItem;

public class ServiceHolder extends BaseHolder<ServiceItem> {

    private static final String TAG = ServiceHolder.class.getSimpleName();
    /**
     * Both views are assigned inside initView while the superclass constructor runs; an explicit
     * field initializer here would reset them once super() returns.
     */
    private ImageView iv_category_pic;
    private TextView tv_category_name;

    private DisplayImageOptions options;
    private int catResId;

    public ServiceHolder(Context context) {
        super(context);
        // 0 when no drawable has this name; then the empty-icon branch leaves the image unchanged.
        catResId = context.getResources().getIdentifier("velroto_superyellowpage_sicon_default", "drawable", context.getPackageName());
        //初始化显示图片的解析器
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(catResId)
                .showImageForEmptyUri(catResId)
                .showImageOnFail(catResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    protected View initView(Context context) {
        View view = LayoutInflater.from(context).inflate(VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_home_header_grid_item"), null);

        iv_category_pic = (ImageView) view.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_category_pic"));
        tv_category_name = (TextView) view.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_category_name"));
        return view;
    }

    @Override
    public void renderView(int pos, ServiceItem item) {
        if (null != item) {
            String logo = item.getIcon();
            Logger.i(TAG, "serviceItem = " + item.toString());
            // A null or empty icon skips loading entirely.
            if (logo != null && !"".equals(logo)) {
                // Relative icon names are resolved against the logo server
                if (!logo.startsWith("http")) {
                    // Example: "abc.png" becomes the base path followed by "abc.png", while a
                    // value already starting with "http" or "https" is used as is.
                    logo = "http://s.yellowpage.example/logo/100/" + logo;
                }
                ImageLoader.getInstance().displayImage(logo, iv_category_pic, options);
            }else{
                if(0 != catResId){
                    iv_category_pic.setImageResource(catResId);
                }
            }

            // The title is set for every non-null item, even when the icon has not loaded.
            tv_category_name.setText(item.getTitle());
        }
    }

}
