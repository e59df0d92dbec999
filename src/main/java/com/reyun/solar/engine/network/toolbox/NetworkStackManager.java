/*
 * Holds an HTTP stack and a socket stack, tracks which one is the current default, and switches to
 * the other type when the default's retry policy throws. Builder keeps at most one stack per type
 * and marks one as default. In build it gives retry policies to both stacks: the default gets the
 * configured count and the fallback gets Integer.MAX_VALUE, or the default alone gets
 * Integer.MAX_VALUE when there is no fallback. Callers take getStack for each attempt, and retry
 * and reset always act on whichever stack is default at that moment through the unlocked
 * defaultStack field.
 */
package com.reyun.solar.engine.network.toolbox;

import android.text.TextUtils;

import com.reyun.solar.engine.network.RetryPolicy;
import com.reyun.solar.engine.network.VolleyError;
import com.reyun.solar.engine.utils.SolarEngineLogger;

public class NetworkStackManager {
    public static final String TAG = "NetworkStackManager";
    public final SolarEngineStack httpStack;
    public final SolarEngineStack socketStack;
    /**
     * Mutable: it starts as the builder's default and is replaced by retry once the policy gives
     * up. It is null when no stack was added as default, and reset and retry dereference it, so a
     * default must have been set.
     */
    public SolarEngineStack defaultStack;

    public SolarEngineStack getStack() {
        return defaultStack;
    }

    public void reset() {
        // Swaps in a new StackRetryPolicy with the same max count, so nothing the old policy
        // object had accumulated is carried over. A stack without a policy is left untouched.
        // After a switch this acts on the new default, not the original one.
        RetryPolicy retryPolicy = defaultStack.retryPolicy;
        if (retryPolicy == null) {
            return;
        }
        defaultStack.retryPolicy = new StackRetryPolicy(retryPolicy.getMaxRetryCount());
    }

    public void retry(VolleyError volleyError) {
        RetryPolicy retryPolicy = defaultStack.retryPolicy;
        if (retryPolicy == null) {
            return;
        }
        // The label is used only for the debug log below.
        String stack = defaultStack.type == SolarEngineStack.TYPE_SOCKET
                ? "socket"
                : "http";
        SolarEngineLogger.debug(TAG, "current stack: " + stack + " maxRetryCount: " + retryPolicy.getMaxRetryCount()
                + " currentRetryCount: " + retryPolicy.getCurrentRetryCount());
        try {
            // When the policy throws, the VolleyError is consumed here and the default flips to
            // the other type, so callers see no exception and simply get a different stack from
            // getStack. For example, a socket default built with max 3 and with an HTTP stack
            // present flips to HTTP, whose policy was built with Integer.MAX_VALUE.
            retryPolicy.retry(volleyError);
        } catch (VolleyError error) {
            if (defaultStack.type == SolarEngineStack.TYPE_SOCKET) {
                SolarEngineLogger.debug(TAG, "current stack is socket, change network stack to http by error: ", error);
                changeStack(httpStack, "http stack is null, use default stack");
            } else {
                SolarEngineLogger.debug(TAG, "current stack is http, change network stack to socket by error: ", error);
                changeStack(socketStack, "socket stack is null, use default stack");
            }
        }
    }

    /**
     * Switches only when the target exists; otherwise it logs message and keeps the current
     * default, so with a single stack retry never changes anything.
     */
    private void changeStack(SolarEngineStack solarStack, String message) {
        if (solarStack == null) {
            SolarEngineLogger.debug(TAG, message);
        } else {
            defaultStack = solarStack;
        }
    }

    /**
     * Copies references only; the retry policies were already attached to these same stack objects
     * by Builder.build.
     */
    public NetworkStackManager(Builder builder) {
        this.httpStack = builder.httpStack;
        this.socketStack = builder.socketStack;
        this.defaultStack = builder.defaultStack;
    }

    public static class Builder {
        public SolarEngineStack httpStack;
        public int defaultStackType;
        public SolarEngineStack socketStack;
        public SolarEngineStack defaultStack;
        /**
         * Read only in build and applied to the default stack only when a fallback stack exists.
         */
        public int maxRetryCount = StackRetryPolicy.DEFAULT_RETRY_COUNT;

