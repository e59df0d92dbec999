/*
 * Upload of one batch of events: the JSON array is posted as the body with the given headers, and
 * the answer is parsed as a JSON object. It goes through the SDK's event-report stack manager
 * (domain type 2), shared by all uploads so that its socket/HTTP choice carries across batches.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.network.NetworkResponse;
import com.reyun.solar.engine.network.ParseError;
import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.Response;
import com.reyun.solar.engine.network.toolbox.HttpHeaderParser;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportRequest extends Request<JSONObject> {
    public final JSONArray body;
    public final Response.Listener<JSONObject> listener;
    public Map<String, String> header = Collections.emptyMap();
    public Map<String, String> params = Collections.emptyMap();

    public ReportRequest(JSONArray body, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener) {
        super(errorListener);
        this.body = body;
        this.listener = listener;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header == null ? Collections.<String, String>emptyMap() : header;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? Collections.<String, String>emptyMap() : params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return header;
    }

    @Override
    public byte[] getBody() {
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public NetworkStackManager getNetworkStackManager() {
        return SolarEngine.getInstance().getReportEventStackManager();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response, this);
        }
    }
}
