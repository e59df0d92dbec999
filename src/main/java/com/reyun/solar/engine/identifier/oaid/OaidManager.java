/*
 * Resolves the device OAID once per init and keeps it, with its limit state, durations and attempt
 * count, in memory and in shared preferences. init checks its sources in a fixed order: the
 * privacy block, an id passed to setOaid, the plugin check, the preference cache, the config
 * switch, and finally an asynchronous plugin lookup through OaidPluginBridge. Every path ends by
 * marking the "oaid" dependency ready so dependent work can proceed. The synchronous exits also
 * mark "oaid_first_call", which on the plugin path the bridge marks instead. The getters fall back
 * from memory to preferences and fill in a missing limit state as "close".
 */
package com.reyun.solar.engine.identifier.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

public class OaidManager {
    public static final String TAG = "OaidManager";

    /*用于判断是否支持oaid原始库*/
    public Boolean isSupportOaidLib;

    /**
     * Attempt number of the plugin lookup that succeeded, e.g. 2 when the first try timed out; it
     * is 0 while unknown.
     */
    public volatile int oaidAttemptTimes;
    public volatile String oaid;
    public volatile long oaidAllDuration;
    public volatile long oaidCurrentTimeDuration;
    public volatile String oaidLimitState;

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built instance.
     */
    public static volatile OaidManager oaidManager;

    public static OaidManager getInstance() {
        if (oaidManager == null) {
            synchronized (OaidManager.class) {
                if (oaidManager == null) {
                    oaidManager = new OaidManager();
                }
            }
        }
        return oaidManager;
    }

    public void init(Context context) {
        getOaid(context);
    }

