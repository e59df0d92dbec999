/*
 * One transport that carries a request to its stack's endpoint: HurlStack for HTTP, SocketStack
 * for the framed TCP protocol.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.network.AuthFailureError;
import com.reyun.solar.engine.network.Request;

import java.io.IOException;
import java.util.Map;

public abstract class BaseHttpStack {
    /**
     * Sends the request with its own headers plus additionalHeaders and returns the answer, whose
     * content the caller reads and closes.
     */
    public abstract HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
