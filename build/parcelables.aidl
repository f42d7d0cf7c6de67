// The Parcelable beans IPageService returns, for aidl's -p option.
parcelable com.velroto.superyellowpage.modelbean.HomeEntity;
parcelable com.velroto.superyellowpage.modelbean.RecognitionTelephone;
parcelable com.velroto.superyellowpage.modelbean.LogoutBean;
parcelable com.velroto.superyellowpage.modelbean.TagTelephone;
parcelable com.velroto.superyellowpage.modelbean.Tag;
parcelable com.velroto.superyellowpage.modelbean.RegisterBean;
parcelable com.velroto.superyellowpage.modelbean.AuthenticationBean;
parcelable com.velroto.superyellowpage.modelbean.CustomService;
parcelable com.velroto.sdk.smartsms.bean.NotificationNumber;
parcelable com.velroto.sdk.smartsms.bean.ContentInfo;
parcelable com.velroto.sdk.smartsms.bean.SmsCheckResult;
