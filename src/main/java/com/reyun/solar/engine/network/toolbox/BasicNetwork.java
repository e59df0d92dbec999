/*
 * Runs a request through the transport of its current stack (socket or HTTP), falling back to the
 * stack given at construction when the stack carries none. A failed attempt first goes to the
 * request's NetworkStackManager, which may switch the default stack, and then to the request's
 * RetryPolicy, which decides whether another attempt is made. Server, connection and unknown-host
 * failures are retried only when the request allows them; a success resets the stack manager's
 * retry count.
 */
package com.reyun.solar.engine.network.toolbox;

import android.os.SystemClock;

import com.reyun.solar.engine.network.AuthFailureError;
import com.reyun.solar.engine.network.Header;
import com.reyun.solar.engine.network.Network;
import com.reyun.solar.engine.network.NetworkResponse;
import com.reyun.solar.engine.network.NoConnectionError;
import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.ServerError;
import com.reyun.solar.engine.network.TimeoutError;
import com.reyun.solar.engine.network.VolleyError;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class BasicNetwork implements Network {
    /**
     * Total bytes of released buffers the pool keeps for reuse, for example four of the 1024-byte
     * read buffers.
     */
    public static final int DEFAULT_POOL_SIZE = 4096;
    public final BaseHttpStack baseHttpStack;
    public final ByteArrayPool pool;

    public BasicNetwork(BaseHttpStack httpStack) {
        this.baseHttpStack = httpStack;
        this.pool = new ByteArrayPool(DEFAULT_POOL_SIZE);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Each pass is one attempt. The loop ends either by returning a 2xx answer or by a throw,
        // which comes from a failure that is not retried or from the RetryPolicy when no attempt
        // is left. The stack is read again on each pass because the NetworkStackManager may have
        // switched it after a failure.
        while (true) {
            NetworkStackManager.SolarEngineStack stack = request.getStack();
            if (stack == null) {
                throw new VolleyError("No network stack for " + request.getClass().getSimpleName());
            }
            // A stack with no transport of its own uses the one given to the constructor.
            BaseHttpStack httpStack = stack.getStack() == null ? baseHttpStack : stack.getStack();
            long start = SystemClock.elapsedRealtime();
            HttpResponse httpResponse = null;
            NetworkResponse networkResponse;
            try {
                // additionalHeaders is empty, so only the request's own headers are sent.
                httpResponse = httpStack.executeRequest(request, Collections.emptyMap());
                int statusCode = httpResponse.getStatusCode();
                Map<String, String> headers = toHeaderMap(httpResponse);
                byte[] data = readContent(httpResponse);
                long duration = SystemClock.elapsedRealtime() - start;
                networkResponse = new NetworkResponse(statusCode, data, headers, duration);
                // Only 200–299 counts as success. The duration stored on the request covers only
                // this successful attempt, and only a success resets the manager's retry state.
                if (statusCode >= 200 && statusCode <= 299) {
                    request.setDuration(duration);
                    if (request.getNetworkStackManager() != null) {
                        request.getNetworkStackManager().reset();
                    }
                    return networkResponse;
                }
            } catch (SocketTimeoutException e) {
                attemptRetry(request, new TimeoutError(e));
                continue;
            } catch (UnknownHostException e) {
                retryOrThrow(request, request.shouldRetryUnKnownHostErrors(), new NoConnectionError(e));
                continue;
            } catch (IOException e) {
                // A non-null response means the transport already answered and reading the body
                // failed. That case is thrown at once as a plain VolleyError without a retry.
                if (httpResponse != null) {
                    throw new VolleyError(e);
                }
                retryOrThrow(request, request.shouldRetryConnectionErrors(), new NoConnectionError(e));
                continue;
            }
            SolarEngineLogger.debug("Volley", "Unexpected response code " + networkResponse.statusCode + " for " + stack.getUrl());
            int statusCode = networkResponse.statusCode;
            // 401 and 403 always go to attemptRetry, 5xx only when shouldRetryServerErrors is set,
            // and any other code, such as 404 or a 3xx, fails at once. Example: 503 with the flag
            // false throws ServerError on the first attempt.
            if (statusCode == 401 || statusCode == 403) {
                attemptRetry(request, new AuthFailureError(networkResponse));
            } else if (statusCode >= 500) {
                retryOrThrow(request, request.shouldRetryServerErrors(), new ServerError(networkResponse));
            } else {
                throw new ServerError(networkResponse);
            }
        }
    }

    private static void retryOrThrow(Request<?> request, boolean shouldRetry, VolleyError error) throws VolleyError {
        if (!shouldRetry) {
            throw error;
        }
        attemptRetry(request, error);
    }

    /**
     * The stack manager sees the error before the policy. It may therefore switch stacks even on
     * the attempt where the policy then throws and ends performRequest.
     */
    private static void attemptRetry(Request<?> request, VolleyError error) throws VolleyError {
        SolarEngineLogger.debug("Volley", "retry " + request.getClass().getSimpleName() + " after " + error.getClass().getSimpleName());
        if (request.getNetworkStackManager() != null) {
            request.getNetworkStackManager().retry(error);
        }
        request.getRetryPolicy().retry(error);
    }

    private static Map<String, String> toHeaderMap(HttpResponse response) {
        // Case-insensitive keys, so a lookup such as "Content-Type" matches whatever case the
        // server used. For a repeated header name only the last value is kept.
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : response.getHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    private byte[] readContent(HttpResponse response) throws IOException {
        InputStream in = response.getContent();
        if (in == null) {
            return new byte[0];
        }
        // A content length of -1 (unknown) is clamped to 0 for the initial capacity.
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(pool, Math.max(response.getContentLength(), 0));
        // The read buffer comes from the pool and goes back to it in the finally block, so each
        // call after the first can reuse it.
        byte[] buffer = pool.getBuf(1024);
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // For HurlStack, closing this stream also disconnects the connection. A close failure
            // is only logged, so the bytes already read are still returned.
            try {
                in.close();
            } catch (IOException e) {
                SolarEngineLogger.error("Volley", "Error closing response stream", e);
            }
            pool.returnBuf(buffer);
            bytes.close();
        }
    }
}
