/*
 * Readiness flag of the meta_install_referrer dependency, built with or without an event property
 * key for the awaited value.
 */
package com.reyun.solar.engine.core;

/**
 * Dependency "meta_install_referrer" of the dependency config.
 */
public class DependencyMetaInstallReferrer extends Dependency<String> {

    public DependencyMetaInstallReferrer(String name, String propertyKey, boolean ready) {
        super(name, propertyKey, ready);
    }

    public DependencyMetaInstallReferrer(String name, boolean ready) {
        super(name, ready);
    }
}