    private void getOaid(Context context) {
        SolarEngineLogger.debug(TAG, "getOaid start get oaid.");
        // If it is a VG platform and IDs may not be reported, the call to obtain oaid will not be initiated.
        if (SolarEngineUtils.isVG() && !SolarEngine.getInstance().isCanReportIDs()) {
            // Clean the cache
            SharedPreferenceManager.getInstance().putString("oaid", null);
            // Both the id and its limit state are wiped from preferences, so nothing persisted
            // earlier is read back by the cache branch below.
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state", null);
            SolarEngineLogger.debug(TAG , "getOaid failed：OAID access blocked due to privacy compliance (GDPR/COPPA/KidsApp).");
            // Both dependencies are marked here because the plugin lookup, which would otherwise
            // mark "oaid_first_call", is never started.
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid_first_call");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid");
            return;
        }
        // An id given through setOaid before init takes precedence over the cache and the plugin;
        // it is persisted with limit state "close" and pushed to the H5 bridge.
        if (!TextUtils.isEmpty(oaid)) {
            SolarEngineLogger.debug(TAG, "getOaid success from set id = :" + oaid + " limitState:" + oaidLimitState);
            SharedPreferenceManager.getInstance().putString("oaid", oaid);
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",  "close");
            NativeInteractiveH5Util.notifyJsDataChange("_oaid", oaid);
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid_first_call");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid");
            return;
        }
        //  OAID 插件库如果没引入，不会获取oaid
        if (!isSupportOaidLib()){
            SolarEngineLogger.debug(TAG,"getOaid failed：OAID library not found.");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid_first_call");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid");
            return;
        }
        // The preference cache is consulted only after the plugin check, so when the plugin is
        // absent a cached id is not loaded here; getOaid() still reads it lazily.
        oaid = SharedPreferenceManager.getInstance().getString("oaid", null);
        oaidLimitState = SharedPreferenceManager.getInstance().getString("oaid_limit_solarengine_state", null);
        if (!TextUtils.isEmpty(oaid)) {
            SolarEngineLogger.debug(TAG, "getOaid cache oaid:" + oaid);
            NativeInteractiveH5Util.notifyJsDataChange("_oaid", oaid);
            // A cached oaid without a stored limit state defaults to "close".
            if (TextUtils.isEmpty(oaidLimitState))
            {
                oaidLimitState = "close";
                SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state", oaidLimitState);
            }

            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid_first_call");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid");
            return;
        }

        // Boolean.TRUE.equals treats a missing config or a null isOAIDEnabled as disabled, so the
        // lookup runs only when the flag is explicitly true.
        if (!Boolean.TRUE.equals(SolarEngine.getInstance().getConfig() == null ? null : SolarEngine.getInstance().getConfig().isOAIDEnabled())) {
            SolarEngineLogger.debug(TAG, "getOaid failed：OAID fetch skipped: disabled in config.");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid_first_call");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid");
            return;
        }

        if(context==null){
            SolarEngineLogger.debug(TAG,"getOaid failed：context is null.");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid_first_call");
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid");
            return;
        }

        // getOAIDByLibrary blocks until its retries finish, up to 18 s with the default 3 s
        // timeout and 3 attempts, and here it is wrapped in ExecutorManager.executorCommon.
        ExecutorManager.executorCommon(()-> OaidPluginBridge.getInstance().getOAIDByLibrary(context, new OnGetOaidListener() {
            @Override
            public void onGetSuccess(OaidInfo oaidInfo) {
                SolarEngineLogger.debug(TAG, "getOaid success oaid:" + oaidInfo.oaid);
                // All result fields are copied into memory and into preferences, so the getters
                // and a later init can serve them without another plugin call.
                oaid = oaidInfo.oaid;
                oaidAllDuration = oaidInfo.oaidAllDuration;
                oaidCurrentTimeDuration = oaidInfo.oaidCurrentTimeDuration;
                oaidLimitState = oaidInfo.oaidLimitState;
                oaidAttemptTimes = oaidInfo.oaidAttempt;
                NativeInteractiveH5Util.notifyJsDataChange("_oaid", oaid);
                SharedPreferenceManager.getInstance().putString("oaid", oaid);
                SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state", oaidLimitState);
                SharedPreferenceManager.getInstance().putLong("oaid_currenttime_duration", oaidCurrentTimeDuration);
                SharedPreferenceManager.getInstance().putLong("oaid_all_duration", oaidAllDuration);
                SharedPreferenceManager.getInstance().putInt("oaid_attempt_times", oaidAttemptTimes);

                // Only "oaid" is marked here; the bridge marks "oaid_first_call" itself when an
                // attempt reports back or when it exits early.
                SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid");
            }

            @Override
            public void onGetFailed(String errMsg) {
                SolarEngineLogger.debug(TAG, "getOaid failed msg:" + errMsg);

                // A failure still marks "oaid" ready, so waiters are released without an id; the
                // in-memory fields keep their previous values.
                SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid");
            }
        }));
    }

    /**
     * Returns "" while IDs may not be reported; otherwise it returns the in-memory id, or else the
     * cached one from preferences, which may be null.
     */
    public String getOaid() {
        if (SolarEngineUtils.isVG() && !SolarEngine.getInstance().isCanReportIDs()) {
            return "";
        }
        if (!TextUtils.isEmpty(oaid)) {

            // An oaid without a limit state defaults to "close".
            if (TextUtils.isEmpty(oaidLimitState))
            {
                oaidLimitState = "close";
                SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state", oaidLimitState);
            }

            return oaid;
        }
        // Loading from preferences also fills the in-memory field, so later calls skip the read; a
        // null result is not cached and is read again next time.
        oaid = SharedPreferenceManager.getInstance().getString("oaid", null);
        return oaid;
    }

    /**
     * Looks in this order: the in-memory state, then "close" when an id is known, then the stored
     * state, which may be null.
     */
    public String getOaidLimitState() {
        if (SolarEngineUtils.isVG() && !SolarEngine.getInstance().isCanReportIDs()) {
            return "";
        }
        if (!TextUtils.isEmpty(oaidLimitState)) {
            return oaidLimitState;
        }
        if (!TextUtils.isEmpty(oaid)) {
            // An id without a state gets "close", and that value is persisted so later reads
            // agree.
            oaidLimitState = "close";
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state", oaidLimitState);
            return oaidLimitState;
        }
        oaidLimitState = SharedPreferenceManager.getInstance().getString("oaid_limit_solarengine_state", null);
        return oaidLimitState;
    }

    /**
     * Returns a positive in-memory count, else a positive stored count that is then cached in
     * memory, else 0.
     */
    public int getOaidAttemptTimes() {
        if (oaidAttemptTimes > 0) {
            return oaidAttemptTimes;
        } else {
            int attemptNumber = SharedPreferenceManager.getInstance().getInt("oaid_attempt_times", 0);
            if (attemptNumber > 0) {
                oaidAttemptTimes = attemptNumber;
                return oaidAttemptTimes;
            }
            return 0;
        }
    }


    public boolean isSupportOaidLib() {
        if (isSupportOaidLib == null) {
            // Evaluated once, on the first call; later calls reuse the cached Boolean.
            isSupportOaidLib = OaidPluginBridge.getInstance().isSupportOaidLib();
        }
        return isSupportOaidLib;
    }

    /**
     * Sets a host-supplied id and marks its state "close". A null or empty id still replaces the
     * in-memory id but leaves preferences and the H5 bridge untouched.
     */
    public void setOaid(String setId) {
        oaid = setId;
        oaidLimitState = "close";
        if (!TextUtils.isEmpty(oaid)){
            NativeInteractiveH5Util.notifyJsDataChange("_oaid", oaid);
        }
        //Initialize success
        if (SharedPreferenceManager.getInstance().isSuccess() && !TextUtils.isEmpty(oaid)) {
            // Persisting waits until preferences are initialised; before that the id lives only in
            // memory, and init's setOaid branch stores it later.
            SharedPreferenceManager.getInstance().putString("oaid", oaid);
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state", oaidLimitState);
        }
    }
}
