/*
 * Holds app-wide values as public static fields: server URLs, API path segments, broadcast
 * actions, preference and statistics keys, Handler message codes and SQL selection strings. The
 * final fields are fixed at compile time. The non-final ones, such as API_KEY, API_SECRET, the
 * storage paths, the cookie value and TELNUM, start empty or null and are process-wide mutable
 * state that other code assigns at run time and reads later. Full URLs are built on APP_HOST,
 * while short segments such as "list/" or "flag/" carry no host, so callers must join them to a
 * base themselves.
 */
package com.velroto.superyellowpage.utils;

import com.velroto.superyellowpage.impl.VelrotoApiFactory;

/**
 * 应用常量定义类
 */

public class Constant {

    /**
     * Not final: IntelligentCacheService sends whatever value this holds at upload time as the
     * APIKey parameter, so an assignment made before the upload is what the server receives.
     */
    public static String API_KEY = "";
    public static String API_SECRET = "";
    /**
     * These two start as null rather than empty, so readers must check for null before using them.
     */
    public static String PKG_NAME = null;
    public static String CLASS_NAME = null;

    //服务地址
    public static final String APP_HOST = "https://apis.directory.example/";
    //注册接口
    public static final String REGISTER_API_URL = APP_HOST + "account/user_register.php";
    //验证接口
    public static final String AUTHENTICATE_API_URL = APP_HOST + "account/user_activation.php";
    //logout 接口
    public static final String LOGOUT_API_URL = APP_HOST + "account/user_logout.php";
    //VIVR请求接口
    public static final String VIVR_API_URL = APP_HOST + "vivr/";
    //统计接口
    public static final String STATICS_API = APP_HOST + "o2o/stat/";
    //图片url路径
    public static final String IMAGE_BASE_URI = "http://s.directory.example/logo/100/";
    //检索接口
    public static final String SEARCH_SHOP_API = "list/";
    //检索自动补全接口
    public static final String SUGGESTION_API = "search/suggestion.php";
    //目录接口
    public static final String CATEGORY_API = "category/";
    //城市接口
    public static final String CITY_LIST_API = "city/";
    //商家地址
    public static final String ADDRESS_API = "location/";
    //服务接口
    public static final String SERVICE_API = "services/";
    //订单跳转接口
    public static final String ORDER_URI = "https://www.directory.example/o2o/order/order_list.php";
    //来电识别批量接口
    public static final String TEL_BATCH_RESOLVE_API = "batchresolvetel/";
    //来电识别接口
    public static final String TEL_RESOLVE_API = "resolvetel/";
    //电话标记接口
    public static final String TEL_MARK_API = "flag/";
    //资源文件URL
    public static final String RESOURCE_API = "https://www.directory.example/";
    //跳转接口
    public static final String FORWARD_URL = "forward_url";
    //列表落地页
    public static final String LIST_URL = "list_url";
    //H5店铺详情
    public static final String H5_DETAIL_API = "http://m.directory.example/detail/";
    //H5纠错接口
    public static final String H5_CORRECT_API = "http://m.directory.example/support/submit/mobile_app/index.php";
    //名称相关纠错
    public static final String H5_CORRECT_NAME_API = "http://m.directory.example/correction-name";
    //电话纠错
    public static final String H5_CORRECT_TELS_API = "http://m.directory.example/correction-tels";
    //其他纠错
    public static final String H5_CORRECT_OTHERS_API = "http://m.directory.example/correction-others";
    //关闭（私名片）
    public static final String H5_CORRECT_PRIVATE_API = "http://m.directory.example/correction-private";
    //纠错反馈
    public static final String H5_CORRECT_FEDDBACK_API = "http://m.directory.example/correction-feedback";
    //添加商家
    public static final String H5_ADD_SHOP_API = "http://m.directory.example/correction-add";
    //联系我们
    public static final String H5_CONTACT_US_API = "http://m.directory.example/contact";
    //全局设备ID
    public static String GLOBLE_DEVICE_ID = "";
    //APP名称
    public static String APP_NAME = "";

    //LOG_TAG
    public static final String TAG = "SUPERYELLOWPAGE";

    //更新离线文件action
    public static final String ACTION_UPDATE_OFFLINE_FILE = "action.update.offline.file";

