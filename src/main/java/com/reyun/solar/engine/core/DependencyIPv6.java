package com.reyun.solar.engine.core;

/**
 * Dependency "ipv6" of the dependency config.
 */
public class DependencyIPv6 extends Dependency<String> {

    public DependencyIPv6(String name, boolean ready) {
        super(name, ready);
    }
}
