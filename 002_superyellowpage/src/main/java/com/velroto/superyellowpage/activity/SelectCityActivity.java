/*
 * Screen for picking a city from a sectioned grid with pinned letter headers, a side letter bar
 * and a search popup; the choice is returned to the caller. processLogic starts LoadCitiesTask.
 * Its message 120 inserts a located-city entry at index 0 and builds the section headers from
 * mPositions; if no location is stored, it also starts locating, and the result arrives as message
 * 18. Search text runs FilterCitiesTask, which fills searchResults and posts message 24. The
 * worker tasks and the UI share cities, searchResults, sectionCounts and mPositions through
 * package-private fields.
 */
package com.velroto.superyellowpage.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.adapter.CityGridAdapter;
import com.velroto.superyellowpage.adapter.CitySearchAdapter;
import com.velroto.superyellowpage.adapter.SimplePinnedHeaderGridAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.biz.job.JobSubmitter;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.MyLetterListView;
import com.velroto.superyellowpage.lib.view.PinnedHeaderGridView;
import com.velroto.superyellowpage.modelbean.City;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.utils.Constant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener {

    static final String logTag = SelectCityActivity.class.getSimpleName();
    private PinnedHeaderGridView cityGridView;
    private MyLetterListView letterListView;
    private CityGridAdapter cityGridAdapter;
    ApplicationMap appMap;
    RelativeLayout listContainer;
    private static final String sectionIndexChars = "*#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * One title per section, in the same order as the sort key characters: slot 0 is the located
     * city, slot 1 the hot cities, then A to Z.
     */
    private String[] sectionTitles = {"定位城市", "热门城市", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Filled by LoadCitiesTask: sectionCounts holds the number of entries per section, and
     * mPositions holds each section's start index in cities, later set to -1 for empty sections.
     */
    int[] sectionCounts = new int[sectionTitles.length];
    int[] mPositions = new int[sectionTitles.length];
    protected SimplePinnedHeaderGridAdapter gridAdapter;
    private List<SimplePinnedHeaderGridAdapter.Section> sections = new ArrayList<SimplePinnedHeaderGridAdapter.Section>();

    private double latitude, longitude;
    private LocationApi locationApi;

    private RelativeLayout loadingLayout, searchLayout, contentLayout;
    // search
    EditText searchEditText;
    private ListView searchListView;
    private ImageView clearButton;
    /**
     * Backs searchAdapter, so FilterCitiesTask refills this same list instead of replacing it.
     */
    List<City> searchResults = new ArrayList<City>();
    /**
     * Index 0 is the located-city entry, followed by the hot cities and then every city in sort
     * key order.
     */
    List<City> cities = new ArrayList<City>();
    private CitySearchAdapter searchAdapter;
    private PopupWindow searchPopup;
    InputMethodManager inputMethodManager;
    private View searchView;
    /**
     * The last text typed into the search field, read by FilterCitiesTask.
     */
    String searchKeyword;

    private JobSubmitter statisticsBiz;
    @Override
    protected int loadActivityLayoutRes() {
        return VelrotoResourceMap.getLayoutId(this.getApplicationContext(), "velroto_superyellowpage_activity_select_city");
    }

    protected void findViewById() {
        TextView topbarTitle = (TextView) findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(),
                "velroto_superyellowpage_tv_topbar_title"));
        topbarTitle.setText("选择城市");
        contentLayout = (RelativeLayout)this.findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(),
                "velroto_superyellowpage_rl_content"));
        searchLayout = (RelativeLayout)this.findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(),
                "velroto_superyellowpage_rl_search"));
        loadingLayout = (RelativeLayout)this.findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(),
                "velroto_superyellowpage_view_loading"));
        listContainer = (RelativeLayout)this.findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(),
                "velroto_superyellowpage_ll_p"));
        letterListView = (MyLetterListView)findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(),
                "velroto_superyellowpage_mLetterListView"));
        cityGridView = (PinnedHeaderGridView)findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(),
                "velroto_superyellowpage_phgv"));
    }


    protected void setListener() {
        letterListView.setOnTouchingLetterChangedListener(this);
        cityGridView.setOnItemClickListener(this);
        searchLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        // Tags pick the branch in onClick: 3 opens search and 4 closes the screen.
        searchLayout.setTag(3);
        contentLayout.setTag(4);
    }


    protected void processLogic(Bundle savedInstanceState) {
        locationApi = VelrotoApiFactory.createLocationApi(Constant.locationmode);
        locationApi.initLocationParam(SelectCityActivity.this);
        appMap = ApplicationMap.getInstance();

        statisticsBiz = LogicBizFactory.createStaticsBiz(this);
        statisticsBiz.submit(this, 6, null, null);

        LoadCitiesTask loadCitiesTask = new LoadCitiesTask(SelectCityActivity.this);
        // City loading runs on the short pool; the grid gets no adapter until message 120 arrives.
        mThreadManager.getShortPool().execute(loadCitiesTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        //隐藏已经显示的pop
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
            searchEditText.setText(""); // 清空搜索框
        }
    }


    @Override
    protected void onStop() {
        // With the popup dropped, showSearchPopup builds a new popup, search field and list the
        // next time search opens.
        searchPopup = null;
        super.onStop();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        // The grid counts header rows, so its position is mapped back to an index in cities; -1
        // means no city sits there.
        int realPos = gridAdapter.sectionedPositionToPosition(position);
        if (realPos != -1) {
            City city = cities.get(realPos);
            Log.e(logTag, "onItemClick position=" + position + ",realPos=" + realPos + ",id=" + city.getId() + ",name=" + city.getName());
            // 点击定位后进行item逻辑判断，避免定位失败的数据被选
            if (city.getId() != -1) {
                selectCity(city);
            }
            else {
                Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void filterCities() {
        FilterCitiesTask filterCityTask = new FilterCitiesTask(SelectCityActivity.this);
        mThreadManager.getShortPool().execute(filterCityTask);
    }

    /**
     * 读取加载城市数据
     */
    private void loadCities() {
        LoadCitiesTask loadCitiesTask = new LoadCitiesTask(SelectCityActivity.this);
        mThreadManager.getShortPool().execute(loadCitiesTask);
    }

    /**
     * Jumps the grid to the section of a touched letter; selectionIndex counts all sections,
     * including empty ones.
     */
    public void onTouchingLetterChanged(int selectionIndex, String sectionLetter, int cancelShow) {//选择分界标志事件
        Logger.i(logTag,"selectionIndex=" + selectionIndex + "----sectionLetter=" + sectionLetter);
        if (selectionIndex >= 0 && sectionLetter != null) {
            int index = selectionIndex;
            while (mPositions[index] == -1
                    && index < mPositions.length) {
                index++;
            }
            // Empty sections have no header, so the index is shifted down to count only listed
            // sections.
            int newSelectionIndex = sectionIndexToPosition(selectionIndex);
            // gridAdapter exists only after message 120, so touches before loading finishes do
            // nothing.
            if (gridAdapter == null) {
                return;
            }
            //correct position
            int sectionPos =gridAdapter.getSectionHeaderPosition(newSelectionIndex);
            Logger.e(logTag,"newSelectionIndex=" + newSelectionIndex + "--sectionPos=" + sectionPos);
            if (sectionPos>=0) {
                cityGridView.setSelection(sectionPos);
            }
        }
    }

    /**
     * Counts the sections marked -1 before the given one and subtracts them. For example, touching
     * E (index 6) with B (3) and D (5) empty gives 6 - 2 = 4, the fifth listed section.
     */
    private int sectionIndexToPosition(int section) {
        int shuffered = 0;
        for (int i = 0; i < section; i++) {// 分割索引会占去位置，过滤掉
            if (mPositions[i] == -1)
                shuffered++;
        }
        return section - shuffered;
    }

    public void onClick(View v) {
        // Tags 1 and 2 are set on the cancel and clear buttons in showSearchPopup; tags 3 and 4
        // are set in setListener.
        switch ((Integer) v.getTag()) {
            case 1: // 关闭搜索界面
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                searchPopup.dismiss();
                break;
            case 2: // 清空关键字
                searchEditText.setText("");
                break;
            case 3: // 打开搜索界面
                int height = getResources().getDimensionPixelSize(VelrotoResourceMap.getDimenId(this.getApplicationContext(),
                        "velroto_superyellowpage_list_topbar_height"));// title高度
                Logger.i(logTag,height+"pixel");
                // Slides the list up by the top bar height; fill-after keeps it there until the
                // dismiss listener slides it back.
                final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -height);
                animation.setDuration(200);
                animation.setFillAfter(true);
                listContainer.startAnimation(animation);
                // The listener is attached in the same call that starts the animation, so the
                // keyboard and popup appear only after the 200 ms slide ends.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        showKeyboard();
                        showSearchPopup();
                    }
                });
                break;
            case 4: // 关闭城市列表页
                // Closing here sets no result for the caller.
                finish();
                overridePendingTransition(VelrotoResourceMap.getAnimId(this.getApplicationContext(),
                        "velroto_superyellowpage_push_bottom_top"), VelrotoResourceMap.getAnimId(this.getApplicationContext(),
                        "velroto_superyellowpage_back_bottom_out"));
                break;
            default:
                break;
        }
    }

    private void showKeyboard() {
        // The post delays the keyboard task until after showSearchPopup, which runs right after
        // this call. On the first open, that is the call that creates searchEditText, which the
        // task reads.
        mHandler.postDelayed(new ShowKeyboardTask(SelectCityActivity.this),100);
    }

    private void showSearchPopup() {
        // Views and listeners are built once per popup; onStop clears searchPopup so they are
        // rebuilt after the screen stops.
        if (searchPopup == null) {
            searchPopup = new PopupWindow(SelectCityActivity.this);
            // The popup gets a background here, together with setOutsideTouchable below, so that
            // taps outside it can dismiss it.
            searchPopup.setBackgroundDrawable(new BitmapDrawable());
            //获取屏幕高度
            int screeHeight = this.getResources().getDisplayMetrics().heightPixels;
            //获取状态栏高度
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible frame's top is the status bar height, so the popup fills the screen
            // below the status bar.
            int statusHeight = frame.top;
            Log.e(logTag, "statusHeight:" + statusHeight);
            //设置窗口大小
            searchPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            searchPopup.setHeight(screeHeight - statusHeight);
            searchPopup.setFocusable(true);
            searchPopup.setOutsideTouchable(true);
            searchView = View.inflate(this.getApplicationContext(), VelrotoResourceMap.getLayoutId(this.getApplicationContext(), "velroto_superyellowpage_city_list_search"), null);
            searchEditText = (EditText) searchView.findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(), "velroto_superyellowpage_et_search"));
            Button cancelButton = (Button) searchView.findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(), "velroto_superyellowpage_bt_search_back"));
            clearButton = (ImageView) searchView.findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(), "velroto_superyellowpage_iv_search_delete"));
            searchListView = (ListView) searchView.findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(), "velroto_superyellowpage_lv_search_city"));
            searchEditText.addTextChangedListener(new SearchTextWatcher());
            cancelButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            cancelButton.setTag(1);
            clearButton.setTag(2);
            // The adapter is given the searchResults list itself, which FilterCitiesTask refills.
            searchAdapter = new CitySearchAdapter(this.getApplicationContext(), searchResults);
            searchListView.setAdapter(searchAdapter);
            searchListView.setOnItemClickListener(new SearchItemClickListener(SelectCityActivity.this));
        }
        searchPopup.setContentView(searchView);
        searchPopup.setAnimationStyle(VelrotoResourceMap.getStyleId(this.getApplicationContext(),
                "popwindow_anim_style"));// 设置动画
        searchPopup.showAtLocation(searchView, Gravity.BOTTOM, 0, 0);
        searchPopup.update();
        // A new dismiss listener is set on every show and replaces the previous one.
        searchPopup.setOnDismissListener(new SearchPopupDismissListener(SelectCityActivity.this));
    }


    /**
     * Returns the chosen city to the caller with result code 1 and the extras currentCityName and
     * currentCityId, then closes with the slide-out animation.
     */
    protected final void selectCity(City city) {
        Intent intent = new Intent();
        // Saves the coordinates of a fix taken on this screen before returning the chosen city.
        if (latitude != 0 || longitude != 0) {
            appMap.spUtil.putFloat("lat", (float) latitude); // 保存纬度
            appMap.spUtil.putFloat("lng", (float) longitude); // 保存经度
        }
        Logger.i(logTag, "cityId:" + city.getId());
        intent.putExtra("currentCityName", city.getName());
        intent.putExtra("currentCityId", city.getId());
        setResult(1, intent);
        finish();
        overridePendingTransition(VelrotoResourceMap.getAnimId(this.getApplicationContext(), "velroto_superyellowpage_push_bottom_top"),
                VelrotoResourceMap.getAnimId(this.getApplicationContext(), "velroto_superyellowpage_back_bottom_out"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same exit animation and sets no result; returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(VelrotoResourceMap.getAnimId(this.getApplicationContext(), "velroto_superyellowpage_push_bottom_top"),
                    VelrotoResourceMap.getAnimId(this.getApplicationContext(), "velroto_superyellowpage_back_bottom_out"));
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    protected void onEventMainThread(int taskId, AsyncJob asyncJob){
    }

    @Override
    protected void onMessageMainThread(Message msg) {
        switch (msg.what) {
            // Posted by FilterCitiesTask after it has refilled searchResults.
            case 24:
                Logger.i(logTag, "refresh");
                // 刷新显示搜索数据
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                break;
            // Posted by the locationSuccess callback, with the location in msg.obj.
            case 18:
                // Removes the "正在定位" placeholder that message 120 put at index 0, so the located
                // entry still fills the single slot counted by sectionCounts[0].
                cities.remove(0);
                City locatedCity = new City();
                VelrotoLocation location = (VelrotoLocation) msg.obj;
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    String cityName = location.getCityName();
                    if (cityName != null && cityName.length() > 0) {
                        // Strips a trailing 市 before the name lookup; for example, "北京市" becomes
                        // "北京".
                        if (cityName.endsWith("市")) {
                            cityName = cityName.substring(0, cityName.length() - 1);
                        }
                        City city = appMap.findCityByName(cityName);
                        // Only a city found in appMap gives the entry an id and name and is stored
                        // as both the current and the located city; otherwise the entry gets no
                        // name.
                        if (city != null) {
                            locatedCity.setId(city.getId());
                            locatedCity.setName(city.getName());
                            appMap.spUtil.putString("currentCityName", city.getName());
                            appMap.spUtil.putInt("currentCityId", city.getId());
                            appMap.spUtil.putBoolean("isLocationed", true); // 已定位成功
                            appMap.spUtil.putString("LocationCityName", city.getName());
                            appMap.spUtil.putInt("LocationCityId", city.getId());
                            appMap.spUtil.putString("addressJson", location.getResponseJson()); // 地址信息
                            Logger.i(logTag, "currentCityId = " + city.getId() + " currentCityName=" + city.getName());
                        }
                    } else {
                        Logger.e(logTag, "定位失败");
                        locatedCity.setName("定位失败");
                    }
                } else {
                    Logger.e(logTag, "定位失败");
                    locatedCity.setName("定位失败");
                }
                cities.add(0, locatedCity);
                if (cityGridAdapter != null) {
                    cityGridAdapter.notifyDataSetChanged();
                }
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
                break;
            case 120:// 城市数据加载完成
                // A location stored by an earlier success is reused, so locating starts only when
                // none is stored.
                if (appMap.spUtil.getBoolean("isLocationed", false)) {
                    City city = new City();
                    city.setName(appMap.spUtil.getString("LocationCityName", ""));
                    city.setId(appMap.spUtil.getInt("LocationCityId", 0));
                    // Inserting at index 0, after LoadCitiesTask filled cities, fills the slot
                    // that sectionCounts[0] reserved.
                    cities.add(0, city);
                } else {
                    City city = new City();
                    city.setName("正在定位");
                    cities.add(0, city);
                    locationApi.startLocation(new LocationApi.LocationCallback() { //开始定位

                        @Override
                        public void locationSuccess(VelrotoLocation location) {
                            Message msg = Message.obtain();
                            msg.what = 18;
                            msg.obj = location;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void locationFailed() {
                            // The location API calls back on the main thread, so cities is
                            // changed here directly, while locationSuccess goes through the handler.
                            cities.remove(0);
                            City locatedCity = new City();
                            Logger.e(logTag, "定位失败");
                            locatedCity.setName("定位失败");
                            cities.add(0, locatedCity);
                            if (cityGridAdapter != null) {
                                cityGridAdapter.notifyDataSetChanged();
                            }
                            if (gridAdapter != null) {
                                gridAdapter.notifyDataSetChanged();
                            }
                        }

                    });
                }
                loadingLayout.setVisibility(View.GONE);
                // The adapters and sections are built on the first 120 message; a later 120
                // message only refreshes the grid.
                if (cityGridAdapter == null) {
                    cityGridAdapter = new CityGridAdapter(this.getApplicationContext(), cities);
                    gridAdapter = new SimplePinnedHeaderGridAdapter(this, cityGridAdapter,
                            VelrotoResourceMap.getLayoutId(this.getApplicationContext(),"velroto_superyellowpage_select_city_grid_header"),
                            VelrotoResourceMap.getViewId(this.getApplicationContext(),"velroto_superyellowpage_header_layout"),
                            VelrotoResourceMap.getViewId(this.getApplicationContext(),"velroto_superyellowpage_tv_sort_key"));
                    gridAdapter.setGridView(cityGridView);
                    // Only non-empty sections become headers, and empty ones get position -1,
                    // which sectionIndexToPosition relies on. For example, starts 4 and 4 for A
                    // and B mark A as empty.
                    for (int i = 0; i < mPositions.length; i++) {
                        Logger.i(logTag, "mPositions[" + i + "]="
                                + mPositions[i] + "--sections[" + i + "]="
                                + sectionTitles[i]);
                        // 与下一分区位置相同说明该分区为空，标记为 -1
                        if (i != mPositions.length - 1 && mPositions[i] == mPositions[i + 1]) {
                            mPositions[i] = -1;
                        } else {
                            // The last section has no successor to compare with, so it is always
                            // listed.
                            sections.add(new SimplePinnedHeaderGridAdapter.Section(mPositions[i],sectionTitles[i]));
                        }
                    }
                    gridAdapter.setSections(sections.toArray(new SimplePinnedHeaderGridAdapter.Section[] {}));
                    cityGridView.setAdapter(gridAdapter);
                } else {
                    cityGridAdapter.notifyDataSetChanged();
                }
                break;
        }
        // The base class receives every message after the cases here.
        super.onMessageMainThread(msg);
    }

    static final class ViewHolder {
        public TextView label;
    }

    private final class SearchTextWatcher implements TextWatcher {
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            // Each keystroke with text starts a new FilterCitiesTask with the current text.
            searchKeyword = s.toString();
            if (searchKeyword != null && searchKeyword.length() > 0) {
                filterCities();
                clearButton.setVisibility(View.VISIBLE);
            } else {
                // An empty keyword clears the results here on the main thread without starting a
                // task.
                searchResults.clear();
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                clearButton.setVisibility(View.GONE);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Orders cities by their sort key strings, which groups them in the A to Z order that the
     * sections expect.
     */
    public final class CityComparator implements Comparator<City> {
        private int compareSortKeys(City o1, City o2) {
            return o1.getSortKey().compareTo(o2.getSortKey());
        }

        @Override
        public int compare(City o1, City o2) {
            return o1.getSortKey().compareTo(o2.getSortKey());
        }
    }

}
