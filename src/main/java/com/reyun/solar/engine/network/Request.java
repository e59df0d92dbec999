/*
 * Base of every SDK request. Unlike a plain URL request, it takes its endpoint, method and timeout
 * from the current stack of its NetworkStackManager, which may switch between socket and HTTP
 * between attempts. Subclasses give the body, headers, parsing and delivery.
 */
package com.reyun.solar.engine.network;

import com.reyun.solar.engine.network.toolbox.NetworkStackManager;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> implements Comparable<Request<T>> {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public final Object errorLock = new Object();
    public Response.ErrorListener errorListener;
    public Integer sequence;
    public RequestQueue requestQueue;
    public volatile boolean canceled = false;
    public RetryPolicy retryPolicy;
    public boolean shouldRetryServerErrors = false;
    public boolean shouldRetryConnectionErrors = false;
    public boolean shouldRetryUnKnownHostErrors = false;
    /** Milliseconds the successful attempt took, or -1 before one succeeded. */
    public volatile long duration = -1;

    public Request(Response.ErrorListener listener) {
        errorListener = listener;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public abstract NetworkStackManager getNetworkStackManager();

    /**
     * The stack the next attempt goes through, or null when the request has no stack manager.
     */
    public NetworkStackManager.SolarEngineStack getStack() {
        NetworkStackManager manager = getNetworkStackManager();
        return manager == null ? null : manager.getStack();
    }

    public void deliverError(VolleyError error) {
        Response.ErrorListener listener;
        synchronized (errorLock) {
            listener = errorListener;
        }
        if (listener != null) {
            listener.onErrorResponse(error, this);
        }
    }

    public void cancel() {
        canceled = true;
        synchronized (errorLock) {
            errorListener = null;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            retryPolicy = new DefaultRetryPolicy();
        }
        return retryPolicy;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean shouldRetryServerErrors() {
        return shouldRetryServerErrors;
    }

    public void setShouldRetryServerErrors(boolean shouldRetryServerErrors) {
        this.shouldRetryServerErrors = shouldRetryServerErrors;
    }

    public boolean shouldRetryConnectionErrors() {
        return shouldRetryConnectionErrors;
    }

    public void setShouldRetryConnectionErrors(boolean shouldRetryConnectionErrors) {
        this.shouldRetryConnectionErrors = shouldRetryConnectionErrors;
    }

    public boolean shouldRetryUnKnownHostErrors() {
        return shouldRetryUnKnownHostErrors;
    }

    public void setShouldRetryUnKnownHostErrors(boolean shouldRetryUnKnownHostErrors) {
        this.shouldRetryUnKnownHostErrors = shouldRetryUnKnownHostErrors;
    }

    void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    void finish() {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    /**
     * Higher priority first; equal priorities keep the order in which they were added.
     */
    @Override
    public int compareTo(Request<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        return left == right ? sequence - other.sequence : right.ordinal() - left.ordinal();
    }
}
