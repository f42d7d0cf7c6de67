/*
 * Shows a home screen that loads a HomeEntity in the background through VelrotoHelper, then fills
 * three service and category grids and an auto-scrolling promotion pager from it. onCreateView
 * inflates the layout and runs findViewById, which looks up views and wires listeners. It then
 * runs processLogic, which prepares the image loader and helper and starts the task. onPostExecute
 * hands the result to initGridView and initPromotion, which refill the field lists that the grid
 * and pager adapters are built from. Grid clicks are routed by each grid's integer tag to the
 * matching list and turned into startActivity calls on the helper. The lifecycle methods pair
 * service binding, image loading and ad auto-scroll with resume/pause and start/stop.
 */
package com.velroto.framework.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velroto.framework.VelrotoHelper;
import com.velroto.framework.adapter.AdsPagerAdapter;
import com.velroto.framework.adapter.GridAdapter;
import com.velroto.framework.adapter.ServiceAdapter;
import com.velroto.framework.util.Logger;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.R;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.AutoScrollViewPager;
import com.velroto.superyellowpage.lib.view.MyGridView;
import com.velroto.superyellowpage.modelbean.ActionMenu;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.modelbean.Promotion;
import com.velroto.superyellowpage.modelbean.ServiceItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Each of these lists is cleared and refilled in place, never reassigned, so the instance
     * given to an adapter when it was created stays the one being filled.
     */
    private List<ServiceItem> topServiceList = new ArrayList<ServiceItem>();
    private List<ServiceItem> serviceList = new ArrayList<ServiceItem>();
    private List<ServiceItem> localsvcsList = new ArrayList<ServiceItem>();
    private List<Category> hotCatList = new ArrayList<Category>();
    private List<Promotion> promotionList = new ArrayList<Promotion>();

    private MyGridView gv_top_service;
    private MyGridView gv_common_number;
    private MyGridView gv_clipper_service;
    private RelativeLayout rl_top_bar;
    private RelativeLayout rl_top;
    private RelativeLayout rl_common;
    private RelativeLayout rl_clipper;
    private RelativeLayout rl_ads;
    private RelativeLayout rl_search;
    private LinearLayout ll_indicator;
    private AutoScrollViewPager vp_ads;
    private GridAdapter commonNumberAdapter;
    private ServiceAdapter topServiceAdapter;
    private ServiceAdapter clipperServiceAdapter;
    private Activity mActivity;
    private List<ImageView> indicatorList;
    private VelrotoHelper mVelrotoHelper;
    private Button bt_personal;
    private ImageView iv_personal_center;
    /**
     * The task is created with the fragment and started once from processLogic; AsyncTask refuses
     * a second execute, so a view recreated on the same instance does not start it again.
     */
    AsyncTask<Void, Void, HomeEntity> task = new AsyncTask<Void, Void, HomeEntity>() {

        // Runs off the main thread and reads mVelrotoHelper, which processLogic creates before
        // calling execute. A RemoteException is printed and turned into a null result.
        protected HomeEntity doInBackground(Void... params) {
            HomeEntity homeEntity = null;
            try {
                homeEntity = mVelrotoHelper.requestHomeEntityData(apikey, secret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return homeEntity;
        }

        protected void onPostExecute(HomeEntity result) {
            // A null result or an empty allCatList leaves every section as the layout declared it,
            // even though allCatList itself is not read afterwards.
            if (result != null && result.allCatList != null && result.allCatList.size() > 0) {
                initGridView(result);
                initPromotion(result);
            }
        }

    };
    private String apikey = "YOUR_API_KEY";
    private String secret = "YOUR_API_SECRET";
    private ImageLoader mImageLoader;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Cancelling with interruption means onPostExecute is not called for a task still running, so
     * no view is filled after the activity reference is cleared. Auto-scroll is stopped under the
     * same more-than-one-promotion condition used to start it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        task.cancel(true);
        if (promotionList.size() > 1) {
            vp_ads.stopAutoScroll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * API level 19 exactly gets the title_bar_height_translucent dimension, and every other level
     * gets title_bar_height. The value is written back into the bar's existing layout params.
     */
    private void initTopBarHeight() {
        int height;
        if (Build.VERSION.SDK_INT == 19) {
            height = (int) (getResources().getDimension(R.dimen.title_bar_height_translucent));
        } else {
            height = (int) (getResources().getDimension(R.dimen.title_bar_height));
        }

        ViewGroup.LayoutParams params = rl_top_bar.getLayoutParams();
        params.height = height;
        rl_top_bar.setLayoutParams(params);
    }

    /**
     * Splits the services by position. For example, six services put indices 0 to 3 in the top
     * grid and 4 to 5 in the clipper grid, three services all go to the top grid, and none hides
     * both sections.
     */
    private void initGridView(HomeEntity he) {

        serviceList.clear();
        topServiceList.clear();
        if (he.serviceList != null) {
            for (int i = 0; i < he.serviceList.size(); i++) {
                if (i < 4) {
                    topServiceList.add(he.serviceList.get(i));
                } else {
                    serviceList.add(he.serviceList.get(i));
                }
            }
        }


        // Both sections are shown when there are more than four services; with one to four, only
        // the top grid is.
        if (serviceList != null && serviceList.size() > 0) {
            rl_clipper.setVisibility(View.VISIBLE);
            rl_top.setVisibility(View.VISIBLE);
            initTopServiceList();
            initClipperServiceList();
        } else {
            rl_top.setVisibility(topServiceList.size() > 0 ? View.VISIBLE : View.GONE);
            initTopServiceList();
            rl_clipper.setVisibility(View.GONE);
        }

        // Hot categories come first and local services are appended after them, so a click
        // position in the common grid indexes this combined order.
        hotCatList.clear();
        if (he.hotCatList != null) {
            hotCatList.addAll(he.hotCatList);
        }

        if (hotCatList != null && hotCatList.size() > 0) {
            rl_common.setVisibility(View.VISIBLE);
            initCommonNumberList();
        } else {
            rl_common.setVisibility(View.GONE);
        }
        localsvcsList.clear();
        if (he.localsvcsList != null) {
            localsvcsList.addAll(he.localsvcsList);
        }

        if (localsvcsList != null && localsvcsList.size() > 0) {
            // local services are shown in the common number grid as extra categories
            for (int i = 0; i < localsvcsList.size(); i++) {
                // Converts a local service into a Category so GridAdapter can show it. The service
                // title becomes the category name, and the action menu is carried over so
                // onItemClick case 1 can launch it.
                Category category = new Category();
                category.setId(localsvcsList.get(i).getId());
                category.setIcon(localsvcsList.get(i).getIcon());
                category.setName(localsvcsList.get(i).getTitle());
                category.setLink(localsvcsList.get(i).getLink());
                category.setActionMenu(localsvcsList.get(i).getActionMenu());
                hotCatList.add(category);
            }
            // This runs even when the hot category section above was hidden, so it shows the section.
            rl_common.setVisibility(View.VISIBLE);
            initCommonNumberList();
        }

    }

    /**
     * Tags 1, 2 and 3 are the values onItemClick switches on to tell the common, clipper and top
     * grids apart. Changing a tag here requires changing the matching case there.
     */
    private void setListener() {
        gv_common_number.setTag(1);
        gv_clipper_service.setTag(2);
        gv_top_service.setTag(3);
        iv_personal_center.setTag(5);
        gv_top_service.setOnItemClickListener(this);
        gv_common_number.setOnItemClickListener(this);
        gv_clipper_service.setOnItemClickListener(this);
        vp_ads.setOnPageChangeListener(this);
        iv_personal_center.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // This button starts the personal screen directly with startActivity, while
                // bt_personal goes through mVelrotoHelper with the same action.
                intent.setAction("velroto.personnal");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        bt_personal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only the flag and action are given, and the remaining arguments are passed as
                // empty strings.
                mVelrotoHelper.startActivity(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP, "velroto.personnal", "",
                        "", "", "", "");
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the search list by passing velroto/searchlist in the same argument slot
                // that onItemClick fills from getType.
                mVelrotoHelper.startActivity(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP, "velroto.view", "", "",
                        "velroto/searchlist", "", "");
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it, and later calls only notify it that
     * topServiceList changed. The same pattern is used for the other two grids.
     */
    private void initTopServiceList() {
        if (topServiceAdapter == null) {
            topServiceAdapter = new ServiceAdapter(mActivity, topServiceList);
            gv_top_service.setAdapter(topServiceAdapter);
        } else {
            topServiceAdapter.notifyDataSetChanged();
        }
    }

    private void initClipperServiceList() {
        if (clipperServiceAdapter == null) {
            clipperServiceAdapter = new ServiceAdapter(mActivity, serviceList);
            gv_clipper_service.setAdapter(clipperServiceAdapter);
        } else {
            clipperServiceAdapter.notifyDataSetChanged();
        }
    }

    private void initCommonNumberList() {
        if (commonNumberAdapter == null) {
            commonNumberAdapter = new GridAdapter(hotCatList, mActivity);
            gv_common_number.setAdapter(commonNumberAdapter);
        } else {
            commonNumberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty or missing promotion list hides the ad section, and in that case no pager adapter
     * or indicator is built.
     */
    private void initPromotion(HomeEntity he) {
        promotionList.clear();
        if (he.promotionList != null) {
            promotionList.addAll(he.promotionList);
        }

        if (promotionList != null && promotionList.size() > 0) {
            rl_ads.setVisibility(View.VISIBLE);
            initAdapter();
        } else {
            rl_ads.setVisibility(View.GONE);
        }
    }

    /**
     * On the first start the task has not finished, so promotionList is empty here. For that case
     * initAdapter starts the scroll itself once promotions arrive.
     */
    @Override
    public void onStart() {
        if (promotionList.size() > 1) {
            vp_ads.startAutoScroll();
        }
        super.onStart();

    }

    /**
     * Binding here and unbinding in onPause keeps exactly one binding per visible period. The
     * adapters are notified so the grids redraw with current data on return.
     */
    @Override
    public void onResume() {
        mVelrotoHelper.bindService(apikey, secret);
        if (mImageLoader != null) {
            mImageLoader.resume();
        }
        if (clipperServiceAdapter != null) {
            clipperServiceAdapter.notifyDataSetChanged();
        }
        if (commonNumberAdapter != null) {
            commonNumberAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        mVelrotoHelper.unbindService();
        if (mImageLoader != null) {
            mImageLoader.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (promotionList.size() > 1) {
            vp_ads.stopAutoScroll();
        }

        super.onStop();
    }

    /**
     * Each id is resolved at runtime from its resource name through VelrotoResourceMap.
     * setListener and reSetImageHeight come last because they use the views found above.
     */
    protected void findViewById(View view) {

        rl_search = (RelativeLayout) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_rl_search"));
        gv_top_service = (MyGridView) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_gv_top_service"));
        gv_clipper_service = (MyGridView) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity,
                        "velroto_superyellowpage_gv_clipper_service"));
        gv_common_number = (MyGridView) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity,
                        "velroto_superyellowpage_gv_common_number"));
        rl_clipper = (RelativeLayout) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_rl_clipper"));
        rl_common = (RelativeLayout) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_rl_common"));
        rl_top = (RelativeLayout) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_rl_top_service"));
        rl_ads = (RelativeLayout) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_rl_ads"));
        ll_indicator = (LinearLayout) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_ll_indicator"));
        vp_ads = (AutoScrollViewPager) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_vp_ads"));
        bt_personal = (Button) view.findViewById(VelrotoResourceMap.getViewId(
                mActivity, "velroto_superyellowpage_bt_personal"));
        rl_top_bar = (RelativeLayout) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_top_bar"));
        iv_personal_center = (ImageView) view.findViewById(VelrotoResourceMap
                .getViewId(mActivity, "velroto_superyellowpage_iv_personal_center"));
        setListener();
        reSetImageHeight();
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so the view is not attached here. onCreateView returns it
        // to the framework instead.
        View view = inflater.inflate(
                VelrotoResourceMap.getLayoutId(mActivity,
                        "velroto_superyellowpage_activity_main"), null);
        return view;
    }

    /**
     * The order matters. The image loader must be configured before getInstance is used, and the
     * helper must exist before the task runs doInBackground. The PENDING check skips execute for a
     * task already started or finished.
     */
    protected void processLogic(Bundle savedInstanceState) {
        initTopBarHeight();
        initImageLoader(mActivity);
        mVelrotoHelper = new VelrotoHelper(mActivity);
        mImageLoader = ImageLoader.getInstance();
        if (task.getStatus() == AsyncTask.Status.PENDING) task.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initView(inflater, container);

        findViewById(rootView);

        processLogic(savedInstanceState);

        return rootView;
    }


    /**
     * Images are cached in memory and on disk by default. Both normal and cached-image loading run
     * on the same pool taken from ThreadManager, processed first in, first out, with up to 25
     * percent of memory for the cache.
     */
    private void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .taskExecutor(
                        ThreadManager.getInstance().getImageDownloadPool()
                                .getThreadPoolExecutor())
                .taskExecutorForCachedImages(
                        ThreadManager.getInstance().getImageDownloadPool()
                                .getThreadPoolExecutor())
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCacheSizePercentage(25)
                .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Makes the ad area full screen width and one third as tall, with a 10dp top margin. For
     * example, at 1080 px wide and density 3, it is 360 px tall with a 30 px margin.
     */
    private void reSetImageHeight() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = params.width / 3;
        params.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
        rl_ads.setLayoutParams(params);
    }

    /**
     * The indicator dots are built before the pager position is set, so the dot for that position
     * can be looked up.
     */
    private void initAdapter() {
        AdsPagerAdapter adapter = new AdsPagerAdapter(mActivity, promotionList);
        adapter.setVelrotoHelper(mVelrotoHelper);
        vp_ads.setAdapter(adapter);

        initIndicator();

        // Starting at position 300 lets the pager move backwards as well as forwards. The dot
        // index is the position modulo the promotion count, so 4 promotions give dot 0 and 7 give
        // dot 6 (300 − 294).
        vp_ads.setCurrentItem(300);
        indicatorList.get(300 % promotionList.size()).setBackgroundResource(
                VelrotoResourceMap.getDrawableId(mActivity,
                        "velroto_superyellowpage_focus"));
        // A single promotion is shown still and is not auto-scrolled.
        if (promotionList.size() > 1) {
            vp_ads.startAutoScroll();
        }
    }

    /**
     * Adds one dot per promotion to ll_indicator, each 6dp square with a 4dp left gap after the
     * first. At density 2 that is 12 px dots 8 px apart.
     */
    private void initIndicator() {
        indicatorList = new ArrayList<ImageView>();
        indicatorList.clear();

        for (int i = 0; i < promotionList.size(); i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setBackgroundResource(VelrotoResourceMap.getDrawableId(
                    mActivity, "velroto_superyellowpage_unfocus"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = (int) (6 * getResources().getDisplayMetrics().density);
            params.width = params.height;
            if (i != 0) {
                params.leftMargin = (int) (4 * getResources()
                        .getDisplayMetrics().density);
            }
            imageView.setLayoutParams(params);
            indicatorList.add(imageView);
            ll_indicator.addView(imageView);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Maps the pager position to a dot with modulo and marks only that dot as focused. For
     * example, 5 promotions at position 302 focus dot 2. The modulo runs only inside the loop, so
     * an empty list never divides by zero.
     */
    @Override
    public void onPageSelected(int position) {
        if (indicatorList != null) {
            for (int i = 0; i < indicatorList.size(); i++) {
                if (position % indicatorList.size() != i) {
                    indicatorList.get(i).setBackgroundResource(
                            VelrotoResourceMap.getDrawableId(mActivity,
                                    "velroto_superyellowpage_unfocus"));
                } else {
                    indicatorList.get(i).setBackgroundResource(
                            VelrotoResourceMap.getDrawableId(mActivity,
                                    "velroto_superyellowpage_focus"));
                }
            }
        }
    }

    /**
     * The grid's tag picks the list, and position indexes into that list. The position therefore
     * has to match the order the adapter was built from, such as the combined hot and local list
     * for tag 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long arg3) {

        int vid = (Integer) parent.getTag();
        switch (vid) {
            case 1:
                // For the common grid, a null category, data, type or package name is replaced
                // with an empty string before the call. Action and title are passed as they are.
                ActionMenu actionMenu = hotCatList.get(position)
                        .getActionMenu();
                Logger.w(actionMenu.toString());
                mVelrotoHelper.startActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP,
                        actionMenu.getAction(), actionMenu.getCategory() == null ? "" : actionMenu.getCategory(),
                        actionMenu.getData() == null ? "" : actionMenu.getData(),
                        actionMenu.getType() == null ? "" : actionMenu.getType(),
                        actionMenu.getPackageName() == null ? "" : actionMenu
                                .getPackageName(), actionMenu.getTitle());
                break;
            case 2:
                // The clipper and top grids pass every action menu field unchanged, nulls
                // included.
                ActionMenu model = serviceList.get(position).getActionMenu();
                Logger.w(model.toString());
                mVelrotoHelper.startActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP,
                        model.getAction(), model.getCategory(),
                        model.getData(), model.getType(),
                        model.getPackageName(), model.getTitle());
                break;
            case 3:
                ActionMenu topModel = topServiceList.get(position)
                        .getActionMenu();
                mVelrotoHelper.startActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP,
                        topModel.getAction(), topModel.getCategory(), topModel.getData(),
                        topModel.getType(), topModel.getPackageName(), topModel.getTitle());
                break;
        }

    }

}
