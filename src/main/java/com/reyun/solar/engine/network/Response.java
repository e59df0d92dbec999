/*
 * Parsed outcome of a request: either a result with its cache entry, or an error. The listeners
 * also get the request so callers can read its stack and duration.
 */
package com.reyun.solar.engine.network;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response, Request<?> request);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error, Request<?> request);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
