/*
 * Declares the lookup operations the recognition layer calls: a query that honours a local-check
 * flag, a network limitation and an optional callback, plus plain single-item and batch queries
 * that return results per call log item.
 */
package com.velroto.superyellowpage.recognition.biz;

import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;

import java.util.List;

/**
 * 来电秀号码识别业务接口
 */
public interface RecognitionBiz {

    /**
     * 带网络限制的查询
     * 
     * @param item
     * @param checkLocal
     * @param limitation
     * @param callBack
     */
    public RecognitionTelephone queryWithLimit(CallLogItem item, boolean checkLocal, RecognitionTagApi.NetworkLimitation limitation, RecognitionTagApi.RecognitionCallback callBack);


    public RecognitionTelephone queryItem(CallLogItem item);


    public List<RecognitionTelephone> queryBatch(List<CallLogItem> list);
    
}
