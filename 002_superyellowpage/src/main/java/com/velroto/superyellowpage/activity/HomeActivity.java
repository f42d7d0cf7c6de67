/*
 * Hosts the home screen's HomeFragment under a top bar and closes when the content area is tapped.
 * processLogic reuses the fragment restored under the tag "homefragment" after the activity is
 * recreated, or creates a new one, and places it in the container with replace. The order button
 * is hidden as soon as the views are found. It still gets a listener that looks up a fixed number
 * through RecognitionTagApi on the long pool thread and opens TagNumberActivity with the result.
 */
package com.velroto.superyellowpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ricky.android.common.BaseFragmentActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.fragment.HomeFragment;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;

public class HomeActivity extends BaseFragmentActivity {

    public static final String TAG = HomeActivity.class.getSimpleName();

    private TextView titleView;

    private RelativeLayout contentLayout;

    private HomeFragment homeFragment;

    private ImageButton orderButton;

    @Override
    protected void findViewById() {
        titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_tv_topbar_title"));
        contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_rl_content"));
        orderButton = (ImageButton) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_bt_topbar_order"));
        // Hidden right after lookup, so its click handler in setListener only runs if the button
        // is made visible again.
        orderButton.setVisibility(View.GONE);

    }

    @Override
    protected void setListener() {

        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // queryNumberInfo runs on the long pool, off the main thread, and
                // TagNumberActivity is started from that same thread with the result under the
                // extra key "rt".
                ThreadManager.getInstance().getLongPool().execute(new Runnable() {

                    @Override
                    public void run() {

                        RecognitionTagApi rta =VelrotoApiFactory.createRecognitionTagApi(getApplicationContext());
                        CallLogItem callLogItem = new CallLogItem();
                        callLogItem.setNumber("13000000000");
                        callLogItem.setType(1);
                        RecognitionTelephone rt = rta.queryNumberInfo(callLogItem, true, true);
                        Intent intent = new Intent(getApplicationContext(), TagNumberActivity.class);
                        intent.putExtra("rt", rt);
                        startActivity(intent);
                    }
                });
            }
        });

    }

    @Override
    protected int loadActivityLayoutRes() {
        return VelrotoResourceMap.getLayoutId(getApplicationContext(),
                "velroto_superyellowpage_activity_home");
    }

    @Override
    protected void onEventMainThread(int id, AsyncJob asyncJob) {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so the fragment manager already
        // holds the fragment restored from the earlier instance and the tag lookup returns it
        // instead of a second copy being built.
        boolean saved = savedInstanceState != null;
        if (saved) {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("homefragment");
        } else {
            homeFragment = (HomeFragment) HomeFragment.instantiate(HomeActivity.this, HomeFragment.class.getName());
        }

        titleView.setText("电话黄页");
        // Runs on both paths, so the fragment is placed in the container whether it was restored
        // or newly created.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag given here is the one the lookup above searches for on recreation, and replace
        // removes whatever fragment the container already holds.
        ft.replace(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_container"),
                homeFragment, "homefragment")
                .commit();

    }

}
