/*
 * Performs one request over the wire and returns the raw response.
 */
package com.reyun.solar.engine.network;

public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