    //标记成功action
    public static final String ACTION_TAG_SUCCESS = "action.tag.success";
    //鉴权号码
    public static final String AUTHENTICATION_NUMBER = "authentication_number";
    //鉴权ID
    public static final String AUTHENTICATION_ID = "auth_id";
    //鉴权COOKIE
    public static final String AUTHENTICATION_COOKIE = "auth_cookie";
    //统计参数VC
    public static final String STAT_VC = "stat_vc";
    //统计参数VIEWTS
    public static final String STAT_VIEWTS = "stat_viewts";
    //统计参数IDTS
    public static final String STAT_IDTS = "stat_idts";
    //统计参数CARRIER
    public static final String STAT_CARRIER = "stat_carrier";
    //统计参数RESO
    public static final String STAT_RESO = "stat_reso";
    //统计参数NW
    public static final String STAT_NW = "stat_nw";
    //统计参数OSVER
    public static final String STAT_OSVER = "stat_osver";
    //统计参数DEVT
    public static final String STAT_DEVT = "stat_devt";
    //统计参数MFC
    public static final String STAT_MFC = "stat_mfc";
    //存储key
    public static final String SHAREPREFERENCE_NAME = "super_yellowpage";
    //是否检查更新
    public static final String IS_CHECK_UPDATE = "is_check_update";
    //是否弹出提示
    public static final String IS_POPUP_TIPS = "is_popup_tips";
    //原始版本
    public static final String ORIGINAL_VERSION = "original_version";
    //第一次安装时是否拷贝本地文件
    public static final String IS_FILE_COPY = "is_file_copy";
    //cookie
    public static String SET_COOKIE_VAL = "";
    //数据库存路径
    public static String APP_DB_PATH = "";
    //离线本地应用sdcard 根目录
    public static String BASE_PATH = "";
    //H5 缓存目录
    public static String APP_H5_CACHE_DIRNAME = "";
    //离线数据文件名
    public static final String DIAL_FILE_NAME = "offline.dat";
    //子目录
    public static String APP_SUB_DIRNAME = "";
    //离线ivr文件存放路径
    public static String APP_IVR_DIRNAME = "";
    //定位key
    public static String locationKey = "";
    //定位模式
    public static VelrotoApiFactory.LocationMode locationmode = VelrotoApiFactory.LocationMode.YULORELOCATION;
    //意向key
    public static String intentKey = "";
    //意向value
    public static String intentValue = "";
    //拨号的电话号码
    public static String TELNUM = "";

    /**
     * Same host as RESOURCE_API but without the trailing slash.
     */
    public static final String COOKIE_HOSTNAME = "https://www.directory.example";

    /**
     * handler 常量
     */
    public static final int DECODE = 101;

    /**
     * DECODE through LAUNCH_PRODUCT_QUERY run 101 to 108 in sequence, and no message code in this
     * class repeats another, so one Handler can switch over codes from several groups without a
     * clash.
     */
    public static final int QUIT = 102;

    public static final int DECODE_SUCCESS = 103;

    public static final int DECODE_FAILED = 104;

    public static final int RESTART_PREVIEW = 105;

    public static final int AUTO_FOCUS = 106;

    public static final int RETURN_SCAN_RESULT = 107;

    public static final int LAUNCH_PRODUCT_QUERY = 108;


    /**
     * handler message 常量定义
     */
    // 请求服务器成功
    public final static int REQUEST_SERVER_SUCCESS = 91;

    // 请求服务器失败
    public final static int REQUEST_SERVER_ERROR = 92;

    // 请求服务器超时
    public final static int REQUEST_SERVER_TIMEOUT = 93;

    // 检测更新成功
    public final static int REQUEST_UPDATE_SUCCESS = 94;

    // 网络不可用
    public final static int NETWORK_NOT_AVAILABLE = 95;

    // 文件拷贝成功
    public final static int COPY_FILE_SUCCESS = 10;

    // 文件拷贝失败
    public final static int COPY_FILE_FAILED = 11;

    // 定位成功
    public final static int REQUEST_LOCATION_SUCCESS = 18;

    // 查询城市列表完成
    public final static int SEARCH_CITY_FINISH = 24;

    // 本地文件缓存成功
    public final static int REQUEST_LOCAL_SUCCESS = 27;

    // 定位失败
    public final static int REQUEST_LOCATION_FAILED = 60;

    /**
     * Values in this group skip around (10, 11, 18, 24, 27, 60, 70, 71, 72, 120), yet none repeats
     * a value used in the other groups here.
     */
    public final static int REQUEST_LOCAL_FAIL = 70;

    //处理离线数据数据成功
    public final static int DEAL_OFFLINE_DATA_SUCCESS = 71;

    // 处理网络数据成功
    public final static int DEAL_ONLINE_DATA_SUCCESS = 72;

    // 加载城市列表完成
    public final static int LOAD_CITY_FINISH = 120;

    /**
     * Not final, false at class load, and shared by all code in the process, so whoever sets it
     * must also reset it.
     */
    public static boolean CITY_CHANGED = false;

    /**
     * 验证码相关常量定义
     *
     */
    // 注册账号成功
    public final static int REGISTER_ACCOUNT_SUCCESS = 1000;
    // 注册账号失败
    public final static int REGISTER_ACCOUNT_FAIL = 1001;
    // 验证账号成功
    public final static int AUTHENTICATION_ACCOUNT_SUCCESS = 1002;
    // 验证账号失败
    public final static int AUTHENTICATION_ACCOUNT_FAIL = 1003;
    // 验证是取消验证
    public final static int AUTHENTICATION_RESULT_CANCEL = 1004;


    /**
     * SQL WHERE fragment for rows whose favorites column equals 1; it has no surrounding
     * parentheses or AND, so a caller combining it with another condition adds them.
     */
    public static final String FAVORITES_SELECTION = "favorites = 1";

    /**
     * <> is SQL not-equal, so this matches rows whose history_time is anything but 0; rows with
     * NULL there are not matched either, since NULL <> 0 is not true.
     */
    public static final String HISTORY_SELECTION = "history_time <> 0";

}
