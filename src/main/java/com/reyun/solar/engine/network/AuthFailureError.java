/*
 * The server refused the credentials (401/403), or a request could not build its headers or body.
 */
package com.reyun.solar.engine.network;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
