/*
 * Implements number lookup, tagging and IVR file caching on top of a shared RecognitionBiz and a
 * MarkBiz store. The queryNumberInfo overloads fill in defaults and all fall through to the
 * five-argument form, which picks between a limited query, a single-item query and an offline
 * fallback. Tagging writes the mark locally, then posts a signed request and flags the stored row
 * as uploaded when the server answers "0". IVR data is fetched over HTTP, saved as one XML file
 * per number and read back, with a static lock that keeps both file operations from overlapping
 * across all instances.
 */
package com.velroto.superyellowpage.recognition.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.http.RequestVo;
import com.velroto.framework.util.ThreadManager;
import com.ricky.android.common.utils.FileUtils;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.db.biz.MarkBiz;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.TagTelephone;
import com.velroto.superyellowpage.parser.MarkResultParser;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;
import com.velroto.superyellowpage.recognition.biz.RecognitionBiz;
import com.velroto.superyellowpage.recognition.biz.RecognitionBizFactory;
import com.velroto.superyellowpage.utils.CipherUtil;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class RecognitionTagImpl implements RecognitionTagApi {
    
    /** 该类日志过滤Tag */
    private static final String LOG_TAG = RecognitionTagImpl.class.getSimpleName();
    /** 应用上下文 */
    private Context context;
    /** 本地存储接口 */
    private MarkBiz markDao;
    /** 号码识别业务接口 */
    private RecognitionBiz recognitionBiz;
    
    /**
     * 号码识别构造函数
     *
     * @param context
     * 
     */
    public RecognitionTagImpl(Context context){
        this.context = context;
        // The factory returns a process-wide singleton, so every instance of this class shares the
        // same RecognitionBiz.
        recognitionBiz = RecognitionBizFactory.cerateRecognitionBiz(context);
        markDao = DAOBizFactory.createMarkDaoBiz(context);
    }
    
    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     */
    @Override
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll) {
        
        // Defaults checkLocal to true; the chain then adds MOBILELIMIT and a null callback.
        return queryNumberInfo(telNumber, recognitionAll, true);
        
    }

    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     */
    @Override
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, RecognitionCallback callback) {
    	
    	// Same defaults as the overload above, but the caller's callback is kept.
    	return queryNumberInfo(telNumber, recognitionAll, true, callback);

    }
    
    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     *
     * @param recognitionAll 是否查询所有号码信息，包括ivr呼入跳转，国际，短号等
     * @param checkLocal 是否检测本地数据库
     * 
     */
    @Override
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, boolean checkLocal) {
    	
    	return queryNumberInfo(telNumber, recognitionAll, checkLocal, NetworkLimitation.MOBILELIMIT);
    	
    }
    
    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     *
     * @param recognitionAll 是否查询所有号码信息，包括ivr呼入跳转，国际，短号等
     * @param checkLocal 是否检测本地数据库
     * 
     */
    @Override
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, boolean checkLocal, RecognitionCallback callback) {
    	
    	return queryNumberInfo(telNumber, recognitionAll, checkLocal, NetworkLimitation.MOBILELIMIT , callback);
    	
    }

    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     *
     * @param recognitionAll 是否查询所有号码信息，包括ivr呼入跳转，国际，短号等
     * @param checkLocal 是否检测本地数据库
     * @param limitation 网络访问限制
     * 
     */
    @Override
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, boolean checkLocal, NetworkLimitation limitation) {
    	
    	// A null callback reaches the biz layer only when recognitionAll is true; the other
    	// branches never pass a callback.
    	return queryNumberInfo(telNumber, recognitionAll, checkLocal, limitation , null);

    }
    
    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网
     *
     * @param recognitionAll 是否查询所有号码信息，包括ivr呼入跳转，国际，短号等
     * @param checkLocal 是否检测本地数据库
     * @param limitation 网络访问限制
     * 
     */
    @Override
    public RecognitionTelephone queryNumberInfo(CallLogItem telNumber, boolean recognitionAll, boolean checkLocal,
            NetworkLimitation limitation, RecognitionCallback callback) {
        
        // Only this branch honours the caller's checkLocal, limitation and callback.
        if (recognitionAll) {
            return recognitionBiz.queryWithLimit(telNumber, checkLocal, limitation, callback);
        } else {
            if (NetUtils.hasNetwork(context)) {
                // With any network available, queryItem runs, and checkLocal, limitation and
                // callback are all ignored.
                return recognitionBiz.queryItem(telNumber);
                
            } else {
                // Offline fallback: forces checkLocal to true and ALLLIMIT and drops the callback,
                // whatever the caller passed.
                return recognitionBiz.queryWithLimit(telNumber, true, NetworkLimitation.ALLLIMIT, null);
            }
        }
        
    }

    
    /**
     * 查询电话号码信息，优先查询本地存储，如果本地存储没有再查询互联网 批量查询接口
     *
     * @param checkLocal 是否检测本地数据库
     * 
     */
    @Override
    public List<RecognitionTelephone> queryNumberInfoBatch(final List<CallLogItem> items, boolean checkLocal) {
        
        // Null or empty input returns null, not an empty list.
        if (null == items || items.size() <= 0) {
            return null;
        }
        
        /*
         * 
         * 如果查询本地数据库，需要逐条查询
         * 
         */
        if (checkLocal) {
            List<RecognitionTelephone> list = new ArrayList<RecognitionTelephone>();
            RecognitionTelephone tempTelephone = null;
            for (CallLogItem item : items) {
                
                // One query per item, with checkLocal forced to true and ALLLIMIT.
                tempTelephone = recognitionBiz.queryWithLimit(item, true, NetworkLimitation.ALLLIMIT, null);
                if (null != tempTelephone) {
                    list.add(tempTelephone);
                } else {
                    // Misses are stored as null, so result index i always matches items index i.
                    list.add(null);
                }
                
            }
            
            /*
             * 
             * 如果连接WIFI，再在后台批量查询
             * 
             */
            if (NetUtils.isWifiDataEnable(context)) {
                
                // The batch result is discarded and the method returns the local list without
                // waiting. The task reads the same items list, so callers should not change it
                // after this call.
                ThreadManager.getInstance().getLongPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        
                        recognitionBiz.queryBatch(items);
                        
                    }
                    
                });
                
            }
            
            return list;
            
        }
        
        /*
         * 
         * 如果没检测本地数据库，则直接批量查询
         * 
         */
        return recognitionBiz.queryBatch(items);
        
    }


	@Override
	public boolean tagTelNumber(String tel, String mark) {
		// Throws IllegalArgumentException before anything is stored if either key is null or
		// empty.
		checkApiKeys();
		TagTelephone tagTelephone = new TagTelephone();
		tagTelephone.setNumber(tel);
		tagTelephone.setMarkTag(mark);

		// The local insert alone decides the return value; the upload below can fail without
		// changing it.
		boolean result = storeTag(tagTelephone);
		// Takes a 36-character slice; substring throws StringIndexOutOfBoundsException if
		// API_SECRET is shorter than 165 characters.
		String secret = Constant.API_SECRET.substring(129, 165);
		
		//网络请求数据
		
		RequestVo vo = new RequestVo();
		vo.context = context;
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", Utils.setCookie(context));
		vo.headers = headers;
		
		try {
			String uid = Constant.GLOBLE_DEVICE_ID;
			StringBuffer sb = new StringBuffer();
			// Each offset adds the lengths already inserted, so tel, app name, mark, tel again,
			// API key and uid land before the slice's original characters 7, 11, 15, 19, 25 and
			// 31. Example: with an 11-character tel the app name goes in at 22, which is original
			// offset 11 plus 11. tel and mark must be non-null because their lengths feed the
			// offsets.
			sb.append(secret).insert(7, tel)
					.insert(11 + tel.length(), Constant.APP_NAME)
					.insert(15 + tel.length() + Constant.APP_NAME.length(), mark)
					.insert(19 + tel.length() + Constant.APP_NAME.length() + mark.length(), tel)
					.insert(25 + tel.length() * 2 + Constant.APP_NAME.length() + mark.length(), Constant.API_KEY)
					.insert(31 + tel.length() * 2 + Constant.APP_NAME.length() + mark.length() + Constant.API_KEY.length(), uid);
			String sig = CipherUtil.md5(sb.toString());
			// Encoding comes after signing, so the signature covers the raw tel and mark while the
			// URL carries the encoded ones.
			tel = URLEncoder.encode(tel,"UTF-8");
			mark = URLEncoder.encode(mark,"UTF-8");
			StringBuffer uriAPI = new StringBuffer();
			// The sig parameter is the characters from index 8 to 39 of the digest string, so md5
			// must return at least 40 characters.
			uriAPI.append(markUrl).append("?tel=").append(tel)
					.append("&uid=").append(uid).append("&apikey=")
					.append(Constant.API_KEY).append("&sig=")
					.append(sig.substring(8, 40)).append("&app=")
					.append(Constant.APP_NAME).append("&flag=").append(mark);
			vo.requestUrl = uriAPI.toString();

			String response = NetUtils.post(vo);
			// An empty response skips the update, so the stored mark stays as inserted.
			if (!TextUtils.isEmpty(response)) {
				MarkResultParser markResultParser = new MarkResultParser();
				// Only a parsed result of "0" sets the uploaded flag to 1 and rewrites the stored
				// tag.
				if ("0".equals(MarkResultParser.parse(response))) {
					tagTelephone.setUploaded(1);
					markDao.updateMark(tagTelephone);
				}
			}

		} catch (SocketTimeoutException e) {
			// Network and parse failures are only printed; the result of the local insert is still
			// returned.
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	private boolean storeTag(TagTelephone tagTelephone){
		long statusInsert = markDao.insertMark(tagTelephone);
		// A positive value from insertMark counts as stored; zero or a negative value means
		// failure.
		if (statusInsert > 0) {
			return true;
		} 
			return false;
	}
	
	private static void checkApiKeys() {
        if ( TextUtils.isEmpty(Constant.API_KEY) || TextUtils.isEmpty(Constant.API_SECRET)) {
        	Log.e(LOG_TAG, "API_KEY or API_SECRET is null,please check your code");
            throw new IllegalArgumentException("API_KEY or API_SECRET must not be null,have you called VelrotoApiFactory's registerAK method ?");
        }
    }

	private static final String vivrUrl = "https://api.numberlookup.example/vivr/";
	private static final String markUrl = "https://api.numberlookup.example/flag/";
	
	@Override
	public boolean updateVIVR(String tel, String homeAreaCode, String fformat) {
		checkApiKeys();
		String result = null;
		
		RequestVo vo = new RequestVo();
		vo.context = context;
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", Utils.setCookie(context));
		vo.headers = headers;
		
		String uid = Constant.GLOBLE_DEVICE_ID;
		
		StringBuffer uriAPI = new StringBuffer();
		// tel, home area code and format are URI-encoded; the API key and uid are appended as they
		// are.
		uriAPI.append(vivrUrl).append("?apikey=").append(Constant.API_KEY)
		.append("&tel=").append(Uri.encode(tel))
		.append("&home_ac=").append(Uri.encode(homeAreaCode))
		.append("&uid="+uid)
		.append("&format=").append(Uri.encode(fformat));
		
		vo.requestUrl = uriAPI.toString();
		vo.connectionTimeout = 5000;
		
		Logger.d("vivr", uriAPI.toString());
		
		try {
			// On a network error the method returns false at once and writes nothing.
			result = NetUtils.get(vo);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		// Taken only after the network call, so a slow fetch does not hold the lock and block
		// readVIVR.
		lock.writeLock().lock();
		
		try {
			// tel is appended straight onto this string, so BASE_PATH plus APP_IVR_DIRNAME must
			// end with a separator for the file to land inside the directory.
			String dirName = Constant.BASE_PATH + Constant.APP_IVR_DIRNAME;
			Logger.w(dirName);
			// The directory is created only when nothing exists at that path.
			if (FileUtils.isFileExists(dirName)) {
				//NOOP
			} else {
				File dir = new File(dirName);
				if (dir != null && dir.exists()
						&& dir.isDirectory()) {
					//NOOP
				} else {
					dir.mkdirs();
				}
			}
			// A null body or one without "Item" is not written, yet the method still returns true.
			if (result != null && result.contains("Item")/*已知格式为xml*/) {
				StringBuffer filePath = new StringBuffer(dirName)
				.append(tel).append(".xml");
				// Rejects a number whose path resolves outside the directory, for example a tel of
				// "../x".
				if (!isInsideDirectory(dirName, filePath.toString())) {
					return false;
				}
				return FileUtils.writeFile(result,
						filePath.toString(), false);
			} else {
				return true;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." segments and symbolic links. Adding the
	 * separator stops a sibling such as ivr2 from matching a base of ivr. Any IOException while
	 * resolving yields false.
	 */
	private static boolean isInsideDirectory(String dirName, String filePath) {
		try {
			String base = new File(dirName).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true if the directory already exists, otherwise whatever mkdirs reports.
	 */
	private static boolean ensureDirectory(String dir) {
		File f = new File(dir);
		if (f.exists() && f.isDirectory()) {
			//NOOP
		} else {
			return f.mkdirs();
		}
		return true;
	}

	@Override
	public String readVIVR(String tel) {
		// The write lock is also taken for reading, so reads and writes of IVR files never
		// overlap, not even two reads.
		lock.writeLock().lock();
		try {
			StringBuilder filePath = new StringBuilder();
			filePath.append(Constant.BASE_PATH).append(Constant.APP_IVR_DIRNAME).append(tel).append(".xml");
			// Same containment rule as in updateVIVR; a path outside the directory returns null.
			if (!isInsideDirectory(Constant.BASE_PATH + Constant.APP_IVR_DIRNAME, filePath.toString())) {
				return null;
			}
			return FileUtils.readLineFile(filePath.toString());
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Static, so one lock covers every instance; false selects non-fair ordering.
	 */
	private static ReadWriteLock lock = new ReentrantReadWriteLock(false);
}
