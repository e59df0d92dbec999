/*
 * Posts a JSON object and turns the reply into a JSONObject. getBody serializes the body as UTF-8
 * and parseNetworkResponse decodes the reply with the charset from the response headers, falling
 * back to UTF-8. deliverResponse then passes the result to the listener unless cancel has cleared
 * it first. The listener field is the only state shared across threads, and every read and write
 * of it goes through lock.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.network.NetworkResponse;
import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.Response;
import com.reyun.solar.engine.network.ParseError;
import com.reyun.solar.engine.network.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request that posts a JSON object and expects a JSON object back. Subclasses choose the
 * NetworkStackManager (where and how it is sent) and the retry policy.
 */
public abstract class BaseRequest extends Request<JSONObject> {

    /**
     * May be null; getBody then sends an empty JSON object.
     */
    public final JSONObject body;
    /**
     * Guards listener, which cancel and deliverResponse reach from different threads.
     */
    public final Object lock = new Object();
    public Response.Listener<JSONObject> listener;
    public Map<String, String> header = new HashMap<>();
    public Map<String, String> params = new HashMap<>();

    public BaseRequest(JSONObject body, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener) {
        super(errorListener);
        this.body = body;
        this.listener = listener;
    }

    public void setHeader(Map<String, String> header) {
        // A null map is replaced with a new empty one. A non-null map is stored as given, not
        // copied, so later changes by the caller still reach this request.
        this.header = header == null ? new HashMap<>() : header;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return header == null ? Collections.emptyMap() : header;
    }

    @Override
    public byte[] getBody() {
        // For example, a null body gives the two UTF-8 bytes of "{}".
        return (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void cancel() {
        // The listener is cleared after the base cancel, under the lock. A deliverResponse that
        // runs after this reads null and skips the callback.
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Bad JSON, a bad charset or a null data array all end in the catch below, which
            // reports a ParseError instead of throwing.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(JSONObject response) {
        // The listener is copied under the lock and called outside it, so a slow callback never
        // blocks cancel.
        Response.Listener<JSONObject> listener;
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(response, this);
        }
    }
}
