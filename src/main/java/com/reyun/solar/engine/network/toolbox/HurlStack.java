/*
 * HTTP transport over HttpURLConnection. URL, method and timeout come from the request's current
 * SolarEngineStack; for HTTPS the trust manager and hostname verifier set in SolarEngineConfig are
 * applied when present. The returned stream disconnects the connection when it is closed.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.network.AuthFailureError;
import com.reyun.solar.engine.network.Header;
import com.reyun.solar.engine.network.Request;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Each call opens a new HttpURLConnection. It is disconnected in finally unless a body stream is
 * returned, and in that case it is disconnected when the stream is closed.
 */
public class HurlStack extends BaseHttpStack {
    /**
     * Compared with the stack's getMethod(). Any value other than METHOD_GET is sent as POST.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        NetworkStackManager.SolarEngineStack stack = request.getStack();
        // The headers are copied so the request's map is not changed. Entries in additionalHeaders
        // replace request headers with the same key.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        // A positive stack timeout wins; otherwise the RetryPolicy's current timeout is used. Both
        // the connect and the read timeout get the same value. Example: stack timeout 0 and policy
        // timeout 2500 give 2500 ms each.
        int timeout = stack.getTimeout() > 0 ? stack.getTimeout() : request.getRetryPolicy().getCurrentTimeout();

        HttpURLConnection connection = (HttpURLConnection) new URL(stack.getUrl()).openConnection();
        // Records whether the returned stream now owns the connection. While it is false, the
        // finally block disconnects the connection on every exception and on the return with no
        // body.
        boolean keepConnection = false;
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // HTTPS settings must be applied before the connection is used. An IOException from
            // configHttps reaches BasicNetwork as a connection failure.
            if (connection instanceof HttpsURLConnection) {
                configHttps((HttpsURLConnection) connection);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A GET sends no body even when getBody would return one.
            if (stack.getMethod() == METHOD_GET) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    // Set after the request headers, so it replaces any Content-Type those headers
                    // gave.
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
            }

            int responseCode = connection.getResponseCode();
            // -1 means the reply was not valid HTTP. Throwing an IOException makes BasicNetwork
            // treat it as a connection error.
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            List<Header> responseHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line and is skipped. Each value of a repeated
                // header becomes its own Header, although BasicNetwork keeps only the last one.
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        responseHeaders.add(new Header(entry.getKey(), value));
                    }
                }
            }
            InputStream in;
            // For error statuses getInputStream throws, so the body is taken from the error stream
            // instead, which lets callers read a 4xx or 5xx body. That stream may be null.
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection.getErrorStream();
            }
            if (in == null) {
                // With no body, keepConnection stays false and the finally block disconnects.
                return new HttpResponse(responseCode, responseHeaders, 0, null);
            }
            keepConnection = true;
            // getContentLength returns -1 when the length is unknown, and BasicNetwork clamps that
            // value to 0.
            return new HttpResponse(responseCode, responseHeaders, connection.getContentLength(),
                    new FilterInputStream(in) {
                        @Override
                        public void close() throws IOException {
                            super.close();
                            // The connection ends when the reader closes the body, which
                            // BasicNetwork.readContent does in its finally block.
                            connection.disconnect();
                        }
                    });
        } finally {
            if (!keepConnection) {
                connection.disconnect();
            }
        }
    }

    /**
     * Applies only the fields the config sets; anything left unset keeps the platform default for
     * the connection.
     */
    private static void configHttps(HttpsURLConnection connection) throws IOException {
        SolarEngineConfig config = SolarEngine.getInstance().getConfig();
        if (config == null) {
            return;
        }
        if (config.getTrustManager() != null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers and a null SecureRandom select the defaults, so only the trust
                // manager is replaced.
                sslContext.init(null, new TrustManager[]{config.getTrustManager()}, null);
                connection.setSSLSocketFactory(sslContext.getSocketFactory());
            } catch (GeneralSecurityException e) {
                // Wrapped as an IOException so that BasicNetwork handles it like any other
                // connection failure.
                throw new IOException("Could not apply the configured trust manager", e);
            }
        }
        if (config.getHostnameVerifier() != null) {
            connection.setHostnameVerifier(config.getHostnameVerifier());
        }
    }
}
