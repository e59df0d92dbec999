/*
 * Holds the SDK's shared constants and nothing else: thread naming, tracker and event type codes,
 * reporting limits and status codes, event names, property keys, request hosts and paths, error
 * and log texts, database limits and the keys used for persisted preferences. Nested static
 * classes group the values by concern, and callers read them as Command.X or Command.Group.X
 * without creating an instance. Every field is a public static final primitive or String set from
 * a constant expression, so the Java compiler copies its value into each class that uses it; after
 * changing a value, recompile every dependent class or it keeps the old one. Several strings recur
 * across groups, such as the preset keys that appear in both PropertyKey and PresetAttrKey, and
 * editing one copy does not update the other.
 */
package com.reyun.solar.engine.utils;

/**
 * 命令集
 */
public class Command {

    //----------------------------------------------线程 -------------------------------------------
    /**
     * 线程前缀
     */
    public final static String THREAD_PREFIX = "solar-engine-";

    //---------------------------------------------常量数值 -------------------------------------------
    public final static int TRACKER_TYPE_EVENT = 1;
    /**
     * Tracker type codes run 1, 2 and 3 for event, log and user-set tracking. They are plain ints
     * rather than an enum, so a switch on them gets no compile-time check that every case is
     * handled or that a value is in range.
     */
    public final static int TRACKER_TYPE_LOG = 2;
    /**
     * The value 3 also appears as EventType.APP_PREDEFINED_EVENT and as EVENT_PRIORITY_HIGH, so a
     * bare 3 in a log or payload can't tell which group it came from. Always compare against the
     * constant of the group in question.
     */
    public final static int TRACKER_TYPE_USER_SET = 3;

    //事件上报优先级
    //优先级高，马上上报
    public static final int EVENT_PRIORITY_HIGH = 3;
    //默认优先级
    public static final int EVENT_PRIORITY_NORMAL = 2;

    //事件上报方式
    //立即上报事件
    public static final int EVENT_REPORT_TYPE_IMMEDIATELY = 1;
    //批量上报事件
    public static final int EVENT_REPORT_TYPE_BATCH = 2;

    //最多存储上报数据缓存
    public static final int REPORT_MAX_EVENTS_CACHE_SIZE = 1000;

    //即时发送事件 上报缓存最大阈值
    public static final int REPORT_MAX_EVENTS_SIZE_REAL_TIME = 1;

    //上报任务 超时时间 默认0秒
    public static final int REPORT_MAX_REPORT_TASK_TIMEOUT_REAL_TIME = 0;

    //上报失败后重试次数
    public static final int REPORT_MAX_RETRY_COUNT_DEFAULT = 1;

    //网络请求超时默认值
    public static final int REPORT_CONNECTION_TIMEOUT_DEFAULT = 30000;

    //服务器请求时间
    public static final int REPORT_READ_TIMEOUT_DEFAULT = 30000;

    //服务器写入时间
    public static final int REPORT_WRITE_TIMEOUT_DEFAULT = 30000;

    //所有上报状态 未知
    public static final int REPORT_STATUS_UN_KNOWN=0;
    //所有状态 无效
    public static final int REPORT_STATUS_INVALID=-1;
    //上报中
    public static final int REPORT_STATUS_REPORTING=2;
    //等待重传
    public static final int REPORT_STATUS_WAITING=1;
    //上报失败
    public static final int REPORT_STATUS_FAILED=4;
    //上报成功
    public final static int REPORT_STATUS_SUCCESS = 3;

    //实时上报事件时  不做延迟
    public static final int DEFAULT_TRACK_EVENT_REPORT_TIMEOUT = 0;
    //默认AppKey
    public final static String STAT_US_APPKEY = "<STAT_US_APPKEY>";
    //默认AppKey
    public final static String STAT_CN_APPKEY = "<STAT_CN_APPKEY>";

    //事件名
    public final static String TRACK_EVENT_NAME_ABTESTING_SHUNT = "_abtesting_shunt";
    /**
     * Of the event names in this block, only custom_event, sesdk_recordLog and timer_event lack a
     * leading underscore. Each name is a distinct literal where case and spelling matter:
     * _appClick and _applicationClick, for example, differ only by the inner word.
     */
    public final static String TRACK_EVENT_NAME_APPLICATION_CLICK = "_applicationClick";
    public final static String TRACK_EVENT_NAME_APP_ACHIEVE_LEVEL = "_appAchieveLevel";
    public final static String TRACK_EVENT_NAME_APP_AD_BUTTON_CLICK = "_appAdButtonClick";
    public final static String TRACK_EVENT_NAME_APP_AD_SHOW_END = "_appAdShowEnd";
    public final static String TRACK_EVENT_NAME_APP_AD_SHOW_START = "_appAdShowStart";
    public final static String TRACK_EVENT_NAME_APP_ATTR = "_appAttr";
    public final static String TRACK_EVENT_NAME_APP_CLICK = "_appClick";
    public final static String TRACK_EVENT_NAME_APP_COST_COINS = "_appCostCoins";
    public final static String TRACK_EVENT_NAME_APP_CRASH = "_appCrash";
    public final static String TRACK_EVENT_NAME_APP_END = "_appEnd";
    public final static String TRACK_EVENT_NAME_APP_END_PLAY = "_appEndPlay";
    public final static String TRACK_EVENT_NAME_APP_GAME_INIT_INFO = "_appGameInitInfo";
    public final static String TRACK_EVENT_NAME_APP_GET_COINS = "_appGetCoins";
    /**
     * The constant name spells out impression, but the value is the shorter _appImp. The value,
     * not the name, is what the SDK uses, so renaming the constant is harmless while editing the
     * string changes the event name.
     */
    public final static String TRACK_EVENT_NAME_APP_IMPRESSION = "_appImp";
    public final static String TRACK_EVENT_NAME_APP_INSTALL = "_appInstall";
    public final static String TRACK_EVENT_NAME_APP_LOGIN = "_appLogin";
    public final static String TRACK_EVENT_NAME_APP_ORDER = "_appOrder";
    /**
     * The same applies here and on the next line: _appPur and _appReg are abbreviated values under
     * spelled-out constant names. Keep the strings as they are unless the event name itself should
     * change.
     */
    public final static String TRACK_EVENT_NAME_APP_PURCHASE = "_appPur";
    public final static String TRACK_EVENT_NAME_APP_REGISTER = "_appReg";
    public final static String TRACK_EVENT_NAME_APP_RE_ENGAGEMENT = "_appReEngagement";
    public final static String TRACK_EVENT_NAME_APP_START = "_appStart";
    public final static String TRACK_EVENT_NAME_APP_START_PLAY = "_appStartPlay";
    public final static String TRACK_EVENT_NAME_APP_UPDATE_LEVEL = "_appUpdateLevel";
    public final static String TRACK_EVENT_NAME_APP_VIEW_SCREEN = "_appViewScreen";
    public final static String TRACK_EVENT_NAME_CUSTOM_EVENT = "custom_event";
    public final static String TRACK_EVENT_NAME_DELETE = "_delete";
    public final static String TRACK_EVENT_NAME_SE_SDK_RECORD_LOG = "sesdk_recordLog";
    public final static String TRACK_EVENT_NAME_TIMER_EVENT = "timer_event";

