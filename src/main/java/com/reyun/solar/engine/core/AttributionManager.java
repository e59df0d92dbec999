/*
 * Fetches the attribution result from the server, retries on a timer until it succeeds, fails or
 * runs out of tries, and hands the outcome to the registered callbacks. init registers the first
 * callback and loads any cached result. requestAttribution sends the first request. Each response
 * or error passes through handlerResponse or handlerError, which leads to
 * handlerAttributionSuccess, to handlerAttributionFailed, or to checkAndRetry, which schedules
 * another request on the shared timer. pauseAttributionRetry and resumeAttributionRetry stop and
 * restart that timer around background periods. A successful result is persisted, so once init has
 * loaded it, requestAttribution answers from the cache without sending a request.
 */
package com.reyun.solar.engine.core;

import android.text.TextUtils;
import android.util.Pair;

import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.VolleyError;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;
import com.reyun.solar.engine.network.toolbox.Volley;
import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;
import com.reyun.solar.engine.utils.store.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Attribution管理类
 *
 */
public class AttributionManager {

    public static final String TAG = "AttributionManager";

    /**
     * Counts the requests sent, starting at 1 for the first request; checkAndRetry compares it
     * with maxRetryCount, which requestAttribution reads from the attRetryLimit setting (default
     * 15).
     */
    public int currentRetryCount = 0;
    public int maxRetryCount;
    public long lastRequestTs = 0;
    public final List<OnAttributionCallback> attributionListeners = new ArrayList<>();
    public JSONObject attributionData;
    public JSONObject body;
    public String si;
    /**
     * Id of the retry timer; it is cleared on pause and regenerated by checkAndRetry when empty,
     * so a resumed retry registers a fresh timer.
     */
    public String timerID;
    public boolean enablePolling;
    public volatile boolean isAppInBackground = false;
    /**
     * Set once a non-null listener has been told of success or failure; after that, results are no
     * longer delivered through the handlers and resumeAttributionRetry does nothing.
     */
    public boolean alreadyCallback;


    public AttributionManager() {
        timerID = UUID.randomUUID().toString();
    }

    /**
     * alreadyCallback is set only when at least one non-null listener exists, so with no listeners
     * a later result can still be delivered; the failure record is written whenever this point is
     * passed.
     */
    private void handlerAttributionFailed(int code, Request<?> request){
        if (alreadyCallback) {
            return;
        }

        for (OnAttributionCallback listener: attributionListeners) {
            if (listener != null) {
                listener.onAttributionFail(code);
                alreadyCallback = true;
            }
        }

        logRecordFailed(code, request);
    }

    private void handlerAttributionSuccess(JSONObject attribution) {
        // The result is cached and kept in memory even when a failure was already reported, so
        // later listeners and later sessions still receive it.
        SharedPreferenceManager.getInstance().putString("attribution_cache", attribution.toString());
        attributionData = attribution;

        if (alreadyCallback) {
            return;
        }

        for (OnAttributionCallback listener: attributionListeners) {
            if (listener != null){
                listener.onAttributionSuccess(attribution);
                alreadyCallback = true;
            }
        }
    }

