/*
 * Readiness flag of the google_install_referrer dependency; one constructor names the event
 * property that carries the value, the other leaves it empty.
 */
package com.reyun.solar.engine.core;

/**
 * Dependency "google_install_referrer" of the dependency config.
 */
public class DependencyGoogleInstallReferrer extends Dependency<String> {

    public DependencyGoogleInstallReferrer(String name, String propertyKey, boolean ready) {
        super(name, propertyKey, ready);
    }

    public DependencyGoogleInstallReferrer(String name, boolean ready) {
        super(name, ready);
    }
}