    //TCP监听功能相关
    public static class RequestStackType {
        /**
         * SOCKET and HTTP use 1 and 2. Because 0 is unassigned, an int field that was never set
         * holds Java's default of 0, which matches neither stack type.
         */
        public static final int SOCKET = 1;
        public static final int HTTP = 2;
    }

    /**
     * Region codes are 1 for the China package and 2 for the VG package, matching the CN and VG
     * naming of the host pairs in Request. An unset int field holds 0, which is not a valid
     * package type.
     */
    public static class PackageType {
        //中国区的渠道
        public static final int PACKAGE_TYPE_CODE_CN = 1;
        //美区的渠道
        public static final int PACKAGE_TYPE_CODE_VG = 2;
    }

    /**
     * 事件类型
     */
    public static class EventType {
        //SDK内部使用 上传 记录SDK日志 记录本地缓存的最新SDK日志的key
        public final static int SDK_RECORD_EVENT = -1;
        //SDK内部使用 上传 SDK预置事件
        public final static int SDK_PRESET_EVENT = 1;
        //上传 SDK预定义事件
        public static final int SDK_PREDEFINED_EVENT = 2;
        //上传 App预定义事件
        public static final int APP_PREDEFINED_EVENT = 3;
        //用户自定义事件
        public static final int APP_CUSTOM_EVENT = 4;
    }

    /**
     * 公共 数据  上报字符串
     */
    public static class ReportType {
        //事件
        public final static String EVENT = "event";
        //用户事件
        public final static String USER_SET = "userset";
    }

    /**
     * 用于保存自定义属性有异常时的辅助字段key
     */
    public static class CustomAttrKey {
        //oaid所用的时间（从开启收集oaid数据操作之后到获取到oaid的时间）
        public final static String GET_OAID_DURATION = "get_oaid_duration";
        //获取OAID失败的次数
        public final static String OAID_RETRY_TIMES = "oaid_retry_times";

        //上报数据的所用时间（从数据进入上报接口到上报到服务器）
        public final static String SEND_EVENT_DURATION = "send_event_duration";
        //sdk初始化接口调用到sdk设置调用成功设置setup字段所用的时间（sdk初始化接口调用的意思为：开始调用sdk初始化接口到sdk初始化接口执行完毕 的过程）
        public final static String SDK_SET_UP_TIME = "sdk_set_up_time";
        //SDK所在进程的名称
        public final static String SOLAR_ENGINE_PROCESS_NAME = "solarEngine_process_name";
        //当前进程是否为主进程
        public final static String SOLAR_ENGINE_MAIN_PROCESS = "solarEngine_main_process";
        //异常上报的次数
        public final static String SOLAR_ENGINE_REPORT_COUNT = "solarEngine_report_count";
        //安装类型
        public final static String INSTALL_TYPE = "install_type";
        //getDeferredDeeplinkDuration
        public final static String GET_DEFERRED_DEEPLINK_DURATION = "getDeferredDeeplinkDuration";
        //OAID受限状态
        public final static String OAID_LIMIT_SOLAR_ENGINE_STATE = "oaidLimitSolarEngineState";
        //sdk初始化传入的fb_app_id
        public final static String SOLAR_ENGINE_FB_APP_ID = "solarengine_fb_appid";
    }


    //预置字段
    public static class PropertyKey {
        //预定义属性
        //---------------------------------以下由传入-----------------------------------------

        //账户ID
        public final static String ACCOUNT_ID = "_account_id";
        //视频播放时长
        public final static String AD_SHOW_DURATION = "_ad_show_time";
        //组合ID
        public final static String COMBINATION_ID = "_combination_id";
        /**
         * _event_custom_id, _custom_id (CUSTOM_ID below) and _user_custom_id further down all end
         * in custom_id. A suffix match cannot tell them apart, so compare whole keys.
         */
        public final static String EVENT_CUSTOM_ID = "_event_custom_id";
        public final static String OUT = "_out";
        //自定义属性
        public final static String CUSTOM_PROPERTIES = "custom_properties";
        //系统属性
        public final static String PROPERTIES = "properties";
        //亚马逊ID
        public final static String AMAZON_ID = "_amazon_id";
        //是否为第一次启动App
        public final static String IS_FIRST_TIME = "_is_first_time";
        //是否第一天使用
        public final static String IS_FIRST_DAY = "_is_first_day";
        //百度的攻单ID
        public final static String BAIDU_CAMPAIGN_ID = "bd_attribution_id";
        //腾讯的攻单ID
        public final static String GDT_CLICK_ID = "tx_attribution_id";
        //组合customID
        public final static String CUSTOM_ID = "_custom_id";
        //登录类型
        public final static String PRE_DEFINE_LOGIN_TYPE="_login_type";
        //注册类型
        public final static String PRE_DEFINE_REG_TYPE="_reg_type";

        //------------------------------------ x成功/失败时必传 ------------------------------------------
        public final static String PRE_DEFINE_STATUS="_status";
        //支付状态
        public final static String PRE_DEFINE_PAY_STATUS="_pay_status";
        //成功/失败时的失败原因
        public final static String PRE_DEFINE_FAIL_REASON="_fail_reason";

        //------------------------------------ _adclick事件参数属性 ------------------------------------------
        public final static String PRE_DEFINE_AD_ACCOUNT_ID="_adaccount_id";
        /**
         * The ad account, campaign, offer and creative keys come in id/name pairs. Each joins _ad
         * directly to the noun with no separator, unlike PRE_DEFINE_AD_ID, whose value is _ad_id.
         */
        public final static String PRE_DEFINE_AD_ACCOUNT_NAME="_adaccount_name";
        public final static String PRE_DEFINE_AD_CAMPAIGN_ID="_adcampaign_id";
        public final static String PRE_DEFINE_AD_CAMPAIGN_NAME="_adcampaign_name";
        public final static String PRE_DEFINE_AD_OFFER_ID="_adoffer_id";
        public final static String PRE_DEFINE_AD_OFFER_NAME="_adoffer_name";
        public final static String PRE_DEFINE_AD_CREATIVE_ID="_adcreative_id";
        public final static String PRE_DEFINE_AD_CREATIVE_NAME="_adcreative_name";

        //_ad  广告事件开始/结束/点击事件属性
        public final static String PRE_DEFINE_AD_ID="_ad_id";

        //_ad  广告事件   _ad_onclick属性
        //广告平台
        public final static String PRE_DEFINE_AD_PLATFORM="_ad_platform";
        //广告网络
        public final static String PRE_DEFINE_AD_NETWORK="_adnetwork";
        //ecpm
        public final static String PRE_DEFINE_AD_ECPM="_ad_ecpm";
        //广告类型
        public final static String PRE_DEFINE_AD_TYPE="_ad_type";
        //广告appID
        public final static String PRE_DEFINE_AD_APP_ID="_ad_appid";
        //广告是否渲染成功
        public final static String PRE_DEFINE_IS_RENDERED="_is_rendered";

        //_purchase 请在支付状态更改为成功时触发这条事件
        //订单ID
        public final static String PRE_DEFINE_ORDER_ID="_order_id";
        //商品ID
        public final static String PRE_DEFINE_PRODUCT_ID="_product_id";
        //商品种类
        public final static String PRE_DEFINE_PRODUCT_NAME="_product_name";
        //商品数量
        public final static String PRE_DEFINE_PRODUCT_NUM="_product_num";
        //商品货币种类
        public final static String PRE_DEFINE_CURRENCY_TYPE="_currency_type";
        //支付方式
        public final static String PRE_DEFINE_PAY_TYPE="_pay_type";
        //支付金额
        public final static String PRE_DEFINE_PAY_AMOUNT="_pay_amount";

