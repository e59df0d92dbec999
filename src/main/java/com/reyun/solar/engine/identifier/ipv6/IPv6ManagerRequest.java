/*
 * Configures a BaseRequest carrying a JSON body. It sets up a network stack whose timeout comes
 * from the "settingTimeout" setting, normal priority, and a DefaultRetryPolicy with the default
 * timeout and backoff and 4 as its middle argument. The stack and policy are built on the first
 * call to their getters and reused for the life of the object.
 */
package com.reyun.solar.engine.identifier.ipv6;

import com.reyun.solar.engine.core.BaseRequest;
import com.reyun.solar.engine.network.DefaultRetryPolicy;
import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.Response;
import com.reyun.solar.engine.network.RetryPolicy;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;
import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import org.json.JSONObject;

public class IPv6ManagerRequest extends BaseRequest {

    public NetworkStackManager networkStackManager;

    public RetryPolicy retryPolicy;

    public IPv6ManagerRequest(JSONObject requestBody, Response.ErrorListener errorListener, Response.Listener<JSONObject> successListener) {
        super(requestBody, errorListener, successListener);
    }

    @Override
    public NetworkStackManager getNetworkStackManager() {
        // The setting is read only on this first call, so later changes to it don't reach this
        // request object.
        if (networkStackManager == null) {
            // 构建网络配置
            NetworkStackManager.Builder networkBuilder = new NetworkStackManager.Builder();
            int requestTimeout = SettingManager.getInstance().getInt("settingTimeout", Command.Request.SE_REQUEST_TIMEOUT);
            // The setting is in seconds, so 10 gives 10000 ms. Zero, negative or overflowing
            // values fall back: 3,000,000 seconds times 1000 wraps to -1,294,967,296, which also
            // falls back to SE_REQUEST_TIMEOUT_MILLISECONDS.
            int timeout = requestTimeout * 1000;
            if (timeout <= 0) {
                timeout = Command.Request.SE_REQUEST_TIMEOUT_MILLISECONDS;
            }

            networkStackManager = networkBuilder.addNetworkStack(SolarEngineUtils.createHttpStack(7,
                            timeout,
                            0),
                    true).build();
        }
        return networkStackManager;
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Built once on first use like the stack, then returned unchanged on every later call.
        if (retryPolicy == null) {
            retryPolicy = new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    4,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        return retryPolicy;
    }
}
