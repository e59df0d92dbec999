/*
 * The reporting strategy for one partner SDK. The names are stored in the event's JSON and read
 * back with valueOf, so they must not change.
 */
package com.reyun.solar.engine.partner;

/**
 * 上报策略
 */
public enum Strategy {
    /// 同时上报到 SolarEngine 与合作方 SDK
    ALL,
    /// 只上报到 SolarEngine
    ONLY_SOLAR,
    /// 归因到该合作方时才上报到合作方 SDK
    Attributed
}
