/* Stand-in for the mediation host's base class of adapters that load with a time limit. */
package com.tradplus.ads.base.util;

public class BaseTimeOutAdapter {
    private long timeoutMillis;

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
