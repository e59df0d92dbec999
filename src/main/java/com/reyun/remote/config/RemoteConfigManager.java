/*
 * Public entry point for remote configuration, exposed as one lazily created instance whose public
 * methods are all synchronized on that instance, so calls from different threads run one at a
 * time. Fetch calls first check RCGlobal's isSupportRc flag and log the request. Asynchronous
 * fetches then hand off to a fresh GetRemoteConfigService for each call. Synchronous fetches read
 * through RCFast. Property and default-config setters validate with RCCheckUtil before storing in
 * RCGlobal or UserDefaultHelper, and they are not gated by isSupportRc.
 */
package com.reyun.remote.config;

import com.reyun.remote.config.api.GetRemoteConfigService;
import com.reyun.remote.config.flow.UserDefaultHelper;
import com.reyun.remote.config.util.RCCheckUtil;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 实现云控管理类
 */
public class RemoteConfigManager {
    public static final String TAG = "RemoteConfigManager";
    /**
     * Sentinel key sent by the all-parameters async fetch where a real parameter key would go,
     * paired with an empty JSONObject as its default value.
     */
    public static final String PARAM_KEY_FETCH_ALL = "se_param_key_fetch_all";

    /**
     * Private so that ClassHolder's field is the only instance ever built.
     */
    private RemoteConfigManager() {

    }

    /*-----------public api start ---------------*/

    /**
     * @return 单例实例对象
     */
    public static RemoteConfigManager getInstance() {
        // Holder idiom: ClassHolder is initialized by the JVM on first access here, so the
        // instance is created lazily and exactly once without explicit locking.
        return ClassHolder.REMOTE_CONFIG_MANAGER;
    }

    public static final class ClassHolder {
        public static final RemoteConfigManager REMOTE_CONFIG_MANAGER = new RemoteConfigManager();
    }


    /**
     * Description: 异步获取远程配置默认参数合集
     */
    public synchronized void asyncFetchRemoteConfig(final OnRemoteConfigReceivedGenericsData<JSONObject> callback) {
        // When remote config is unsupported, the method returns after logging and never invokes
        // the callback, so callers must not rely on it firing.
        if (!RCGlobal.getInstance().isSupportRc) {
            SolarEngineLogger.error(TAG, "SolarEngineSDK Version:1.3.1.1," + "not support remote config!");
            return;
        }

        SolarEngineLogger.debug(TAG, "SolarEngineSDK Version:1.3.1.1," + "asyncFetchRemoteConfig:callBack = " + callback);

        // Requests every parameter by passing the sentinel key with an empty JSONObject default,
        // so the callback is typed to receive a JSONObject.
        new GetRemoteConfigService().requestRemoteConfig(PARAM_KEY_FETCH_ALL, new JSONObject(), callback);
    }

    /**
     * Description: 单个远程配置 获取任意类型参数的方法，根据传入的 paramKey 来获取对应参数
     */
    public synchronized void asyncFetchRemoteConfig(final String paramKey, final OnRemoteConfigReceivedData callback) {
        if (!RCGlobal.getInstance().isSupportRc) {
            SolarEngineLogger.error(TAG, "SolarEngineSDK Version:1.3.1.1," + "not support remote config!");
            return;
        }

        SolarEngineLogger.debug(TAG, "SolarEngineSDK Version:1.3.1.1," + "asyncFetchRemoteConfig:paramKey = " + paramKey);

        // Overload with no default value: the untyped OnRemoteConfigReceivedData callback gets
        // whatever the service resolves for the key.
        new GetRemoteConfigService().requestRemoteConfig(paramKey, callback);
    }

    /**
     * Description: 单个远程配置 获取指定（基本）类型参数的方法，根据传入的 paramKey 来获取对应参数，并在未命中云控值时返回传入的默认值
     */
    public synchronized <V> void asyncFetchRemoteConfig(final String paramKey, final V defaultValue, final OnRemoteConfigReceivedGenericsData<V> callback) {
        if (!RCGlobal.getInstance().isSupportRc) {
            SolarEngineLogger.error(TAG, "SolarEngineSDK Version:1.3.1.1," + "not support remote config!");
            return;
        }

        SolarEngineLogger.debug(TAG, "SolarEngineSDK Version:1.3.1.1," + "asyncFetchRemoteConfig:paramKey = " + paramKey + ",defaultValue=" + defaultValue);

        // V is fixed by the caller's defaultValue and callback types; for example, passing 5 with
        // an Integer callback makes the service deliver an Integer or fall back to 5.
        new GetRemoteConfigService().requestRemoteConfig(paramKey, defaultValue, callback);
    }

