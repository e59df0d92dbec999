/*
 * Holds one OAID lookup result: the id, its limit state, the times spent in milliseconds and the
 * attempt number that succeeded.
 */
package com.reyun.solar.engine.identifier.oaid;

public class OaidInfo {

    /**
     * OAID
     */
    public volatile String oaid;

    /**
     * OAID 获取总时长 单位 ms
     */
    public volatile long oaidAllDuration;

    /**
     * OAID 本次获取时长 单位 ms
     */
    public volatile long oaidCurrentTimeDuration;

    /**
     * OAID 获取次数
     */
    public volatile int oaidAttempt;

    /**
     * OAID 是否被用户限制
     */
    public volatile String oaidLimitState;
}