        //_appInstallAttribution 方法
        public final static String PRE_DEFINE_SUB_CHANNEL = "_sub_channel";

        /**
         * _is_attr is only a key name. The comment above SPConstantKey.INSTALL_TRACK, which speaks
         * of retries after is_attr is false, is the only other place in this class that names it.
         */
        public final static String PRE_DEFINE_IS_ATTR = "_is_attr";

        //AB test ID 和 group ID
        public final static String PRE_DEFINE_EXPERIMENT_ID = "_experiment_id";
        /**
         * _experiment_group_id differs from EXPERIMENT_GROUP_ID_LIST's _experiment_group_id_list
         * only by the _list suffix. A prefix match on the shorter key would therefore also hit the
         * longer one.
         */
        public final static String PRE_DEFINE_EXPERIMENT_GROUP_ID = "_experiment_group_id";

        // _experiment_status  AB分流状态
        public final static String PRE_DEFINE_EXPERIMENT_STATUS = "_experiment_status";

        //App人群包属性
        public final static String GROUP_ID_LIST = "_group_id_list";

        //App实验属性
        public final static String EXPERIMENT_GROUP_ID_LIST = "_experiment_group_id_list";

        //关卡
        //关卡ID
        public final static String STAGE_NUMBER = "_stage_number";
        //元素类型
        public final static String PRE_DEFINE_ELEMENT_TYPE = "_element_type";
        //元素内容
        public final static String PRE_DEFINE_ELEMENT_CONTENT = "_element_content";
        //元素ID
        public final static String PRE_DEFINE_ELEMENT_ID = "_element_id";
        //广告归因平台
        public final static String PRE_DEFINE_ATTRIBUTION_PLATFORM="_attribution_platform";
        //聚合平台
        public final static String PRE_DEFINE_MEDIATION_PLATFORM="_mediation_platform";

        //应用宝ID
        public final static String TURL_ID = "_turl_id";
        //参与归因的来源
        public final static String ATTRIBUTION_ID_LIST = "_channel_attribution_id_list";


        //相关事件ID
        public final static String EVENT_ID = "_event_id";
        //打点事件ID
        public final static String FIRST_EVENT_CHECK_ID = "_first_event_check_id";

        //广告播发时长 _duration
        public final static String DURATION = "_duration";


        //新增属性
        public final static String SDK_TYPE = "_sdk_type";
        /**
         * _log_count is SPConstantKey.LOG_COUNT's log_count with a leading underscore added. The
         * two are separate strings, so changing one leaves the other as it is.
         */
        public final static String LOG_COUNT = "_log_count";
        public final static String SOURCE_TYPE = "_source_type";
        //固定
        //SDK版本号
        public static final String LIB_VERSION = "_lib_version";
        //APPKEY
        public static final String APPKEY = "_appkey";
        //平台
        public static final String PLATFORM = "_platform";
        //开发语言
        public static final String LIB = "_lib";
        //时间戳S
        public static final String TS = "_ts";
        public static final String SIGN = "_si";
        public static final String UPT = "_upt";
        //区分渠道信息
        public static final String CHANNEL = "_channel";
        // 记录Deep Link链接
        public final static String DEEPLINK_URL = "_deeplink_url";
        //包名
        public final static String PACKAGE_NAME = "_package_name";
        /**
         * App name, version code and version use the same strings as the matching PresetAttrKey
         * fields. SPConstantKey stores the first-reported version under version_name and
         * version_code, which are different texts.
         */
        public final static String APP_NAME = "_app_name";
        public final static String APP_VERSION_CODE = "_app_version_code";
        public final static String APP_VERSION = "_app_version";
        //包类型
        public final static String PACKAGE_TYPE = "_package_type";

        //关于App安装归因 _appInstall
        public final static String SEDP_LINK = "_sedp_link";
        /**
         * _install_referrer is the key used in properties. SPConstantKey.INSTALL_REFERRER stores
         * under install_referrer and META_INSTALL_REFERRER under meta_install_referrer; these
         * three strings are independent of one another.
         */
        public final static String INSTALL_REFERRER = "_install_referrer";
        /**
         * _android_id also appears as PresetAttrKey.ANDROID_ID, while the stored key
         * SPConstantKey.ANDROID_ID drops the underscore.
         */
        public final static String ANDROID_ID = "_android_id";

        //---------------------------------设置字段-----------------------------------------
        public final static String UUID = "_uuid";
        //系统版本号
        public final static String OS_VERSION = "_os_version";
        //设备宽
        public final static String SCREEN_WIDTH = "_screen_width";
        //设备高
        public final static String SCREEN_HEIGHT = "_screen_height";
        //屏幕密度
        public final static String DENSITY = "_density";
        //设备型号
        public final static String DEVICE_MODEL = "_device_model";
        //制造商
        public final static String MANUFACTURER = "_manufacturer";
        //OAID
        public static final String OAID = "_oaid";
        //特有事件类型字段
        public static final String TYPE = "_type";
        //网络类型
        public static final String NETWORK_TYPE = "_network_type";

        public static final String EVENT_NAME = "_event_name";
        //事件类型
        public static final String EVENT_TYPE = "_event_type";
        //语言
        public static final String LANGUAGE = "_language";
        //区域
        public static final String LOCALE = "_locale";
        //时区
        public static final String TIME_ZONE = "_time_zone";
        //操作系统
        public static final String OS_TYPE = "_os_type";
        /**
         * _device_type has no comment of its own. The device type codes this class defines are
         * Common.ANDROID_PHONE (1) and Common.ANDROID_TABLE (2).
         */
        public static final String DEVICE_TYPE = "_device_type";
        //浏览器的userAgent
        public final static String UA = "_ua";
        //浏览事件
        public final static String PAGE_NAME = "_page_name";
        /**
         * _page_title sits beside _page_name, and REFERRER_NAME and REFERRER_TITLE further down
         * follow the same name/title pattern.
         */
        public final static String PAGE_TITLE = "_page_title";
        //控件所在页面相同，可在页面名中增加字段作为控件的描述。
        //eg：_page_name:天气页面-广告位置
        //访客ID
        public final static String VISITOR_ID = "_visitor_id";
        //-----------------------------------额外字段---------------------
        public static final String SE_FROM = "_se_from";
        /**
         * _session_id is repeated in PresetAttrKey. SPConstantKey keeps session_id and
         * session_id_by_main_process as two separate stored keys.
         */
        public final static String SESSION_ID = "_session_id";

        public final static String REFERRER_NAME = "_referrer_name";
        public final static String REFERRER_TITLE = "_referrer_title";

        /**
         * sesdk_crash_msg has no leading underscore, unlike its neighbours. A check that treats
         * underscore-prefixed keys as preset keys would not count this one.
         */
        public final static String SE_SDK_CRASH_MSG = "sesdk_crash_msg";

        /**
         * _distinct_id and _distinct_id_type form a pair. SPConstantKey.DISTINCT_ID and
         * DISTINCT_ID_TYPE hold the same words without the underscore.
         * ErrorMessage.DISTINCT_ID_CREATE_FAILED and Common.CREATE_DISTINCT_ID_FAILED (104) are
         * the text and the code for a failed creation.
         */
        public final static String DISTINCT_ID = "_distinct_id";
        public final static String DISTINCT_ID_TYPE = "_distinct_id_type";

