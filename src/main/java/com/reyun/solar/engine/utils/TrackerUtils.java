package com.reyun.solar.engine.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.SolarEngineVersion;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.core.FirstUtil;
import com.reyun.solar.engine.core.SeSecurityUtils;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.identifier.appsetid.AppSetIdManager;
import com.reyun.solar.engine.identifier.ipv6.IPV6Manager;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.referrer.InstallReferrerManager;
import com.reyun.solar.engine.utils.store.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerUtils {

    private static final String TAG = "TrackerUtils";
    public static final List<String> EVENT_PROPERTY_ALLOW_KEYS = new ArrayList<String>() {{
        add("_pay_amount");
        add("_currency_type");
        add("_ad_type");
        add("_ad_position_type");
        add("_ad_position");
        add("_is_reporting_to_bytedancesdk");
        add("_result");
        add("_duration");
        add("_ectype_name");
        add("_level");
        add("_get_exp");
        add("_method");
        add("_before_upgrade");
        add("_after_upgrade");
        add("_coin_type");
        add("_coin_num");
        add("_coin_left");
        add("_stage_number");
        add("_ad_show_time");
    }};

    /**
     * 检查属性集key是否以下划线开头且在允许列表中
     * @param properties 属性集
     * @return 过滤掉非法key后的属性集
     */
    public static JSONObject checkPropertyKeys(JSONObject properties) {
        if (properties == null) {
            return null;
        }
        JSONObject checkedProperty = new JSONObject();
        Iterator<String> iterator = properties.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (TextUtils.isEmpty(key) || !key.startsWith("_") || !EVENT_PROPERTY_ALLOW_KEYS.contains(key)) {
                continue;
            }
            try {
                checkedProperty.put(key, properties.get(key));
            } catch (JSONException exception) {
                SolarEngineLogger.error(TAG, "checkPropertyKeys error", exception);
            }
        }
        return checkedProperty;
    }

    /**
     * 配置事件
     * @param context 上下文
     * @param event 事件
     */
    public static void configEvent(Context context, SolarEngineEvent event) {
        try {
            //配置上下文、超级属性
            configEventAndLog(context, event);
            configSuperProperty(event);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "configEvent error", e);
        }
    }

    /**
     * 配置日志
     * @param context 上下文
     * @param event 事件
     */
    public static void configLog(Context context, SolarEngineEvent event) {
        try {
            configEventAndLog(context, event);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "configLog error", e);
        }
    }

    /**
     * 用户属性
     * @param context 上下文
     * @param event 事件
     */
    public static void configUserSet(Context context, SolarEngineEvent event) {
        try {
            configCommonProperty(context, event);
            configCustomProperty(event);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "configUserSet error", e);
        }
    }
    public static void configAppEndEvent(SolarEngineEvent event) {
        try {
            //配置帐号ID和ID信息
            String accountID = SolarEngine.getInstance().getAccountID();
            if (event.hasProperty("_account_id")) {
                if (TextUtils.isEmpty(accountID)) {
                    event.removeProperty("_account_id");
                }else {
                    event.putProperty("_account_id", accountID);
                }
            }else {
                if (!TextUtils.isEmpty(accountID)) {
                    event.putProperty("_account_id", accountID);
                }
            }
            if (SolarEngine.getInstance().isCanReportIDs()) {
                TrackerUtils.putIDs(event);
                TrackerUtils.putIDsLimitState(event);
            }else {
                TrackerUtils.removeIDs(event);
                TrackerUtils.removeIDLimitState(event);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "configAppEndEvent error", e);
        }
    }

    /**
     * 不允许上报ID时清除id信息
     * @param event 事件
     */
    public static void configIDsWhenReporting(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        boolean canReportIDs = SolarEngine.getInstance().isCanReportIDs();
        if (canReportIDs){
            return;
        }
        removeIDs(event);
        removeIDLimitState(event);
    }

    /**
     * 配置SDK来源
     * @param event 事件
     */
    public static void configSDKSource(SolarEngineEvent event) {
        SeSdkSource sdkSource = SolarEngine.getInstance().getSDKSource();
        if (sdkSource != null) {
            String sdkType = sdkSource.getSdkType();
            if (!TextUtils.isEmpty(sdkType)) {
                event.putPropertyEvent("_sdk_type", sdkType);
            }
            String subLibVer = sdkSource.getSubLibVersion();
            if (!TextUtils.isEmpty(subLibVer)) {
                event.putPropertyEvent("_sub_lib_version", subLibVer);
            }
        }
    }

    /**
     * 配置自定义属性
     * @param event 事件
     */
    public static void configCustomProperty(SolarEngineEvent event) {
        try {
            String FBAPPID = SolarEngine.getInstance().getConfig().getFbAppID();
            if (TextUtils.equals(event.getEventName(), "_appInstall") &&
                !TextUtils.isEmpty(FBAPPID)) {
                event.putPropertyCustom("solarengine_fb_appid", FBAPPID);
            }

            if (SolarEngine.getInstance().isCanReportIDs()) {
                putIDsLimitState(event);
            }
            //配置多进程名称
            event.putPropertyCustom("solarEngine_process_name", SolarEngine.getInstance().getProcessName());
            //配置多进程主进程标识
            event.putPropertyCustom("solarEngine_main_process", SolarEngine.getInstance().isMainProcess() ? 1 : 0);
        } catch (Exception exception) {
            SolarEngineLogger.error(TAG,"configCustomProperty Exception : ", exception);
        }
    }

    /**
     * 配置通用属性
     * @param context 上下文
     * @param event 事件
     */
    public static void configCommonProperty(Context context, SolarEngineEvent event) {
        try{
            event.putProperty("_type", "event");
            event.putProperty("_ts", event.getTimestamp());
            event.putProperty("_event_id", event.getEventID());
            event.putProperty("_event_type", event.getType());
            event.putProperty("_appkey", SolarEngine.getInstance().getAppKey());
            event.putProperty("_source_type", "sdk");
            String accountID = SolarEngine.getInstance().getAccountID();
            if (!TextUtils.isEmpty(accountID)) {
                event.putProperty("_account_id", accountID);
            }
            //去掉visitorID中的\\u0001文本
            String visitorId = SolarEngine.getInstance().getVisitorID().replace("\\u0001","");
            if (!TextUtils.isEmpty(visitorId)) {
                event.putProperty("_visitor_id", visitorId);
            }
            event.putProperty("_session_id", SolarEngine.getInstance().getSessionID());
            event.putProperty("_uuid", SolarEngine.getInstance().getUUID());

            if(SolarEngine.getInstance().isCanReportIDs()){
                putIDs(event);
            }
            if(SolarEngineUtils.isCN() && !TextUtils.isEmpty("_imei")){
                String IMEI1 = SolarEngine.getInstance().getDeviceInfoManager().getIE(context);
                if (Objects.isNotEmpty(IMEI1)) {
                    event.putProperty("_imei", IMEI1);
                }
            }
            if(SolarEngineUtils.isCN() && !TextUtils.isEmpty("_imei2")){
                String IMEI2 = SolarEngine.getInstance().getDeviceInfoManager().getIE2(context);
                if (Objects.isNotEmpty(IMEI2)) {
                    event.putProperty("_imei2", IMEI2);
                }
            }
            String UA = SolarEngine.getInstance().getDeviceInfoManager().getUserAgent();
            if (!TextUtils.isEmpty(UA)) {
                event.putProperty("_ua", UA);
            }
            String distinctID = SolarEngine.getInstance().getDistinctIDManager().getDistinctID();
            if (!TextUtils.isEmpty(distinctID)) {
                event.putProperty("_distinct_id", distinctID);
                event.putProperty("_distinct_id_type", SolarEngine.getInstance().getDistinctIDManager().getDistinctIDType());
            }
            event.putProperty("_build_id", String.valueOf(Build.ID));
            event.putProperty("_out", System.currentTimeMillis());
            event.putProperty("_upt", SolarEngine.getInstance().getUPT());
            event.putProperty("_package_type", SolarEngineVersion.PACKAGE_TYPE_CODE);
            String checkID = event.getCheckID();
            if (!TextUtils.isEmpty(checkID)) {
                event.putProperty("_first_event_check_id", checkID);
            }
            if (!TextUtils.isEmpty("_ipv6")) {
                String IPv6Address = IPV6Manager.getInstance().getIPv6();
                if (!TextUtils.isEmpty(IPv6Address)){
                    event.putProperty("_ipv6", IPv6Address);
                }
            }
        }catch (Exception e) {
            SolarEngineLogger.error(TAG, "configCommonProperty error", e);
        }
    }
    /**
     * 配置事件属性
     * @param context 上下文
     * @param event 事件
     */
    public static void configEventProperty(Context context, SolarEngineEvent event) {
        try{
            //配置language
            event.putPropertyEvent("_language", OsUtil.getLocalLanguage());
            event.putPropertyEvent("_locale", OsUtil.getLocale());
            event.putPropertyEvent("_time_zone", OsUtil.getTimeZone());
            //配置manufacturer
            event.putPropertyEvent("_manufacturer", OsUtil.getManufacturer());
            //配置platform
            event.putPropertyEvent("_platform", Command.Common.PLATFORM_ANDROID);
            //配置os_version
            event.putPropertyEvent("_os_version", OsUtil.getOSVersion());
            //配置width 和 height
            event.putPropertyEvent("_screen_height", OsUtil.getHeight(context));
            event.putPropertyEvent("_screen_width", OsUtil.getWidth(context));
            event.putPropertyEvent("_density", OsUtil.getDensity(context));
            //配置device_model
            event.putPropertyEvent("_device_model", OsUtil.getDeviceModel());
            //配置device_type
            event.putPropertyEvent("_device_type", OsUtil.isTablet(context) ? Command.Common.ANDROID_TABLE : Command.Common.ANDROID_PHONE);
            //配置network_type
            event.putPropertyEvent("_network_type", NetworkManager.getNetworkConnectionState(context));
            //配置app_version
            event.putPropertyEvent("_app_version", OsUtil.getAppVersionString(context));
            //配置app_version_code
            event.putPropertyEvent("_app_version_code", String.valueOf(OsUtil.getAppVersionCode(context)));

            event.putPropertyEvent("_package_name", OsUtil.getPackageName(context));
            event.putPropertyEvent("_app_name", OsUtil.getAppName(context));
            //配置lib
            event.putPropertyEvent("_lib", Command.Common.LIBS_ANDROID);
            //配置lib_version
            event.putPropertyEvent("_lib_version", "1.3.1.1");
            //配置os_type
            event.putPropertyEvent("_os_type", OsUtil.getOSType());
            //配置渠道属性id集合列表
            JSONObject channelAttributionIDList = SolarEngine.getInstance().getChannelAttributionIdList();
            if (null != channelAttributionIDList && channelAttributionIDList.length() > 0) {
                event.putPropertyEvent("_channel_attribution_id_list", channelAttributionIDList);
            }
            //配置安装来源
            repairInstallReferrer(event);
            //配置组合ID
            String comID = SharedPreferenceManager.getInstance().getString("combination_id", "");
            if (!TextUtils.isEmpty(comID)) {
                event.putPropertyEvent("_combination_id", comID);
            }
            //配置分组ID列表
            String groupID = SharedPreferenceManager.getInstance().getString("group_id_list", "");
            if (!TextUtils.isEmpty(groupID)) {
                JSONArray jsonArray = Util.string2Array(groupID);
                if (Objects.isNotNull(jsonArray)) {
                    event.putPropertyEvent("_group_id_list", jsonArray);
                }
            }
            //配置实验分组ID列表
            String aiGroupID = SharedPreferenceManager.getInstance().getString("experiments_group_id_list", "");
            if (!Objects.isEmpty(aiGroupID)) {
                JSONArray jsonArray = Util.string2Array(aiGroupID);
                if (jsonArray != null) {
                    event.putPropertyEvent("_experiment_group_id_list", jsonArray);
                }
            }
            //配置是否首次事件 和 每日首次
            event.putPropertyEvent("_is_first_time", FirstUtil.getInstance().getIsFirstTimeAndUpdate(event.getEventName()));
            event.putPropertyEvent("_is_first_day", FirstUtil.getInstance().isFirstDay());
            //配置自定义帐号类型ID，自定义帐号类型ID事件，自定义帐号类型ID用户属性
            RemoteConfig remoteConfig = SolarEngine.getInstance().getRemoteConfigManager().getRemoteConfig();
            if (remoteConfig != null) {
                JSONObject customIDProperties = remoteConfig.getCustomIDProperties();
                if (customIDProperties != null) {
                    event.putPropertyEvent("_custom_id", customIDProperties);
                }
                JSONObject customIDEventProperties = remoteConfig.getCustomIDEventProperties();
                if (customIDEventProperties != null) {
                    event.putPropertyEvent("_event_custom_id", customIDEventProperties);
                }
                JSONObject customIDUserProperties = remoteConfig.getCustomIDUserProperties();
                if (customIDUserProperties != null) {
                    event.putPropertyEvent("_user_custom_id", customIDUserProperties);
                }
            }
            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().isGDPRArea());
            }
            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().getConfig().getAdUserDataEnabled());
            }
            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().getConfig().getAdUserDataEnabled());
            }
            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().isCoppaEnabled());
            }
            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().isKidsAppEnabled());
            }
        }catch (Exception e) {
            SolarEngineLogger.error(TAG, "configEventProperty error", e);
        }
    }
    /**
     * 配置事件公共属性、事件属性和自定义属性
     * @param context 上下文
     * @param event 事件
     */
    public static void configEventAndLog(Context context, SolarEngineEvent event) {
        try {
            //配置事件公共属性
            configCommonProperty(context, event);
            //配置事件属性
            configEventProperty(context, event);
            //配置自定义属性
            configCustomProperty(event);
        }catch (Exception e) {
            SolarEngineLogger.error(TAG, "configEventAndLog error", e);
        }
    }

    /**
     * 配置超级属性
     * @param event 事件
     */
    public static void configSuperProperty(SolarEngineEvent event) {
        JSONObject superProperties = SolarEngine.getInstance().getSuperProperty().getProperties();
        if (superProperties != null) {
            SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.CUSTOM_PROPERTY, event, superProperties);
        }
    }

    /**
     * 更新
     * @param event 事件
     */
    public static void update(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        updateProperty(event);
        updatePropertyEvent(event);
        updateCustomProperty(event);
    }

    /**
     * 更新自定义属性
     * @param event 事件
     */
    public static void updateCustomProperty(SolarEngineEvent event) {
        try {
            //安装事件缺少fb_appid时补充
            if (TextUtils.equals(event.getEventName(), "_appInstall") && !TextUtils.isEmpty("solarengine_fb_appid")) {
                if (!event.hasPropertyCustom("solarengine_fb_appid") && TextUtils.isEmpty(getEventPropertyCustom(event, "solarengine_fb_appid"))) {
                    String FBAPPID = SolarEngine.getInstance().getConfig().getFbAppID();
                    if (!TextUtils.isEmpty(FBAPPID)) {
                        event.putPropertyCustom("solarengine_fb_appid", FBAPPID);
                    }
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "updateEvent error", e);
        }
    }


    /**
     * 更新属性
     * @param event 事件
     */
    public static void updateProperty(SolarEngineEvent event) {
        try {
            //visitor_id有变化时更新
            String visitorID = getEventBaseProperty(event, "_visitor_id");
            String visitorIDNow = SolarEngine.getInstance().getVisitorID();
            if (!TextUtils.isEmpty(visitorIDNow) && !TextUtils.equals(visitorIDNow, visitorID)){
                event.putProperty("_visitor_id", visitorIDNow);
            }
            //如果之前的distinct_id为空，则补充distinct_id
            if (TextUtils.isEmpty(getEventBaseProperty(event, "_distinct_id"))) {
                String distinctID = SolarEngine.getInstance().getDistinctIDManager().getDistinctID();
                if (!TextUtils.isEmpty(distinctID)){
                    event.putProperty("_distinct_id", distinctID);
                    event.putProperty("_distinct_id_type", SolarEngine.getInstance().getDistinctIDManager().getDistinctIDType());
                }
            }
            //如果之前ua为空，则补充ua
            if(TextUtils.isEmpty(getEventBaseProperty(event, "_ua"))){
                String userAgent = SolarEngine.getInstance().getDeviceInfoManager().getUserAgent();
                if (!TextUtils.isEmpty(userAgent)){
                    event.putProperty("_ua", userAgent);
                }
            }
            if(SolarEngine.getInstance().isCanReportIDs()) {
                updateIDs(event);
                updateIDsLimitState(event);
            }
            if(SolarEngineUtils.isCN()){
                if(SolarEngine.getInstance().isEnableIPV6()){
                    if (!TextUtils.isEmpty("_ipv6") && TextUtils.isEmpty(getEventBaseProperty(event, "_ipv6"))){
                        String IPv6Address = IPV6Manager.getInstance().getIPv6();
                        if (!TextUtils.isEmpty(IPv6Address)){
                            event.putProperty("_ipv6", IPv6Address);
                        }
                    }
                }else {
                    if (!TextUtils.isEmpty(getEventBaseProperty(event, "_ipv6"))){
                        //清除IPv6地址
                        SolarEngineLogger.error("SE.%s", "ipv6 updatePropertyEvent remove IPV6_ADDRESS :_ipv6");
                        event.getProperty().remove("_ipv6");
                    }
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "updateEvent error", e);
        }
    }

    /**
     * 更新事件属性
     * @param event 事件
     */
    public static void updatePropertyEvent(SolarEngineEvent event) {
        //配置安装来源
        String installReferrer = getEventProperty(event, "_install_referrer");
        //如果事件中install_referrer为空，且当前值不为空，需要更新event的install_referrer信息
        if (TextUtils.isEmpty(installReferrer)) {
            String newInstallReferrer = InstallReferrerManager.getInstance().getGPInstallReferrer();
            if (!TextUtils.isEmpty(newInstallReferrer)) {
                event.putPropertyEvent("_install_referrer", newInstallReferrer);
            }
        }
    }

    /**
     * 获取事件基础属性
     * @param event 事件
     * @param key 键
     * @return 字符串
     */
    public static String getEventBaseProperty(SolarEngineEvent event, String key) {
        try {
            if (event.getProperty().has(key)) {
                return (String) event.getProperty().get(key);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getEventBaseProperty error", e);
        }
        return "";
    }
    /**
     * 获取事件属性
     * @param event 事件
     * @param key 键
     * @return 字符串
     */
    public static String getEventProperty(SolarEngineEvent event, String key) {
        try {
            if (event.getPropertyEvent().has(key)) {
                return (String) event.getPropertyEvent().get(key);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getEventProperty error", e);
        }
        return "";
    }
    /**
     * 获取自定义属性
     * @param event 事件
     * @param key 键
     * @return 字符串
     */
    public static String getEventPropertyCustom(SolarEngineEvent event, String key) {
        try {
            if (event.getPropertyCustom().has(key)) {
                return (String) event.getPropertyCustom().get(key);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getEventProperty error", e);
        }
        return "";
    }

    /**
     * 按key顺序拼接事件基础属性并计算HmacMD5签名
     * @param event 事件
     * @return 签名，出错时为空串
     */
    public static String getSign(SolarEngineEvent event) {
        try {
            StringBuilder builder = new StringBuilder();
            String eventName;
            String eventID;
            String distinctID;
            String sessionID;
            String visitorID;
            String accountID;
            long timestamp;
            String appKey;
            synchronized (event.getPropertyLock()) {
                JSONObject property = event.getProperty();
                eventName = property.optString("_event_name");
                eventID = property.optString("_event_id");
                distinctID = property.optString("_distinct_id");
                sessionID = property.optString("_session_id");
                visitorID = property.optString("_visitor_id");
                accountID = property.optString("_account_id");
                timestamp = property.optLong("_ts");
                appKey = property.optString("_appkey");
            }
            if (Objects.isNotEmpty(accountID)) {
                builder.append("_account_id=");
                builder.append(accountID);
                builder.append("&");
            }
            if (Objects.isNotEmpty(appKey)) {
                builder.append("_appkey=");
                builder.append(appKey);
                builder.append("&");
            }
            if (Objects.isNotEmpty(distinctID)) {
                builder.append("_distinct_id=");
                builder.append(distinctID);
                builder.append("&");
            }
            if (Objects.isNotEmpty(eventID)) {
                builder.append("_event_id=");
                builder.append(eventID);
                builder.append("&");
            }
            if (Objects.isNotEmpty(eventName)) {
                builder.append("_event_name=");
                builder.append(eventName);
                builder.append("&");
            }
            if (Objects.isNotEmpty(sessionID)) {
                builder.append("_session_id=");
                builder.append(sessionID);
                builder.append("&");
            }
            builder.append("_ts=");
            builder.append(timestamp);
            builder.append("&");
            if (Objects.isNotEmpty(visitorID)) {
                builder.append("_visitor_id=");
                builder.append(visitorID);
            }
            return SeSecurityUtils.getHmacMd5Str(builder.toString(), SeSecurityUtils.getHmacKey());
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getSign error", e);
            return "";
        }
    }

    /**
     * 配置id相关信息
     * @param event 事件
     */
    public static void putIDs(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        try {
            //配置GAID
            if (!TextUtils.isEmpty("")) {
                String googleAdvertisingID = SolarEngine.getInstance().getGaidManager().getGaid();
                if (!TextUtils.isEmpty(googleAdvertisingID)) {
                    event.putProperty("", googleAdvertisingID);
                }
            }
            //配置android_id
            if (!TextUtils.isEmpty("_android_id")) {
                String androidId = SolarEngine.getInstance().getDeviceInfoManager().getAndroidID(SolarEngine.getInstance().getContext());
                if (!TextUtils.isEmpty(androidId)) {
                    event.putProperty("_android_id", androidId);
                }
            }
            //配置OAID
            if ((!TextUtils.isEmpty("_oaid"))) {
                String oaid = OaidManager.getInstance().getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    event.putProperty("_oaid", oaid);
                }
            }
            //配置Amazon ID
            if (!TextUtils.isEmpty("")) {
                String amazonID = AmaZonManager.getInstance().getAmazonId();
                if (!TextUtils.isEmpty(amazonID)) {
                    event.putProperty("", amazonID);
                }
            }
            //配置AppSetId
            if (!TextUtils.isEmpty("_appset_id")) {
                String appSetId = AppSetIdManager.getInstance().getAppSetId();
                if (!TextUtils.isEmpty(appSetId)) {
                    event.putProperty("_appset_id", appSetId);
                }
            }
        }catch (Exception e) {
            SolarEngineLogger.error(TAG, "putIDs error", e);
        }
    }

    /**
     * 配置ID限制状态
     * @param event 事件
     */
    public static void putIDsLimitState(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("")) {
                String googleAdvertisingIDLimitState = SolarEngine.getInstance().getGaidManager().getGaidLimitState();
                if (!TextUtils.isEmpty(googleAdvertisingIDLimitState)) {
                    event.putPropertyCustom("", googleAdvertisingIDLimitState);
                }
            }

            if (!TextUtils.isEmpty("oaidLimitSolarEngineState") && !TextUtils.isEmpty("_oaid")) {
                String oaidLimitState = OaidManager.getInstance().getOaidLimitState();
                if (!TextUtils.isEmpty(oaidLimitState)) {
                    event.putPropertyCustom("oaidLimitSolarEngineState", oaidLimitState);
                }
            }

            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("")) {
                String amazonIDLimitState = AmaZonManager.getInstance().getAmazonIdLimitState();
                if (!TextUtils.isEmpty(amazonIDLimitState)) {
                    event.putPropertyCustom("", amazonIDLimitState);
                }
            }
            
            if (!TextUtils.isEmpty("")) {
                event.putPropertyCustom("", SolarEngine.getInstance().getGaidManager().getGaidResultString());
            }
        }catch (Exception e) {
            SolarEngineLogger.error(TAG, "putIDsLimitState error", e);
        }
    }

    public static void removeIDLimitState(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty("")) {
            event.removePropertyCustom("");
        }
        if (!TextUtils.isEmpty("oaidLimitSolarEngineState")){
            event.removePropertyCustom("oaidLimitSolarEngineState");
        }
        if (!TextUtils.isEmpty("")) {
            event.removePropertyCustom("");
        }
    }

    public static void removeIDs(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty("")) {
            event.removeProperty("");
        }
        if (!TextUtils.isEmpty("_android_id")) {
            event.removeProperty("_android_id");
        }
        if ((!TextUtils.isEmpty("_oaid"))) {
            event.removeProperty("_oaid");
        }
        if (!TextUtils.isEmpty("")) {
            event.removeProperty("");
        }
        //配置AppSetId
        if (!TextUtils.isEmpty("_appset_id")) {
            event.removeProperty("_appset_id");
        }
    }


    /**
     * 更新ID相关信息
     * @param event 事件
     */
    public static void updateIDs(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        try {
            //配置GAID
            if (!TextUtils.isEmpty("") && TextUtils.isEmpty(getEventBaseProperty(event, ""))) {
                String googleAdvertisingID = SolarEngine.getInstance().getGaidManager().getGaid();
                if (!TextUtils.isEmpty(googleAdvertisingID)) {
                    event.putProperty("", googleAdvertisingID);
                }
            }
            //配置android_id
            if (!TextUtils.isEmpty("_android_id") && TextUtils.isEmpty(getEventBaseProperty(event, "_android_id"))) {
                String androidId = SolarEngine.getInstance().getDeviceInfoManager().getAndroidID(SolarEngine.getInstance().getContext());
                if (!TextUtils.isEmpty(androidId)) {
                    event.putProperty("_android_id", androidId);
                }
            }
            //配置OAID
            if (!TextUtils.isEmpty("_oaid") && TextUtils.isEmpty(getEventBaseProperty(event, "_oaid"))) {
                String oaid = OaidManager.getInstance().getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    event.putProperty("_oaid", oaid);
                }
            }
            //配置Amazon ID
            if (!TextUtils.isEmpty("") && TextUtils.isEmpty(getEventBaseProperty(event,""))) {
                String amazonID = AmaZonManager.getInstance().getAmazonId();
                if (!TextUtils.isEmpty(amazonID)){
                    event.putProperty("", amazonID);
                }
            }
            //配置AppSetId
            if (!TextUtils.isEmpty("_appset_id") && TextUtils.isEmpty(getEventBaseProperty(event, "_appset_id"))) {
                String appSetId = AppSetIdManager.getInstance().getAppSetId();
                if (!TextUtils.isEmpty(appSetId)) {
                    event.putProperty("_appset_id", appSetId);
                }
            }
        }catch (Exception e) {
            SolarEngineLogger.error(TAG, "putIDs error", e);
        }
    }

    /**
     * 更新ID限制状态
     * @param event 事件
     */
    public static void updateIDsLimitState(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        try {
            //配置GAID限制信息
            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("") && TextUtils.isEmpty(getEventPropertyCustom(event, ""))) {
                String googleAdvertisingIDLimitState = SolarEngine.getInstance().getGaidManager().getGaidLimitState();
                if (!TextUtils.isEmpty(googleAdvertisingIDLimitState)) {
                    event.putPropertyCustom("", googleAdvertisingIDLimitState);
                }
            }

            if (!TextUtils.isEmpty("oaidLimitSolarEngineState") && !TextUtils.isEmpty("_oaid") && TextUtils.isEmpty(getEventPropertyCustom(event, "oaidLimitSolarEngineState"))) {
                String oaidLimitState = OaidManager.getInstance().getOaidLimitState();
                if (!TextUtils.isEmpty(oaidLimitState)) {
                    event.putPropertyCustom("oaidLimitSolarEngineState", oaidLimitState);
                }
            }

            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("") && TextUtils.isEmpty(getEventPropertyCustom(event, ""))) {
                String amazonIDLimitState = AmaZonManager.getInstance().getAmazonIdLimitState();
                if (!TextUtils.isEmpty(amazonIDLimitState)) {
                    event.putPropertyCustom("", amazonIDLimitState);
                }
            }

            if (!TextUtils.isEmpty("")) {
                event.putPropertyCustom("", SolarEngine.getInstance().getGaidManager().getGaidResultString());
            }
        }catch (Exception e) {
            SolarEngineLogger.error(TAG, "putIDsLimitState error", e);
        }
    }
    /**
     * 修补安装来源属性信息
     * @param eventData 事件
     */
    public static void repairInstallReferrer(SolarEngineEvent eventData) {
        try {
            //配置GP install referer相关
            InstallReferrerManager installReferrerManager = InstallReferrerManager.getInstance();
            String gpInstallReferrer = installReferrerManager.getGPInstallReferrer();
            long gpReferrerClickTimestampSeconds = installReferrerManager.getGPReferrerClickTimestampSeconds();
            long gpReferrerClickTimestampServerSeconds = installReferrerManager.getGPReferrerClickTimestampServerSeconds();
            long gpInstallBeginTimestampSeconds = installReferrerManager.getGPInstallBeginTimestampSeconds();
            long gpInstallBeginTimestampServerSeconds = installReferrerManager.getGPInstallBeginTimestampServerSeconds();
            String gpInstallVersion = installReferrerManager.getGPInstallVersion();
            boolean gpInstantParam = installReferrerManager.getGPInstantParam();
            if(!TextUtils.isEmpty(gpInstallReferrer)) {
                eventData.putPropertyEvent("_install_referrer", gpInstallReferrer);
            }
            if(gpReferrerClickTimestampSeconds > 0) {
                eventData.putPropertyEvent("_referrer_click_timestamp_seconds", gpReferrerClickTimestampSeconds);
            }
            if(gpReferrerClickTimestampServerSeconds > 0) {
                eventData.putPropertyEvent("_referrer_click_timestamp_server_seconds", gpReferrerClickTimestampServerSeconds);
            }
            if(gpInstallBeginTimestampSeconds > 0) {
                eventData.putPropertyEvent("_install_begin_timestamp_seconds", gpInstallBeginTimestampSeconds);
            }
            if(gpInstallBeginTimestampServerSeconds > 0) {
                eventData.putPropertyEvent("_install_begin_timestamp_server_seconds", gpInstallBeginTimestampServerSeconds);
            }
            if(!TextUtils.isEmpty(gpInstallVersion)) {
                eventData.putPropertyEvent("_install_version", gpInstallVersion);
            }
            if (!TextUtils.isEmpty(gpInstallVersion) || !TextUtils.isEmpty(gpInstallReferrer)) {
                eventData.putPropertyEvent("_google_play_instant", gpInstantParam);
            }
        } catch (Exception exception) {
            SolarEngineLogger.error(TAG,"updateGoogleInstallReferrer Exception : ", exception);
        }

        try {
            //配置META install referer相关
            InstallReferrerManager installReferrerManager = InstallReferrerManager.getInstance();
            if (!TextUtils.isEmpty("")) {
                JSONObject metaReferrerJson = installReferrerManager.getMetaInstallReferrer();
                if (metaReferrerJson != null) {
                    eventData.putPropertyEvent("", metaReferrerJson);
                }
            }
        } catch (Exception exception) {
            SolarEngineLogger.error(TAG,"updateMetaInstallReferrer Exception : ", exception);
        }

    }


}
