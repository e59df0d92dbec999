/*
 * Caps how many times a request is retried while keeping the timeout at 2500 ms on every attempt.
 * The constructor sets the cap, and each retry call increments the counter and rethrows the error
 * once the counter passes the cap, so a count of N allows N retries.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.network.RetryPolicy;
import com.reyun.solar.engine.network.VolleyError;

/**
 * A retry policy that just limits the max retry number
 * 简化SDK Request重试策略，支持配置最大重试次数
 */
public class StackRetryPolicy implements RetryPolicy {
    /*
     * The current retry count.
     */
    public int currentRetryCount;

    /*
     * The default socket timeout (in milliseconds).
     */
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /*
     * The default number of retries.
     */
    public static final int DEFAULT_RETRY_COUNT = 3;

    /*
     * The max retry count
     */
    public int retryCount;


    public StackRetryPolicy(int count) {
        currentRetryCount = 0;
        retryCount = count;
        // A negative count falls back to DEFAULT_RETRY_COUNT, but zero is kept, so with zero the
        // first retry call rethrows.
        if (count < 0) {
            retryCount = DEFAULT_RETRY_COUNT;
        }
    }

    @Override
    public int getCurrentTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // With retryCount 3 the counter goes 1, 2, 3, 4 across four calls: the first three return
        // normally (three retries) and the fourth rethrows.
        currentRetryCount++;
        if (currentRetryCount > retryCount) {
            throw error;
        }
    }

    @Override
    public int getMaxRetryCount() {
        return retryCount;
    }
}
