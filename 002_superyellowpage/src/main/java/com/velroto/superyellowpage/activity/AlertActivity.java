/*
 * Confirmation screen that, once the user taps confirm, sends one SMS balance query to a carrier
 * service number chosen from the SIM's provider name, then closes. The layout and every view id
 * are looked up by name through VelrotoResourceMap. Both buttons share one click handler that
 * switches on the Integer tags set in setListener. Cancel and the back key only finish.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SystemUtils;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

public class AlertActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AlertActivity.class.getSimpleName();
    private Button confirmButton;
    private Button cancelButton;

    @Override
    protected int loadActivityLayoutRes() {
        return VelrotoResourceMap.getLayoutId(getApplicationContext(),
                "velroto_superyellowpage_activity_alert");
    }

    @Override
    protected void findViewById() {
        TextView tvInfo = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_info"));
        confirmButton = (Button) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_bt_confirm"));
        cancelButton = (Button) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_bt_cancel"));
        tvInfo.setText("系统会向运营商发送一条短信查询余额");
    }

    @Override
    protected void setListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The tags 1 and 2 are what onClick switches on, so changing one here means changing the
        // matching case.
        confirmButton.setTag(1);
        cancelButton.setTag(2);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    protected void onEventMainThread(int action, AsyncJob job) {

    }

    @SuppressLint("UnlocalizedSms")
    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        switch (tag) {
            case 1:
                //确定
                LogicBizFactory.createStaticsBiz(getApplicationContext()).submit(this, 0, null, null);
                // The provider name is compared by exact string equality against three carrier
                // names; any other value, including null, falls through to the unsupported-SIM
                // toast.
                String provider = SystemUtils.getProvidersName(getApplicationContext());
                Logger.i(TAG, "provider = " + provider);
                SmsManager smsManager = SmsManager.getDefault();

                if ("中国移动".equals(provider)) {
                    Toast.makeText(getApplicationContext(), "正在发送短信查询余额", Toast.LENGTH_SHORT).show();
                    // Null sent and delivery intents mean no callback reports whether the message
                    // went out, so the toast is the only feedback.
                    smsManager.sendTextMessage("10086", null, "CXYE", null, null);
                } else if ("中国联通".equals(provider)) {
                    Toast.makeText(getApplicationContext(), "正在发送短信查询余额", Toast.LENGTH_SHORT).show();
                    smsManager.sendTextMessage("10010", null, "YE", null, null);
                } else if ("中国电信".equals(provider)) {
                    Toast.makeText(getApplicationContext(), "正在发送短信查询余额", Toast.LENGTH_SHORT).show();
                    smsManager.sendTextMessage("10001", null, "CXYE", null, null);

                } else {
                    Toast.makeText(getApplicationContext(), "暂不支持此类Sim卡的余额查询", Toast.LENGTH_SHORT).show();
                }
                // Reached on every confirm branch, so the screen closes whether or not a message
                // was sent.
                finish();
                break;
            case 2:
                //取消
                finish();
                break;
            default:
                break;
        }
    }

    /* 捕捉返回事件按钮 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Returning true consumes the back key, so the superclass handling is skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
