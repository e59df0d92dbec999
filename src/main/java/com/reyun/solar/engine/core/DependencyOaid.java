package com.reyun.solar.engine.core;

/**
 * Dependency "oaid" of the dependency config.
 */
public class DependencyOaid extends Dependency<String> {

    public DependencyOaid(String name, String propertyKey, boolean ready) {
        super(name, propertyKey, ready);
    }
}
