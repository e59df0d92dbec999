/*
 * Parses deep links that open the app and fetches the deferred deep link. analysisUriAndReport
 * works synchronously: it validates the Uri, splits its query into known fields and custom params,
 * tracks a re-engagement event and reports one code. requestDeferredDeepLink only registers a
 * wait; when the dependencies are ready, sendDeferredDeepLinkRequest posts the body and signature
 * through the common Volley queue. The error, response and exception paths all end in
 * finishDeferredDeepLink, which records completion, releases the dependency and notifies both
 * optional callbacks.
 */
package com.reyun.solar.engine.core;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.reyun.solar.engine.DeepLinkCallBack;
import com.reyun.solar.engine.DeferredDeepLinkCallback;
import com.reyun.solar.engine.DelayDeepLinkCallback;
import com.reyun.solar.engine.infos.DeeplinkInfo;
import com.reyun.solar.engine.infos.SEAppReEngagementModel;
import com.reyun.solar.engine.network.DefaultRetryPolicy;
import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.RetryPolicy;
import com.reyun.solar.engine.network.VolleyError;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;
import com.reyun.solar.engine.network.toolbox.Volley;
import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Deep links. A link that opened the app is parsed (query parameters sedp_link, turl_id, se_from;
 * the others are custom parameters), handed to the DeepLinkCallBack and tracked as
 * _appReEngagement. On the first start, when the config enables it, the deferred deep link is
 * requested from the receiver once the "deferred_deeplink" dependencies are ready, handed to the
 * deferred callbacks, and the "deferred_deeplink" dependency is released whatever the outcome.
 */
public class DeepLinkManager {

    public static final String TAG = "DeepLinkManager";

    /**
     * volatile so that double-checked locking never hands another thread a partly built instance.
     */
    public static volatile DeepLinkManager instance;

    public static DeepLinkManager getInstance() {
        if (instance == null) {
            synchronized (DeepLinkManager.class) {
                if (instance == null) {
                    instance = new DeepLinkManager();
                }
            }
        }
        return instance;
    }