        /**
         * Keeps one stack per type, so a second stack of the same type replaces the first. Passing
         * false never clears an earlier default, and if several stacks are marked default the last
         * call wins. Null stacks are ignored.
         */
        public Builder addNetworkStack(SolarEngineStack solarStack, boolean defaultStack) {
            if (solarStack == null) {
                return this;
            }
            switch (solarStack.type) {
                case SolarEngineStack.TYPE_HTTP:
                    this.httpStack = solarStack;
                    if (defaultStack) {
                        this.defaultStack = solarStack;
                        this.defaultStackType = SolarEngineStack.TYPE_HTTP;
                    }
                    break;
                case SolarEngineStack.TYPE_SOCKET:
                    this.socketStack = solarStack;
                    if (defaultStack) {
                        this.defaultStack = solarStack;
                        this.defaultStackType = SolarEngineStack.TYPE_SOCKET;
                    }
                    break;
                // An unknown type is logged and dropped, leaving the builder unchanged.
                default:
                    SolarEngineLogger.error("NetworkStackConfig", "addNetworkStack Invalid stack type: " + solarStack.type);
                    break;
            }
            return this;
        }

        public Builder addDefaultStackMaxRetryCount(int retryCount) {
            // Zero or negative counts fall back to 3, e.g. 0 gives 3 and 5 stays 5. Calling order
            // against addNetworkStack does not matter because the value is read in build.
            this.maxRetryCount = retryCount > 0 ? retryCount : StackRetryPolicy.DEFAULT_RETRY_COUNT;
            return this;
        }

        public NetworkStackManager build() {
            // The fallback is the stack of the other type: a socket default pairs with httpStack,
            // and anything else (HTTP, or the initial 0 when no default was chosen) pairs with
            // socketStack.
            checkAndConfigStack(defaultStack, defaultStackType == SolarEngineStack.TYPE_SOCKET ? httpStack : socketStack);
            return new NetworkStackManager(this);
        }

        /**
         * Does nothing without a default and overwrites any policies already set on these stacks.
         * Example with maxRetryCount 3: socket default plus HTTP stack gives socket 3 and HTTP
         * Integer.MAX_VALUE, while a socket default alone gets Integer.MAX_VALUE because there is
         * nothing to fall back to.
         */
        private void checkAndConfigStack(SolarEngineStack defaultStack, SolarEngineStack retryStack) {
            if (defaultStack == null) {
                return;
            }
            if (retryStack == null) {
                defaultStack.retryPolicy = new StackRetryPolicy(Integer.MAX_VALUE);
            } else {
                defaultStack.retryPolicy = new StackRetryPolicy(maxRetryCount);
                retryStack.retryPolicy = new StackRetryPolicy(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Describes one transport, meaning the BaseHttpStack that executes requests plus the endpoint
     * data it needs. HTTP stacks carry a method and port -1, while socket stacks carry a port and
     * method -1. timeout and retryPolicy stay mutable and are set after construction.
     */
    public static class SolarEngineStack {
        public static final int TYPE_SOCKET = 1;
        public static final int TYPE_HTTP = 2;
        public final BaseHttpStack stack;
        public final int type;
        public final String host;
        public final int method;
        public final String query;
        public final int port;
        public String url;
        public int timeout;
        public RetryPolicy retryPolicy;

        public SolarEngineStack(String host, String query, int method) {
            // HTTP variant backed by a new HurlStack.
            this(new HurlStack(), TYPE_HTTP, host, query, method, -1);
        }

        public SolarEngineStack(BaseHttpStack solarStack, String host, String query, int port) {
            // Socket variant: the fourth argument is the port, not a method.
            this(solarStack, TYPE_SOCKET, host, query, -1, port);
        }

        public SolarEngineStack(BaseHttpStack stack, int type, String host, String query, int method, int port) {
            this.stack = stack;
            this.type = type;
            this.host = host;
            this.method = method;
            this.port = port;
            this.query = query;
        }


        public String getHost() {
            return host;
        }

        public int getMethod() {
            return method;
        }

        public int getPort() {
            return port;
        }

        public String getQuery() {
            return query;
        }

        public BaseHttpStack getStack() {
            return stack;
        }

        public int getTimeout() {
            return timeout;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            // Joins host and query on first use and caches the result in url. For example, host
            // "srv" with query "q" gives "srv/q", and host "srv/" gives the same without a double
            // slash. An empty host returns "" and caches nothing, and a non-empty url already on
            // the field is returned as is.
            if (TextUtils.isEmpty(host)) {
                return "";
            }
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
            String path = host.endsWith("/") ? host + query : host + "/" + query;
            url = path;
            return path;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }
}
