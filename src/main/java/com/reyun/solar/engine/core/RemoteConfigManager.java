/*
 * Holds the RemoteConfig given at construction. getRemoteConfig creates an empty default on first
 * read when none was given, and init does nothing.
 */
package com.reyun.solar.engine.core;

import android.content.Context;

import com.reyun.solar.engine.config.RemoteConfig;

public class RemoteConfigManager {

    public RemoteConfig remoteConfig;

    public RemoteConfigManager(final Context context,
                               final String appKey,
                               RemoteConfig rc) {

        this.remoteConfig = rc;
    }

    public void init() {}

    public RemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = new RemoteConfig();
        }
        return remoteConfig;
    }
}