        public final static String USER_SET_TYPE = "_userset_type";

        public final static String USER_CUSTOM_ID = "_user_custom_id";

        public final static String SUB_LIB_VERSION = "_sub_lib_version";

        /**
         * _install_version is SPConstantKey.INSTALL_VERSION's install_version with a leading
         * underscore added.
         */
        public final static String INSTALL_VERSION = "_install_version";

        public final static String BUILD_ID = "_build_id";

        //-----------如果_install_referrer不可用时使用，BEGIN-----------
        public final static String REFERRER_CLICK_TIMESTAMP_SECONDS = "_referrer_click_timestamp_seconds";
        /**
         * This key and the other timestamp keys in this block, together with _google_play_instant,
         * repeat the SPConstantKey texts near the end of the class with a leading underscore. The
         * SPConstantKey comments describe the timestamps as UTC+0 seconds.
         */
        public final static String INSTALL_BEGIN_TIMESTAMP_SECONDS = "_install_begin_timestamp_seconds";
        public final static String REFERRER_CLICK_TIMESTAMP_SERVER_SECONDS = "_referrer_click_timestamp_server_seconds";
        public final static String INSTALL_BEGIN_TIMESTAMP_SERVER_SECONDS = "_install_begin_timestamp_server_seconds";
        public final static String GOOGLE_PLAY_INSTANT = "_google_play_instant";
        //-----------如果_install_referrer不可用时使用，END-----------

        public final static String APP_SET_ID = "_appset_id";
    }

    //预置属性key
    public static class PresetAttrKey {
        /**
         * Every key in this class begins with an underscore, and each has an identical string in
         * PropertyKey, so this is a narrower list of 28 names rather than a separate vocabulary.
         * Fields are sorted by constant name. A key added to one list does not appear in the
         * other.
         */
        public final static String ACCOUNT_ID = "_account_id";
        public final static String ANDROID_ID = "_android_id";
        public final static String APPKEY = "_appkey";
        public final static String APP_NAME = "_app_name";
        public final static String APP_VERSION = "_app_version";
        public final static String APP_VERSION_CODE = "_app_version_code";
        public final static String CHANNEL = "_channel";
        public final static String DENSITY = "_density";
        public final static String DEVICE_MODEL = "_device_model";
        public final static String DEVICE_TYPE = "_device_type";
        public final static String DISTINCT_ID = "_distinct_id";
        public final static String LANGUAGE = "_language";
        public final static String LIB = "_lib";
        public final static String LIB_VERSION = "_lib_version";
        public final static String LOCALE = "_locale";
        public final static String MANUFACTURER = "_manufacturer";
        /**
         * OAID is sent as _oaid. SPConstantKey stores it as oaid and keeps its attempt count,
         * durations and limit state under separate oaid_ keys.
         */
        public final static String OAID = "_oaid";
        public final static String OS_TYPE = "_os_type";
        public final static String OS_VERSION = "_os_version";
        public final static String PACKAGE_NAME = "_package_name";
        public final static String PLATFORM = "_platform";
        public final static String SCREEN_HEIGHT = "_screen_height";
        public final static String SCREEN_WIDTH = "_screen_width";
        public final static String SESSION_ID = "_session_id";
        public final static String TIME_ZONE = "_time_zone";
        public final static String UA = "_ua";
        public final static String UUID = "_uuid";
        public final static String VISITOR_ID = "_visitor_id";
    }





    /**
     * Base URLs, hosts, API paths, ports and timeouts for network calls. Base-URL constants end in
     * a slash and API paths start without one, so plain concatenation of one of each gives exactly
     * one separator. Hosts ending in a dot hold only a leading label, not a full name.
     */
    public static class Request {

        /**
         * The official base URL and its VG variant below differ only by a vg- prefix on the first
         * label. The settings bases and the TCP host prefixes follow the same pattern.
         */
        public static final String SYS_OFFICIAL_DOMAIN="https://api-receiver.report-host.example/";


        public static final String SYS_OFFICIAL_US_DOMAIN="https://vg-api-receiver.report-host.example/";

    //测试环境
    public static final String SYS_TEST_DOMAIN = "https://stable.report-host.example/";

        /**
         * SYS_RC_OFFICIAL_DOMAIN and SYS_SETTING_CN_DOMAIN hold identical text but are separate
         * fields, so changing one does not change the other.
         */
        public static final String SYS_RC_OFFICIAL_DOMAIN="https://rule.report-host.example/";

    /**
     * The remote-config and settings test bases use plain http, while the production bases use
     * https. Switching between them therefore also changes the scheme.
     */
    public static final String SYS_RC_TEST_DOMAIN="http://test5.report-host.example/";

    /**
     * rule/config/get is a relative path with no leading slash. It relies on an RC base such as
     * SYS_RC_OFFICIAL_DOMAIN to supply the trailing slash.
     */
    public static final String SYS_RC_REQUEST_CONFIG="rule/config/get";

    public static final String SYS_SETTING_US_DOMAIN="https://vg-rule.report-host.example/";

    public static final String SYS_SETTING_CN_DOMAIN="https://rule.report-host.example/";

    public static final String SYS_SETTING_TEST="http://stable.report-host.example/";

    public static final String SYS_RC_ADMANAGER="todo";
    /**
     * Each of these config hosts is a bare host name with no scheme or path, unlike the
     * slash-terminated base URLs above.
     */
    public static final String SYS_REPORT_REQUEST_CONFIG_CN_HOST="report-host.example";
    public static final String SYS_REPORT_REQUEST_CONFIG_VG_HOST="report-host.example";

    public static final String SYS_RULE_REQUEST_CONFIG_CN_HOST="report-host.example";

    public static final String SYS_RULE_REQUEST_CONFIG_VG_HOST="report-host.example";
        public static final String SYS_RECEIVER_REQUEST_CONFIG_CN_HOST="report-host.example";

        public static final String SYS_RECEIVER_REQUEST_CONFIG_VG_HOST="report-host.example";
        //TCP相关
        public static final  String SYS_REPORT_VG_HOST="vg-tcp-gateway.";
        /**
         * The TCP host prefixes end with a dot and carry only the first label. Each VG form adds
         * vg- in front of the matching CN form.
         */
        public static final  String SYS_REPORT_CN_HOST="tcp-gateway.";

        public static final  String SYS_RULE_VG_HOST="vg-tcp-rule.";
        public static final  String SYS_RULE_CN_HOST="tcp-rule.";

        public static final  String SYS_RECEIVER_VG_HOST="vg-tcp-receiver.";
        public static final  String SYS_RECEIVER_CN_HOST="tcp-receiver.";

