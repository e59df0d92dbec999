/*
 * Sends one remote config request per call and, when it finishes, answers the caller from RCFast
 * instead of from the raw response. request builds the body from the app key, distinct id and
 * RCGlobal's properties, then adds it to a new common request queue. On success handlerResponse
 * stores a valid answer in RCFast before the caller's completion runs. Errors and failures to
 * build or queue the request run the same completion, so the caller still gets the cached or
 * default value.
 */
package com.reyun.remote.config.api;

import com.reyun.remote.config.OnRemoteConfigReceivedData;
import com.reyun.remote.config.OnRemoteConfigReceivedGenericsData;
import com.reyun.remote.config.RCFast;
import com.reyun.remote.config.RCGlobal;
import com.reyun.remote.config.RemoteConfigManager;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.network.toolbox.Volley;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import org.json.JSONObject;

/**
 * Description 从服务端获取远程配置：请求带上应用、设备标识和开发者设置的事件/用户属性，
 * 服务端按这些属性返回命中的参数 {"status":0,"data":{"参数名":参数值}}；结果写入缓存后回调。
 * 请求失败时回调缓存或默认配置里的值，回调总会发生（在网络响应线程上）。
 */
public class GetRemoteConfigService {
    public static final String TAG = "GetRemoteConfigService";

    public static final String KEY_EVENT_PROPERTIES = "event_properties";

    public static final String KEY_USER_PROPERTIES = "user_properties";

    /**
     * @param paramKey     参数名，{@link RemoteConfigManager#PARAM_KEY_FETCH_ALL} 时回调全部参数（JSONObject）
     * @param defaultValue 没有该参数时回调的默认值，参数值会转为它的类型
     */
    @SuppressWarnings("unchecked")
    public <V> void requestRemoteConfig(final String paramKey, final V defaultValue, final OnRemoteConfigReceivedGenericsData<V> callback) {
        request(() -> {
            if (callback == null) {
                return;
            }
            if (RemoteConfigManager.PARAM_KEY_FETCH_ALL.equals(paramKey)) {
                // Fetch-all ignores defaultValue and casts the merged JSONObject to V, so V has to
                // be JSONObject for this key.
                callback.onResult((V) RCFast.getInstance().getRemoteConfigValueFast());
            } else {
                callback.onResult(RCFast.getInstance().getRemoteConfigValueFromKeyFast(paramKey, defaultValue));
            }
        });
    }

    public void requestRemoteConfig(final String paramKey, final OnRemoteConfigReceivedData callback) {
        request(() -> {
            if (callback != null) {
                callback.onResult(RCFast.getInstance().getRemoteConfigValueFromKeyFast(paramKey));
            }
        });
    }

    /**
     * onFinished is run from the error listener, from the success listener after handlerResponse,
     * or from the catch when building or queueing throws.
     */
    private void request(final Runnable onFinished) {
        try {
            RemoteConfigRequest request = new RemoteConfigRequest(buildRequestBody(),
                    (error, request1) -> {
                        SolarEngineLogger.debug(TAG, "requestRemoteConfig onErrorResponse: error = " + error);
                        onFinished.run();
                    },
                    (response, request1) -> {
                        // handlerResponse runs before onFinished so the completion reads the new
                        // answer from RCFast.
                        handlerResponse(response);
                        onFinished.run();
                    });
            request.setHeader(SolarEngineUtils.getRequestHeader());
            Volley.newCommonRequestQueue().add(request);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "requestRemoteConfig exception", e);
            onFinished.run();
        }
    }

    private JSONObject buildRequestBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("_appkey", SolarEngine.getInstance().getAppKey());
        String distinctId = SolarEngineManager.getInstance().getDistinctId();
        // _distinct_id is left out entirely when empty rather than sent blank.
        if (Objects.isNotEmpty(distinctId)) {
            body.put("_distinct_id", distinctId);
        }
        JSONObject eventProperties = RCGlobal.getInstance().getRemoteConfigEventProperties();
        // Unset properties are sent as {} so both property keys are in every body.
        body.put(KEY_EVENT_PROPERTIES, eventProperties != null ? eventProperties : new JSONObject());
        JSONObject userProperties = RCGlobal.getInstance().getRemoteConfigUserProperties();
        body.put(KEY_USER_PROPERTIES, userProperties != null ? userProperties : new JSONObject());
        return body;
    }

    /**
     * Only a status 0 answer with a data object replaces the cached parameters.
     */
    private void handlerResponse(JSONObject response) {
        SolarEngineLogger.debug(TAG, "requestRemoteConfig onResponse: response = " + response);
        JSONObject data = response == null ? null : response.optJSONObject("data");
        // optInt falls back to -1, so an answer with no status is rejected; a rejected answer
        // leaves the cache as it was, and the completion still answers from it.
        if (data == null || response.optInt("status", -1) != 0) {
            return;
        }
        RCFast.getInstance().updateRemoteConfig(data);
    }
}
