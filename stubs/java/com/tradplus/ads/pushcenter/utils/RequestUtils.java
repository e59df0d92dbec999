/* Stand-in for the mediation host's request helper: the time since an event was created. */
package com.tradplus.ads.pushcenter.utils;

public class RequestUtils {
    private static final RequestUtils instance = new RequestUtils();

    public static RequestUtils getInstance() {
        return instance;
    }

    public long countRuntime(long createTime) {
        return System.currentTimeMillis() - createTime;
    }
}
