/*
 * Holds the SDK's remote configuration as one JSON object, filled from a SharedPreferences cache
 * or from the server, and applies selected keys to the engine config and to DomainNameManager.
 * init first loads and applies the cached copy. It then queues a server request when nothing
 * usable is cached or the settings interval has passed since the last request. The response
 * handler replaces the shared setting field, rewrites the cache and applies the keys again. The
 * typed getters read that same field and fall back to the caller's default while it is still null.
 */
package com.reyun.solar.engine.setting;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.core.DomainNameManager;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.network.RequestQueue;
import com.reyun.solar.engine.network.toolbox.Volley;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.OsUtil;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager {
    public static final String TAG = "SettingManager";

    //region 服务器-配置字段
    public static final String KEY_DISABLE_REPORT_EVENT = "disableReportEvent";
    /**
     * Keys of the server's data object. updateSettingInfo applies only the domain, blacklist, GDPR
     * and 2G keys; values such as settingInterval, settingTimeout and tcpTimeout are read on
     * demand through the typed getters.
     */
    public static final String KEY_FLUSH_BULK_SIZE = "flushBulkSize";
    public static final String KEY_EVENT_POLLING_INTERVAL = "eventPollingInterval";
    public static final String KEY_ENABLE_TCP = "enableTcp";
    public static final String KEY_TCP_TIMEOUT = "tcpTimeout";
    public static final String KEY_TCP_RECEIVER_DOMAIN = "tcpReceiverDomain";
    public static final String KEY_TCP_RULE_DOMAIN = "tcpRuleDomain";
    public static final String KEY_TCP_GATEWAY_DOMAIN = "tcpGatewayDomain";
    public static final String KEY_RULE_DOMAIN = "ruleDomain";
    public static final String KEY_RECEIVER_DOMAIN = "receiverDomain";
    public static final String KEY_RECEIVER_SDK_LOG_DOMAIN = "receiverSDKLogDomain";
    public static final String KEY_DISABLE_RECORD_LOG = "disableRecordLog";
    public static final String KEY_SETTING_INTERVAL = "settingInterval";
    public static final String KEY_RULE_INTERVAL = "ruleInterval";
    public static final String KEY_RULE_POLING_MIN_RANGE = "rulePolingMinRange";
    public static final String KEY_RULE_POLING_MAX_RANGE = "rulePolingMaxRange";
    public static final String KEY_ALLOW_LOG_EVENT_STORAGE = "allowLogEventStorage";
    public static final String KEY_DEBUG_MODEL_BLACK_LIST = "debugModelBlackList";
    public static final String KEY_RULE_TIMEOUT = "ruleTimeout";
    public static final String KEY_SETTING_TIMEOUT = "settingTimeout";
    public static final String KEY_RECEIVER_TIMEOUT = "receiverTimeout";

    // 设备ID
    public static final String KEY_OAID_TIMEOUT = "oaidTimeout";
    public static final String KEY_OAID_RETRY_TIMES = "oaidRetryTimes";
    public static final String KEY_GAID_TIMEOUT = "gaidTimeout";
    public static final String KEY_GAID_RETRY_TIMES = "gaidRetryTimes";
    public static final String KEY_ATT_TIMEOUT = "attTimeout";
    public static final String KEY_ATT_RETRY_LIMIT = "attRetryLimit";
    public static final String KEY_ATT_VALIDITY = "attValidity";

    // GDPR地区限制
    public static final String KEY_IS_GDPR = "isGDPR";

    // 2G网络限制
    public static final String KEY_IS_ENABLE_2G_REPORTING = "isEnable2GReporting";

    // 配置数据缓存key
    static final String SETTING_DATA_CACHE = "setting_data";

    // 请求时间戳
    static final String SETTING_REQUEST_TIME = "setting_request_time";

    // endregion
    public static volatile SettingManager instance;

    /**
     * 获取单例对象
     *
     * @return SettingManager
     */
    public static SettingManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built object, and the second check inside the lock stops two threads that both saw null
        // from each creating an instance.
        if (instance == null) {
            synchronized (SettingManager.class) {
                if (instance == null) {
                    instance = new SettingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shared between init, the network response callback and the getters. It is null until a cache
     * or response is loaded, and it is only ever replaced by assignment, never edited in place.
     */
    public volatile JSONObject setting;

    /**
     * 初始化
     */
    public synchronized void init(boolean freezing) {
        // With freezing set, neither the cache nor the server is consulted, so setting keeps
        // whatever it held; on a first call every getter then returns its caller's default.
        if (freezing) {
            SolarEngineLogger.debug(TAG, "custom is true, setting freezing");
            return;
        }

        // 读取本地缓存的数据更新服务器配置信息
        String settingCache = SharedPreferenceManager.getInstance().getString(SETTING_DATA_CACHE, "");
        if (!TextUtils.isEmpty(settingCache)) {
            try {
                SolarEngineLogger.debug(TAG, "Local cached Setting: " + settingCache);
                // Assigned before updateSettingInfo, so the cached settingInterval is in place
                // when isIntervalElapsed runs below. A cache that fails to parse resets setting to
                // null, which forces a server request.
                setting = new JSONObject(settingCache);
                updateSettingInfo(setting);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "init Exception", e);
                setting = null;
            }
        }

        // 本地无缓存 或 缓存过期
        if (setting == null || setting.length() == 0 || isIntervalElapsed()) {
            SolarEngineLogger.debug(TAG, "start request setting from server by setting = " + (setting == null ? "null" : setting.length() == 0 ? "empty" : setting.toString()) + " or isIntervalElapsed = " + isIntervalElapsed());
            requestSetting();
        }
    }

    /**
     * Queues the request on a new common queue and records the send time. The timestamp is written
     * as soon as the request is queued, whatever the outcome, so even an unsuccessful request
     * defers the next one by settingInterval. If building or queuing throws, no timestamp is
     * stored and the next init tries again.
     */
    private void requestSetting() {
        try {
            JSONObject requestBody = buildRequestBody();
            Map<String, String> header = SolarEngineUtils.getRequestHeader();
            SettingRequest request = createRequest(header, requestBody);
            RequestQueue requestQueue = Volley.newCommonRequestQueue();
            requestQueue.add(request);
            SharedPreferenceManager.getInstance().putLong(SETTING_REQUEST_TIME, System.currentTimeMillis());
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "requestSettingFormServer Exception", e);
        }
    }

    private boolean isIntervalElapsed() {
        long lastRequestTime = SharedPreferenceManager.getInstance().getLong(SETTING_REQUEST_TIME, 0);
        long currentTime = System.currentTimeMillis();
        // settingInterval is taken as seconds and scaled to milliseconds: the default 3600 gives
        // 3,600,000 ms, so a request sent at T makes this true only after T plus one hour. getLong
        // locks this instance too, which works inside the synchronized init because Java monitors
        // are reentrant.
        return currentTime - lastRequestTime > getLong(KEY_SETTING_INTERVAL, 3600) * 1000;
    }

    /**
     * _appkey is always put, and _distinct_id only when the distinct ID is non-empty. A
     * JSONException is logged and the partly filled object is still returned.
     */
    private JSONObject buildRequestBody() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("_appkey", SolarEngine.getInstance().getAppKey());
            String distinctId = SolarEngineManager.getInstance().getDistinctId();
            if (Objects.isNotEmpty(distinctId)) {
                properties.put("_distinct_id", distinctId);
            }
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, "buildRequestBody JSONException", e);
        }
        return properties;
    }

    private SettingRequest createRequest(Map<String, String> requestHeader, JSONObject requestBody) {
        // The error listener only logs, with Arrays.toString printing the raw response bytes as a
        // list of numbers. The success listener hands the parsed JSON to handlerResponse. Server,
        // connection and unknown-host errors are all marked retryable, and how often they are
        // retried comes from SettingRequest.getRetryPolicy.
        SettingRequest request = new SettingRequest(requestBody,
                (error, request1) -> handlerError("requestSetting onErrorResponse:  response = " + (error.networkResponse == null ? "null" : Arrays.toString(error.networkResponse.data)) + " error = " + error),
                (response, request1) -> handlerResponse(response));
        request.setShouldRetryServerErrors(true);
        request.setShouldRetryConnectionErrors(true);
        request.setShouldRetryUnKnownHostErrors(true);
        request.setHeader(requestHeader);
        request.setParams(Collections.emptyMap());
        return request;
    }

    /**
     * Expects the configuration under the response's data key. A null response or missing data
     * object only logs, leaving setting and the cache as they were. The field is assigned before
     * the cache write and updateSettingInfo, so getters see the new values while they are being
     * applied.
     */
    private void handlerResponse(JSONObject response) {
        if (null == response) {
            handlerError("requestSetting onResponse: response is null");
            return;
        }
        JSONObject settingResponse = response.optJSONObject("data");
        if (null == settingResponse) {
            handlerError("requestSetting onResponse: settingResponse is null");
            return;
        }
        SolarEngineLogger.debug(TAG, "requestSetting onResponse: settingResponse = " + settingResponse);
        setting = settingResponse;
        SharedPreferenceManager.getInstance().putString(SETTING_DATA_CACHE, settingResponse.toString());
        updateSettingInfo(settingResponse);
    }

    /**
     * Only logs at debug level; every failure path of the setting request ends here.
     */
    public static void handlerError(String msg) {
        SolarEngineLogger.debug(TAG, msg);
    }

    /**
     * The blacklist runs first because it may switch debug mode off, and the TCP receiver and
     * gateway updates branch on isDebugModel, so they then route by the new mode. One try covers
     * all the updates, so a throw in one skips every update after it.
     */
    private void updateSettingInfo(JSONObject setting) {
        try {
            updateDebugModelBlackList(setting);
            updateReceiverDomain(setting);
            updateRuleDomain(setting);
            updateReceiverSDKLogDomain(setting);
            updateTCPReceiverDomain(setting);
            updateTCPRuleDomain(setting);
            updateTCPGatewayDomain(setting);
            updateGDPR(setting);
            updateEnable2GReporting(setting);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "updateSettingInfo Exception:", e);
        }
    }

    /**
     * 根据远端配置更新调试模式版本黑名单(如: 3.12.0&3.13.8)。之后将该版本默认为非DebugMode模式
     *
     * @param setting setting
     */
    public static void updateDebugModelBlackList(JSONObject setting) {
        if (setting.has(KEY_DEBUG_MODEL_BLACK_LIST)) {
            String debugModelBlackList = setting.optString(KEY_DEBUG_MODEL_BLACK_LIST);
            Context context = SolarEngine.getInstance().getContext();
            try {
                if (Objects.isNotEmpty(debugModelBlackList)) {
                    //获取黑名单版本
                    String[] debugModelVersions = debugModelBlackList.split("&");
                    //获取客户app版本
                    if (Objects.isNotNull(context) && debugModelVersions.length > 0) {
                        String versionName = OsUtil.getAppVersionString(context);
                        for (String debugModelVersion : debugModelVersions) {
                            if (Objects.isNotEmpty(versionName) && debugModelVersion.equals(versionName)) {
                                SolarEngine.getInstance().getConfig().setDebugModel(false);
                                DomainNameManager.getInstance().updateQuery(2, "datareceiver/receive/v1/api");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "debugModelBlackList Exception:", e);
            }
        }
    }

    /**
     * 更新推送域名
     *
     * @param setting setting
     */
    public static void updateReceiverDomain(JSONObject setting) {
        // The same receiver domain is written to entries 4, 2 and 6; whenever the key is present
        // its value is passed on as optString returns it, without further checks.
        boolean hasKey = setting.has(KEY_RECEIVER_DOMAIN);
        if (hasKey) {
            String receiverDomain = setting.optString(KEY_RECEIVER_DOMAIN);
            DomainNameManager.getInstance().updateHttpDomainFromSetting(4, receiverDomain);
            DomainNameManager.getInstance().updateHttpDomainFromSetting(2, receiverDomain);
            DomainNameManager.getInstance().updateHttpDomainFromSetting(6, receiverDomain);
        }
    }

    /**
     * 更新拉取规则域名
     *
     * @param setting setting
     */
    public static void updateRuleDomain(JSONObject setting) {
        boolean hasKey = setting.has(KEY_RULE_DOMAIN);
        if (hasKey) {
            String ruleDomain = setting.optString(KEY_RULE_DOMAIN);
            // Entries 1 and 5 both take the same rule domain.
            DomainNameManager.getInstance().updateHttpDomainFromSetting(1, ruleDomain);
            DomainNameManager.getInstance().updateHttpDomainFromSetting(5, ruleDomain);
        }
    }

    /**
     * 更新日志上报域名
     *
     * @param setting setting
     */
    public static void updateReceiverSDKLogDomain(JSONObject setting) {
        boolean hasKey = setting.has(KEY_RECEIVER_SDK_LOG_DOMAIN);
        if (hasKey) {
            String receiverSDKLogDomain = setting.optString(KEY_RECEIVER_SDK_LOG_DOMAIN);
            DomainNameManager.getInstance().updateHttpDomainFromSetting(3, receiverSDKLogDomain);
        }
    }

    /**
     * 更新TCP-推送域名
     *
     * @param setting setting
     */
    public static void updateTCPReceiverDomain(JSONObject setting) {
        boolean hasKey = setting.has(KEY_TCP_RECEIVER_DOMAIN);
        if (hasKey) {
            String tcpReceiverDomain = setting.optString(KEY_TCP_RECEIVER_DOMAIN);
            DomainNameManager.getInstance().updateTcpHostFromSetting(4, tcpReceiverDomain);

            // Entries 2 and 3 are split by mode. Here, in debug mode, they point at the TCP
            // receiver domain. updateTCPGatewayDomain points them at the gateway domain only
            // outside debug mode, so only one of the two methods writes them for a given mode.
            if (SolarEngine.getInstance().getConfig().isDebugModel()) {

                // 调试模式下事件和日志共享ip/域名
                DomainNameManager.getInstance().updateTcpHostFromSetting(2, tcpReceiverDomain);
                DomainNameManager.getInstance().updateTcpHostFromSetting(3, tcpReceiverDomain);
            }
        }
    }

    /**
     * 更新TCP-拉取规则域名
     *
     * @param setting setting
     */
    public static void updateTCPRuleDomain(JSONObject setting) {
        boolean hasKey = setting.has(KEY_TCP_RULE_DOMAIN);
        if (hasKey) {
            String tcpRuleDomain = setting.optString(KEY_TCP_RULE_DOMAIN);
            DomainNameManager.getInstance().updateTcpHostFromSetting(1, tcpRuleDomain);
            DomainNameManager.getInstance().updateTcpHostFromSetting(5, tcpRuleDomain);
        }
    }

    /**
     * 更新TCP-网关域名
     *
     * @param setting setting
     */
    public static void updateTCPGatewayDomain(JSONObject setting) {
        boolean hasKey = setting.has(KEY_TCP_GATEWAY_DOMAIN);
        if (hasKey) {
            String tcpGatewayDomain = setting.optString(KEY_TCP_GATEWAY_DOMAIN);
            // Mirror of the debug branch in updateTCPReceiverDomain; in debug mode the gateway
            // domain is read but not applied.
            if (!SolarEngine.getInstance().getConfig().isDebugModel()) {

                // 非调试模式
                DomainNameManager.getInstance().updateTcpHostFromSetting(2, tcpGatewayDomain);
                DomainNameManager.getInstance().updateTcpHostFromSetting(3, tcpGatewayDomain);
            }
        }
    }

    /**
     * 更新是否GDPR地区
     *
     * @param setting setting
     */
    public static void updateGDPR(JSONObject setting) {
        if (setting.has(KEY_IS_GDPR)) {
            // Any nonzero integer means GDPR; a value that cannot be read as an int falls back to
            // 0, meaning not GDPR.
            boolean isGDPR = (setting.optInt(KEY_IS_GDPR, 0) != 0);
            // 原始未处理前状态
            boolean primitiveGDPRArea = SolarEngine.getInstance().isGDPRArea();
            // The previous state is captured before this overwrite. IDs are re-checked only on the
            // change from GDPR to non-GDPR, not on the reverse change or when the state stays the
            // same.
            SolarEngine.getInstance().getConfig().setGDPRArea(isGDPR);

            // 当处于当前处于GDPR状态，远端访问非GDPR状态时，手动刷新状态
            if (primitiveGDPRArea && !isGDPR) {
                SolarEngine.getInstance().reCheckID();
            }
        }
    }

    /**
     * 更新是否允许使用2G网络进行上报
     *
     * @param setting setting
     */
    public static void updateEnable2GReporting(JSONObject setting) {
        if (setting.has(KEY_IS_ENABLE_2G_REPORTING)) {
            // Only exactly 1 enables 2G reporting: 0 or 2 disable it, an unreadable value falls
            // back to 1 and enables it, and an absent key leaves the config unchanged.
            int enable2GReporting = setting.optInt(KEY_IS_ENABLE_2G_REPORTING, 1);
            SolarEngine.getInstance().getConfig().setEnable2GReporting(enable2GReporting == 1);
        }
    }

    /**
     * Returns the same shared object the getters read, not a copy.
     */
    public synchronized JSONObject getSetting() {
        return setting;
    }

    /**
     * Each typed getter returns the default while no setting is loaded. Otherwise org.json's opt
     * methods coerce the stored value, or return the default when the key is missing or cannot be
     * converted.
     */
    public synchronized boolean getBoolean(String name, boolean defaultValue) {
        if (setting == null) {
            return defaultValue;
        }
        return setting.optBoolean(name, defaultValue);
    }

    public synchronized int getInt(String name, int defaultValue) {
        if (setting == null) {
            return defaultValue;
        }
        return setting.optInt(name, defaultValue);
    }

    public synchronized long getLong(String name, long defaultValue) {
        if (setting == null) {
            return defaultValue;
        }
        return setting.optLong(name, defaultValue);
    }

    public synchronized String getString(String name, String defaultValue) {
        if (setting == null) {
            return defaultValue;
        }
        return setting.optString(name, defaultValue);
    }

}