        //测试环境时的HOST地址
        public static final  String SYS_TEST_REPORT_HOST="cn-test-gateway.";
        /**
         * Among the test prefixes, report and record share cn-test-gateway. and attr and debug
         * share cn-test-receiver., while settings use cn-test-rule. (SYS_SETTING_TEST_HOST below).
         */
        public static final  String SYS_TEST_RECORD_HOST="cn-test-gateway.";
        public static final  String SYS_TEST_ATTR_HOST="cn-test-receiver.";
        public final static  String SYS_TEST_DEBUG_HOST="cn-test-receiver.";
        /**
         * These sdk-host names are complete host names without a trailing dot, unlike the test and
         * TCP prefixes above.
         */
        public final static String SYS_RECORD_LOG_HOST="sdk-host.example";
        public final static String SYS_REPORT_EVENT_HOST="sdk-host.example";
        public final static String SYS_GET_ATT_HOST="sdk-host.example";
        public final static String SYS_GET_SETTING_HOST="sdk-host.example";
        public final static String SYS_DEBUG_EVENT_HOST="sdk-host.example";
        public static final  String SYS_SETTING_TEST_HOST="cn-test-rule.";
        public final static String DEBUG_REPORT_EVENT_HOST="sdk-host.example";
        //合并上传的API
        public final static String SYS_REPORT_EVENT="datareceiver/receive/v1/api";
        //QA合并上传的API
        public final static String DEBUG_REPORT_EVENT="datareceiver/receive/v1/debugApi";
        //获取归因的API
        public final static String SYS_GET_ATT="receiver/api/sdk/attr/v3";
        //延迟deeplink
        public final static String SYS_DELAY_DEEPLINK="receiver/api/sdk/deeplink";
        //获取配置的API
        public final static String SYS_GET_SETTING="rule/config/global/info";
        //访问的端口
        public final static int SYS_REPORT_TEST_PORT=80;
        /**
         * Every test port is 80, the standard port for plain HTTP, which matches the http scheme
         * of the test bases. Each service has its own field, so one can change without affecting
         * the others.
         */
        public final static int SYS_ATTR_TEST_PORT=80;
        public final static int SYS_DEBUG_TEST_PORT=80;
        public final static int SYS_RECORD_TEST_PORT=80;
        public final static int SYS_SETTING_TEST_PORT=80;
        /**
         * Holds the method name in lowercase. Use equalsIgnoreCase when comparing it with a source
         * that may use the upper-case form.
         */
        public final static String POST = "post";

        /**
         * 请求超时时间（启动时的归因的联网、版本更新的联网）
         */
        public final static int SE_REQUEST_TIMEOUT = 60;
        /**
         * SE_REQUEST_TIMEOUT (60) and this field describe one timeout in two units: 60 seconds ×
         * 1000 = 60000 milliseconds. Neither is computed from the other, so change both together.
         * The TCP pair below follows the same rule, with 30 × 1000 = 30000.
         */
        public final static int SE_REQUEST_TIMEOUT_MILLISECONDS = 60000;
        /**
         * tcp请求超时时间
         */
        public final static int SE_TCP_REQUEST_TIMEOUT_MILLISECONDS = 30000;
        /**
         * tcp请求超时时间
         */
        public final static int SE_TCP_REQUEST_TIMEOUT_SECONDS = 30;

        //获取clientip 和 离屏的ipv6地址 的方法名称
        public final static String SYS_GET_IPV6_ADDRESS = "getSeAdd";

    }



    /**
     * Holds a single marker string, SE_EDITING, written in upper case unlike most keys in this
     * class.
     */
    public static class File {
        public final static String FILE_EDITING = "SE_EDITING";
    }

    //用户设置
    public static class User {
        /**
         * These are seven user-property operation names in camelCase. ReportType.USER_SET is the
         * separate payload text userset, and PropertyKey.USER_SET_TYPE names the key
         * _userset_type.
         */
        public final static String USER_ADD = "userAdd";
        public final static String USER_UNSET = "userUnset";
        public final static String USER_APPEND = "userAppend";
        public final static String USER_UPDATE = "userUpdate";
        public final static String USER_INIT = "userInit";
        /**
         * The two delete operations differ only in the identifier named at the end: account ID
         * here, visitor ID on the next line.
         */
        public static final String USER_DELETE_BY_ACCOUNTID = "userDeleteByAccountId";
        public static final String USER_DELETE_BY_VISITORID = "userDeleteByVisitorId";
    }

    //CODE 对应模块层级码
    public static class CODE {
        //DeepLink
        public final static int GET_DEEPLINK_INFO_SUCCESS = 0;
        /**
         * For deep links, 0 means success and 1 and 2 describe an empty or invalid URL. Codes 1101
         * to 1106 cover SDK, network, server, status and null-response failures; 1103 is not
         * assigned here.
         */
        public final static int URL_IS_EMPTY = 1;
        public final static int URL_IS_INVALID = 2;
        public final static int SDK_CAUSE_EXCEPTION = 1101;
        public final static int DEFERRED_DEEPLINK_NETWORK_ERROR = 1102;
        public final static int DEEPLINK_SERVER_ERROR = 1104;
        public final static int DEEPLINK_STATUS_ERROR = 1105;
        public final static int DEEPLINK_RESPONSE_NULL = 1106;

        /**
         * These response codes are negative, from -1 to -4, so they cannot collide with HTTP
         * status codes, which are positive three-digit numbers. Their values do not follow the
         * declaration order: the timeout is -4 but is listed first.
         */
        public final static int RESPONSE_TIME_OUT_CODE =-4;
        public final static int RESPONSE_NULL_CODE =-1;
        public final static int RESPONSE_OKHTTP_CODE =-2;
        public final static int RESPONSE_IO_ERROR_CODE=-3;

    }

    //异常
    public static class Attribution {
        //网络IO异常
        public final static int NETWORK_ERROR = 1001;
        //重试次数已超过最大限制次数
        public final static int EXCEED_RETRY_TIMES = 1002;
        //当前时间已超过首次请求时间的两天时(UTC+0),停止在本次会话重试网络请求。
        public final static int EXCEED_ATTR_DEADLINE = 1004;
    }


    //日志记录类型
    public static class RecordType {
        //error code
        public static final int JSON_ERROR = 20001;
        /**
         * Record codes share the 20000 range and are unique. 20008, 20014, 20018 and 20021 are
         * unassigned, so a new code should take a free number rather than reuse one already
         * listed.
         */
        public static final int DB_ERROR = 20002;
        public static final int NETWORK_ERROR = 20003;
        public static final int INSERT_FAILED = 20004;
        public static final int TRY_CATCH_EXCEPTION_ERROR = 20005;
        public static final int SEND_INSTALL_SUCCESS = 20006;
        public static final int SEND_INSTALL_FAILED = 20007;
        public static final int GET_ATTR_FAILED = 20009;
        public static final int APP_TO_H5_FAILED = 20010;
        public static final int GET_JS_REQUEST_SUCCESS = 20011;
        public static final int SEND_APPDATA_TO_JS_SUCCESS = 20012;
        public static final int SEND_APPDATA_TO_JS_FAILED = 20013;
        public static final int GET_REFERRER_SUCCESS = 20015;
        public static final int GET_REFERRER_FAILED = 20016;
        public static final int GET_REFERRER_EXCEPTION = 20017;
        /**
         * The GAID codes are 20019 for failure, 20020 for exception and 20028 for success. OAID
         * has only a failure code, 20022.
         */
        public static final int GET_GAID_FAILED = 20019;
        public static final int GET_GAID_EXCEPTION = 20020;
        public static final int GET_OAID_FAILED = 20022;
        public static final int GET_ATTR_RECORD = 20023;
        public static final int APP_IMP_CREATE = 20024;
        public static final int APP_IMP_SEND = 20025;
        public static final int GET_META_INSTALL_REFERRER_FAILED = 20026;
        //请求rc相关的埋点
        public static final int RC_REQUEST_COST = 20027;
        //成功获取到GAID操作相关的信息
        public static final int GET_GAID_SUCCESS = 20028;

    }