    /**
     * callBack must not be null: each path calls it without a check, and exactly once per call.
     */
    public void analysisUriAndReport(Uri uri, DeepLinkCallBack callBack) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            SolarEngineLogger.error(TAG, "links is invalid: uri is empty");
            callBack.onReceived(Command.CODE.URL_IS_EMPTY, null);
            return;
        }
        // Opaque URIs such as "mailto:x" fail isHierarchical, and Android's getQueryParameterNames
        // throws for them, so this check must come before the loop.
        if (!uri.isHierarchical() || TextUtils.isEmpty(uri.getScheme())) {
            SolarEngineLogger.error(TAG, "links is invalid: " + uri);
            callBack.onReceived(Command.CODE.URL_IS_INVALID, null);
            return;
        }
        DeeplinkInfo info;
        try {
            info = new DeeplinkInfo();
            info.customParams = new JSONObject();
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if ("sedp_link".equals(name)) {
                    info.sedpLink = value;
                } else if ("turl_id".equals(name)) {
                    info.turlId = value;
                } else if ("se_from".equals(name)) {
                    info.from = value;
                } else {
                    info.customParams.put(name, value);
                }
            }
            // Only the three known fields and the full URI string go into the event; customParams
            // reach only the callback.
            SEAppReEngagementModel model = new SEAppReEngagementModel();
            model.sedpLink = info.sedpLink;
            model.turlId = info.turlId;
            model.seFrom = info.from;
            model.uriStr = uri.toString();
            // Tracking runs inside the try, so a failure here reports SDK_CAUSE_EXCEPTION instead
            // of success.
            SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppReEngagement(model));
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "analysisUriAndReport error", e);
            callBack.onReceived(Command.CODE.SDK_CAUSE_EXCEPTION, null);
            return;
        }
        callBack.onReceived(Command.CODE.GET_DEEPLINK_INFO_SUCCESS, info);
    }

    /**
     * Waits for the "deferred_deeplink" dependencies (the OAID), then asks the receiver once.
     */
    public void requestDeferredDeepLink() {
        // If every dependency is already ready, the proxy fires the listener immediately;
        // otherwise it fires once, when the last one is released.
        SolarEngine.getInstance().getDependencyManager().getDependencyProxy("deferred_deeplink")
                .setInitDependencyProxyListener("deferred_deeplink", map -> sendDeferredDeepLinkRequest());
    }

    private void sendDeferredDeepLinkRequest() {
        try {
            // first is the JSON body and second is the signature, which is sent in the "Sig"
            // header.
            Pair<JSONObject, String> pair = AttributionUtil.composeBody();
            BaseRequest request = new BaseRequest(pair.first, this::handlerDeferredError, (response, sentRequest) -> handlerDeferredResponse(response)) {
                // Both are built lazily on first use and cached for the life of this request.
                public NetworkStackManager networkStackManager;
                public RetryPolicy retryPolicy;

                @Override
                public NetworkStackManager getNetworkStackManager() {
                    if (networkStackManager == null) {
                        // receiverTimeout is in seconds. For example, 5 gives 5000 ms, while 0 or
                        // a negative value falls back to the default timeout in milliseconds.
                        int timeout = SettingManager.getInstance().getInt("receiverTimeout", Command.Request.SE_REQUEST_TIMEOUT) * 1000;
                        networkStackManager = new NetworkStackManager.Builder()
                                .addNetworkStack(SolarEngineUtils.createHttpStack(6, timeout > 0 ? timeout : Command.Request.SE_REQUEST_TIMEOUT_MILLISECONDS), true)
                                .build();
                    }
                    return networkStackManager;
                }

                @Override
                public RetryPolicy getRetryPolicy() {
                    if (retryPolicy == null) {
                        // Allows two retries, using the default per-try timeout and backoff.
                        retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    }
                    return retryPolicy;
                }
            };
            Map<String, String> headers = SolarEngineUtils.getRequestHeader();
            // put requires getRequestHeader to return a mutable map.
            headers.put("Sig", pair.second);
            request.setHeader(headers);
            request.setParams(new HashMap<>());
            request.setShouldRetryServerErrors(true);
            request.setShouldRetryConnectionErrors(true);
            request.setShouldRetryUnKnownHostErrors(true);
            Volley.newCommonRequestQueue().add(request);
        } catch (Exception e) {
            // A failure before queueing still goes through finishDeferredDeepLink, so the
            // dependency is released and the callbacks hear SDK_CAUSE_EXCEPTION.
            SolarEngineLogger.error(TAG, "requestDeferredDeepLink error", e);
            finishDeferredDeepLink(null, Command.CODE.SDK_CAUSE_EXCEPTION);
        }
    }

    private void handlerDeferredError(VolleyError error, Request<?> request) {
        // With no response, such as a timeout or no connection, the status counts as 0 and is
        // reported as a network error. For example, 503 gives DEEPLINK_SERVER_ERROR and 404 gives
        // DEFERRED_DEEPLINK_NETWORK_ERROR.
        int statusCode = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        SolarEngineLogger.debug(TAG, "deferred deeplink error: " + error + " statusCode = " + statusCode);
        finishDeferredDeepLink(null, statusCode >= 500 ? Command.CODE.DEEPLINK_SERVER_ERROR : Command.CODE.DEFERRED_DEEPLINK_NETWORK_ERROR);
    }

    private void handlerDeferredResponse(JSONObject response) {
        SolarEngineLogger.debug(TAG, "deferred deeplink response: " + response);
        if (response == null) {
            finishDeferredDeepLink(null, Command.CODE.DEEPLINK_RESPONSE_NULL);
            return;
        }
        JSONObject data = response.optJSONObject("data");
        // A missing status reads as -1. For example, {"status":0,"data":{}} succeeds, while
        // {"status":0} or {"status":1,"data":{}} gives DEEPLINK_STATUS_ERROR.
        if (response.optInt("status", -1) != 0 || data == null) {
            finishDeferredDeepLink(null, Command.CODE.DEEPLINK_STATUS_ERROR);
            return;
        }
        finishDeferredDeepLink(data, Command.CODE.GET_DEEPLINK_INFO_SUCCESS);
    }

    private void finishDeferredDeepLink(JSONObject data, int code) {
        // The flag is set and the dependency released before any app callback runs, so a callback
        // that throws cannot block events waiting on "deferred_deeplink".
        SharedPreferenceManager.getInstance().putBoolean("request_deferred_deeplink_finished", true);
        SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("deferred_deeplink");
        DeferredDeepLinkCallback deferredCallback = SolarEngine.getInstance().getDeferredDeepLinkCallback();
        DelayDeepLinkCallback delayCallback = SolarEngine.getInstance().getDelayDeepLinkCallback();
        // One try covers both callbacks, so if the deferred callback throws, the delay callback is
        // not called.
        try {
            if (code == Command.CODE.GET_DEEPLINK_INFO_SUCCESS) {
                if (deferredCallback != null) {
                    deferredCallback.onReceivedSuccess(data);
                }
                if (delayCallback != null) {
                    delayCallback.onReceivedSuccess(data);
                }
            } else {
                if (deferredCallback != null) {
                    deferredCallback.onReceivedFailed(code);
                }
                if (delayCallback != null) {
                    delayCallback.onReceivedFailed(code);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "deferred deeplink callback error", e);
        }
    }
}
