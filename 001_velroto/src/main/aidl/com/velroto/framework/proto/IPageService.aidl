package com.velroto.framework.proto;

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

/**
 * The framework app's service, bound by VelrotoHelper with the action com.velroto.framework.bind.
 */
interface IPageService {
    HomeEntity requestHomeEntityData();

    RecognitionTelephone queryNumberInfo(String telNum, int type, boolean smart, boolean immediately, int netLimit);

    List<RecognitionTelephone> queryNumberInfoBatch(in List<String> telList, in List<String> typeList, boolean smart);

    boolean tagTelNumber(String number, String tag);

    LogoutBean logoutAccount(String apiKey, String uid);

    List<RecognitionTelephone> getAllRecognitionTelephones();

    List<TagTelephone> getAllTagTelephones();

    Tag getNumberTag(String number);

    List<Tag> getAllTags();

    boolean deleteTagTelephoneNumber(String number);

    List<RecognitionTelephone> decodeDataAll();

    RegisterBean registerAccount(String uid, int authType);

    AuthenticationBean authenticateAccount(String uid, String phoneNum, String code);

    CustomService queryCustomService(String shopId);

    NotificationNumber querySmsInfo(String tel);

    ContentInfo queryContentInfo(String telNumber, String content);

    void setNetworkAccess(boolean flag);

    int querySmsType(String telNumber, String contentInfo);

    List<String> getInterceptKeywords();

    boolean deleteInterceptKey(String keyword);

    long insertInterceptKey(String keyword);

    SmsCheckResult check(String telNumber, String contentInfo);
}
