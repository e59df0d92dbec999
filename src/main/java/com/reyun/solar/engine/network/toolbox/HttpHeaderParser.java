/*
 * Reads the charset and the caching fields of a response's headers.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.network.Cache;
import com.reyun.solar.engine.network.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {
    public static final String DEFAULT_CONTENT_CHARSET = "UTF-8";

    /**
     * The charset named in Content-Type, or UTF-8 (the JSON default) when none is given.
     */
    public static String parseCharset(Map<String, String> headers) {
        return parseCharset(headers, DEFAULT_CONTENT_CHARSET);
    }

    /**
     * The charset named in Content-Type, or defaultCharset when none is given.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return defaultCharset;
    }

    /**
     * Builds a cache entry from ETag and Cache-Control max-age; no-cache and no-store answers and
     * answers without max-age expire at once.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long maxAgeMs = 0;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    maxAgeMs = 0;
                    break;
                }
                if (token.startsWith("max-age=")) {
                    try {
                        maxAgeMs = Long.parseLong(token.substring(8)) * 1000;
                    } catch (NumberFormatException ignored) {
                        // An unreadable max-age counts as none.
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.serverDate = now;
        entry.ttl = now + maxAgeMs;
        entry.responseHeaders = headers;
        return entry;
    }
}
