/*
 * Raw result of one network exchange: status code, body bytes and headers.
 */
package com.reyun.solar.engine.network;

import java.util.Collections;
import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    /**
     * Milliseconds from the start of the attempt until the body was fully read.
     */
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        // Null becomes an empty map so readers such as HttpHeaderParser can call get without a
        // null check.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.networkTimeMs = networkTimeMs;
    }
}
