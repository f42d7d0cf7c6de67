/*
 * Wraps a bound Android service from the com.velroto.framework package behind blocking calls, and
 * adds helpers to check, copy, install or download that framework's APK and to build, match and
 * launch intents. Every method that reaches mPageService first takes the same lazy-bind path. If
 * the field is null, it binds with the caller's apiKey and apiSecret, then waits on mLock until
 * the ServiceConnection callback stores the remote interface and notifies. The callback and the
 * callers share mPageService and mLock, and unbindService and a service disconnect clear the field
 * so that the next call binds again.
 */
package com.velroto.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.velroto.framework.proto.IPageService;
import com.velroto.framework.util.FrameUtils;
import com.velroto.framework.util.Logger;
import com.velroto.sdk.smartsms.bean.ContentInfo;
import com.velroto.sdk.smartsms.bean.NotificationNumber;
import com.velroto.sdk.smartsms.bean.SmsCheckResult;
import com.velroto.superyellowpage.modelbean.AuthenticationBean;
import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.modelbean.LogoutBean;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.RegisterBean;
import com.velroto.superyellowpage.modelbean.Tag;
import com.velroto.superyellowpage.modelbean.TagTelephone;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供该类 给用户使用
 * 
 */
public class VelrotoHelper {

    /**
     * Log tag for the binding messages, taken from the class's simple name.
     */
    private static String TAG = VelrotoHelper.class.getSimpleName();

    /**
     * Context given at construction. Its application context is used for binding and unbinding;
     * the context itself is used for package queries and for starting activities.
     */
    private Context mContext;

    /**
     * Remote interface that the connection callback sets and that every service method reads. Null
     * means not yet bound, unbound or disconnected, and a null value sends the next call through
     * bindService and a wait.
     */
    private IPageService mPageService;

    /**
     * Monitor shared by callers and the connection callback: callers wait on it after starting a
     * bind, and onServiceConnected notifies on it after storing mPageService.
     */
    private Object mLock;

    /**
     * Android delivers these callbacks on the main thread. A service method that blocks in
     * mLock.wait on the main thread would keep onServiceConnected from ever running, so the
     * service methods must be called from a worker thread.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This callback reports that the hosting process went away; it is not called for a
            // requested unbind. Clearing the field sends the next call back through the
            // bind-and-wait path instead of using a dead binder.
            mPageService = null;
            Logger.d(TAG, "mPageService = null");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
         // Storing and notifying under mLock means a notify can't be lost. A caller holds mLock
         // from its null check through bindService until wait releases it, so this block can only
         // run once that caller is already waiting.
         synchronized (mLock) {
                Logger.d(name.getClassName());
                // For an AIDL stub, asInterface returns the local object when the service is in
                // the same process and a proxy otherwise.
                mPageService = IPageService.Stub.asInterface(service);
                Logger.d(TAG, "mPageService is bound");
                // notifyAll wakes every waiter: a second caller that entered while the first was
                // waiting waits too, and one callback must release both.
                mLock.notifyAll();
            }
        }
    };
    
    /**
     * Only stores the context and creates the monitor. Nothing is bound until a service method or
     * bindService is called.
     */
    public VelrotoHelper(Context context) {
        mContext = context;
        mLock = new Object();
    }

