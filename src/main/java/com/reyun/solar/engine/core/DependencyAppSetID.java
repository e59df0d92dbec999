package com.reyun.solar.engine.core;

/**
 * Dependency "appset_id" of the dependency config.
 */
public class DependencyAppSetID extends Dependency<String> {

    public DependencyAppSetID(String name, String propertyKey, boolean ready) {
        super(name, propertyKey, ready);
    }
}
