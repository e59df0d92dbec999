/*
 * Attribution request whose network stack is set per request by the caller and whose retry policy
 * allows no retries, which leaves retrying to the stack manager and to AttributionManager's timer.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.network.DefaultRetryPolicy;
import com.reyun.solar.engine.network.Response;
import com.reyun.solar.engine.network.RetryPolicy;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;

import org.json.JSONObject;

public class AttributionRequest extends BaseRequest {

    /**
     * Null until setNetworkStackManager is called; AttributionManager sets it before adding a
     * request to the queue.
     */
    public NetworkStackManager networkStackManager;

    public RetryPolicy retryPolicy;

    public AttributionRequest(JSONObject body, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener) {
        super(body, errorListener, listener);
    }

    @Override
    public NetworkStackManager getNetworkStackManager() {
        return networkStackManager;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // With 0 as the retry count, one timeout ends the attempt; the policy is created on first
        // use and then reused.
        if (retryPolicy == null) {
            retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        return retryPolicy;
    }

    public void setNetworkStackManager(NetworkStackManager networkStackManager) {
        this.networkStackManager = networkStackManager;
    }
}
