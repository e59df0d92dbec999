package com.reyun.solar.engine.reporter;

/**
 * Transport choice of the legacy config option SolarEngineConfig.Builder.withReporterType, which
 * no longer has any effect.
 */
public enum ReporterType {
    HTTP,
    TCP
}