    //安装事件状态码
    public static class InstallEventStatusCode {
        /**
         * The hundreds digit gives the outcome, 1 for failure and 2 for success, and the last
         * digit gives the step, 1 for the database insert and 2 for the send. For example, 202 is
         * a successful send and 101 a failed insert.
         */
        public static final int APP_INSTALL_INSERT_DB_FAILED = 101;
        public static final int APP_INSTALL_SEND_FAILED = 102;
        public static final int APP_INSTALL_INSERT_DB_SUCCESS = 201;
        public static final int APP_INSTALL_SEND_SUCCESS = 202;
    }

    /**
     * DEBUG_MESSAGE_NETWORK_STATE is Chinese text that contains the same permission string as
     * Permission.P_ACCESS_NETWORK_STATE. The two are separate literals, so renaming one leaves the
     * other unchanged.
     */
    public static class DebugMessage {
        public static final String DEBUG_MESSAGE_REPORT_SUCCESS="event report success!";
        public static final String DEBUG_MESSAGE_NETWORK_STATE="请在AndroidManifest.xml文件注册权限android.permission.ACCESS_NETWORK_STATE";
        /**
         * This message concerns properties that start with an underscore; every PresetAttrKey name
         * starts with one.
         */
        public static final String CANNOT_START_WITH_UNDERSCORE="properties cannot start with an underscore";
        public static final String PRE_SET_EVENT_PROPERTIES_CANNOT_BE_NULL="preset event properties cannot be null";
        public static final String SUPER_PROPERTIES_KEY_CANNOT_BE_NULL="super properties key cannot be null";
        public static final String DATA_IS_CLEAR = "db data is clear";
    }

    /**
     * error message
     **/
    public static class ErrorMessage {
        /**
         * Messages are grouped by area in the comments. NO_NETWORK is Chinese text, while the
         * other messages in this class are English.
         */
        public static final String DISTINCT_ID_CREATE_FAILED="distinct id create failed";
        //Common
        public static final String ERROR_MESSAGE_CONTEXT_IS_NULL="context can not be null";
        public static final String ERROR_MESSAGE_INIT_SDK_FIRST="please initialize the SDK first";
        //Http
        public static final String HTTP_REQUEST_NULL="The request argument is null";
        /**
         * Only the wording is held here: it states that an HTTP timeout must be greater than zero.
         */
        public static final String TIMEOUT_ERROR="The http timeout must be > 0";
        public static final String BODY_RESULT_IS_EMPTY="body result is empty";
        public static final String HTTP_RESPONSE_IS_NULL="http response is null";

        /**
         * RESPONSE_NULL, RESPONSE_OKHTTP and RESPONSE_IO match by name CODE.RESPONSE_NULL_CODE
         * (-1), RESPONSE_OKHTTP_CODE (-2) and RESPONSE_IO_ERROR_CODE (-3).
         * CODE.RESPONSE_TIME_OUT_CODE (-4) has no matching text in this group.
         */
        public static final String RESPONSE_NULL="Error,response is null";
        public static final String RESPONSE_OKHTTP="Error,okhttp is null";
        public static final String RESPONSE_IO="Error,IO exception";
        //Network tool
        public static final String NO_NETWORK="没有网络连接";

        /**
         * REQUEST_BODY_IS_NULL and BODY_LENGTH_ERROR cover two different request-body cases: a
         * missing body, and a body whose length is not above zero.
         */
        public static final String REQUEST_BODY_IS_NULL="request body is null";
        public static final String RESPONSE_BODY_IS_NULL="response body is null";
        public static final String BODY_LENGTH_ERROR="request body length must be > 0";
        public static final String RESPONSE_PARSE_ERROR="response parse error";

        //Event
        public static final String TRACK_EVENT_IS_NULL="trackEvent is null";
        public static final String EVENT_MODEL_CAN_NOT_NULL="event model can not null";
        public static final String FIRST_EVENT_MODEL_CAN_NOT_NULL="first event model can not null";

        public static final String SCHEME_IS_ILLEGAL="scheme is illegal";

        //deeplink
        public static final String LINKS_IS_INVALID="links is invalid";
        public static final String JS_FUNCTION_IS_NULL="js function is null";
        public static final String WEB_VIEW_IS_NULL="web view is null";
        public static final String SCHEME_IS_NULL="get Js scheme is null";

        public static final String TCP_RESPONSE_IS_NULL="tcp response is null!";
        public static final String SEVER_DATA_INVALID="sever data invalid!";

        /**
         * These three texts cover a missing data object, an object with no status and an object
         * with no data.
         */
        public static final String DATA_OBJECT_IS_NULL="data object is null";
        public static final String DATA_OBJECT_NO_STATUS="data object no status";
        public static final String DATA_OBJECT_NO_DATA="data object no data";


        //install referrer
        public static final String META_INSTALL_REFERRER_IS_EMPTY="meta install referrer is empty!";
        /**
         * PLEASE_PRE_INIT_FIRST matches by name Common.SDK_NOT_PRE_INIT (101) and the Tips preInit
         * texts, giving the message, the code and the outcome texts for pre-initialisation.
         */
        public static final String PLEASE_PRE_INIT_FIRST="please preInit first !";

        //AttributionApi
        public static final String ERROR_MESSAGE_ID_IS_EMPTY="advertiserID appID userId or token can not be empty";
        public static final String GET_H_MAC_FAILED="get h mac failed";
        public static final String SETTING_REQUEST_IS_NULL="get setting request is null";

        //自定义域名外
        public static final String ERROR_MESSAGE_CUSTOM_DOMAIN_IS_EMPTY="Custom domain with receiverDomain not found";

        //AndroidId
        public static final String SDCARD_INFO_READ_FAILED="Failed to read configuration information (does not affect main business)";

        //INIT 失败
        public static final String ERROR_MESSAGE_CALL_INITIALIZE_MORE_TIMES="Please do not call init repeatedly";

        //缓存
        public static final String SAVE_TO_CACHE_FAILED="save to cache failed";

        //GAID
        public static final String GAID_IS_NULL = "get gaid failed , gaid is null!";
    }

    /**
     * Tips has success and failure texts for preInit but only a success text for init. The init
     * failure codes are in Common.
     */
    public static class Tips {
        public static final String PRE_INIT_SUCCESS="solar engine sdk preInit success!";
        public static final String PRE_INIT_FAILED="solar engine sdk preInit failed!";
        public static final String INIT_SUCCESS="solar engine SDK init success!";

    }



    /**
     * LOG_HEADER is a literal prefix ending in a comma, so any text appended to it reads as a
     * continuation. The version it names is typed into the literal and changes only when this
     * string is edited.
     */
    public static class Log {
        public static final String LOG_HEADER="SolarEngineSDK Version:1.3.1.1,";
    }

