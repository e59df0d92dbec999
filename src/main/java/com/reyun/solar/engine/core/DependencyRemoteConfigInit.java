/*
 * Readiness flag of the remote_config_init dependency, built with or without an event property key
 * for its value.
 */
package com.reyun.solar.engine.core;

/**
 * Dependency "remote_config_init" of the dependency config.
 */
public class DependencyRemoteConfigInit extends Dependency<Boolean> {

    public DependencyRemoteConfigInit(String name, String propertyKey, boolean ready) {
        super(name, propertyKey, ready);
    }

    public DependencyRemoteConfigInit(String name, boolean ready) {
        super(name, ready);
    }
}
