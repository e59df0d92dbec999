/*
 * The server refused the credentials (401/403); also what a request may throw when it cannot build
 * its headers or body.
 */
package com.reyun.solar.engine.network;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