    /**
     * 数据库异常
     */
    public static class DB {
        /**
         * The size limits are 100000 for remote config, 10000 for events and 1000 for log records.
         * SHOULD_DELETE_DB_SIZE is 100, which is one percent of the event limit and a tenth of the
         * log-record limit.
         */
        public static final int DB_RC_MAX_SIZE = 100000;
        public static final int DB_MAX_SIZE = 10000;
        //日志数据库的最大存储条数
        public static final int RECORD_LOG_DB_MAX_SIZE = 1000;
        public static final int SHOULD_DELETE_DB_SIZE = 100;
        //数据库未初始化 并尝试获取数据库实例
        public static final String CONTEXT_IS_NULL = "database init failed,context is null";
        //建表失败
        public static final String TABLE_CREATE_FAILED = "event table create failed";
        //插入事件失败
        public static final String INSERT_EVENT_FAILED = "insert event to db failed";
        //更新事件失败
        public static final String UPDATE_EVENT_FAILED = "update event db failed";
        //移除事件数据失败
        public static final String REMOVE_EVENT_FAILED = "remove event from db failed";
        //查询所有事件数据失败
        public static final String FIND_ALL_FAILED = "find event data by state failed";
        public static final String FIND_ALL_RECORD_LOG_FAILED = "find record log data by state failed";
        //查询数据失败
        public static final String FIND_ONE_FAILED = "find event data failed";
        //查询并删除多余数据
        public static final String FIND_AND_DELETE_FAILED = "find event numbers and delete failed";
        /**
         * There are find-and-delete failure texts for events, record logs and remote config, one
         * for each of the three size limits above.
         */
        public static final String FIND_AND_DELETE_RECORD_LOG_FAILED = "find record log numbers and delete failed";
        public static final String FIND_RC_AND_DELETE_FAILED = "find remote config numbers and delete failed";
        //上报成功 App安装事件 插入成功
        public static final String APP_INSTALL_INSERT_SUCCESS = "_appInstall event insert success";
        //插入日志数据失败
        public static final String INSERT_RECORD_LOG_FAILED = "insert record log to db failed";
        //移除日志数据失败
        public static final String REMOVE_RECORD_LOG_FAILED = "remove  record log from db failed";
        //更新日志数据失败
        public static final String UPDATE_RECORD_LOG_FAILED = "update  record log db failed";
        //插入分流ID失败
        public static final String INSERT_SHUNT_FAILED = "insert se shunt to db failed";

        //插入远程配置失败
        public static final String INSERT_REMOTE_CONFIG_FAILED = "insert remote config to db failed";
        //移除远程配置失败
        public final static String REMOVE_REMOTE_CONFIG_FAILED = "remove remote config from db failed";
        //更新远程配置失败
        public static final String UPDATE_REMOTE_CONFIG_FAILED = "update remote config db failed";
    }

    //-----------------------------------------------网络--------------------------------------------

    public static class NetState {
        //error
        //网络断开
        public final static int UNCONNECTED = 0;
        /**
         * The error values are 0 for disconnected and -1 for unknown, while UNKNOWN below is 1 and
         * marks a usable network of unidentified type. UNKNOWN_NETWORK and UNKNOWN are therefore
         * different states despite their similar names.
         */
        public final static int UNKNOWN_NETWORK = -1;
        public final static String NETWORK_CAN_NOT_USE = "network is can not use";

        //status
        //未知类型，但网络可以用
        public final static int UNKNOWN = 1;
        /**
         * The mobile generations map directly, 2G to 5G as 2 to 5, so they form a contiguous range
         * that can be tested as one. I_WLAN is 6 and WIFI is 9, 7 and 8 are unassigned, and those
         * two values must be checked individually.
         */
        public final static int NETWORK_2G = 2;
        public final static int NETWORK_3G = 3;
        public final static int NETWORK_4G = 4;
        public final static int NETWORK_5G = 5;
        public final static int I_WLAN = 6;
        public final static int WIFI = 9;

    }

    /**
     * 公共
     */
    public static class Common {
        //渠道key
        public final static String UM_ENG_CHANNEL = "UMENG_CHANNEL";
        // 设备类型
        public static final int ANDROID_PHONE = 1;
        /**
         * ANDROID_PHONE is 1 and ANDROID_TABLE is 2. LIBS_ANDROID and PLATFORM_ANDROID are also 1,
         * but they are different fields, so equal numbers here do not mean the same thing.
         */
        public static final int ANDROID_TABLE = 2;
        public static final int LIBS_ANDROID = 1;
        public static final int PLATFORM_ANDROID = 1;

        //初始化需求
        public static final int SDK_NOT_PRE_INIT = 101;
        /**
         * The init failure codes run from 101 to 105 and then 110, with SDK_INIT_SUCCESS as 0.
         * Common.CONTEXT_IS_NULL is the int 103 while DB.CONTEXT_IS_NULL is a String, so a static
         * import of both clashes and each use must be qualified by its group name.
         */
        public static final int APPKEY_IS_INVALID = 102;
        public static final int CONTEXT_IS_NULL = 103;
        public static final int CREATE_DISTINCT_ID_FAILED=104;
        public static final int INIT_EXCEPTION =105;
        public static final int CUSTOM_DOMAIN_FAILED =110;

        //初始化成功
        public static final int SDK_INIT_SUCCESS = 0;


        /**
         * SOURCE_TYPE holds the value sdk. PropertyKey.SOURCE_TYPE, under the same field name,
         * holds the key _source_type instead.
         */
        public static final String SOURCE_TYPE = "sdk";

    }

    /**
     * 权限
     */
    public static class Permission {
        //注册权限android.permission.ACCESS_NETWORK_STATE
        public final static String P_ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";


    }


    /**
     * Keys for persisted preferences. The stored string, not the field name, identifies a saved
     * value, so editing a string makes values written under the old text unreachable. Keep each
     * text exactly as written, such as device_modle for DEVICE_MODEL or frist_day_start_time, even
     * where it differs from the field name.
     */
    public static class SPConstantKey {
        //SharedPreferences 的XML文件的名字
        public final static String SE_FIRST = "se_first_";
        /**
         * SE_FIRST ends with an underscore, unlike the other file-name texts, so it reads as the
         * start of a longer name.
         */
        public final static String SE_USER_PROPERTY = "se_user_property";

        public final static String SOLAR_ENGINE_SP = "solar_engine_sp";
        /**
         * SP_UUID stores under upper-case UUID, while PropertyKey.UUID uses _uuid, so the stored
         * and reported texts differ.
         */
        public final static String SP_UUID = "UUID";
        public final static String SESSION_ID = "session_id";
        //设备品牌型号
        public final static String DEVICE_MODEL = "device_modle";
        //制造商
        public final static String MANUFACTURER = "manufacturer";
        //Android系统版本号
        public final static String OS_VERSION = "os_version";

        public final static String ANDROID_ID = "android_id";

        public final static String IS_FIRST_SDK_START = "is_first_sdk_start";

        /**
         * is_common_install and is_refresh_install are separate keys. Nothing in this class makes
         * them mutually exclusive.
         */
        public final static String IS_COMMON_INSTALL = "is_common_install";
        public final static String IS_REFRESH_INSTALL = "is_refresh_install";
        public final static String INSTALL_VERSION = "install_version";

        //Google AppSetId
        public final static String GOOGLE_APP_SET_ID = "appset_id";
        /**
         * AD_ID is stored as adid, and GOOGLE_APP_SET_ID as appset_id, which
         * PropertyKey.APP_SET_ID reports as _appset_id.
         */
        public final static String AD_ID = "adid";

        //xml---key-----------:当前session下记录的日志事件总条数，下次启动SDK时上传到服务器
        public final static String LOG_COUNT = "log_count";
        //上一次请求远程参数配置的时间
        public final static String SETTING_REQUEST_TIME = "setting_request_time";
        /**
         * ua is the stored form of the user-agent key that PropertyKey.UA reports as _ua.
         */
        public final static String UA = "ua";
        //存储最近一次的App与偏好设置的数据
        public final static String SETTING_DATA = "setting_data";

