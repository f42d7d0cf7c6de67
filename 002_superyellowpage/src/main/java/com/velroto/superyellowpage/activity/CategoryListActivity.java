/*
 * Shows a list of business categories, each group expanded into its shops or custom menu entries,
 * with up to two promotion banners above the list. processLogic reads the intent extras and starts
 * a long query; results come back through onEventMainThread as event 27 (local data), 91 (server
 * data) or 70 (failure). Successful results are posted as message 71 or 72, and
 * onMessageMainThread rebuilds the shared categories list, creates or refreshes the adapter and
 * expands every group. Click tags 1 to 4 on the back area, retry prompt and two ad slots route
 * into onClick.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.job.SearchRequest;
import com.velroto.superyellowpage.job.FilteredSearchRequest;
import com.velroto.superyellowpage.adapter.CustomMenuAdapter;
import com.velroto.superyellowpage.adapter.ShopListAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.MyListView;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.CategoryWrapper;
import com.velroto.superyellowpage.modelbean.CustomMenu;
import com.velroto.superyellowpage.modelbean.Promotion;
import com.velroto.superyellowpage.modelbean.SearchEntity;
import com.velroto.superyellowpage.modelbean.ShopItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 企业分类列表界面
 */
public class CategoryListActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {
    private static final String TAG = CategoryListActivity.class.getSimpleName();

    /**
     * Row inside the ads header that holds both ad slots; hidden when there are no promotions to
     * lay out.
     */
    private LinearLayout adsLayout;
    private RelativeLayout loadingLayout;

    private RelativeLayout adsLayout1;
    private RelativeLayout adsLayout2;
    private ImageView adsImage1;
    private ImageView adsImage2;
    /**
     * Header view inflated once in initAdsHeader and added to the list before any adapter is set;
     * it starts out GONE until message 72 arrives.
     */
    private View adsHeader;
    private RelativeLayout contentLayout;
    private RelativeLayout promptLayout;
    private RelativeLayout reloadLayout;
    private ExpandableListView listView;
    private CategoryListAdapter adapter;
    /**
     * The one list the adapter reads; fillCategories clears and refills it in place, so the
     * adapter never needs a new list reference.
     */
    private List<CategoryWrapper> categories;
    /**
     * Link and title are read from the intent extras "link" and "title"; link is passed to the
     * category query, title only to the top bar.
     */
    private String link;
    private String title;
    private TextView titleView;
    /**
     * Set by loadCategories; event 27 reads the local result from it.
     */
    private SearchRequest request = null;

    private ApplicationMap appMap;

    private YellowPageApi api;

    /**
     * Indexes 0 and 1 feed ad slots 1 and 2 and their click tags 3 and 4, so the order must match
     * what showPromotions displayed.
     */
    private List<Promotion> promotions; // 广告

    private ImageLoader imageLoader; // 异步加载图片

    /**
     * Last local result from event 27; event 70 checks it to decide whether anything is already on
     * screen.
     */
    private SearchEntity searchEntity;

    @Override
    public void onResume() {
        // Refreshing the adapter here rebinds the rows when the screen comes back, and image
        // loading resumes after onPause stopped it.
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged(); // 重新加载数据
        }

        if (imageLoader != null) {
            imageLoader.resume(); // 重新加载图片
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (imageLoader != null) {
            imageLoader.pause(); // 暂停加载图片
        }
    }

    @Override
    protected void onStop() {
        Logger.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // ImageLoader.getInstance returns one shared loader, so clearing its memory cache here
        // affects every screen that uses it, not only this one.
        super.onDestroy();
        Logger.e(TAG, "onDestroy");

        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
        }

