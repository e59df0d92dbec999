package route;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.store.ReflectUtil;

/**
 * The analytics SDK's only link to the remote config SDK: it finds the SDK by class name and
 * starts it. The remote config SDK releases the "remote_config_init" dependency once started.
 */
public class RemoteConfigSDKRouteImpl {
    public static final String TAG = "RemoteConfigSDKRoute";

    public static final String REMOTE_CONFIG_MANAGER_CLASS = "com.reyun.remote.config.RemoteConfigManager";

    public boolean isSupportRemoteConfigSDK() {
        return Objects.isNotNull(ReflectUtil.getClassFromBinaryName(REMOTE_CONFIG_MANAGER_CLASS));
    }

    public void rcInitialize() {
        SolarEngineLogger.debug(TAG, "rcInitialize");
        // Fully qualified: core has a RemoteConfigManager of its own.
        com.reyun.remote.config.RemoteConfigManager.getInstance().rcInitialize();
    }
}