        //---------------------subject服务端 获取活跃时的下发一些配置 -------------------------
        public final static String DELAY_DEEP_LINK_SEND = "delay_deep_link_send";

        //退出app时的时间
        public final static String EXIT_APP_TIME = "exit_app_time";
        public final static String SESSION_ID_BY_MAIN_PROCESS = "session_id_by_main_process";
        //_appEnd事件数据
        public final static String APPEND_DATA = "se_appEnd_data";
        //apk安装时间
        public final static String APK_INSTALL_TIME = "apk_install_time";
        //当前App日期
        public final static String CURRENT_DATE = "current_date";

        //首次启动的时间戳
        public final static String FIRST_DAY_START_TIME = "frist_day_start_time";

        //是否首日
        public final static String IS_FIRST_DAY = "is_frist_day";



        //是否开启SE专属归因接口版本更新开关
        public static final String IS_TRACK_APP_INSTALL="is_track_appinstall";

        //SE增加在is_attr为false后重试次数
        public static final String INSTALL_TRACK="install_track";
        /**
         * INSTALL_STATE and INSTALL_SEND share the install_ prefix with INSTALL_TRACK and
         * INSTALL_VERSION. A prefix search on install_ also hits install_referrer and
         * install_begin_timestamp_seconds.
         */
        public static final String INSTALL_STATE="install_state";
        public static final String INSTALL_SEND="install_send";

        //用户id
        public final static String ACCOUNT_ID = "account_id";
        //GDT点击ID
        public final static String GDT_CLICK_ID = "gdt_click_id";
        //组合ID
        public final static String COMBINATION_ID = "combination_id";
        //应用宝ID
        public final static String TURL_ID = "turl_id";
        //人群包ID列表
        public final static String GROUP_ID_LIST = "group_id_list";
        //pre_init初始化
        public final static String IS_PRE_INIT = "is_pre_init";
        //---------------首次获取归因结果的时间---------------------
        public static final String FIRST_REQUEST_ATTR_TIME = "first_request_attr_time";
        //是否在首天内开始时计算的时间间间隔
        public final static String FIRST_DAY_START_TIME_INTERVAL = "first_day_start_time_interval";

        //------是否清除了RC缓存--------------------------------------------------------
        public final static String IS_CLEAR_RC_CACHE = "is_clear_rc_cache";
        //---------------用于保存是否获取过GAID----------------------------------------------------
        //获取GAID所用的时间（从开启收集GAID数据操作之后到获取到GAID的时间）
        public final static String GAID_GET_DURATION = "gaid_get_duration";
        //获取GAID失败的次数
        public final static String GAID_RETRY_TIME = "gaid_retry_time";
        //标记GAID是common/limit
        public final static String GAID_LIMIT_SOLARENGINE_STATE = "gaid_limit_solarengine_state";
        //记录是否保存过
        public final static String IS_SAVE_OAID = "is_save_oaid";

        /**
         * amazon_limit_solarengine_state uses the same _limit_solarengine_state ending as the GAID
         * and OAID state keys here. CustomAttrKey's OAID state key is oaidLimitSolarEngineState,
         * in camelCase.
         */
        public static final String AMAZON_LIMIT_STATE = "amazon_limit_solarengine_state";
        /**
         * first_day_end_time_interval matches FIRST_DAY_START_TIME_INTERVAL by name. Both are
         * separate from frist_day_start_time, the first-start timestamp key.
         */
        public final static String FIRST_DAY_END_TIME_INTERVAL = "first_day_end_time_interval";
        public final static String REQUEST_DEFERRED_DEEPLINK_FINISHED = "request_deferred_deeplink_finished";

        public final static String IS_SAVE_INSTALL_REFERRER = "is_save_installreferrer";
        //-----------------------------  用户设置  -----------------------------------
        //用户设置
        public final static String DISTINCT_ID = "distinct_id";
        public final static String DISTINCT_ID_TYPE = "distinct_id_type";
        //首次上报属性的App版本名称
        public final static String VERSION_NAME = "version_name";
        //首次上报属性的App版本号
        public final static String VERSION_CODE = "version_code";
        //----------------------------------------------------
        public final static String INSTALL_REFERRER = "install_referrer";
        //--------------------------------------新OAID-------------------------------------
        //oaid所用的时间（从开启收集oaid数据操作之后到获取到oaid的时间）
        public final static String OAID_ALL_DURATION = "oaid_all_duration";
        //获取OAID失败的次数
        public final static String OAID_ATTEMPT_TIMES = "oaid_attempt_times";
        /**
         * The OAID keys here use attempt and all-duration names. CustomAttrKey reports related
         * figures under oaid_retry_times and get_oaid_duration, so the stored and reported names
         * are different texts.
         */
        public final static String OAID_CURRENT_TIME_DURATION = "oaid_currenttime_duration";
        public final static String OAID_LIMIT_SOLARENGINE_STATE = "oaid_limit_solarengine_state";

        //设置了meta信息的install referrer
        public final static String META_INSTALL_REFERRER = "meta_install_referrer";
        //是否发送过调试模式的安装事件
        public final static String IS_SEND_DEBUG_MODEL_INSTALL_EVENT = "is_send_debug_model_install_event";

        //-----------------------------------其他-----------------------------------
        public static final String AMAZON_ID = "amazonId";

        public static final String RECEIVER_RESULT = "reciever_result";
        public static final String ATTRIBUTION_CACHE = "attribution_cache";
        /**
         * baidu_campaign_id is the stored key, while PropertyKey.BAIDU_CAMPAIGN_ID reports under
         * bd_attribution_id, a different word.
         */
        public static final String BAIDU_CAMPAIGN_ID = "baidu_campaign_id";
        public static final String ONE_ID = "one_id";

        //缓存的实验组ID的列表
        public static final String EXPERIMENTS_GROUP_ID_LIST = "experiments_group_id_list";

        /**
         * oaid is the stored key. It is separate from IS_SAVE_OAID's is_save_oaid flag and from
         * PropertyKey.OAID's _oaid.
         */
        public static final String OAID = "oaid";

        //---------------SubjectServer协议 Install Referrer返回的不同的安装来源集合，主要包括以下几种字段，若不存在对应安装来源时，此项不返回----------------------------------------
        //------------------安装点击时间戳(utc+0,秒)----
        public final static String REFERRER_CLICK_TIMESTAMP_SECONDS = "referrer_click_timestamp_seconds";
        //------------------安装开始时间戳(utc+0,秒)----
        public final static String INSTALL_BEGIN_TIMESTAMP_SECONDS = "install_begin_timestamp_seconds";
        //------------------基于服务器的安装点击时间戳(utc+0,秒)----
        public final static String REFERRER_CLICK_TIMESTAMP_SERVER_SECONDS = "referrer_click_timestamp_server_seconds";
        //------------------基于服务器的安装开始时间戳(utc+0,秒)----
        public final static String INSTALL_BEGIN_TIMESTAMP_SERVER_SECONDS = "install_begin_timestamp_server_seconds";
        //----------------安装来源（Google Play商店）-----------------------
        public final static String GOOGLE_PLAY_INSTANT = "google_play_instant";


        /**
         * visitor_id is the stored form of the _visitor_id key that both PropertyKey and
         * PresetAttrKey use.
         */
        public static final String VISITOR_ID = "visitor_id";
    }

}
