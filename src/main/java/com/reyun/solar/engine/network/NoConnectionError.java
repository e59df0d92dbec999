/*
 * No connection could be made: unknown host, refused connection or other I/O failure.
 */
package com.reyun.solar.engine.network;

public class NoConnectionError extends VolleyError {
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
