/*
 * Carries a request over the socket protocol instead of HTTP. It wraps the stack's URL, the
 * request headers and the body into a JSON envelope, then sends the serialized envelope as a gzip
 * data frame through a new SocketManager built from the stack's host, port and timeout. The reply
 * comes back as SocketManager's HttpResponse.
 */
package com.reyun.solar.engine.network.toolbox;

import android.text.TextUtils;

import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketStack extends BaseHttpStack {


    /**
     * Copies only entries whose key and value are both non-empty, and null headers give an empty
     * object. A JSONException stops the loop and returns whatever was added so far.
     */
    public static JSONObject getSocketEventRequestHeader(Map<String, String> headers) {
        JSONObject header = new JSONObject();
        if (headers == null) {
            return header;
        }
        try {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    header.put(key, value);
                }
            }
        } catch (JSONException e) {
            SolarEngineLogger.error("Volley", "create request json error");
        }
        return header;
    }

    @Override
    public HttpResponse executeRequest(final Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        NetworkStackManager.SolarEngineStack stack = request.getStack();
        String url = stack.getUrl();
        String host = stack.getHost();
        String query = stack.getQuery();
        int port = stack.getPort();
        SolarEngineLogger.debug("Volley", "executeRequest by socket host = " + host + " query = " + query + " port = " + port + " url = " + url);
        JSONObject message = new JSONObject();
        try {
            // Any exception while building the envelope, including a null body or a failure from
            // getHeaders, becomes an IOException with the illegal-JSON message. Method is always
            // "post", whatever the stack's method, and the body is decoded with the platform
            // default charset.
            byte[] body = request.getBody();
            message.put("URI", url);
            message.put("Method", "post");
            message.put("Header", getSocketEventRequestHeader(request.getHeaders()));
            message.put("Data", new String(body));
        } catch (Exception e) {
            SolarEngineLogger.error("Volley", "create request json error: " + e.getMessage());
            throw new IOException("The JSON data is illegal");
        }
        // Opens a new connection for each request. An unset stack timeout is 0, which Java treats
        // as no read timeout.
        SocketManager socketManager = new SocketManager(host, port, request.getStack().getTimeout());
        return socketManager.socket(message.toString().getBytes(), true);
    }
}
