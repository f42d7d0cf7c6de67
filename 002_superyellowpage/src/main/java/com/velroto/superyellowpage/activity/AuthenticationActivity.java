/*
 * Phone-number registration screen in two steps: the register button asks for a verification code
 * to be sent, and the auth button submits that code for the number in the text field. Both
 * requests go through the JobFactory created in initTelNum. Their results come back to
 * onEventMainThread as Constant action codes, which re-enable the buttons on failure or finish the
 * screen on successful verification. A successful register starts a one-second Timer whose task
 * posts COUNTDOWN_MESSAGE through mHandler, and onMessageMainThread turns those ticks into a
 * countdown label on the register button. The chosen number is stored in the static
 * Constant.TELNUM before each request.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.framework.util.Logger;
import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.biz.auth.JobFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class AuthenticationActivity extends BaseActivity {
    private static final String TAG = AuthenticationActivity.class.getSimpleName();
    private EditText codeEdit;
    private EditText telNumEdit;
    private Button authButton;
    private Button registerButton;
    private TextView titleView;
    private RelativeLayout contentLayout;
    /**
     * Assigned in initTelNum; the register and auth click cases call methods on it.
     */
    private JobFactory authenticationBiz = null;
    /**
     * Seconds left before the register button is re-enabled; it is reset to 60 on each successful
     * register and decremented once per tick.
     */
    private int countdown = 60;
    private static final int COUNTDOWN_MESSAGE = 5;
    /**
     * Set on a successful register, and cancelled when the countdown reaches zero and in
     * onDestroy.
     */
    private Timer timer;

    @Override
    protected int loadActivityLayoutRes() {
        return VelrotoResourceMap.getLayoutId(getApplicationContext(),
                "velroto_superyellowpage_activity_authentication");
    }

    @Override
    protected void findViewById() {
        codeEdit = (EditText) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_et_code"));
        telNumEdit = (EditText) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_et_telnum"));
        authButton = (Button) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_bt_auth"));
        registerButton = (Button) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_bt_register"));
        titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_topbar_title"));
        contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_content"));
    }

    /**
     * 获取手机号码
     */
    private String getPhoneNumber() {
        // getLine1Number can return null or an empty string when the SIM does not expose its
        // number; both cases return null here, so initTelNum leaves the field untouched.
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        String mTel = mTelephonyMgr.getLine1Number();
        if (mTel == null || mTel.length() <= 0) {
            return null;
        }
        return Utils.trimTelNum(mTel);
    }

    @Override
    protected void setListener() {
        registerButton.setOnClickListener(clickListener);
        authButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);

        registerButton.setTag(1);
        authButton.setTag(2);
        // Integer tags 1, 2 and 3 select the register, auth and back cases in clickListener's
        // switch.
        contentLayout.setTag(3);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Integer tag = (Integer) v.getTag();
            String telNum = telNumEdit.getText().toString();
            switch (tag) {
                case 1:                    // 注册账号,下发验证码
                    // The checks run in order: network, then non-empty, then format. Only when all
                    // three pass is the number stored and the register job started.
                    if (NetUtils.hasNetwork(getApplicationContext())) {
                        if (telNum != null && telNum.length() > 0) {
                            if (Utils.isMobiPhoneNum(telNum)) {
                                Constant.TELNUM = telNum;
                                authenticationBiz.runAccountRegister(AuthenticationActivity.this, getApplicationContext());
                                // Disabling the button here blocks a second request while the
                                // first is pending; it is re-enabled only by REGISTER_ACCOUNT_FAIL
                                // or when the countdown reaches zero.
                                registerButton.setEnabled(false);
                                registerButton.setBackgroundResource(VelrotoResourceMap.getDrawableId(getApplicationContext(), "velroto_superyellowpage_btn_disenable"));
                            } else {
                                showToast("手机号格式不合法,请重新输入", Toast.LENGTH_LONG);
                                telNumEdit.setText(null);
                            }
                        } else {
                            showToast(getResources().getString(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_enter_tel")), Toast.LENGTH_LONG);
                        }
                    } else {
                        showToast("无网络连接", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:                    //验证用户
                    // Unlike the register case, the number is validated before the network check,
                    // so an invalid number is rejected even when offline.
                    if (telNum != null && !"".equals(telNum)) {
                        if (Utils.isMobiPhoneNum(telNum)) {
                            Constant.TELNUM = telNum;
                        } else {
                            showToast("手机号格式不合法,请重新输入", Toast.LENGTH_LONG);
                            telNumEdit.setText(null);
                            return;
                        }
                    } else {
                        showToast(getResources().getString(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_enter_tel")), Toast.LENGTH_LONG);
                        return;
                    }
                    String code = codeEdit.getText().toString();
                    if ((telNum = telNumEdit.getText().toString()) == null || "".equals(telNum)) {
                        showToast("请输入正确的手机号", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The code must be exactly six characters; for example "12345" or "1234567" is
                    // rejected, while any six characters, digits or not, are passed on.
                    if (code == null || "".equals(code) || code.length() != 6) {
                        showToast("请输入正确的验证码", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (NetUtils.hasNetwork(getApplicationContext())) {
                        // TELNUM is written again right before the auth job starts, so it holds
                        // the number actually submitted.
                        Constant.TELNUM = telNum;
                        authenticationBiz.runAccountAuthentication(AuthenticationActivity.this, code, getApplicationContext());
                        // Stays disabled until AUTHENTICATION_ACCOUNT_FAIL re-enables it; on
                        // success the screen finishes instead.
                        authButton.setEnabled(false);
                        authButton.setBackgroundResource(VelrotoResourceMap.getDrawableId(getApplicationContext(), "velroto_superyellowpage_btn_disenable"));
                        showToast("校验中，请稍后...", Toast.LENGTH_SHORT);
                    } else {
                        showToast("无网络连接", Toast.LENGTH_SHORT);
                    }
                    break;
                case 3:                    // 返回
                    finish();
                    // Called right after finish so the screen closes with the back animations; the
                    // back-key path below does the same.
                    overridePendingTransition(
                            VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
                            VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the JobFactory that both click cases rely on, then pre-fills the number field and
     * Constant.TELNUM from the SIM when a number is available; otherwise both are left as they
     * were.
     */
    private void initTelNum() {
        authenticationBiz = LogicBizFactory.createAuthenticationBiz(context);
        String telNumber = getPhoneNumber();
        if (telNumber != null && telNumber.length() > 0) {
            Constant.TELNUM = telNumber;
            telNumEdit.setText(Constant.TELNUM);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        initTelNum();
        showRegisterTitle();
    }

    @Override
    public void onMessageMainThread(Message msg) {
        switch (msg.what) {

            case COUNTDOWN_MESSAGE:
                // Worked example: countdown starts at 60, and the first tick, sent with zero
                // delay, makes it 59, shown as "59秒后重新发送". At 9 the "0" prefix gives "09秒后重新发送".
                // The sixtieth tick reaches 0, restores the button's text, background and enabled
                // state, and cancels the timer.
                countdown--;
                if (countdown == 0) {
                    registerButton.setText("重新发送");
                    registerButton.setEnabled(true);
                    registerButton.setBackgroundResource(VelrotoResourceMap.getDrawableId(getApplicationContext(), "velroto_superyellowpage_btn_common_bg"));
                    timer.cancel();
                } else if (countdown < 10) {
                    registerButton.setText(new StringBuilder("0").append(countdown).append("秒后重新发送").toString());
                } else {
                    registerButton.setText(new StringBuilder(String.valueOf(countdown)).append("秒后重新发送").toString());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onEventMainThread(int action, AsyncJob job) {
        switch (action) {
            case Constant.REGISTER_ACCOUNT_SUCCESS:                //注册账号成功
                Logger.i(TAG, "注册账号成功");
                // The button was already disabled at click time; this keeps it disabled for the
                // countdown.
                registerButton.setEnabled(false);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = COUNTDOWN_MESSAGE;
                        // The Timer runs its task on its own background thread, so the tick is
                        // handed to mHandler instead of touching views here.
                        mHandler.sendMessage(message);

                    }
                };
                // 倒计时
                countdown = 60;
                // Passing true makes the timer thread a daemon, so it does not keep the process
                // alive; a delay of 0 with a period of 1000 fires the first tick immediately.
                timer = new Timer(true);
                timer.schedule(timerTask, 0, 1000);
                showToast("正在下发验证码，请注意查收！", Toast.LENGTH_LONG);

                break;
            case Constant.REGISTER_ACCOUNT_FAIL:                    //注册账号失败
                Logger.i(TAG, "注册失败");
                registerButton.setEnabled(true);
                // Restores the normal background that the click handler swapped for the disabled
                // one.
                registerButton.setBackgroundResource(VelrotoResourceMap.getDrawableId(getApplicationContext(), "velroto_superyellowpage_btn_common_bg"));
                showToast("下发验证码失败，请重试！", Toast.LENGTH_SHORT);
                break;
            case Constant.AUTHENTICATION_ACCOUNT_SUCCESS:                    //验证成功
                Logger.i(TAG, "验证成功");
                // Success only finishes the screen; no countdown or button state is reset here.
                finish();
                break;
            case Constant.AUTHENTICATION_ACCOUNT_FAIL:                        //用户验证失败
                Logger.i(TAG, "用户验证失败");
                authButton.setEnabled(true);
                authButton.setBackgroundResource(VelrotoResourceMap.getDrawableId(getApplicationContext(), "velroto_superyellowpage_btn_common_bg"));
                showToast("验证失败，请重试！", Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }

    }

    private void showRegisterTitle() {
        titleView.setText(VelrotoResourceMap.getStringId(getApplicationContext(),
                "velroto_superyellowpage_register_title"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(
                    VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
                    VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
            // Consumes the back key so the superclass does not also handle it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The countdown timer posts to mHandler every second; it stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
