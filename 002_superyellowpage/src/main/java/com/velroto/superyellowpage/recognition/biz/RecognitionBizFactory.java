/*
 * Lazily builds one process-wide RecognitionBiz from the first context passed in; contexts passed
 * in later are ignored.
 */
package com.velroto.superyellowpage.recognition.biz;

import android.content.Context;

/**
 * 来电秀号码识别业务工厂
 */
public class RecognitionBizFactory {

    private static volatile RecognitionBiz instance = null;
    
    
    public static RecognitionBiz cerateRecognitionBiz(Context context){
        
        if (null == instance) {
            
            synchronized (RecognitionBizFactory.class) {
                // Rechecked under the lock so that racing threads build only one instance.
                if (null == instance) {
                    instance = new RecognitionBizImpl(context);
                }
            }
            
        }
        
        return instance;
    }
    
}
