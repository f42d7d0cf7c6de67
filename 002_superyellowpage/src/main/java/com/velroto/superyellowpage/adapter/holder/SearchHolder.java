/*
 * Binds one ShopItem of search results to a list row: initView inflates the row and keeps every
 * child view in fields, and renderView passes the item to bindItem, which fills those views. The
 * constructor stores the search keyword and builds the image options shared by all rows drawn by
 * this holder. bindItem sets each view's visibility and text on every call, since the same views
 * are shown again for other items. The shop icon loads through the ImageLoader singleton. If the
 * remote load fails, it falls back to a local file named by the item id.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.utils.Constant;

import java.io.File;

/**
 * 搜索列表自定义item视图
 */
public class SearchHolder extends BaseHolder<ShopItem> {

    private static final String TAG = SearchHolder.class.getSimpleName();
    private ImageView tuanIcon;
    private TextView shopName;
    private TextView distView;
    private TextView addressView;
    private LinearLayout priceRatingLayout;
    private RatingBar ratingBar;
    private TextView priceView;
    private RelativeLayout addLayout;

    ImageView shopIcon;
    Context context;

    /**
     * Chooses whether the middle text shows distance or dial count. It is set only here, so
     * bindItem takes the distance branch.
     */
    private boolean showDistance = true;
    /**
     * Characters to colour in the shop name. If it is null or empty, the name is shown as plain
     * text.
     */
    private String keyword;

    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    public SearchHolder(Context context, String keyword) {
        super(context);
        this.context = context;
        this.keyword = keyword;
        // The default list icon is used while loading, for an empty URI and on failure, and images
        // are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"))
                .showImageForEmptyUri(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"))
                .showImageOnFail(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"))

                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();

        // The cache directory is only read and logged here.
        File cacheDir = StorageUtils.getCacheDirectory(context);
        Log.e(TAG, "cacheDir path=" + cacheDir.getAbsolutePath());
    }

    @Override
    protected View initView(Context context) {
		// Inflated with no parent, so the adapter using this holder decides where the row is
		// attached.
		View v = LayoutInflater.from(context).inflate( VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_list_search_item"), null);
        shopIcon = (ImageView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_shop_icon"));
        tuanIcon = (ImageView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_tuan"));
        shopName = (TextView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_shopName"));
        distView = (TextView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_dist"));
        addressView = (TextView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_address"));
        priceRatingLayout = (LinearLayout) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_ll_search_dianping"));
        ratingBar = (RatingBar) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_rb_search_scroe"));
        priceView = (TextView) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_search_price"));
        addLayout = (RelativeLayout) v.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_rl_search_add"));
        return v;
    }

    /**
     * A null item leaves the row exactly as it was last drawn.
     */
    private void bindItem(final ShopItem item) {
        if (item == null) return;

        final String name = item.getName();
        // The address/distance block is hidden only when the distance is unusable (-1, 0 or over
        // 100000) and the address is also empty. For example, dist 0 with address "X" keeps it
        // visible.
        if ((item.getDist() == -1
                || item.getDist() == 0
                || item.getDist() > 100000)
                && TextUtils.isEmpty(item.getAddress())) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }
        // Only the value 1 shows the tuan badge. Any other value hides it.
        if (item.getTuan() == 1) {
            tuanIcon.setVisibility(View.VISIBLE);
        } else {
            tuanIcon.setVisibility(View.GONE);
        }
        if (name != null) {
            // The name is trimmed before highlighting, so span positions match the trimmed text.
            if (!TextUtils.isEmpty(keyword)) {
                highlightKeyword(name.trim(), keyword, shopName);
            } else {
                shopName.setText(name);
            }
        } else {
            shopName.setText("");
        }

        // 是否显示距离
        if (showDistance) {
            // Worked values: 2500 becomes "2.50km", 800 becomes "800m", 1000 becomes "1000m"
            // because the km branch needs more than 1000, and -1, 0 or 150000 give empty text.
            int dist = item.getDist();
            if (dist == -1||dist==0) {
                distView.setText("");
            } else if (dist > 1000
                    && dist <= 100000) {
                float distF = dist / 1000f;
                distView.setText(String.format("%.2f", distF) + "km");
            } else if (dist <= 100000) {
                distView.setText(dist + "m");
            } else {
                distView.setText("");
            }
        } else {
            // Counts above 10000 are shown in units of 万 with one decimal, so 25000 becomes "2.5万人
            // 拨打". Exactly 10000 becomes "10000人 拨打", and 0 or less clears the text.
            int dialNum = item.getDialNum();
            if (dialNum > 0) {
                if (dialNum > 10000) {
                    float distF = dialNum / 10000f;
                    distView.setText(String.format("%.1f", distF) + "万人 拨打");
                } else {
                    distView.setText(dialNum + "人 拨打");
                }
            } else {
                distView.setText("");
            }
        }

        if (item.getAddress() != null && item.getAddress().length() > 0) {
            addressView.setText(item.getAddress());
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }

        // 呼叫UIL读取门店图片
        String logo = item.getLogo();
        if (logo != null && !"".equals(logo)) {
            Logger.i(TAG, "有图标");
            // A logo value that does not start with "http" is treated as a file name and appended
            // to a fixed base URL. Full URLs are used as is.
            if (!logo.startsWith("http")) {
                logo = "http://s.shoplogos.example/logo/100/" + logo;
            }
            final String logoUrl = logo;
            imageLoader.displayImage(logoUrl, shopIcon,
                    displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // When the remote image fails, it tries a local logo file at
                            // APP_DB_PATH + "logo/" + item id. With no id, it shows the default
                            // icon.
                            if (item.getId() != null && !"null".equals(logoUrl)) {
                                String uri = "file:///" + Constant.APP_DB_PATH + "logo/" + item.getId();
                                imageLoader.displayImage(uri, shopIcon, displayOptions);
                            } else {
                                shopIcon.setImageResource(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"));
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
            shopIcon.setImageResource(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"));
        }

        // 判断是否有人均价格或评分
        if ((!TextUtils.isEmpty(item.getPrice()) && item.getPrice().matches("\\d+(\\.\\d+)?") && Float.parseFloat(item.getPrice()) > 0)
                || (!TextUtils.isEmpty(String.valueOf(item.getScore())) && item.getScore() > 0)) {
            priceRatingLayout.setVisibility(View.VISIBLE);
        } else {
            priceRatingLayout.setVisibility(View.GONE);
        }

        // 判断是否有人均价格
        if ((!TextUtils.isEmpty(item.getPrice())) && item.getPrice().matches("\\d+(\\.\\d+)?")
                && (Float.parseFloat(item.getPrice()) > 0)) {
            priceView.setVisibility(View.VISIBLE);
            // 判断评分是否大于0
            if ((!TextUtils.isEmpty(String.valueOf(item.getScore())))
                    && (item.getScore() > 0)) {
                priceView.setText("  人均：" + String.valueOf(item.getPrice()) + "元");
            } else {
                priceView.setText("人均：" + String.valueOf(item.getPrice()) + "元");
            }
        } else {
            priceView.setVisibility(View.GONE);
        }
        // A score of 0 or less hides the rating bar. Otherwise the float score is passed straight
        // to setRating.
        if ((!TextUtils.isEmpty(String.valueOf(item.getScore())))
                && (item.getScore() > 0)) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(item.getScore());
        } else {
            ratingBar.setVisibility(View.GONE);
        }

    }

    /**
     * Colours each character of the name that appears anywhere in the keyword, one character at a
     * time, not as a whole substring. For the name "火锅店" and the keyword "锅", only index 1 gets
     * the #ff6600 span.
     */
    private static void highlightKeyword(String name, String keyword, TextView v) {
        String text = name;
        SpannableString sp = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {

            if (keyword.contains(String.valueOf(text.charAt(i)))) {
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        v.setText(sp);
    }

    /**
     * Builds the same display options and loader that the constructor sets up.
     */
    private void initImageLoader() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"))
                .showImageForEmptyUri(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"))
                .showImageOnFail(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();

        File cacheDir = StorageUtils.getCacheDirectory(context);
        Log.e(TAG, "cacheDir path=" + cacheDir.getAbsolutePath());
    }

    @Override
    public void renderView(ShopItem item) {
        bindItem(item);
    }
}
