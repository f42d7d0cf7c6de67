/*
 * Identifies the number in one call-log item through the recognition API, passing the caller's
 * callback through. It then sends event 20 when a RecognitionTelephone comes back and 21 when the
 * result is null. Observers read the result through getRecognitionTelephone.
 */
package com.velroto.superyellowpage.job;

import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;
import com.velroto.superyellowpage.recognition.RecognitionTagApi.NetworkLimitation;
import com.velroto.superyellowpage.recognition.RecognitionTagApi.RecognitionCallback;

/**
 * 号码识别请求
 */
public final class RecognitionRequest extends AsyncHttpRequest{

	private CallLogItem callLogItem;
	private RecognitionCallback callback;
	private RecognitionTagApi recognitionTagApi; 
	private RecognitionTelephone recognitionTelephone;

	
	public RecognitionRequest(CallLogItem callLogItem,RecognitionCallback callback){
		this.callLogItem = callLogItem;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		recognitionTagApi = VelrotoApiFactory.createRecognitionTagApi(context);
		// Uses the inherited context field for the factory; both boolean flags are true and
		// network use is set to MOBILELIMIT.
		recognitionTelephone = recognitionTagApi.queryNumberInfo(callLogItem, true,true,NetworkLimitation.MOBILELIMIT,callback);
		if(recognitionTelephone != null){
			notifyObserver(20, this);
		}else{
			notifyObserver(21, this);
		}
	}

	/**
	 * Null before run finishes or when recognition found nothing.
	 */
	public final RecognitionTelephone getRecognitionTelephone() {
		return recognitionTelephone;
	}

	private void setRecognitionTelephone(RecognitionTelephone recognitionTelephone) {
		this.recognitionTelephone = recognitionTelephone;
	}
		
}