    /**
     * 构建绑定框架服务的显式intent，apiKey和apiSecret以Base64编码的json放在data中
     * @param context
     * @param apikey
     * @param secret
     * @return
     */
    private Intent createExplicitIntent(Context context, String apikey, String secret) {
        // The credentials go into a small JSON object under the fixed keys apiKey and apiSecret.
        // The whole object is then Base64 encoded into the data URI below.
        JSONObject jo = new JSONObject();
        try {
            jo.put("apiKey", apikey);
            jo.put("apiSecret", secret);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        // The action and the package together address the framework's bind service. setPackage
        // makes the intent explicit, which current Android requires for bindService.
        intent.setAction("com.velroto.framework.bind");
        intent.setPackage("com.velroto.framework");
        intent.setDataAndType(Uri.parse("json://" + new String(Base64.encode(jo.toString().getBytes(), Base64.DEFAULT))),
                        "velroto/ipageservice");
        return intent;
    }
    
    /**
     * judges if the framework has been installed.
     * 
     * @return
     */
    public boolean isFrameInstalled() {
        // Delegates to FrameUtils with this helper's context and returns its answer unchanged.
        return FrameUtils.isExistFrame(mContext);
    }
    
    /**
     * 从assets目录下copy出apk包
     * @param dirPath
     * @param fileName
     * @return
     */
    public boolean copyApkFromAssets(String dirPath, String fileName) {
    	// Delegates the copy to FrameUtils and returns its success flag. dirPath and fileName are
    	// passed through as given.
    	return FrameUtils.copyApkFromAssets(mContext, dirPath, fileName);
    }
    
    /**
     * 安装framework
     * @param cachePath
     */
    public void installFrameApk(String cachePath) {
        // Hands the path to FrameUtils, which starts the install. Nothing is returned, so the
        // caller learns nothing about the outcome here.
        FrameUtils.installApk(mContext, cachePath);
    }
    
    /**
     * 从网上下载apk
     * @param apiKey
     */
    public void downloadFrameApk(String apiKey) {
        try {
            // Builds the update-check query from the caller's key, the framework package name,
            // version 0, this device's id from FrameUtils, and fixed sys and format values. Each
            // value is appended as given.
            StringBuilder sb = new StringBuilder();
            sb.append("https://apis.yellowpage.example/chkupdate/?");
            sb.append("apikey=").append(apiKey);
            sb.append("&").append("app=").append("com.velroto.framework");
            sb.append("&").append("ver=0");
            sb.append("&").append("uid=").append(FrameUtils.getDeviceId(mContext));
            sb.append("&").append("sys=a");
            sb.append("&").append("format=302");

            // ACTION_VIEW hands the URL to whichever app handles it. Any failure, such as no app
            // to open the URL, is printed and swallowed, so the caller gets no signal.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new String(sb)));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The unbind uses the application context because bindService bound on it, and Android
     * requires the same context for both. Android throws IllegalArgumentException when nothing is
     * bound; the empty catch swallows it, so a second call does nothing.
     */
    public void unbindService(){
        try {
            mContext.getApplicationContext().unbindService(mServiceConnection);
            // onServiceDisconnected is not called for a requested unbind, so the field is cleared
            // here so that the next service call binds again. If unbindService throws, this line
            // is skipped.
            mPageService = null;
        } catch (Exception e) {
        }
    }

    /**
     * Builds an implicit intent from optional parts and leaves each null or empty argument unset.
     * For example, action VIEW with data "tel:123" and no type takes the else branch and calls
     * only setData.
     */
    private Intent createIntent(String action, String category, String data, String type, String pkg) {
        Intent in = new Intent();

        if (!TextUtils.isEmpty(action)) {
            in.setAction(action);
        }
        if (!TextUtils.isEmpty(category)) {
            in.addCategory(category);
        }
        // When both data and type are present, they are set together. setData clears the type and
        // setType clears the data, so two separate calls would keep only the second.
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(type)) {
            in.setDataAndType(Uri.parse(data), type);
        } else {
            if (!TextUtils.isEmpty(data)) {
                in.setData(Uri.parse(data));
            }
            if (!TextUtils.isEmpty(type)) {
                in.setType(type);
            }
        }
        if (!TextUtils.isEmpty(pkg)) {
            in.setPackage(pkg);
        }
        return in;
    }
    
    /**
     * 判断是否有activity能响应由这些参数构建的intent
     * @return
     */
	public boolean matchIntent(String action, String category, String data, String type, String pkg) {
        // Resolves the intent that createIntent builds, without the title extra or flags that
        // startActivity adds. It returns true when at least one activity matches; a null or empty
        // list gives false.
        boolean result = false;
        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(createIntent(action, category, data, type,
                        pkg), PackageManager.GET_INTENT_FILTERS);
        if ((resolveInfo == null) || (resolveInfo.size() == 0)) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

	/**
	 * 根据参数构建intent并启动activity
	 * @param flag
	 * @param action
	 * @param category
	 * @param data
	 * @param type
	 * @param pkg
	 * @param title
	 */
    public void startActivity(int flag, String action, String category, String data, String type, String pkg, String title) {
        // The title goes in as the "title" extra only when it is non-empty, and the caller's flag
        // is ORed into the intent's flags, so 0 adds nothing. Any launch exception, including no
        // matching activity, is printed and swallowed; call matchIntent first to know whether the
        // launch can succeed.
        try {
            Intent in = createIntent(action, category, data, type, pkg);
            if (!TextUtils.isEmpty(title)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                in.putExtras(bundle);
            }
            in.addFlags(flag);
            mContext.startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 请求顶部栏目数据
     * @param apiKey
     * @param apiSecret
     * @return
     * @throws RemoteException
     */
	public HomeEntity requestHomeEntityData(String apiKey, String apiSecret) throws RemoteException {
        // The credentials are used only when a bind is needed. Once bound, later calls with a
        // different apiKey or apiSecret reuse the existing connection. If the wait is interrupted,
        // the catch only prints the trace, the service call is skipped and null is returned.
        HomeEntity result = null;
        try {
            // This is the lazy-bind pattern shared by every service method. The unlocked null
            // check avoids taking mLock once bound. The second check under the lock stops two
            // threads from both binding. bindService runs before wait, so empty keys throw
            // IllegalArgumentException and a refused bind throws RemoteException instead of blocking.
            if (mPageService == null) {
                synchronized (mLock) {
                    if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            // A RemoteException from the remote call itself is not caught here and reaches the
            // caller.
            result = mPageService.requestHomeEntityData();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 号码查询
     * @param apiKey
     * @param apiSecret
     * @param telNum
     * @param type
     * @return
     * @throws RemoteException
     */
	public RecognitionTelephone queryNumberInfo(String apiKey, String apiSecret, String telNum, int type) throws RemoteException {
        // Shortest form: smart and immediately default to true and netLimit to 1. So
        // queryNumberInfo(k, s, "123", 2) runs as queryNumberInfo(k, s, "123", 2, true, true, 1).
        return queryNumberInfo(apiKey, apiSecret, telNum, type, true, true, 1);
    }

    /**
     * @see VelrotoHelper#queryNumberInfo(String, String, String, int)
     * @param apiKey
     * @param apiSecret
     * @param telNum
     * @param type
     * @param smart
     * @return
     * @throws RemoteException
     */
    public RecognitionTelephone queryNumberInfo(String apiKey, String apiSecret, String telNum, int type, boolean smart) throws RemoteException {
    	// Keeps the caller's smart value. immediately becomes true and netLimit becomes 1.
    	return queryNumberInfo(apiKey, apiSecret, telNum, type, smart, true, 1);
    }

    /**
     * @see VelrotoHelper#queryNumberInfo(String, String, String, int)
     * @param apiKey
     * @param apiSecret
     * @param telNum
     * @param type
     * @param smart
     * @param netLimit
     * @return
     * @throws RemoteException
     */
    public RecognitionTelephone queryNumberInfo(String apiKey, String apiSecret, String telNum, int type, boolean smart,
                    int netLimit) throws RemoteException {
        // Keeps the caller's smart and netLimit values and fills immediately with true.
        return queryNumberInfo(apiKey, apiSecret, telNum, type, smart, true, netLimit);
    }
    
    /**
     * @see VelrotoHelper#queryNumberInfo(String, String, String, int)
     * @param apiKey
     * @param apiSecret
     * @param telNum
     * @param type
     * @param smart
     * @param immediately
     * @return
     * @throws RemoteException
     */
	public RecognitionTelephone queryNumberInfo(String apiKey, String apiSecret, String telNum,
                    int type, boolean smart, boolean immediately) throws RemoteException{
		// Keeps smart and immediately and fills netLimit with 1, the same default the two shortest
		// forms use.
		return queryNumberInfo(apiKey, apiSecret, telNum, type, smart, immediately, 1);
	}

    /**
     * @see VelrotoHelper#queryNumberInfo(String, String, String, int)
     * @param smart
     * @param immediately
     * @param netLimit
     * @return
     * @throws RemoteException
     */
    public RecognitionTelephone queryNumberInfo(String apiKey, String apiSecret, String telNum, int type,
    								boolean smart, boolean immediately, int netLimit) throws RemoteException {
        // All four shorter overloads end here. This is the only queryNumberInfo that binds; it
        // forwards every argument except the credentials, which serve only the bind. It returns
        // null if the wait is interrupted.
        RecognitionTelephone result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                    if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.queryNumberInfo(telNum, type, smart, immediately, netLimit);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 批量查询及内容分类
     * @param apiKey
     * @param apiSecret
     * @param telList
     * @param typeList
     * @param smart
     * @return
     * @throws RemoteException
     */
    public List<RecognitionTelephone> queryNumberInfoBatch(String apiKey, String apiSecret, List<String> telList, List<String> typeList, boolean smart) throws RemoteException {
        // Both lists go to the service unchanged; pairing phone numbers with types is left to the
        // remote side. The result is null if the wait is interrupted.
        List<RecognitionTelephone> result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.queryNumberInfoBatch(telList, typeList, smart);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 号码黄页标记
     * @param apiKey
     * @param apiSecret
     * @param number
     * @param tag
     * @return
     * @throws RemoteException
     */
    public boolean tagTelNumber(String apiKey, String apiSecret, String number, String tag) throws RemoteException {
        // result stays false when the wait is interrupted, so a false return covers both a refused
        // tag and an interrupted bind.
        boolean result = false;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                	if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.tagTelNumber(number, tag);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 注销帐号
     * @param apiKey
     * @param apiSecret
     * @param uid
     * @return
     * @throws RemoteException
     */
    public LogoutBean logoutAccount(String apiKey, String apiSecret, String uid) throws RemoteException {
        // This is the only service call that sends apiKey to the service as well as putting it in
        // the bind intent, alongside uid. The result is null on interrupt.
        LogoutBean result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.logoutAccount(apiKey, uid);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 历史记录查询
     * @param apiKey
     * @param apiSecret
     * @return
     * @throws RemoteException
     */
    public List<RecognitionTelephone> getAllRecognitionTelephones(String apiKey, String apiSecret) throws RemoteException {
        // The service call takes no query arguments; the credentials only drive the bind. The
        // result is null if the wait is interrupted.
        List<RecognitionTelephone> result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.getAllRecognitionTelephones();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 标注的号码查询
     * @param apiKey
     * @param apiSecret
     * @return
     * @throws RemoteException
     */
    public List<TagTelephone> getAllTagTelephones(String apiKey, String apiSecret) throws RemoteException {
        // Same bind-then-call path with no query arguments. The list comes straight from the
        // service, or stays null on interrupt.
        List<TagTelephone> result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.getAllTagTelephones();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询某个标注的号码标记
     * @param apiKey
     * @param apiSecret
     * @param number
     * @return
     * @throws RemoteException
     */
    public Tag getNumberTag(String apiKey, String apiSecret, String number) throws RemoteException {
        // Only the number is forwarded. The result is null when the wait is interrupted.
        Tag result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.getNumberTag(number);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 标记介绍查询
     * @param apiKey
     * @param apiSecret
     * @return
     * @throws RemoteException
     */
    public List<Tag> getAllTags(String apiKey, String apiSecret) throws RemoteException {
        // Takes no query arguments. The service's list is returned as is, or null on interrupt.
        List<Tag> result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                    if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.getAllTags();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 取消标注的号码
     * @param apiKey
     * @param apiSecret
     * @param number
     * @return
     * @throws RemoteException
     */
    public boolean deleteTagTelephoneNumber(String apiKey, String apiSecret, String number) throws RemoteException {
        // Forwards the number. false is returned both for a service refusal and for an interrupted
        // wait.
        boolean result = false;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.deleteTagTelephoneNumber(number);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 强制解密获取号码的数据，会返回所有经过解密的号码
     * @param apiKey
     * @param apiSecret
     * @return
     * @throws RemoteException
     */
    public List<RecognitionTelephone> decodeDataAll(String apiKey, String apiSecret) throws RemoteException {
        // Nothing beyond the credentials is needed, and those serve only the bind. The service's
        // list is returned, or null if the wait is interrupted.
        List<RecognitionTelephone> result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.decodeDataAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 帐号注册
     * @param apiKey
     * @param apiSecret
     * @param uid
     * @param authType
     * @return
     * @throws RemoteException
     */
    public RegisterBean registerAccount(String apiKey, String apiSecret, String uid, int authType) throws RemoteException {
        // uid and authType are forwarded; the credentials serve only the bind. The result is null
        // on interrupt.
        RegisterBean result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.registerAccount(uid, authType);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 帐号认证
     * @param apiKey
     * @param apiSecret
     * @param uid
     * @param phoneNum
     * @param code
     * @return
     * @throws RemoteException
     */
    public AuthenticationBean authenticateAccount(String apiKey, String apiSecret, String uid, String phoneNum, String code) throws RemoteException {
        // Forwards uid, phoneNum and code in that order to the service's authenticate call. The
        // result is null on interrupt.
        AuthenticationBean result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                	if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.authenticateAccount(uid, phoneNum, code);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 联系客服
     * @param apiKey
     * @param apiSecret
     * @param shopId
     * @return
     * @throws RemoteException
     */
    public CustomService queryCustomService(String apiKey, String apiSecret, String shopId) throws RemoteException {
        // Only shopId reaches the service. The result stays null if the wait is interrupted.
        CustomService result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                	if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.queryCustomService(shopId);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    
    /**
     * 智能短信接口
     */
    /**
     * 查询智能短信号码
     * @param apiKey
     * @param apiSecret
     * @param tel
     * @return
     * @throws RemoteException
     */
    public NotificationNumber querySmsInfo(String apiKey, String apiSecret, String tel) throws RemoteException {
        // First of the smart-SMS calls, which use the same bind-then-call path. tel is forwarded,
        // and the result is null on interrupt.
        NotificationNumber result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.querySmsInfo(tel);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 查询号码的对应的短信内容信息
     * @param apiKey
     * @param apiSecret
     * @param telNumber
     * @param content
     * @return
     * @throws RemoteException
     */
    public ContentInfo queryContentInfo(String apiKey, String apiSecret, String telNumber, String content) throws RemoteException {
        // telNumber and content are forwarded as given. The result is null if the wait is
        // interrupted.
        ContentInfo result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
					if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.queryContentInfo(telNumber, content);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 设置是否允许访问网络
     * @param apiKey
     * @param apiSecret
     * @param flag
     */
    public void setNetworkAccess(String apiKey, String apiSecret, boolean flag) throws RemoteException {
        // Returns nothing, so an interrupted wait silently skips the setting. A RemoteException
        // from the service call still propagates.
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                	if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            mPageService.setNetworkAccess(flag);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 查询短信的显示类型
     * @param apiKey
     * @param apiSecret
     * @param telNumber
     * @param contentInfo
     * @return
     * @throws RemoteException
     */
    public int querySmsType(String apiKey, String apiSecret, String telNumber, String contentInfo) throws RemoteException {
        // result stays 0 on interrupt, so a 0 return can mean either an interrupted wait or a type
        // of 0 from the service.
        int result = 0;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                	if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.querySmsType(telNumber, contentInfo);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 查找智能短信拦截关键字
     * @param apiKey
     * @param apiSecret
     * @return
     * @throws RemoteException
     */
    public List<String> getInterceptKeywords(String apiKey, String apiSecret) throws RemoteException {
        // The service's keyword list is returned, or null when the wait is interrupted.
        List<String> result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                	if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.getInterceptKeywords();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 删除拦截关键词
     * @param apiKey
     * @param apiSecret
     * @param keyword
     * @return
     * @throws RemoteException
     */
    public boolean deleteInterceptKeyword(String apiKey, String apiSecret, String keyword) throws RemoteException {
        // The wrapper forwards to the service's deleteInterceptKey. false is returned on interrupt
        // as well as on a refused delete.
        boolean result = false;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                	if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.deleteInterceptKey(keyword);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 增加拦截关键词
     * @param apiKey
     * @param apiSecret
     * @param keyword
     * @return
     * @throws RemoteException
     */
    public long insertInterceptKeyword(String apiKey, String apiSecret, String keyword) throws RemoteException {
        // Forwards to insertInterceptKey and returns its long result. It stays 0 if the wait is
        // interrupted.
        long result = 0;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                	if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.insertInterceptKey(keyword);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 短信综合查询
     * @param apiKey
     * @param apiSecret
     * @param telNumber
     * @param contentInfo
     * @return
     * @throws RemoteException
     */
    public SmsCheckResult check(String apiKey, String apiSecret, String telNumber, String contentInfo) throws RemoteException {
    	// telNumber and contentInfo go to a single service check. The result is null when the wait
    	// is interrupted.
    	SmsCheckResult result = null;
        try {
            if (mPageService == null) {
                synchronized (mLock) {
                	if (mPageService == null) {
                        if (!bindService(apiKey, apiSecret)) throw new RemoteException("framework service not bound");
                        Logger.d("mLock", "===>>wait");
                        mLock.wait();
                    }
                    Logger.d("mLock", "===>>notify");
                }
            }
            result = mPageService.check(telNumber, contentInfo);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 绑定服务
     * @param apiKey
     * @param apiSecret
     * @return
     * @throws IllegalArgumentException apiKey或apiSecret为空时
     */
	public boolean bindService(String apiKey, String apiSecret) {
        // Returns Context.bindService's result right away without waiting; mPageService is set
        // later by onServiceConnected. BIND_AUTO_CREATE starts the service if it isn't running.
        // Binding on the application context keeps the connection from being tied to an Activity
        // that may have been passed in as the context.
        if (!(TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret))) {
            Logger.w(TAG,"mPageService bind start");
            return mContext.getApplicationContext().bindService(createExplicitIntent(mContext, apiKey, apiSecret),
                            mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            throw new IllegalArgumentException("apikey or secret is null,please check your code!");
        }
    }
}