    /**
     * Description: 快速获取远程配置 获取任意类型参数的方法，根据传入的 paramKey 来获取对应参数
     */
    public synchronized Object fastFetchRemoteConfig(final String paramKey) {
        if (!RCGlobal.getInstance().isSupportRc) {
            SolarEngineLogger.error(TAG, "SolarEngineSDK Version:1.3.1.1," + "not support remote config!");
            // Returns null without consulting RCFast, so a null result can mean either unsupported
            // or no value.
            return null;
        }

        SolarEngineLogger.debug(TAG, "SolarEngineSDK Version:1.3.1.1," + "fastFetchRemoteConfig:paramKey = " + paramKey);

        return RCFast.getInstance().getRemoteConfigValueFromKeyFast(paramKey);
    }

    /**
     * Description: 快速获取远程配置 获取指定（基本）类型参数的方法，根据传入的 paramKey 来获取对应参数，并在未命中云控值时返回传入的默认值
     */
    public synchronized <V> V fastFetchRemoteConfig(final String paramKey, final V defaultValue) {
        if (!RCGlobal.getInstance().isSupportRc) {
            SolarEngineLogger.error(TAG, "SolarEngineSDK Version:1.3.1.1," + "not support remote config!");
            // Returns null here, not defaultValue, when remote config is unsupported; callers that
            // need the default must handle null themselves.
            return null;
        }

        SolarEngineLogger.debug(TAG, "SolarEngineSDK Version:1.3.1.1," + "fastFetchRemoteConfig:paramKey = " + paramKey + ",defaultValue=" + defaultValue);

        // Unlike the async overloads, the result comes back directly from RCFast on the calling
        // thread.
        return RCFast.getInstance().getRemoteConfigValueFromKeyFast(paramKey, defaultValue);
    }

    /**
     * 快速获取远程配置参数合集
     */
    public synchronized JSONObject fastFetchRemoteConfig() {
        if (!RCGlobal.getInstance().isSupportRc) {
            SolarEngineLogger.error(TAG, "SolarEngineSDK Version:1.3.1.1," + "not support remote config!");
            return null;
        }

        SolarEngineLogger.debug(TAG, "SolarEngineSDK Version:1.3.1.1," + "fastFetchRemoteConfig！");

        return RCFast.getInstance().getRemoteConfigValueFast();
    }

    /**
     * 远程配置初始化
     */
    public synchronized void rcInitialize() {
        // Not gated by isSupportRc; RCGlobal receives the initialization call regardless.
        RCGlobal.getInstance().rcInitialize();
    }

    /**
     * @param eventProperties 远程配置使用的事件属性集合
     */
    public synchronized void setRemoteConfigEventProperties(JSONObject eventProperties) {
        SolarEngineLogger.debug(TAG, "SolarEngineSDK Version:1.3.1.1," + "setRemoteConfigEventProperties:eventProperties = " + eventProperties);

        // Properties are stored only if the check passes; otherwise nothing is stored and no error
        // reaches the caller beyond the debug log above.
        if (RCCheckUtil.checkEventProperties(eventProperties)) {
            RCGlobal.getInstance().setRemoteConfigEventProperties(eventProperties);
        }
    }

    /**
     * @param userProperties 远程配置使用的用户属性集合
     */
    public synchronized void setRemoteConfigUserProperties(JSONObject userProperties) {
        SolarEngineLogger.debug(TAG, "SolarEngineSDK Version:1.3.1.1," + "setRemoteConfigUserProperties:userProperties = " + userProperties);

        // Same validate-then-store rule as event properties, using the user-property check.
        if (RCCheckUtil.checkUserProperties(userProperties)) {
            RCGlobal.getInstance().setRemoteConfigUserProperties(userProperties);
        }
    }

    /**
     * 设置远程配置默认参数合集
     */
    public synchronized void setRemoteDefaultConfig(JSONArray defaultConfig) {
        SolarEngineLogger.debug(TAG, "SolarEngineSDK Version:1.3.1.1," + "setRemoteDefaultConfig:defaultConfig = " + defaultConfig);

        // Validated defaults go to UserDefaultHelper rather than RCGlobal, unlike the event and
        // user properties.
        if (RCCheckUtil.checkDefaultConfig(defaultConfig)) {
            UserDefaultHelper.getInstance().setRemoteDefaultConfig(defaultConfig);
        }
    }

    /*-----------public api end---------------*/
}