        adapter = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Images load only while the list is idle; any scroll state other than idle pauses the
        // loader so fast flings do not start downloads.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && imageLoader != null) {
            imageLoader.resume();
        } else {
            imageLoader.pause();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same reverse slide animation as the back area (tag 1) in
        // onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(
                    VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
                    VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int loadActivityLayoutRes() {
        return VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_list_category");
    }

    @Override
    protected void findViewById() {
        loadingLayout = (RelativeLayout)findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_view_loading"));
        reloadLayout = (RelativeLayout)findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_reload"));
        listView = (ExpandableListView)findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_mListView"));
        contentLayout = (RelativeLayout)findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_content"));
        promptLayout = (RelativeLayout)findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_prompt"));
        titleView = (TextView)findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_topbar_title"));
        // Runs after listView is assigned, because initAdsHeader adds its header to that list.
        initAdsHeader();
    }

    @Override
    protected void setListener() {
        listView.setOnScrollListener(this);
        // Returning true consumes group clicks so groups cannot be collapsed; together with the
        // expandGroup loop in onMessageMainThread, every group stays open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true;
            }
        });

        contentLayout.setOnClickListener(this);
        promptLayout.setOnClickListener(this);
        // These integer tags are what onClick switches on; every view registered with this
        // listener needs a tag or the cast to Integer fails.
        contentLayout.setTag(1);
        promptLayout.setTag(2);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Order matters: initData sets title, link and api before showTitle and loadCategories use
        // them.
        initData();
        showTitle();
        loadCategories();
    }

    private void initData() {
        appMap = ApplicationMap.getInstance();
        imageLoader = ImageLoader.getInstance();
        categories = new ArrayList<CategoryWrapper>();
        promotions = new ArrayList<Promotion>();
        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        api = VelrotoApiFactory.createYellowPageApi(getApplicationContext());
    }

    private void showTitle() {
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Rebuilds categories from one search result: display groups paired with their shops first,
     * then custom groups put in front. Each call clears the list, so a server result fully
     * replaces an earlier local one rather than adding to it.
     */
    private void fillCategories(SearchEntity result) {
        categories.clear();

        // A result with no display groups leaves only custom groups, or an empty list, in the
        // adapter.
        if (result.dispgrpList != null && result.dispgrpList.size() > 0) {
            categories.addAll(buildCategoryWrappers(result.dispgrpList, result.merchantList));
        }

        if (result.customList != null && result.customList.size() > 0) {
            // Custom groups go in at index 0, so they always come before the display groups.
            // fillCategories changes the same list the adapter reads, so it runs on the main
            // thread while message 71 or 72 is handled, right before the adapter is told.
            categories.addAll(0, buildCustomWrappers(result.customList));
        }
    }

    @Override
    protected void onMessageMainThread(Message msg) {
        // Only messages 71 and 72 go on past the switch; any other message returns early so the
        // list is left untouched.
        super.onMessageMainThread(msg);
        switch (msg.what) {
        case 71: // 分类加载完成
            break;

        case 72: // 分类及广告加载完成
            // Message 72 comes only from the server path, which has already copied promotionList
            // into promotions, so the ads header is shown only for server data.
            showPromotions(promotions);
            break;
        default:
            return;
        }

        fillCategories((SearchEntity) msg.obj);
        // The adapter is created on the first successful result and only told to refresh after
        // that, because it keeps a reference to categories itself.
        if (adapter == null) {
            adapter = new CategoryListAdapter(categories, getApplicationContext());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }

        // 展开列表
        int count = adapter.getGroupCount();
        // Groups are expanded after the data is set; for example five groups means expandGroup(0)
        // to expandGroup(4), so every group shows its single child list.
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    protected void onEventMainThread(int type, AsyncJob job) {
        switch(type) {

        case 27: // 加载本地分类列表
        {
            Logger.i(TAG, "load local");
            // The local result comes from the request returned by loadCategories, not from the job
            // argument, and is kept in searchEntity for event 70.
            searchEntity = request.getSearchEntity();
            // A status of zero or less counts as success; local data is shown only if it has at
            // least one shop, otherwise nothing changes and the loading view stays up.
            if (searchEntity != null && searchEntity.status <= 0) {
                if (categories != null && searchEntity.merchantList != null &&
                        searchEntity.merchantList.size() > 0) {
                    if (reloadLayout.getVisibility() == View.VISIBLE) {
                        reloadLayout.setVisibility(View.GONE);
                    }
                    // 加载分类信息
                    mHandler.obtainMessage(71, searchEntity).sendToTarget();
                }
            }
        }
            break;

        case 91: // 加载服务端分类列表
        {
            Logger.i(TAG, "load server");
            // A server status of zero or less with no shops hides loading and shows the reload
            // prompt; a status above zero only hides loading, leaving any local list on screen.
            final SearchEntity result = ((FilteredSearchRequest)job).getSearchEntity();
            if (result != null && result.status <= 0) {
                if (reloadLayout.getVisibility() == View.VISIBLE) {
                    reloadLayout.setVisibility(View.GONE);
                }
                if (categories != null && result != null && result.merchantList != null
                        && result.merchantList.size() > 0) {
                    // 加载广告
                    if (result.promotionList != null) {
                        // The promotions list is replaced before message 72 is sent, so
                        // showPromotions and later clicks on tags 3 and 4 see the same entries.
                        promotions.clear();
                        promotions.addAll(result.promotionList);
                    }

                    // 加载分类信息
                    mHandler.obtainMessage(72, result).sendToTarget();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    reloadLayout.setVisibility(View.VISIBLE);
                }
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        }
            break;

        // On failure the adapter is refreshed; the reload view is shown only when the local list
        // brought no shops, so categories already filled stay visible.
        case 70: // 加载失败
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // searchEntity is only set by event 27, so a failure after local data with shops
            // leaves the prompt hidden and no toast is shown.
            if (searchEntity == null || searchEntity.merchantList == null || searchEntity.merchantList.isEmpty()) {
                reloadLayout.setVisibility(View.VISIBLE);
                showToast(getResources().getString(
                        VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_no_category_data")),
                        Toast.LENGTH_SHORT);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Inflates the ads header, wires the two ad slots to onClick with tags 3 and 4, and attaches
     * it to the list while hidden. It must run before the list gets its adapter, since ListView
     * headers are added before setAdapter.
     */
    private void initAdsHeader() {
        adsHeader = LayoutInflater.from(getApplicationContext()).inflate(
                VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_ads_header"), null);
        adsLayout = (LinearLayout)adsHeader.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_ll_ads"));
        adsLayout1 = (RelativeLayout)adsHeader.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_ads1"));
        adsLayout2 = (RelativeLayout)adsHeader.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_ads2"));
        adsImage1 = (ImageView)adsHeader.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_iv_ads1"));
        adsImage2 = (ImageView)adsHeader.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_iv_ads2"));
        adsLayout1.setOnClickListener(this);
        adsLayout2.setOnClickListener(this);
        adsLayout1.setTag(3);
        adsLayout2.setTag(4);

        listView.addHeaderView(adsHeader);
        adsHeader.setVisibility(View.GONE);
    }

    /**
     * Lays out one or two promotion images by count: one ad fills the width minus 20dp at a 17:4
     * ratio; two ads split the width minus 30dp at a 33:16 ratio each. With more than two nothing
     * is laid out; with none the header is removed from the list.
     */
    private void showPromotions(List<Promotion> promotions) {
        adsHeader.setVisibility(View.VISIBLE);
        if (promotions != null && promotions.size() > 0) {
            adsLayout.setVisibility(View.VISIBLE);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();

            // 根据广告数量进行布局显示
            switch (promotions.size()) {
            case 1:
                adsLayout2.setVisibility(View.GONE);
                adsLayout1.setVisibility(View.VISIBLE);

                // Example: 1080px wide at density 3 gives 1080 - 60 = 1020 wide and 1020 * 4 / 17
                // = 240 high.
                int width = (int)(getResources().getDisplayMetrics().widthPixels - 20 *
                        getResources().getDisplayMetrics().density);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.height = width * 4 / 17;
                lp.width = width;
                Logger.e(TAG, "width = " + lp.width + " height = " + lp.height);
                lp.topMargin = (int)(10 * getResources().getDisplayMetrics().density);
                adsLayout1.setLayoutParams(lp);
                imageLoader.displayImage(promotions.get(0).getImage(), adsImage1, options);
                break;

            case 2:
                adsLayout1.setVisibility(View.VISIBLE);
                adsLayout2.setVisibility(View.VISIBLE);
                // The cast applies before the division by 2: at 1080px and density 3, (1080 - 90)
                // / 2 = 495 wide and 495 * 16 / 33 = 240 high, so two ads match the single-ad
                // height on that screen.
                width = (int)(getResources().getDisplayMetrics().widthPixels -
                        30 * getResources().getDisplayMetrics().density) / 2;
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.height = width * 16 / 33;
                lp.width = width;
                Logger.e(TAG, "1 width = " + lp.width + " height = " + lp.height);
                lp.topMargin = (int)(10 * getResources().getDisplayMetrics().density);
                adsLayout1.setLayoutParams(lp);

                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                lp.height = width * 16 / 33;
                lp.width = width;
                Logger.e(TAG, "width = " + lp.width + " height = " + lp.height);
                lp.topMargin = (int)(10 * getResources().getDisplayMetrics().density);
                // The 10dp left margin on the second slot, with the outer margins, uses up the
                // 30dp subtracted from the width above.
                lp.leftMargin = lp.topMargin;
                adsLayout2.setLayoutParams(lp);

                imageLoader.displayImage(promotions.get(0).getImage(), adsImage1, options);
                imageLoader.displayImage(promotions.get(1).getImage(), adsImage2, options);
                break;

            default:
                break;
            }
        } else {
            // With no promotions the header leaves the list entirely; adsHeader is still the same
            // object, so a later showPromotions only changes its visibility and does not add it
            // back.
            if (listView.getHeaderViewsCount() > 0 && adsHeader != null) {
                listView.removeHeaderView(adsHeader);
            }
        }
    }

    /**
     * 加载分类列表数据
     */
    private void loadCategories() {
        // Also the retry path from tag 2, which hides the reload prompt first.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        // The returned request is kept so event 27 can read the local result from it; the results
        // arrive later through onEventMainThread.
        request = LogicBizFactory.createCategoryListBiz(context).runLongQuery(context, this, link);
    }

    /**
     * 构建分类信息
     * @param dispgrps 分类信息
     * @param shops 商家信息
     * @return List 分类信息
     */
    private static List<CategoryWrapper> buildCategoryWrappers(List<Category> dispgrps, List<ShopItem> shops) {
        // Builds one wrapper per display group, in the given order, each holding its full shop
        // list and a shortened list for the page. A shop is matched when its catIds array contains
        // the group id as a string, so one shop may appear under several groups.
        List<CategoryWrapper> mCategories = new ArrayList<CategoryWrapper>();
        int size = dispgrps.size();
        for (int i = 0; i < size; i++) { // 遍历所有分类数据
            Category category = dispgrps.get(i);
            List<ShopItem> mList = new ArrayList<ShopItem>();

            // 找出相应分类下的所有商家信息
            int count = shops.size();
            for (int j = 0; j < count; j++) {
                if (Arrays.asList(shops.get(j).getCatIds()).contains(

                        String.valueOf(category.getId()))) {
                    mList.add(shops.get(j));
                }
            }
            category.setShopList(mList);

            List<ShopItem> shortList = new ArrayList<ShopItem>();
            // The short list is capped by group count: with more than two groups and over five
            // shops, four shops plus a "more" entry; with exactly two groups and over eight shops,
            // seven plus "more". For example 3 groups and 6 shops gives 5 rows, 2 groups and 9
            // shops gives 8 rows, and 2 groups with 7 shops keeps all 7. A single group always
            // keeps every shop.
            if (mList.size() > 5 && size > 2) {
                shortList.addAll(mList.subList(0, 4));
                // The "more" entry is a new ShopItem with only a name; its null id is what the
                // child click handler uses to open MoreCatListActivity instead of a shop detail.
                ShopItem shopItem = new ShopItem();
                shopItem.setName("更多" + category.getName());
                shortList.add(shopItem);
            } else if (mList.size() > 8 && size == 2) {
                shortList.addAll(mList.subList(0, 7));
                ShopItem shopItem = new ShopItem();
                shopItem.setName("更多" + category.getName());
                shortList.add(shopItem);
            } else {
                shortList.addAll(mList);
            }

            CategoryWrapper wrapper = new CategoryWrapper(category);
            wrapper.setShortShopList(shortList);
            mCategories.add(wrapper);
        }

        // A lone display group gets a fixed name in place of its own.
        if (mCategories.size() == 1) {
            CategoryWrapper wrapper = mCategories.get(0);
            wrapper.setName("常用号码");
        }
        return mCategories;
    }

    /**
     * 构建自定义类信息
     * @param list 自定义信息
     * @return List 自定义信息
     */
    private static List<CategoryWrapper> buildCustomWrappers(List<CustomMenu> list) {
        // Groups custom menus by gid, one wrapper per distinct non-null gid in first-seen order,
        // with menus kept in their original order. For example gids A, B, A, null give group A
        // with two menus and group B with one; menus with a null gid are dropped.
        List<CategoryWrapper> mCategories = new ArrayList<CategoryWrapper>();

        List<String> gids = new ArrayList<String>();

        for (CustomMenu customMenu : list) {
            if (customMenu.getGid() != null && !gids.contains(customMenu.getGid())) {
                gids.add(customMenu.getGid());
            }
        }

        int size = gids.size();
        for (int i = 0; i < size; i++) {
            String gid = gids.get(i);
            // The Category is created without an id; getChildView takes the custom path when the
            // wrapper id is null.
            Category category = new Category();

            List<CustomMenu> mLists = new ArrayList<CustomMenu>();
            for (int j = 0; j < list.size(); j++) {
                if (gid.equals(list.get(j).getGid())) {
                    mLists.add(list.get(j));
                }
            }
            category.setCustomList(mLists);
            mCategories.add(new CategoryWrapper(category));
        }
        return mCategories;
    }

    @Override
    public void onClick(View v) {
        // Tags are set in setListener and initAdsHeader: 1 back, 2 retry, 3 and 4 the ad slots.
        int tag = (Integer)v.getTag();
        switch (tag) {
            case 1: // 返回
                finish();
                overridePendingTransition(
                        VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
                        VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
                break;

            case 2: // 加载失败，重新加载
                reloadLayout.setVisibility(View.GONE);
                loadCategories();
                break;

            case 3: // 广告1
                // Reads the promotion list at click time; the ad slots are only visible after
                // showPromotions has laid out the matching entries.
                api.startActivityByPromotion(promotions.get(0)); // 跳转
                break;

            case 4: // 广告2
                api.startActivityByPromotion(promotions.get(1)); // 跳转
                break;

            default:
                break;
        }
    }

    /**
     * Expandable adapter over the activity's categories list: each group is one category header
     * and has exactly one child, a nested list holding that group's shops or custom menus. It is
     * an inner class so its click handlers can use the activity's api, appMap and
     * overridePendingTransition.
     */
    public final class CategoryListAdapter extends BaseExpandableListAdapter {

        private List<CategoryWrapper> wrappers;

        private Context context;

        private LayoutInflater inflater;

        /**
         * Holders are kept in fields and reassigned on every bind; the view's own tag holds the
         * real holder for each recycled row.
         */
        private GroupHolder groupHolder;

        private ChildHolder childHolder;

        /**
         * 适配器的构造函数.
         *
         * @param wrappers
         *            适配器的数据源
         * @param context
         *            所在的上下文.
         */
        public CategoryListAdapter(List<CategoryWrapper> wrappers, Context context) {
            this.wrappers = wrappers;
            this.context = context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getGroupCount() {
            return wrappers.size();
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            // Always one child per group: the whole shop or menu list is drawn as a single nested
            // list view rather than one row per item.
            return 1;
        }

        @Override
        public final Object getGroup(int groupPosition) {
            return wrappers.get(groupPosition);
        }

        @Override
        public final Object getChild(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public final long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public final long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // Standard view-holder pattern: a new row is inflated and its holder stored in the
            // tag, a recycled row reuses the tag's holder.
            if (convertView == null) {
                convertView = inflater.inflate(
                        VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_list_group_item"), null);
                groupHolder = new GroupHolder();
                groupHolder.nameView = (TextView)convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_dispgrp_name"));
                groupHolder.infoView = (TextView)convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_info"));
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder)convertView.getTag();
            }

            Logger.i(TAG, "mList size = " + wrappers.size() + " groupPosition = " + groupPosition);
            CategoryWrapper wrapper = wrappers.get(groupPosition);
            // Groups with a name show it; unnamed groups show the info line only in the first
            // position and otherwise show no header text.
            if ((wrapper.getName() != null && wrapper.getName().length() > 0)) {
                groupHolder.nameView.setText(wrapper.getName());
                groupHolder.nameView.setVisibility(View.VISIBLE);
                groupHolder.infoView.setVisibility(View.GONE);
            } else {
                if (groupPosition == 0) {
                    groupHolder.infoView.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.infoView.setVisibility(View.GONE);
                }
                groupHolder.nameView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        VelrotoResourceMap.getLayoutId(this.context, "velroto_superyellowpage_list_child_item"), null);
                childHolder = new ChildHolder();
                childHolder.listView = (MyListView)convertView.findViewById(VelrotoResourceMap.getViewId(this.context, "velroto_superyellowpage_mListView"));
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder)convertView.getTag();
            }

            final CategoryWrapper wrapper = this.wrappers.get(groupPosition);

            // Each bind builds a new inner adapter and click listener, so a recycled child row
            // always shows the data of the group it is now bound to.
            if (wrapper.getId() == null) { // 自定义
                final List<CustomMenu> customList = wrapper.getCustomList();
                if (customList != null) {
                    CustomMenuAdapter adapter = new CustomMenuAdapter(this.context, customList);
                    childHolder.listView.setAdapter(adapter);
                }

                childHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // Positions past the data, such as footer rows of the nested list, are
                        // ignored.
                        if (position >= customList.size()) {
                            return;
                        }

                        CustomMenu menu = customList.get(position);
                        if (menu.getUrl() != null) {
                            // The current list url is saved as the forward url before leaving, so
                            // the next screen can come back to this list.
                            appMap.spUtil.putString("forward_url", appMap.spUtil.getString("list_url", "")); // 需要跳回列表
                            api.startActivityByUrl(menu.getUrl(), menu.getTitle()); // 标题
                        }
                    }
                });
            } else { // 非自定义
                final List<ShopItem> shortShopList = wrapper.getShortShopList();
                ShopListAdapter adapter = new ShopListAdapter(this.context, shortShopList);
                childHolder.listView.setAdapter(adapter);

                childHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        if (position >= shortShopList.size()) {
                            return;
                        }

                        ShopItem shopItem = shortShopList.get(position);
                        // A real shop opens its detail page; the "more" entry built in
                        // buildCategoryWrappers has no id and goes to MoreCatListActivity with the
                        // group's category handed over through appMap.disCategory.
                        if (shopItem.getId() != null) {
                            appMap.spUtil.putString("forward_url", appMap.spUtil.getString("list_url", "")); // 需要跳回列表
                            api.startDetailActivity(shopItem); // 跳到商家详情

                            overridePendingTransition(VelrotoResourceMap.getAnimId(context, "velroto_superyellowpage_push_left_in"),
                                    VelrotoResourceMap.getAnimId(context, "velroto_superyellowpage_push_left_out"));
                        } else {
                            appMap.disCategory = wrapper.getCategory();
                            Intent intent = new Intent(context, MoreCatListActivity.class);
                            // The adapter holds the application context, and starting an activity
                            // from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                            overridePendingTransition(VelrotoResourceMap.getAnimId(context, "velroto_superyellowpage_push_left_in"),
                                    VelrotoResourceMap.getAnimId(context, "velroto_superyellowpage_push_left_out"));
                        }
                    }
                });
            }

            return convertView;
        }

        @Override
        public final boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        final class GroupHolder {
            TextView nameView;

            TextView infoView;
        }

        final class ChildHolder {
            MyListView listView;
        }
    }
}
