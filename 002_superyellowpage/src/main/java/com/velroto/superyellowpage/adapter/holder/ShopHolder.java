/*
 * Binds a ShopItem to a category list row showing the icon, name, tuan badge and highlight badge.
 * initView inflates the row and keeps its views, and renderView hands each item to bindItem.
 * bindItem sets every view's state on each call and rebuilds the display options each time. The
 * shop icon comes from the logo URL through the ImageLoader singleton. If the logo is missing, or
 * the load fails, it falls back to a local file named by the item id, and otherwise to a "more"
 * icon.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.utils.Constant;

public final class ShopHolder extends BaseHolder<ShopItem> {
    Context context;
    ImageView shopIcon;
    private TextView shopName;
    private ImageView tuanIcon;
    private ImageView highLightIcon;

    ImageLoader imageLoader;

    DisplayImageOptions displayOptions;

    /**
     * Looked up again on every bind and used for the loading, empty and fail placeholders.
     */
    private int defaultIconId;

    public ShopHolder(Context context) {
        super(context);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    protected View initView(Context context) {
        View v = LayoutInflater.from(context).inflate( VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_list_category_item"), null);
        shopIcon = (ImageView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_shop_icon"));
        shopName = (TextView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_shopName"));
        tuanIcon = (ImageView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_tuan"));
        highLightIcon = (ImageView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_hight_light"));
        return v;
    }

    /**
     * There is no null check here, so renderView must be given a non-null item.
     */
    private void bindItem(final ShopItem item) {
        if (item.getTuan() == 1) {
            tuanIcon.setVisibility(View.VISIBLE);
        } else {
            tuanIcon.setVisibility(View.GONE);
        }

        if (item.isHightLight()) {
            highLightIcon.setVisibility(View.VISIBLE);
        } else {
            highLightIcon.setVisibility(View.GONE);
        }

        // A null name hides the text view instead of showing empty text.
        String name = item.getName();
        if (name != null) {
            shopName.setText(name);
            shopName.setVisibility(View.VISIBLE);
        } else {
            shopName.setVisibility(View.GONE);
        }

        // The options are rebuilt for each row bound, with the same settings every time.
        defaultIconId = VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default");
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIconId)
                .showImageForEmptyUri(defaultIconId)
                .showImageOnFail(defaultIconId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The logo is passed to the loader unchanged, with no base URL added. Null, empty and the
        // literal string "null" all skip the remote load.
        final String logo = item.getLogo();
        if (logo != null && !"".equals(logo) && !"null".equals(logo)) {
            imageLoader.displayImage(logo, shopIcon, displayOptions, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The fallback after a failure is the same local path used below: APP_DB_PATH
                    // + "logo/" + item id.
                    if (item.getId() != null && !"null".equals(logo)) {
                        String uri = "file:///"+ Constant.APP_DB_PATH + "logo/"+item.getId();
                        imageLoader.displayImage(uri, shopIcon, displayOptions);
                    } else {
                        shopIcon.setImageResource(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_icon_more"));
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

            });
        } else {
            // With no usable logo, a non-null id still tries the local logo file. With an id of
            // null, or a logo of the literal "null", it shows the "more" drawable, not the list
            // default icon.
            if (item.getId() != null && !"null".equals(logo)) {
                String uri = "file:///"+ Constant.APP_DB_PATH + "logo/"+item.getId();
                imageLoader.displayImage(uri, shopIcon, displayOptions);
            } else {
                shopIcon.setImageResource(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_icon_more"));
            }
        }

    }

    @Override
    public void renderView(ShopItem item) {
        bindItem(item);
    }
}