    /**
     * 处理attribution回调的错误信息
     */
    private void handlerError(VolleyError volleyError, Request<?> request) {
        try {
            SolarEngineLogger.debug(TAG,
                    "attribution error: "
                            + "type = " + volleyError.getClass().getSimpleName()
                            + " statusCode = " + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "null")
                            + " response = " + (volleyError.networkResponse != null ? Arrays.toString(volleyError.networkResponse.data) : "null"));
            // Errors retry with force set, which makes the next request use HTTP instead of a
            // socket; the consumption record is logged with a duration of -1.
            checkAndRetry(true, request);
            logRecordConsume(request, true);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "handlerError exception", e);
        }
    }

    /**
     * 处理attribution回调的响应结果
     */
    private void handlerResponse(JSONObject response, Request<?> request) {

        SolarEngineLogger.debug(TAG, "attribution response: " + response);
        logRecordConsume(request, false);

        // A response with no status field is treated as transient and retried rather than failed.
        if (response == null || !response.has("status")) {
            checkAndRetry(false, request);
            return;
        }
        int status = response.optInt("status");
        String statusStr = String.valueOf(status);
        // Any status whose decimal form begins with 1 or 2, such as 1 or 2003, ends the loop with
        // a failure that carries that status, and no retry is scheduled; other statuses continue
        // below.
        if (statusStr.startsWith("1") || statusStr.startsWith("2")) {
            handlerAttributionFailed(status, request);
            return;
        }

        if (!response.has("data")) {
            checkAndRetry(false, request);
            return;
        }

        JSONObject data = response.optJSONObject("data");
        if (data == null || data.length() == 0) {
            checkAndRetry(false, request);
            return;
        }

        // Only status 0 counts as success, and only with a non-empty data object that
        // Util.analysisAttrResult turns into a non-null result; any other status, or a null from
        // the parser, retries.
        if (statusStr.equals("0")) {
            JSONObject attr = Util.analysisAttrResult(data);
            if (attr != null) {
                handlerAttributionSuccess(attr);
                return;
            }
        }

        checkAndRetry(false, request);
    }

    private void checkAndRetry(boolean force, Request<?> request) {
        // 检查是否达到最大重试次数
        if (currentRetryCount >= maxRetryCount) {
            handlerAttributionFailed(Command.Attribution.EXCEED_RETRY_TIMES, request);
            return;
        }

        // 检查是否允许polling: without polling the one request was the last, so its failure is the
        // outcome.
        if (!enablePolling) {
            handlerAttributionFailed(Command.Attribution.EXCEED_RETRY_TIMES, request);
            return;
        }

        // While the app is in the background, nothing is scheduled and no failure is reported;
        // resumeAttributionRetry restarts the loop when the app returns to the foreground.
        if (isAppInBackground) {
            SolarEngineLogger.error(TAG, "checkAndRetry is App In Background, stop task");
            return;
        }

        lastRequestTs = System.currentTimeMillis();
        // 注册任务: 切换前台的时候会重新注册任务
        if (Objects.isEmpty(timerID)) {
            timerID = UUID.randomUUID().toString();
        }

        // 前7次是按照2s规律，后面会按照10s一次
        SolarEngine.getInstance().getTimer().registerTimer(timerID, currentRetryCount < 7 ? 2000 : 10000, taskID -> {
            // 重新加入请求队列
            if (!isAppInBackground) {
                // The interval is chosen when the timer is registered: counts 1 to 6 wait 2000 ms,
                // and counts of 7 and above wait 10000 ms. The callback checks the background flag
                // again because the app may have gone to the background after registration. Each
                // retry builds a new request from the stored body and signature, so the timestamp
                // from the first composeBody call is sent again.
                currentRetryCount = currentRetryCount + 1;
                AttributionRequest retryRequest = createAttributionRequest();
                retryRequest.setNetworkStackManager(createNetworkStack(force));
                Volley.newCommonRequestQueue().add(retryRequest);
            }
        });
    }

    private AttributionRequest createAttributionRequest() {
        // Both callbacks point back into this manager, so the outcome of every retry re-enters
        // handlerResponse or handlerError.
        AttributionRequest attributionRequest = new AttributionRequest(body, this::handlerError, this::handlerResponse);

        Map<String, String> headers = SolarEngineUtils.getRequestHeader();
        // Sig carries the HMAC string that AttributionUtil.composeBody produced together with
        // body; the two fields are set from the same call.
        headers.put("Sig", si);
        attributionRequest.setHeader(headers);
        attributionRequest.setParams(new HashMap<>());
        attributionRequest.setShouldRetryConnectionErrors(true);
        attributionRequest.setShouldRetryServerErrors(true);
        attributionRequest.setShouldRetryUnKnownHostErrors(true);
        return attributionRequest;
    }

    /**
     * 创建网络传输栈
     * 会做socket和http切换，统一控制只重试一次机制
     */
    private NetworkStackManager createNetworkStack(boolean force) {
        boolean useSocket = SolarEngineUtils.isEnableSocket();

        // 上次http失败时强制使用http
        useSocket = force ? false : useSocket;
        // A socket is used only when sockets are enabled, force is false and domain entry 4 has a
        // socket host; otherwise the request goes over HTTP.
        if (!Objects.isEmpty(DomainNameManager.getInstance().getDomainName(4).getDomainNameSocket()) && useSocket) {
            // Socket
            long tcpTimeOutMs = SettingManager.getInstance().getInt("tcpTimeout", Command.Request.SE_TCP_REQUEST_TIMEOUT_SECONDS) * 1000;
            // Settings are given in seconds and converted to milliseconds; for example, a
            // tcpTimeout of 5 gives 5000 ms, while 0 or a negative value falls back to the default
            // millisecond constant.
            tcpTimeOutMs = (tcpTimeOutMs > 0) ? tcpTimeOutMs : Command.Request.SE_TCP_REQUEST_TIMEOUT_MILLISECONDS;
            return new NetworkStackManager.Builder().addNetworkStack(
                            SolarEngineUtils.createSocketStack(4, (int) tcpTimeOutMs), true)
                    .addDefaultStackMaxRetryCount(1) // stack下层重试次数
                    .build();
        } else {
            // http
            long attrTimeOutMs = SettingManager.getInstance().getInt("attTimeout", Command.Request.SE_REQUEST_TIMEOUT) * 1000;
            attrTimeOutMs = (attrTimeOutMs > 0) ? attrTimeOutMs : Command.Request.SE_REQUEST_TIMEOUT_MILLISECONDS;
            return new NetworkStackManager.Builder().addNetworkStack(
                            SolarEngineUtils.createHttpStack(4, (int) attrTimeOutMs), true)
                    .addDefaultStackMaxRetryCount(1) // stack下层重试次数
                    .build();
        }
    }

    /**
     * Attribution任务上报的消耗记录
     *
     * @param request
     * @param requestError
     */
    private void logRecordConsume(Request<?> request, boolean requestError) {
        // A null request skips the record; any exception raised while building it is caught, so
        // logging does not interrupt response handling.
        if (request == null) {
            return;
        }

        try {
            LogReporter.createLogReporter(Command.RecordType.GET_ATTR_RECORD)
                    .with("request_type", request.getNetworkStackManager().getStack().getType() == Command.RequestStackType.HTTP ? "http" : "socket")
                    .with("user_domain", request.getNetworkStackManager().getStack().getHost())
                    .with("api_request_duration", requestError ? -1L : request.getDuration())
                    .with("function_name", "requestAttribution()")
                    .track();
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "logRecordConsume", e);
        }
    }

    /**
     * Attribution任务上报的消耗失败
     *
     * @param code
     * @param request
     */
    private void logRecordFailed(int code, Request<?> request) {
        try {
            // A null request, stack manager or stack is reported as http. This covers the deadline
            // failure, which passes a null request, and the request built by
            // resumeAttributionRetry, which has no stack.
            String requestType = Objects.isNull(request) || Objects.isNull(request.getNetworkStackManager())
                    || Objects.isNull(request.getNetworkStackManager().getStack())
                    || request.getNetworkStackManager().getStack().getType() == Command.RequestStackType.HTTP ? "http" : "socket";
            LogReporter.createLogReporter(Command.RecordType.GET_ATTR_FAILED)
                    .with("request_type", requestType)
                    .with("record_msg", "get attribution failed,errorCode:" + code)
                    .with("class_name", "AttributionManager")
                    .with("function_name", "AttributionFailed()")
                    .track();
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "logRecordFailed", e);
        }
    }

    public void addAttributionListener(OnAttributionCallback callback) {
        // When a result is already known, the callback is answered at once and not stored, so it
        // will not hear of later outcomes; otherwise it waits in the list.
        if (attributionData != null && callback != null) {
            //已获取到attribution，直接回调
            callback.onAttributionSuccess(attributionData);
        } else {
            if (callback != null) {
                attributionListeners.add(callback);
            }
        }
    }

    public JSONObject getAttributionData() {
        return attributionData;
    }

    public void init(OnAttributionCallback callback) {
        // The callback is added even if it is null; every loop over the list skips null entries.
        attributionListeners.add(callback);

        //先获取上次缓存的attribution成功结果
        String cache = SharedPreferenceManager.getInstance().getString("attribution_cache", "");
        if (!TextUtils.isEmpty(cache)) {
            try {
                // A cache that fails to parse is logged and ignored, which leaves attributionData
                // null so that a network request is made.
                attributionData = new JSONObject(cache);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "AttributionManager init error", e);
            }
        }
    }

    public void pauseAttributionRetry() {
        // Attribution停止定时器: Attribution轮询时机是2s一次和10s一次。删除定时器，保证后面进来重新注册。
        isAppInBackground = true;
        if (timerID != null) {
            SolarEngine.getInstance().getTimer().unregisterTimer(timerID);
            timerID = null;
        }
    }

    public void requestAttribution(boolean polling) {
        SolarEngineLogger.debug(TAG, "Attribution: " + (attributionData != null ? attributionData : "not exist") + ",polling:" + polling);
        // A known result is sent again to every listener without changing alreadyCallback, so a
        // listener may hear of success more than once.
        if (attributionData != null) {
            //已获取到attribution，直接回调
            for (OnAttributionCallback listener: attributionListeners) {
                if (listener != null){
                    listener.onAttributionSuccess(attributionData);
                }
            }
            return;
        }

        int attValidity = SettingManager.getInstance().getInt("attValidity", 15);
        long firstTs = SharedPreferenceManager.getInstance().getLong("first_request_attr_time", 0);
        // attValidity is in days: the default of 15 gives 15 * 24 * 3600 * 1000 = 1296000000 ms
        // after the first stored request, after which the request is refused with
        // EXCEED_ATTR_DEADLINE.
        if (firstTs > 0 && (System.currentTimeMillis() - firstTs) > ((long) attValidity * 24 * 3600 * 1000)) {
            SolarEngineLogger.debug(TAG, "requestAttribution exceed attValidity: " + attValidity);
            handlerAttributionFailed(Command.Attribution.EXCEED_ATTR_DEADLINE, null);
            return;
        }

        try {
            enablePolling = polling;
            // This initial request counts as the first try, so maxRetryCount caps the total number
            // of requests.
            currentRetryCount = currentRetryCount + 1;
            maxRetryCount = SettingManager.getInstance().getInt("attRetryLimit", 15);

            Pair<JSONObject, String> pair = AttributionUtil.composeBody();
            body = pair.first;
            si = pair.second;
            SolarEngineLogger.debug(TAG, "requestAttribution body: " + (body != null ? body.toString() : "null") + " si: " + si);

            AttributionRequest request = createAttributionRequest();
            request.setNetworkStackManager(createNetworkStack(false));
            Volley.newCommonRequestQueue().add(request);

            // The first-request time is written only once, after the request is queued, so the
            // validity window starts at the first attempt ever made.
            if (firstTs <= 0) {
                SharedPreferenceManager.getInstance().putLong("first_request_attr_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "AttributionManager requestAttribution error", e);
        }
    }

    public void resumeAttributionRetry() {
        //已经拿到延迟归因结果，不再拉起任务
        if (alreadyCallback || attributionData != null) {
            return;
        }
        // Attribution任务：恢复定时任务，定时任务本质就是本地定时器
        if (isAppInBackground && enablePolling) {
            // The flag is cleared before checkAndRetry is called, since that method would
            // otherwise stop at its background check. Force true sends the resumed retry over
            // HTTP. The new request passed in matters only if checkAndRetry reports a failure, in
            // which case it is logged.
            isAppInBackground = false;
            checkAndRetry(true, createAttributionRequest());
        }
        // The flag is also cleared when polling is off, so a later checkAndRetry is not blocked.
        isAppInBackground = false;
    }

    /**
     * Success receives the parsed result; failure receives either a server status beginning with 1
     * or 2 or one of the Command.Attribution codes.
     */
    public interface OnAttributionCallback {
        void onAttributionSuccess(JSONObject json);

        void onAttributionFail(int code);
    }


}
