/*
 * Shows the user's saved favorites as a list of shop entries and opens a detail screen when one is
 * tapped. Each onResume empties the shown list and reloads it. loadFavorites reads the favorites
 * through RecognitionBiz on a short pool thread, converts each record with toShopItem, and posts
 * to mHandler either HAS_DATA with the new list or NO_DATA. onMessageMainThread then swaps in that
 * list with a new ShopItemAdapter, or shows the empty-state layout. shopItems is shared by the
 * message handler, onResume and onItemClick, and it is reassigned only in onMessageMainThread.
 */
package com.velroto.superyellowpage.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class FavoritesActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * Rebuilt on every HAS_DATA message around the newly delivered list, and null until the first
     * load succeeds, which is why onResume checks it first.
     */
    private ShopItemAdapter adapter;

    private ListView listView;

    private RelativeLayout contentLayout;

    private LinearLayout noRecordLayout;

    private TextView titleView;

    /**
     * Assigned on the pool thread each time loadFavorites runs, so it holds only the instance from
     * the latest load.
     */
    RecognitionBiz recognizeDaoBiz;

    /**
     * Message codes that loadFavorites posts to mHandler and onMessageMainThread switches on.
     */
    public final static int HAS_DATA = 0;
    public final static int NO_DATA = 1;

    /**
     * This is the backing list for the adapter and for onItemClick. It is built on a pool thread
     * and handed to the main thread with HAS_DATA, which makes it the list shown.
     */
    List<ShopItem> shopItems = new ArrayList<ShopItem>();

    /**
     * The shared ImageLoader instance, taken in processLogic; onResume resumes it and onDestroy
     * clears its memory cache.
     */
    private ImageLoader imageLoader;

    @Override
    protected void findViewById()
    {
        // Views are looked up by resource name through VelrotoResourceMap, so each name must match
        // a view in the layout that loadActivityLayoutRes returns.
        listView = (ListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext() , "velroto_superyellowpage_lv_favorites"));
        contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext() , "velroto_superyellowpage_rl_content"));
        titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext() , "velroto_superyellowpage_tv_topbar_title"));
        noRecordLayout = (LinearLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext() , "velroto_superyellowpage_no_any_record")) ;
    }

    @Override
    protected int loadActivityLayoutRes()
    {
        return VelrotoResourceMap.getLayoutId(getApplicationContext() , "velroto_superyellowpage_activity_list_favorites");
    }

    @Override
    protected void onEventMainThread(int id, AsyncJob asyncJob)
    {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState)
    {
        titleView.setText("收藏");
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void setListener()
    {
        listView.setOnItemClickListener(this);
        // Tapping the content area closes the screen, and the back animations are set right after
        // finish so they replace the default transition.
        contentLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                finish();
                overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext() ,"velroto_superyellowpage_back_left_in"), VelrotoResourceMap.getAnimId(getApplicationContext() , "velroto_superyellowpage_back_right_out"));
            }

        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The list is cleared before reloading and the adapter told, so a favorite removed
        // meanwhile is not left on screen; the reload brings its own list with HAS_DATA.
        if(shopItems!=null)
        {
            shopItems.clear();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        loadFavorites();
        // imageLoader is set in processLogic, so this check only skips the call when that has not
        // happened yet.
        if(imageLoader!=null){
            imageLoader.resume();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(imageLoader != null){
            imageLoader.clearMemoryCache();
        }
    }

    @Override
    protected void onMessageMainThread(Message msg)
    {
        super.onMessageMainThread(msg);
        switch (msg.what) {
            case HAS_DATA:
                // The cast relies on loadFavorites sending a List<ShopItem> as the message object;
                // the previous list is replaced, not merged.
                shopItems = (List<ShopItem>) msg.obj;
                adapter = new ShopItemAdapter(getApplicationContext() ,shopItems);
                listView.setVisibility(View.VISIBLE);
                noRecordLayout.setVisibility(View.GONE);
                listView.setAdapter(adapter);
                listView.invalidate();

                break;
            case NO_DATA:
                // With no favorites, the empty-state layout is shown and the list is hidden.
                noRecordLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
        }
    }


    private void loadFavorites()
    {
        // The database read runs off the main thread and its result goes back only through
        // mHandler, so this thread never touches views or shopItems.
        ThreadManager.getInstance().getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                recognizeDaoBiz = DAOBizFactory.createRecognizeDaoBiz(getApplicationContext());
                List<RecognitionTelephone> fas = recognizeDaoBiz.listFavorites();
                // A null result and an empty list are both treated as having no favorites.
                if (fas != null && fas.size() > 0)
                {
                    List<ShopItem> items = new ArrayList<ShopItem>();
                    for (RecognitionTelephone f : fas) {
                        items.add(toShopItem(f));
                    }
                    mHandler.obtainMessage(HAS_DATA, items).sendToTarget();
                } else
                {
                    mHandler.sendEmptyMessage(NO_DATA);
                }

            }
        });
    }

    /**
     * Copies a stored record into a new ShopItem and skips null fields, so the item keeps its
     * defaults for them. Phone numbers are merged into one array with the main number first: two
     * other numbers a and b give an array of length 3, filled as [tel, a, b]. The array is set on
     * the item only when the main number is non-null, so without it tels stays unset even when
     * other numbers exist. Lat, lng, price and score are always copied.
     */
    private static ShopItem toShopItem(RecognitionTelephone recognitionTelephone){
        ShopItem shopItem = new ShopItem();

        // Logs every converted record under the tag "Favo".
        Log.i("Favo", recognitionTelephone.toString());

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
        // Unlike the other fields, an empty slogan is skipped as well as a null one.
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        //超出范围
        if(position >= shopItems.size()){
            return;
        }
        // shopItems is the list that the shown adapter wraps, so the tapped position indexes the
        // same entry.
        ShopItem shopItem = shopItems.get(position);
        // Opens the detail screen for the entry, then applies the push-in animations for the new
        // screen.
        VelrotoApiFactory.createYellowPageApi(getApplicationContext()).startDetailActivity(shopItem);
        overridePendingTransition(
                VelrotoResourceMap.getAnimId(getApplicationContext() ,"velroto_superyellowpage_push_left_in"),
                VelrotoResourceMap.getAnimId(getApplicationContext() ,"velroto_superyellowpage_push_left_out"));
    }

}
