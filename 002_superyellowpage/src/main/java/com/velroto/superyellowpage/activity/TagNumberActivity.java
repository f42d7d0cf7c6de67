/*
 * Dialog-style screen for one phone number passed as the Parcelable "rt": it shows the number, the
 * existing tag count and type, and the location, and offers a grid of tags. Tags load on the short
 * pool and message 27 builds the grid on the main thread. Picking a tag runs tagTelNumber on the
 * long pool, sends the "action.tag.success" broadcast, and message 91 shows a toast and closes.
 * The last grid item opens CustomTagActivity instead, and the contact button opens the system
 * contact editor and then closes.
 */
package com.velroto.superyellowpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.adapter.TagAdapter;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.Tag;
import com.velroto.superyellowpage.utils.Utils;

import java.util.List;

/**
 * 这是一个dailog 来标记号码
 *
 */
public class TagNumberActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout contactLayout;
    private RelativeLayout cancelLayout;
    private GridView tagGridView;
    private List<Tag> tags;
    private TagAdapter tagAdapter;
    /**
     * Read from the "rt" extra; the screen does nothing further unless this object and its tel
     * number are non-null.
     */
    private RecognitionTelephone recognitionTelephone;

    //用于显示详情
    private TextView telNumberView;
    private TextView locationView;
    private TextView flagView;


    @Override
    protected void findViewById() {
        telNumberView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_tel"));
        flagView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_flag"));
        locationView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_location"));

        contactLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_contact"));
        cancelLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_cancel"));
        tagGridView = (GridView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_lv_sign"));
    }

    @Override
    protected int loadActivityLayoutRes() {

        return VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_mark");
    }


    /**
     * No job results are used here; background work reports back through mHandler messages.
     */
    @Override
    protected void onEventMainThread(int optionId, AsyncJob result) {
    }

    @Override
    protected void processLogic(Bundle arg0) {
        final Bundle bundle = getIntent().getExtras();
        // Without extras or a number, processLogic returns before the grid listener is set, so the
        // views keep their layout defaults.
        if (bundle == null) {
            return;
        }
        recognitionTelephone = (RecognitionTelephone) bundle.getParcelable("rt");
        if (recognitionTelephone == null || recognitionTelephone.getTel() == null || recognitionTelephone.getTel().getTelNum() == null)
            return;

        // tags stays null until this worker finishes and message 27 builds the adapter on the main
        // thread.
        ThreadManager.getInstance().getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                tags = VelrotoApiFactory.createCacheManageApi(getApplicationContext()).getAllTags();
                mHandler.sendEmptyMessage(27);
            }
        });
        //显示号码信息
        telNumberView.setText(recognitionTelephone.getTel().getTelNum());

        //显示标记详情
        if (recognitionTelephone.getFlag() == null || recognitionTelephone.getFlag().getType() == null || recognitionTelephone.getFlag().getType().length() <= 0) {
            flagView.setVisibility(View.GONE);
        } else {
            // A flag with num 5 and type X is shown as "5人标记为X".
            flagView.setText(recognitionTelephone.getFlag().getNum() + "人标记为" + recognitionTelephone.getFlag().getType());
        }
        //显示号码归属地
        if (recognitionTelephone.getLocation() != null && recognitionTelephone.getLocation().length() > 0) {
            locationView.setText(recognitionTelephone.getLocation());
        } else {
            locationView.setVisibility(View.GONE);
        }

        tagGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                                            View arg1, int pos, long arg3) {
                        // 用于处理Grid标签列表的事件
                        if (pos == (tags.size() - 1)) {
                            Intent intent = new Intent(getApplicationContext(), CustomTagActivity.class);
                            // 添加操作标识数据
                            intent.putExtra("rt", recognitionTelephone);
                            startActivity(intent);
                            finish();
                        } else {
                            tagNumber(recognitionTelephone.getTel().getTelNum(), tags.get(pos).getName());
                        }
                    }
                });
    }

    private void tagNumber(final String telNumber, final String type) {
        // The API call and broadcast run off the main thread; only the final message touches the
        // UI.
        ThreadManager.getInstance().getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                VelrotoApiFactory.createRecognitionTagApi(getApplicationContext()).tagTelNumber(telNumber, type);
                //发送标记成功的广播
                Intent intent = new Intent();
                intent.setAction("action.tag.success");
                // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped
                // state also get the broadcast.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent);
                mHandler.sendEmptyMessage(91);
            }
        });
    }

    @Override
    protected void setListener() {
        contactLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        // These tags must match the cases in onClick.
        contactLayout.setTag(1);
        cancelLayout.setTag(2);
    }


    @Override
    public void onClick(View v) {
        switch ((Integer) v.getTag()) {
            case 1:
                addToContacts(recognitionTelephone.getTel().getTelNum());
                //不要break，添加后继续关闭
            case 2:
                finish();
                break;
        }

    }

    @Override
    protected void onMessageMainThread(Message msg) {
        switch (msg.what) {
            case 91:
                Toast.makeText(getApplicationContext(), "号码标记成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 27:
                tagAdapter = new TagAdapter(getApplicationContext(), tags);
                tagGridView.setAdapter(tagAdapter);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加至系统联系人
     *
     * @param number 电话号码
     */
    private void addToContacts(String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE,
                number);
        intent.putExtra(
                android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
                android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // FLAG_ACTIVITY_NEW_TASK is set because the launch goes through the application context
        // rather than this activity.
        Utils.startExternalActivity(getApplicationContext(), intent);
    }
}
