// Stands in for the framework app (package com.velroto.framework): its IPageService service, which
// VelrotoHelper binds with the action com.velroto.framework.bind. Its yellow-page calls hand on to the
// 002 APIs of VelrotoApiFactory and it fills each home item's ActionMenu; its smart-SMS calls work
// from an intercept keyword list it keeps in memory and from the sender's number recognition.
// Host: create it as a Service (e.g. Robolectric.buildService(FrameworkPageService.class).create().get()),
// take onBind(bindIntent) with the bind Intent VelrotoHelper builds (data json://<Base64 of the keys>)
// and hand that binder to bindService (Robolectric: setComponentNameAndServiceForBindService).
package com.velroto.stubs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.velroto.framework.proto.IPageService;
import com.velroto.sdk.smartsms.bean.ContentInfo;
import com.velroto.sdk.smartsms.bean.NotificationNumber;
import com.velroto.sdk.smartsms.bean.SmsCheckResult;
import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.CacheManageApi;
import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.impl.VelrotoPageConfiguration;
import com.velroto.superyellowpage.modelbean.ActionMenu;
import com.velroto.superyellowpage.modelbean.AuthenticationBean;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.modelbean.LogoutBean;
import com.velroto.superyellowpage.modelbean.Promotion;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.RegisterBean;
import com.velroto.superyellowpage.modelbean.ServiceItem;
import com.velroto.superyellowpage.modelbean.Tag;
import com.velroto.superyellowpage.modelbean.TagTelephone;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;
import com.velroto.superyellowpage.recognition.RecognitionTagApi.NetworkLimitation;
import com.velroto.superyellowpage.utils.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FrameworkPageService extends Service {

    private String apiKey;
    private YellowPageApi yellowPageApi;
    private RecognitionTagApi recognitionTagApi;
    private AuthenticationApi authenticationApi;
    private CacheManageApi cacheManageApi;
    private PkgDecoderApi pkgDecoderApi;

    private final List<String> interceptKeywords = new CopyOnWriteArrayList<String>();
    private volatile boolean networkAccess = true;

    @Override
    public IBinder onBind(Intent intent) {
        // The data is "json://" + Base64 (DEFAULT, with line breaks) of {"apiKey","apiSecret"}.
        String apiSecret;
        try {
            JSONObject keys = new JSONObject(new String(
                    Base64.decode(intent.getDataString().substring("json://".length()), Base64.DEFAULT)));
            apiKey = keys.getString("apiKey");
            apiSecret = keys.getString("apiSecret");
        } catch (JSONException e) {
            throw new IllegalArgumentException("bind intent carries no keys", e);
        }
        // The SDK reads its keys from Constant only; configure it once with the bound keys.
        if (TextUtils.isEmpty(Constant.API_KEY)) {
            VelrotoPageConfiguration cfg = new VelrotoPageConfiguration.Builder()
                    .apiKey(apiKey).apiSecret(apiSecret).build(getApplicationContext());
            ApplicationMap.getInstance().init(cfg);
        }
        yellowPageApi = VelrotoApiFactory.createYellowPageApi(this);
        recognitionTagApi = VelrotoApiFactory.createRecognitionTagApi(this);
        authenticationApi = VelrotoApiFactory.createAuthenticationApi(this);
        cacheManageApi = VelrotoApiFactory.createCacheManageApi(this);
        pkgDecoderApi = VelrotoApiFactory.createFileDecoderApi(this);
        // As the SDK's home screen does (HomeEntityLoadJob): unpack the shipped offline package (home
        // data, offline numbers) before any call reads it.
        pkgDecoderApi.initOfflineFile();
        return binder;
    }

    private final IPageService.Stub binder = new IPageService.Stub() {

        @Override
        public HomeEntity requestHomeEntityData() {
            HomeEntity he = yellowPageApi.requestHomeEntityData();
            if (he != null) {
                fillCategories(he.hotCatList);
                fillCategories(he.allCatList);
                fillServices(he.serviceList);
                fillServices(he.localsvcsList);
                if (he.promotionList != null) {
                    for (Promotion p : he.promotionList) {
                        p.setActionMenu(actionMenu(p.getLink(), null));
                    }
                }
            }
            return he;
        }

        @Override
        public RecognitionTelephone queryNumberInfo(String telNum, int type, boolean smart, boolean immediately,
                int netLimit) {
            return recognitionTagApi.queryNumberInfo(callLogItem(telNum, type), immediately, smart,
                    networkAccess ? NetworkLimitation.values()[netLimit] : NetworkLimitation.ALLLIMIT);
        }

        @Override
        public List<RecognitionTelephone> queryNumberInfoBatch(List<String> telList, List<String> typeList,
                boolean smart) {
            List<CallLogItem> items = new ArrayList<CallLogItem>();
            for (int i = 0; i < telList.size(); i++) {
                items.add(callLogItem(telList.get(i), Integer.parseInt(typeList.get(i))));
            }
            return recognitionTagApi.queryNumberInfoBatch(items, smart);
        }

        @Override
        public boolean tagTelNumber(String number, String tag) {
            return recognitionTagApi.tagTelNumber(number, tag);
        }

        @Override
        public LogoutBean logoutAccount(String apiKey, String uid) {
            return authenticationApi.logoutAccount(apiKey, uid);
        }

        @Override
        public List<RecognitionTelephone> getAllRecognitionTelephones() {
            return cacheManageApi.getAllRecognitionTelephones();
        }

        @Override
        public List<TagTelephone> getAllTagTelephones() {
            return cacheManageApi.getAllTagTelephones();
        }

        @Override
        public Tag getNumberTag(String number) {
            return cacheManageApi.getNumberTag(number);
        }

        @Override
        public List<Tag> getAllTags() {
            return cacheManageApi.getAllTags();
        }

        @Override
        public boolean deleteTagTelephoneNumber(String number) {
            return cacheManageApi.cancelTagTelephoneNumber(number);
        }

        @Override
        public List<RecognitionTelephone> decodeDataAll() {
            return pkgDecoderApi.decodeDataAll();
        }

        @Override
        public RegisterBean registerAccount(String uid, int authType) {
            return authenticationApi.registerAccount(apiKey, uid, authType);
        }

        @Override
        public AuthenticationBean authenticateAccount(String uid, String phoneNum, String code) {
            return authenticationApi.authenticateAccount(apiKey, uid, phoneNum, code);
        }

        @Override
        public CustomService queryCustomService(String shopId) {
            try {
                return yellowPageApi.queryCustomService(shopId);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public NotificationNumber querySmsInfo(String tel) {
            RecognitionTelephone rt = recognize(tel);
            if (!isShop(rt)) {
                return null;
            }
            NotificationNumber number = new NotificationNumber();
            number.setNumber(tel);
            number.setName(rt.getName());
            return number;
        }

        @Override
        public ContentInfo queryContentInfo(String telNumber, String content) {
            RecognitionTelephone rt = recognize(telNumber);
            ContentInfo info = new ContentInfo();
            info.setStatus("success");
            info.setTel(telNumber);
            info.setName(isShop(rt) ? rt.getName() : null);
            info.setRawcontent(content);
            info.setCategory(smsType(rt, content));
            return info;
        }

        @Override
        public void setNetworkAccess(boolean flag) {
            networkAccess = flag;
        }

        @Override
        public int querySmsType(String telNumber, String contentInfo) {
            return smsType(recognize(telNumber), contentInfo);
        }

        @Override
        public List<String> getInterceptKeywords() {
            return new ArrayList<String>(interceptKeywords);
        }

        @Override
        public boolean deleteInterceptKey(String keyword) {
            return interceptKeywords.remove(keyword);
        }

        @Override
        public long insertInterceptKey(String keyword) {
            interceptKeywords.add(keyword);
            return interceptKeywords.size();
        }

        @Override
        public SmsCheckResult check(String telNumber, String contentInfo) {
            RecognitionTelephone rt = recognize(telNumber);
            SmsCheckResult result = new SmsCheckResult();
            result.setHasInterceptKeyword(hasInterceptKeyword(contentInfo));
            result.setSuggestion(result.isHasInterceptKeyword() ? 1 : 0);
            result.setHighrisk(rt != null && rt.getHighRisk() != 0);
            result.setNotice(isShop(rt));
            return result;
        }
    };

    /** The home item's link opened by ServiceActivity (velroto.view, velroto/service), its name as title. */
    private static ActionMenu actionMenu(String link, String title) {
        ActionMenu menu = new ActionMenu();
        menu.setAction("velroto.view");
        menu.setType("velroto/service");
        menu.setData(link);
        menu.setTitle(title);
        return menu;
    }

    private static void fillCategories(List<Category> list) {
        if (list != null) {
            for (Category c : list) {
                c.setActionMenu(actionMenu(c.getLink(), c.getName()));
            }
        }
    }

    private static void fillServices(List<ServiceItem> list) {
        if (list != null) {
            for (ServiceItem s : list) {
                s.setActionMenu(actionMenu(s.getLink(), s.getTitle()));
            }
        }
    }

    private static CallLogItem callLogItem(String number, int type) {
        CallLogItem item = new CallLogItem();
        item.setNumber(number);
        item.setType(type);
        return item;
    }

    /** The sender's recognition; ALLLIMIT keeps the lookup off the network. */
    private RecognitionTelephone recognize(String tel) {
        return recognitionTagApi.queryNumberInfo(callLogItem(tel, 1), true, false,
                networkAccess ? NetworkLimitation.MOBILELIMIT : NetworkLimitation.ALLLIMIT);
    }

    private static boolean isShop(RecognitionTelephone rt) {
        return rt != null && !TextUtils.isEmpty(rt.getName());
    }

    private boolean hasInterceptKeyword(String content) {
        for (String keyword : interceptKeywords) {
            if (content != null && content.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** 3 malicious (an intercept keyword), 1 normal business (a recognized shop), else 0 unclassified. */
    private int smsType(RecognitionTelephone rt, String content) {
        if (hasInterceptKeyword(content)) {
            return 3;
        }
        return isShop(rt) ? 1 : 0;
    }
}
