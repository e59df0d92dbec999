/*
 * Request for the remote setting that builds its network stack and retry policy on first use and
 * then reuses them. Timeouts are read from SettingManager's setting at that moment. Both results
 * are cached in public fields, so values from a later setting do not change a request that has
 * already built them.
 */
package com.reyun.solar.engine.setting;

import com.reyun.solar.engine.core.BaseRequest;
import com.reyun.solar.engine.network.DefaultRetryPolicy;
import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.Response;
import com.reyun.solar.engine.network.RetryPolicy;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import org.json.JSONObject;

public class SettingRequest extends BaseRequest {

    public RetryPolicy retryPolicy;

    public NetworkStackManager networkStackManager;

    public SettingRequest(JSONObject requestBody, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener) {
        super(requestBody, errorListener, listener);
    }


    @Override
    public NetworkStackManager getNetworkStackManager() {
        if (null == networkStackManager) {
            NetworkStackManager.Builder builder = new NetworkStackManager.Builder();
            // settingTimeout is taken as seconds and scaled: 10 becomes 10000 ms. A zero or
            // negative product falls back to the millisecond constant; tcpTimeout below is handled
            // the same way.
            int httpTimeout = SettingManager.getInstance().getInt(SettingManager.KEY_SETTING_TIMEOUT, Command.Request.SE_REQUEST_TIMEOUT) * 1000;
            NetworkStackManager.SolarEngineStack httpStack = SolarEngineUtils.createHttpStack(1, httpTimeout > 0 ? httpTimeout : Command.Request.SE_REQUEST_TIMEOUT_MILLISECONDS);
            int tcpTimeout = SettingManager.getInstance().getInt(SettingManager.KEY_TCP_TIMEOUT, Command.Request.SE_TCP_REQUEST_TIMEOUT_SECONDS) * 1000;
            NetworkStackManager.SolarEngineStack socketStack = SolarEngineUtils.createSocketStack(1, tcpTimeout > 0 ? tcpTimeout : Command.Request.SE_TCP_REQUEST_TIMEOUT_MILLISECONDS);
            boolean socketEnable = SolarEngineUtils.isEnableSocket();
            // Both stacks are added, and socketEnable decides which one gets the true flag: the
            // socket stack when sockets are enabled, otherwise the HTTP stack.
            networkStackManager = builder
                    .addNetworkStack(httpStack, !socketEnable)
                    .addNetworkStack(socketStack, socketEnable)
                    .build();
        }
        return networkStackManager;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (null == retryPolicy) {
            // Four retries, with the default initial timeout and backoff multiplier.
            retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        return retryPolicy;
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }
}
