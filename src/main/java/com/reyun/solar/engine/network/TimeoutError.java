/*
 * The connection or the read timed out.
 */
package com.reyun.solar.engine.network;

public class TimeoutError extends VolleyError {
    public TimeoutError(Throwable reason) {
        super(reason);
    }
}
