/*
 * The server answered with an error status code.
 */
package com.reyun.solar.engine.network;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
