package com.reyun.solar.engine.core;

import com.reyun.solar.engine.identifier.ipv6.IPV6Manager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * Start-up work of each init: looks up the IPv6 address the start events wait for ("ipv6"), and on
 * the SDK's first start in the main process tracks _appInstall once ("install_track",
 * "install_state") and asks for the deferred deep link when the config enables it. The upload of
 * _appInstall is followed by the event library's listener, which sets "install_send".
 */
public class InstallEventManager {

    public static final String TAG = "InstallEventManager";

    public void init() {
        IPV6Manager.getInstance().requestIPV6();

        SolarEngine solarEngine = SolarEngine.getInstance();
        if (!solarEngine.isMainProcess() || !solarEngine.getIsSDKFirstStart()) {
            return;
        }
        Dependency<?> deferredDeepLink = solarEngine.getDependencyManager().getDependency("deferred_deeplink");
        if (deferredDeepLink != null && !deferredDeepLink.isReady()) {
            DeepLinkManager.getInstance().requestDeferredDeepLink();
        }
        if (SharedPreferenceManager.getInstance().getBoolean("install_track", false)) {
            return;
        }
        SolarEngineEvent installEvent = SolarEngineEventFactory.createAppInstallEvent();
        if (installEvent == null) {
            SharedPreferenceManager.getInstance().putInt("install_state", Command.InstallEventStatusCode.APP_INSTALL_INSERT_DB_FAILED);
            SolarEngineLogger.error(TAG, "install event could not be created");
            // No install upload will come, so the events waiting for it are let go.
            solarEngine.getDependencyManager().noticeDependencyReady("install_report");
            return;
        }
        solarEngine.getTrackManager().trackEvent(installEvent);
        SharedPreferenceManager.getInstance().putBoolean("install_track", true);
        SharedPreferenceManager.getInstance().putInt("install_state", Command.InstallEventStatusCode.APP_INSTALL_INSERT_DB_SUCCESS);
        solarEngine.getDependencyManager().noticeDependencyReady("install_track");
        SolarEngineLogger.debug(TAG, "install event tracked: " + installEvent.getEventID());
    }
}
