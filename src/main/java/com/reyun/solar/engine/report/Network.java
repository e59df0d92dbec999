/*
 * Sends one batch of report events through a RequestQueue and turns its outcome into one
 * ReportListener callback. send stores the batch's ReportMessage in a field, then builds and
 * queues a ReportRequest whose error and success lambdas read that field and the listener when
 * they fire. Each instance therefore serves a single batch, and every failure path reports error
 * code 0.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.network.NetworkResponse;
import com.reyun.solar.engine.network.RequestQueue;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;

public class Network {
    public static final String TAG = "ReportManager";
    /**
     * Notified by both response lambdas and by send's catch block; while it is null, outcomes are
     * only logged.
     */
    public ReportListener listener;
    public ReportMessage reportMessage;

    /**
     * Wraps the body in a ReportRequest whose callbacks log and forward to the listener, then
     * enables retry for server, connection and unknown-host errors before attaching headers and
     * params.
     */
    private ReportRequest createRequest(Map<String, String> params, Map<String, String> header, JSONArray body) {
        ReportRequest request = new ReportRequest(body, (error, failedRequest) -> {
            SolarEngineLogger.debug(TAG, "report error: error name = " + error.getClass().getSimpleName() + " ,statusCode = " + (error.networkResponse == null ? "null" : error.networkResponse.statusCode) + " ,message = " + error.getMessage() + " ,response = " + (error.networkResponse != null ? Arrays.toString(error.networkResponse.data) : "null"));
            // stack type 2 is the http stack, anything else is the socket stack
            String retryType = failedRequest.getStack() == null ? "unKnown" : failedRequest.getStack().getType() == NetworkStackManager.SolarEngineStack.TYPE_HTTP ? "http" : "socket";
            String log = "error type = " + error.getClass().getSimpleName() + " ,request type = " + retryType;
            // Status code, headers and body text are appended only when the error carries a
            // response; missing headers or data fall back to empty values so the log string can
            // still be built.
            if (error.networkResponse != null) {
                Map<String, String> errRspHeaders = error.networkResponse.headers;
                Map<String, String> headers = errRspHeaders == null ? Collections.emptyMap() : errRspHeaders;
                int statusCode = error.networkResponse.statusCode;
                byte[] dataBytes = error.networkResponse.data;
                byte[] data = dataBytes == null ? "".getBytes() : dataBytes;
                String response = new String(data);
                log += " ,statusCode = " + statusCode + " ,headers = " + Arrays.toString(headers.entrySet().toArray())
                        + " ,response = " + response;
            }
            if (listener != null) {
                listener.onFail(reportMessage, 0, log);
            }
        }, (response, answeredRequest) -> {
            SolarEngineLogger.debug(TAG, "report response: " + response.toString());
            // Only the presence of a status key is checked, not its value, so any reply with that
            // key ends the batch as a success.
            if (response.has("status")) {
                SolarEngineLogger.debug(TAG, "report response status: " + response.optString("status", "unKnown status"));
                if (listener != null) {
                    listener.onSuccess(reportMessage);
                }
            } else {
                SolarEngineLogger.debug(TAG, "response status is not found, report failed");
                String retryType = answeredRequest.getStack() == null ? "unKnown" : answeredRequest.getStack().getType() == NetworkStackManager.SolarEngineStack.TYPE_HTTP ? "http" : "socket";
                if (listener != null) {
                    listener.onFail(reportMessage, 0, "response status is not found by " + retryType);
                }
            }
        });
        request.setShouldRetryServerErrors(true);
        request.setShouldRetryConnectionErrors(true);
        request.setShouldRetryUnKnownHostErrors(true);
        request.setHeader(header);
        request.setParams(params);
        return request;
    }

    public void send(RequestQueue queue, ReportMessage reportMessage, Map<String, String> params, Map<String, String> header, JSONArray body) {
        // Stored before the request is created, so the callbacks, which read this field when they
        // fire, see this batch.
        this.reportMessage = reportMessage;
        try {
            ReportRequest request = createRequest(params, header, body);
            queue.add(request);
        } catch (Exception e) {
            // If building or queueing throws, the batch still ends through onFail with code 0 and
            // the exception message.
            if (Utils.isNotNull(listener)) {
                listener.onFail(reportMessage, 0, e.getMessage());
            }
        }
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }
}
