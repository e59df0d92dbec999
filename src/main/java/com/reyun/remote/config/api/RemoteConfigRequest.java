package com.reyun.remote.config.api;

import com.reyun.solar.engine.core.BaseRequest;
import com.reyun.solar.engine.network.DefaultRetryPolicy;
import com.reyun.solar.engine.network.Response;
import com.reyun.solar.engine.network.RetryPolicy;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;
import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import org.json.JSONObject;

/**
 * Request for the remote config endpoint: domain type 5, the rule domain (custom ruleDomain or
 * the one from settings) with the path rule/config/get. Timeouts follow the rule server's
 * settings, like SettingRequest.
 */
public class RemoteConfigRequest extends BaseRequest {

    public static final int DOMAIN_TYPE_REMOTE_CONFIG = 5;

    public RetryPolicy retryPolicy;

    public NetworkStackManager networkStackManager;

    public RemoteConfigRequest(JSONObject requestBody, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener) {
        super(requestBody, errorListener, listener);
    }

    @Override
    public NetworkStackManager getNetworkStackManager() {
        if (null == networkStackManager) {
            int httpTimeout = SettingManager.getInstance().getInt(SettingManager.KEY_SETTING_TIMEOUT, 60) * 1000;
            NetworkStackManager.SolarEngineStack httpStack = SolarEngineUtils.createHttpStack(DOMAIN_TYPE_REMOTE_CONFIG, httpTimeout > 0 ? httpTimeout : 60000);
            int tcpTimeout = SettingManager.getInstance().getInt(SettingManager.KEY_TCP_TIMEOUT, 30) * 1000;
            NetworkStackManager.SolarEngineStack socketStack = SolarEngineUtils.createSocketStack(DOMAIN_TYPE_REMOTE_CONFIG, tcpTimeout > 0 ? tcpTimeout : 30000);
            // Without a TCP rule host (e.g. a custom domain that names none) only HTTP is left.
            boolean socketEnable = socketStack != null && SolarEngineUtils.isEnableSocket();
            networkStackManager = new NetworkStackManager.Builder()
                    .addNetworkStack(httpStack, !socketEnable)
                    .addNetworkStack(socketStack, socketEnable)
                    .build();
        }
        return networkStackManager;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (null == retryPolicy) {
            retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        return retryPolicy;
    }
}
