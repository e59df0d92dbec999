/*
 * Decides the timeout of the next attempt and whether a failed request is tried again.
 */
package com.reyun.solar.engine.network;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /**
     * Prepares the next attempt, or rethrows the error when no attempt is left.
     */
    void retry(VolleyError error) throws VolleyError;

    int getMaxRetryCount();
}
