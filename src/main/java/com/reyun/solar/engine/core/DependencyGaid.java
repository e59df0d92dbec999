package com.reyun.solar.engine.core;

/**
 * Dependency "gaid" of the dependency config.
 */
public class DependencyGaid extends Dependency<String> {

    public DependencyGaid(String name, String propertyKey, boolean ready) {
        super(name, propertyKey, ready);
    }
}
