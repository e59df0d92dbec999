package com.reyun.solar.engine.core;

/**
 * Dependency "gaid_first_call" of the dependency config.
 */
public class DependencyGaidFirstCall extends Dependency<Boolean> {

    public DependencyGaidFirstCall(String name, boolean ready) {
        super(name, ready);
    }
}
