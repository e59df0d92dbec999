/*
 * Supplies the App Set ID to the SDK and reports when the "appset_id" dependency is ready to
 * SolarEngine's dependency manager. getAppSetId returns an empty string while
 * SolarEngine.isCanReportIDs is false. Otherwise it returns the value held in memory, or falls
 * back to the "appset_id" shared-preference entry. init asks AppSetIdUtil for a new value only
 * when no cached one exists. It stores a non-empty result in memory and in preferences, and sends
 * a readiness notice on each exit path.
 */
package com.reyun.solar.engine.identifier.appsetid;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

public class AppSetIdManager {

    public static final String TAG = "AppSetIdManager";

    /**
     * Volatile because the success callback writes it on the SDK's common executor, while other
     * threads read it through getAppSetId.
     */
    public volatile String appSetId;

    /**
     * Lazily built singleton: the volatile field and the second null check under the class lock
     * make sure that only one instance is ever created.
     */
    public static volatile AppSetIdManager appSetIdManager;

    public static AppSetIdManager getInstance() {
        if (appSetIdManager == null) {
            synchronized (AppSetIdManager.class) {
                if (appSetIdManager == null) {
                    appSetIdManager = new AppSetIdManager();
                }
            }
        }
        return appSetIdManager;
    }

    public String getAppSetId() {
        if (!SolarEngine.getInstance().isCanReportIDs()) {
            return "";
        }
        if (!TextUtils.isEmpty(appSetId)) {
            return appSetId;
        }
        // The preference result is cached in the field even when it is empty, so an empty value
        // leads to a fresh preference read on each call until a non-empty ID is stored.
        return appSetId = SharedPreferenceManager.getInstance().getString("appset_id",
                "");
    }

    public void init(Context context) {
        if (!SolarEngine.getInstance().isCanReportIDs()) {
            SolarEngineLogger.debug(TAG, "init failed: AppSetID access blocked due to privacy compliance (GDPR/COPPA/KidsApp).");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("appset_id");
            return;
        }
        String cacheAppsetId = getAppSetId();
        SolarEngineLogger.debug(TAG, "cacheAppsetId:" + cacheAppsetId);
        if (!TextUtils.isEmpty(cacheAppsetId)) {
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("appset_id");
            return;
        }
        if (context == null) {
            SolarEngineLogger.debug(TAG, "init failed: context is null.");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("appset_id");
            return;
        }
        SolarEngineLogger.debug(TAG, "init start get AppSetID.");
        // Sends a readiness notice carrying a 1000 ms value before the asynchronous lookup starts.
        // Each callback below sends a plain notice when the lookup ends.
        SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("appset_id", 1000L);
        AppSetIdUtil.getAppSetId(context, new AppSetIdUtil.AppSetIdListener() {
            @Override
            public void onSuccess(AppSetIdUtil.SeAppSetIdInfo appSetIdInfo) {
                SolarEngineLogger.debug(TAG, "init onSuccess appSetIdInfo:" + (appSetIdInfo == null ? "null" : (appSetIdInfo.appsetId
                        + " " + appSetIdInfo.duration + "ms " + appSetIdInfo.scope)));
                // A null result returns without a further notice, which leaves only the earlier
                // timed one.
                if (appSetIdInfo == null) {
                    return;
                }
                // An empty ID still overwrites the field, but only a non-empty one is written to
                // preferences.
                AppSetIdManager.this.appSetId = appSetIdInfo.appsetId;
                if (!TextUtils.isEmpty(AppSetIdManager.this.appSetId)) {
                    SharedPreferenceManager.getInstance().putString("appset_id",
                            AppSetIdManager.this.appSetId);
                }
                SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("appset_id");
            }

            @Override
            public void onFailure(String errMsg) {
                SolarEngineLogger.debug(TAG, "init onFailure errMsg:" + errMsg);
                SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("appset_id");
            }
        });
    }

    public boolean isSupportAppSetId() {
        return AppSetIdUtil.isSupportAppSetId();
    }
}
