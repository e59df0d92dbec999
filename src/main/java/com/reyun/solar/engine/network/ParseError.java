/*
 * The server's answer could not be parsed into the request's result type.
 */
package com.reyun.solar.engine.network;

public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
