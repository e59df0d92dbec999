/*
 * Fetches a response body as text by decoding the raw bytes with the charset named in the response
 * headers, then hands it to the listener unless the request was cancelled first. mLock guards the
 * listener so that cancel on one thread and delivery on another do not race. The request also
 * carries whichever NetworkStackManager it was given.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.network.NetworkResponse;
import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.Response;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for getting the response body for a given URL as a
 * String.
 */
public class StringRequest extends Request<String> {
    // 网络栈管理器
    public NetworkStackManager networkStackManager;
    /**
     * Guards mListener, which cancel and deliverResponse reach from different threads.
     */
    public final Object mLock = new Object();

    /** Listener for successful responses. */
    public Response.Listener<String> mListener;

    /**
     * Creates a new request.
     *
     * @param listener
     * @param errorListener or null for none
     */
    public StringRequest(Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(errorListener);
        mListener = listener;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            // With the listener gone, any response delivered after cancel is dropped.
            mListener = null;
        }
    }

    @Override
    public void deliverResponse(String response) {
        Response.Listener<String> listener;
        synchronized (mLock) {
            // The listener is copied under the lock and called outside it, so the callback never
            // runs while mLock is held and a concurrent cancel does not wait on it.
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response, this);
        }
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the header charset is unsupported, the platform default charset is used instead.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * 设置当前请求的网络栈管理器
     * @param networkStackManager 网络栈管理器
     */
    public void setNetworkStackManager(NetworkStackManager networkStackManager) {
        this.networkStackManager = networkStackManager;
    }

    /**
     * 获取当前请求的网络栈管理器
     * @return 网络栈管理器，未设置时为 null
     */
    @Override
    public NetworkStackManager getNetworkStackManager() {
        return networkStackManager;
    }
}
