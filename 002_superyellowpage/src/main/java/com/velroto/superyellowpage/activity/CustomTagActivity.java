/*
 * Screen that lets the user attach a free-text tag to a phone number passed in as a
 * RecognitionTelephone extra under the key "rt". processLogic fills the number, flag-count and
 * location views from that extra, hiding the flag and location rows when their data is empty.
 * Confirm sends the tag on a background pool thread, broadcasts a success action and posts message
 * 0x5b, which onMessageMainThread turns into a toast and finish. Cancel and back only finish.
 */
package com.velroto.superyellowpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;

/**
 * 自定义标记
 */
public class CustomTagActivity extends BaseActivity implements View.OnClickListener{
	private TextView telView;
	private TextView flagView;
	private TextView locationView;
	private Button cancelButton;
	private Button confirmButton;
	private EditText tagInfoEdit;
	/**
	 * Set in processLogic from the intent extra; the confirm case in onClick reads the number from
	 * it.
	 */
	private RecognitionTelephone recognitionResult;

	@Override
	protected void findViewById() {
		telView = (TextView) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_tel"));
		flagView = (TextView) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_flag"));
		locationView = (TextView) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_location"));
		cancelButton = (Button) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_bt_cancel"));
		confirmButton = (Button) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_bt_confirm"));
		tagInfoEdit = (EditText) this.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_et_info"));
	}

	@Override
	protected int loadActivityLayoutRes() {
		return VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_custom_tag");
	}

	@Override
	protected void onMessageMainThread(Message msg) {
		switch (msg.what) {
		case 0x5b:
			Toast.makeText(getApplicationContext(), "号码标记成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	@Override
	protected void onEventMainThread(int action, AsyncJob job) {
		
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// With no extras, or no number in the extra, the method returns early and the views keep
		// their layout defaults.
		if(bundle==null) {
			return;
		}
		recognitionResult = (RecognitionTelephone) bundle.getParcelable("rt");
		if(recognitionResult==null || recognitionResult.getTel()==null || recognitionResult.getTel().getTelNum()==null) {
			return;
		}
		telView.setText(recognitionResult.getTel().getTelNum());
		if(recognitionResult.getFlag()!=null && recognitionResult.getFlag().getType()!=null && recognitionResult.getFlag().getType().length()>0) {
			// Example: a flag with num 12 and type "X" shows "12人标记为X".
			flagView.setText(new StringBuilder().append(recognitionResult.getFlag().getNum()).append("人标记为").append(recognitionResult.getFlag().getType()).toString());
		} else {
			flagView.setVisibility(View.GONE);
		}
		if(recognitionResult.getLocation()!=null && recognitionResult.getLocation().length()>0) {
			locationView.setText(recognitionResult.getLocation());
		} else {
			locationView.setVisibility(View.GONE);
		}
	}
	
	private void submitTag(final String telNum, final String tagInfo) {
		// tagTelNumber runs off the main thread; if it throws, neither the broadcast nor the 0x5b
		// message is sent, so the screen stays open.
		ThreadManager.getInstance().getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				VelrotoApiFactory.createRecognitionTagApi(getApplicationContext()).tagTelNumber(telNum, tagInfo);
				Intent tagSuccess = new Intent();
				tagSuccess.setAction("action.tag.success");
				// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in
				// applications that are in the stopped state.
				tagSuccess.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				context.sendBroadcast(tagSuccess);
				// Views may only be touched on the main thread, so the toast and finish are left
				// to onMessageMainThread.
				mHandler.sendEmptyMessage(0x5b);
			}
		});
	}

	@Override
	protected void setListener() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		cancelButton.setTag(1);
		// Tags 1 and 2 map to the cancel and confirm cases in onClick.
		confirmButton.setTag(2);
	}

	@Override
	public void onClick(View v) {
		Integer tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			finish();
			break;
		case 2:
			Editable editable = tagInfoEdit.getText();
			// An empty tag is rejected with a toast before any network work starts;
			// whitespace-only text is not empty and passes.
			if (editable == null || editable.toString().length() <= 0 ) {
				Toast.makeText(getApplicationContext(), "标记内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			final String telNum = recognitionResult.getTel().getTelNum();
			final String tagInfo = editable.toString();
			submitTag(telNum, tagInfo);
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
}
