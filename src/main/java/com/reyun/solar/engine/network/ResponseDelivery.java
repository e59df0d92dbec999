/*
 * Hands parsed responses and errors back to a request's listeners.
 */
package com.reyun.solar.engine.network;

public interface ResponseDelivery {
    void postResponse(Request<?> request, Response<?> response);

    void postError(Request<?> request, VolleyError error);
}
