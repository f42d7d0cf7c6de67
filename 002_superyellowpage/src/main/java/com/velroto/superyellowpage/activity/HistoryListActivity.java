/*
 * Shows the browsing history as a list of shop entries and opens the detail screen for a tapped
 * entry. processLogic reads the history once on a short pool thread, converts each record with
 * toShopItem into the shared shopItems list, builds a ShopItemAdapter over it, and posts HAS_DATA
 * or NO_DATA to mHandler. On HAS_DATA the main thread attaches that adapter and only then
 * registers the click and scroll listeners; on NO_DATA it shows the empty-state layout. onResume
 * only refreshes the existing adapter, so the history is not reread when the screen comes back.
 */
package com.velroto.superyellowpage.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.adapter.ShopItemAdapter;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.db.biz.RecognitionBiz;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

import java.util.ArrayList;
import java.util.List;

public class HistoryListActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    /**
     * Message codes posted by the loading thread and handled in onMessageMainThread.
     */
    public final static int HAS_DATA = 0;
    public final static int NO_DATA = 1;

    private ListView listView;

    private RelativeLayout contentLayout;

    private TextView titleView;

    private LinearLayout noRecordLayout;

    private ImageLoader imageLoader;

    /**
     * Set on the pool thread during loading and attached to the list on HAS_DATA; it stays null
     * when the history is empty.
     */
    ShopItemAdapter adapter;

    /**
     * Filled in place by the loading thread and never cleared in this class, so each load appends
     * to the entries already there.
     */
    List<ShopItem> shopItems = new ArrayList<ShopItem>();


    @Override
    protected void findViewById()
    {
        // Each resource name must match a view in the layout that loadActivityLayoutRes returns.
        listView = (ListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext() ,"velroto_superyellowpage_lv_history"));

        contentLayout =  (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext() ,"velroto_superyellowpage_rl_content"));

        titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext() ,"velroto_superyellowpage_tv_topbar_title"));

        noRecordLayout = (LinearLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext() ,"velroto_superyellowpage_no_any_record"));

    }

    @Override
    protected int loadActivityLayoutRes()
    {
        return VelrotoResourceMap.getLayoutId(getApplicationContext() ,"velroto_superyellowpage_activity_list_history");
    }

    @Override
    protected void onEventMainThread(int id, AsyncJob asyncJob)
    {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState)
    {
        imageLoader = ImageLoader.getInstance();
        titleView.setText("浏览记录");

        // The database read runs on the short pool, off the main thread; only the message to
        // mHandler reaches the UI.
        ThreadManager.getInstance().getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                RecognitionBiz recbiz = DAOBizFactory
                        .createRecognizeDaoBiz(getApplicationContext());
                List<RecognitionTelephone> cias = recbiz.listHistory();

                // A null result and an empty list are both treated as having no history.
                if (cias != null && cias.size() > 0)
                {
                    // Each pass appends one converted entry and creates a new adapter over the
                    // same list, so the adapter kept at the end wraps every entry.
                    for(int i=0;i<cias.size();i++){
                        shopItems.add(toShopItem(cias.get(i)));
                        adapter = new ShopItemAdapter(getApplicationContext(),shopItems);
                    }

                    mHandler.sendEmptyMessage(HAS_DATA);
                } else
                {
                    mHandler.sendEmptyMessage(NO_DATA);
                }
            }
        });
    }

    @Override
    protected void setListener()
    {
        contentLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                finish();
                overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext() ,"velroto_superyellowpage_back_left_in"), VelrotoResourceMap.getAnimId(getApplicationContext() ,"velroto_superyellowpage_back_right_out"));
            }

        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only redraws from the current list; the history itself is not reloaded here.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        if(imageLoader!=null){
            imageLoader.resume();
        }
    }

    @Override
    protected void onMessageMainThread(Message msg)
    {
        super.onMessageMainThread(msg);
        switch (msg.what)
        {
            case HAS_DATA:
                // The listeners are registered only once data exists, so taps and scrolls before
                // HAS_DATA, or when the history is empty, do nothing.
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
                listView.setOnScrollListener(this);
                break;
            case NO_DATA:
                // The list itself is not hidden here; it just has no adapter.
                noRecordLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadHistory(){
        ThreadManager.getInstance().getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                RecognitionBiz recbiz = DAOBizFactory
                        .createRecognizeDaoBiz(getApplicationContext());
                List<RecognitionTelephone> cias = recbiz.listHistory();

                if (cias != null && cias.size() > 0)
                {
                    for(int i=0;i<cias.size();i++){
                        shopItems.add(toShopItem(cias.get(i)));
                        adapter = new ShopItemAdapter(getApplicationContext(),shopItems);
                    }

                    mHandler.sendEmptyMessage(HAS_DATA);
                } else
                {
                    mHandler.sendEmptyMessage(NO_DATA);
                }
            }
        });
    }

    /**
     * Scroll state changes are received but ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    /**
     * Scroll position updates are received but ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {

    }


    /**
     * Builds a ShopItem field by field and skips null values, so the item keeps its defaults for
     * them. With three other numbers o1, o2 and o3 the array is [tel, o1, o2, o3], with the main
     * number always at index 0. tels is set only when the main number is non-null. Lat, lng, price
     * and score are always copied.
     */
    private static ShopItem toShopItem(RecognitionTelephone recognitionTelephone){
        ShopItem shopItem = new ShopItem();

        if(recognitionTelephone.getName()!=null){
            shopItem.setName(recognitionTelephone.getName());
        }
        TelephoneNum[] telephoneNums = null;
        if(recognitionTelephone.getOtherTels()!=null){
            telephoneNums = new TelephoneNum[recognitionTelephone.getOtherTels().length + 1];
            for(int i=1;i<=(recognitionTelephone.getOtherTels()).length;i++){
                telephoneNums[i]=recognitionTelephone.getOtherTels()[i - 1];
            }
        }else{
            telephoneNums = new TelephoneNum[1];
        }

        if(recognitionTelephone.getTel()!=null){
            telephoneNums[0]=recognitionTelephone.getTel();
            shopItem.setTels(telephoneNums);
        }

        if(recognitionTelephone.getWebsite()!=null){
            shopItem.setWebsite(recognitionTelephone.getWebsite());
        }


        if(recognitionTelephone.getLogo()!=null){
            shopItem.setLogo(recognitionTelephone.getLogo());
        }

        if(recognitionTelephone.getLargeImage()!=null){
            shopItem.setLargeImage(recognitionTelephone.getLargeImage());
        }

        if(recognitionTelephone.getId()!=null){
            shopItem.setId(recognitionTelephone.getId());
        }

        if(recognitionTelephone.getAddress()!=null){
            shopItem.setAddress(recognitionTelephone.getAddress());
        }

        // An empty slogan is skipped as well as a null one.
        if(!TextUtils.isEmpty(recognitionTelephone.getSlogan())){
            shopItem.setSlogan(recognitionTelephone.getSlogan());
        }

        shopItem.setLat(recognitionTelephone.getLat());
        shopItem.setLng(recognitionTelephone.getLng());
        shopItem.setPrice(recognitionTelephone.getPrice());
        shopItem.setScore(recognitionTelephone.getScore());



        return shopItem;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //超出范围
        if(position >= shopItems.size()){
            return;
        }
        // Positions match shopItems because the attached adapter wraps this same list.
        ShopItem shopItem = shopItems.get(position);
        // Opens the detail screen for the tapped entry, then sets the push-in animations.
        VelrotoApiFactory.createYellowPageApi(getApplicationContext()).startDetailActivity(shopItem);
        overridePendingTransition(
                VelrotoResourceMap.getAnimId(getApplicationContext() ,"velroto_superyellowpage_push_left_in"),
                VelrotoResourceMap.getAnimId(getApplicationContext() ,"velroto_superyellowpage_push_left_out"));

    }


}
