/*
 * Contract for starting recognition of a call log item, reporting through an AsyncJobListener and
 * a RecognitionTagApi callback, and returning the request.
 */
package com.velroto.superyellowpage.biz.service;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.job.RecognitionRequest;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;

public interface RecognitionFactory {
  RecognitionRequest runRecognition(AsyncJobListener listener, CallLogItem item, RecognitionTagApi.RecognitionCallback recognitionCallback);
}
