/*
 * Holds global remote-config state: whether the feature is on, and the event and user property
 * objects that GetRemoteConfigService puts into each request body. rcInitialize reads the switch
 * from SolarEngine's remote config. When the switch is on, it restores RCFast's cache and then
 * sends one fetch-all request. On each path through rcInitialize the "remote_config_init"
 * dependency is released: directly when the feature is off or an exception occurs, otherwise from
 * the request's completion.
 */
package com.reyun.remote.config;

import com.reyun.remote.config.api.GetRemoteConfigService;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONObject;

/**
 * Description 远程配置全局状态：是否可用，以及随请求发送的事件属性和用户属性
 */
public class RCGlobal {
    public static final String TAG = "RCGlobal";

    /**
     * Set by rcInitialize from the analytics SDK's remote config switch; the public API answers
     * nothing while it is false.
     */
    public volatile boolean isSupportRc = false;

    private JSONObject remoteConfigEventProperties;

    private JSONObject remoteConfigUserProperties;

    public static volatile RCGlobal instance;

    public static RCGlobal getInstance() {
        if (instance == null) {
            synchronized (RCGlobal.class) {
                if (instance == null) {
                    instance = new RCGlobal();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the cached config, then fetches once. The analytics SDK's init waits on
     * "remote_config_init", which is released when that fetch answers or fails.
     */
    public synchronized void rcInitialize() {
        try {
            RemoteConfig remoteConfig = SolarEngine.getInstance().getRemoteConfigManager().getRemoteConfig();
            isSupportRc = remoteConfig.isEnable();
            SolarEngineLogger.debug(TAG, "rcInitialize: isSupportRc = " + isSupportRc);
            if (!isSupportRc) {
                noticeRemoteConfigInitReady();
                return;
            }
            // The cache is restored before the request, so lookups during or after a failed fetch
            // still answer from the last saved parameters.
            RCFast.getInstance().restoreCache();
            // The callback ignores the merged result and only releases the dependency; the service
            // runs it on success, on error and when sending fails.
            new GetRemoteConfigService().requestRemoteConfig(RemoteConfigManager.PARAM_KEY_FETCH_ALL, new JSONObject(),
                    jsonObject -> noticeRemoteConfigInitReady());
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "rcInitialize exception", e);
            // Released here too, so an exception does not leave the analytics init waiting.
            noticeRemoteConfigInitReady();
        }
    }

    private void noticeRemoteConfigInitReady() {
        SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("remote_config_init");
    }

    public synchronized JSONObject getRemoteConfigEventProperties() {
        return remoteConfigEventProperties;
    }

    /**
     * Stored as given; buildRequestBody reads it for each request, so a value set before a request
     * is sent with it.
     */
    public synchronized void setRemoteConfigEventProperties(JSONObject eventProperties) {
        this.remoteConfigEventProperties = eventProperties;
    }

    public synchronized JSONObject getRemoteConfigUserProperties() {
        return remoteConfigUserProperties;
    }

    public synchronized void setRemoteConfigUserProperties(JSONObject userProperties) {
        this.remoteConfigUserProperties = userProperties;
    }
}
