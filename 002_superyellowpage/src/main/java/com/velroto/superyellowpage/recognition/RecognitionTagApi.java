package com.velroto.superyellowpage.recognition;

import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;

import java.util.List;

/*
 * 来电秀号码识别 标记API接口
 */
public interface RecognitionTagApi {
    
    /**
     * 网络访问限制
     *
     */
    public enum NetworkLimitation {
        /**
         * Only MOBILELIMIT and ALLLIMIT are chosen in the shown callers. ALLLIMIT is used for
         * lookups that read local storage with no background network work.
         */
        WIFILIMIT, MOBILELIMIT, ALLLIMIT
    }
    
    /**
     * 网络访问回调类
     *
     */
    public interface RecognitionCallback {
        /**
         * 网络访问成功
         */
        public void recognitionSuccess(RecognitionTelephone telephone);
    }
	
	/**
	 * 标记电话号码
	 * @param tel 电话号码
	 * @param tag 标记内容
	 * @return result 执行结果
	 */
	public boolean tagTelNumber(String tel, String tag);
	
	/**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     */
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll);
    
    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     */
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, RecognitionCallback callback);

    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     *
     * @param recognitionAll 是否查询所有号码信息，包括ivr呼入跳转，国际，短号等
     * @param checkLocal 是否检测本地数据库
     * 
     */
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, boolean checkLocal);
    
    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     *
     * @param recognitionAll 是否查询所有号码信息，包括ivr呼入跳转，国际，短号等
     * @param checkLocal 是否检测本地数据库
     * 
     */
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, boolean checkLocal, RecognitionCallback callback);

    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     *
     * @param recognitionAll 是否查询所有号码信息，包括ivr呼入跳转，国际，短号等
     * @param checkLocal 是否检测本地数据库
     * @param limitation 网络访问限制
     * 
     */
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, boolean checkLocal, NetworkLimitation limitation);
    
    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     *
     * @param recognitionAll 是否查询所有号码信息，包括ivr呼入跳转，国际，短号等
     * @param checkLocal 是否检测本地数据库
     * @param limitation 网络访问限制
     * 
     */
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, boolean checkLocal, 
            NetworkLimitation limitation, RecognitionCallback callback);
	
	/**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网 批量查询接口
     * @param checkLocal 是否检测本地数据库
     * 
     */
    public List<RecognitionTelephone> queryNumberInfoBatch(List<CallLogItem> items, boolean checkLocal);
    
    /**
     * Fetches the number's IVR data over the network and stores it as an XML file named after the
     * number. Returns false when the request fails, when that path falls outside the IVR
     * directory or when the write fails.
     */
    boolean updateVIVR(String tel, String city, String fformat);
    /**
     * Reads the file written by updateVIVR for the same number. Returns null when the path would
     * fall outside the IVR directory.
     */
    String readVIVR(String tel);
}
