/*
 * Obtains the OAID by calling an optional plugin library through reflection, turning its
 * asynchronous callback into a blocking result with retries. getOAIDByLibrary runs up to a
 * configured number of attempts. Each attempt calls getOaidByReflect, which builds a dynamic proxy
 * for the plugin's callback interface and invokes the plugin's singleton, then waits on a latch
 * whose timeout grows with the attempt number. The per-attempt callbacks write the shared
 * seOaidInfo and isGetOaidSuccess fields, which the loop reads to stop early and to choose the
 * final callback. "oaid_first_call" is marked ready when the first attempt reports back or when
 * the lookup cannot start.
 */
package com.reyun.solar.engine.identifier.oaid;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.core.Dependency;
import com.reyun.solar.engine.core.LogReporter;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.store.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OaidPluginBridge {
    public static final String TAG = "OaidManager";

    /**
     * Plugin class looked up by name; when it cannot be loaded, isSupportOaidLib returns false and
     * no lookup is attempted.
     */
    public static final String OAID_PLUGIN_CLASS = "com.reyun.plugin.oaid.GetOaidManager";
    public static final String OAID_CALLBACK_CLASS = "com.reyun.plugin.oaid.OaidResultCallback";

    public static final String GET_OAID = "doGetOaid";
    public static final String GET_INSTANCE = "getInstance";
    public static final String DO_GET_SUCCESS_METHOD = "doGetSuccess";
    public static final String DO_GET_FAILED_METHOD = "doGetFailed";

    /**
     * Written by the attempt callbacks, possibly on another thread, and read by the retry loop;
     * volatile so the loop sees each update.
     */
    public volatile boolean isGetOaidSuccess = false;
    /**
     * Holds the current lookup's successful result (cleared as a lookup starts); getOAIDByLibrary
     * reads it after the loop to decide between success and failure.
     */
    public volatile OaidInfo seOaidInfo = null;
    /**
     * Set once a lookup passes the up-front checks; when config disables retries, any later lookup
     * returns immediately without calling the listener.
     */
    public static boolean hasFetchedOaid = false;

    //  oaid 默认参数
    public static final long MILLIS_PER_SECOND = 1000;
    /**
     * 3000 ms, used when the configured oaidTimeout is zero or negative.
     */
    public static final long OAID_DEFAULT_TIMEOUT = 3 * MILLIS_PER_SECOND;
    public static final int OAID_DEFAULT_RETRY_TIMES = 3;

    public static volatile OaidPluginBridge oaidPluginBridge;

    /**
     * Double-checked locking on a volatile field, so every caller shares one instance.
     */
    public static OaidPluginBridge getInstance() {
        if (oaidPluginBridge == null) {
            synchronized (OaidPluginBridge.class) {
                if (oaidPluginBridge == null) {
                    oaidPluginBridge = new OaidPluginBridge();
                }
            }
        }
        return oaidPluginBridge;
    }

    /**
     * Turns on the plugin's own logging by setting its static "enable" field; Field.set ignores
     * the instance argument for a static field, and any reflection failure is only logged.
     */
    public static void configOAIDLogEnable() {
        try {
            Class logClass = ReflectUtil.getClassFromBinaryName("com.reyun.plugin.oaid.OAIDLog");
            Field enableField = logClass.getDeclaredField("enable");
            enableField.setAccessible(true);
            enableField.set(logClass, true);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "configOAIDLogEnable error", e);
        }
    }

    /**
     * Starts one plugin request, whose result arrives through the proxy callback, possibly after
     * this method returns. If the plugin class is missing or context is null, neither listener
     * method is called, so the caller's wait ends only by timeout.
     */
    private void getOaidByReflect(Context context, OnGetOaidListener onGetOaidListener) {
        try {
            SolarEngineLogger.debug(TAG, "getOaidByReflect start");
            configOAIDLogEnable();
            Class oaidPluginClass = ReflectUtil.getClassFromBinaryName(OAID_PLUGIN_CLASS);
            Class oaidInterfaceClass = ReflectUtil.getClassFromBinaryName(OAID_CALLBACK_CLASS);
            if (!Objects.isNull(oaidPluginClass) && Objects.isNotNull(context)) {
                Method getInstanceMethod = oaidPluginClass.getDeclaredMethod(GET_INSTANCE);
                Method getOaidMethod = oaidPluginClass.getDeclaredMethod(GET_OAID, Context.class, oaidInterfaceClass);

                //记录获取开始时间
                long currentTimeStart = SystemClock.elapsedRealtime();
                //OaidCallback返回的代理结果处理

                Object invokeProxy = Proxy.newProxyInstance(
                        oaidInterfaceClass.getClassLoader(),
                        new Class[]{oaidInterfaceClass},
                        (proxy, method, args) -> {
                            // The handler returns null for every proxied method; only doGetSuccess
                            // and doGetFailed, called with non-null args, reach the listener.
                            try {
                                if (Objects.isNotNull(method) && Objects.isNotNull(args)) {
                                    if (DO_GET_SUCCESS_METHOD.equals(method.getName())) {
                                        Object oaidResultObj = args[0];
                                        // The plugin result is read through its public getOaid
                                        // method, because its type is known only at runtime.
                                        String oaid = (String) oaidResultObj.getClass().getMethod("getOaid")
                                                .invoke(oaidResultObj);
                                        // An empty oaid calls neither listener method, so the
                                        // waiting attempt runs on until its timeout.
                                        if (!TextUtils.isEmpty(oaid)) {
                                            SolarEngineLogger.debug(TAG, "getOaidByReflect invoke get success oaid:" + oaid);
                                            OaidInfo oaidInfo = new OaidInfo();
                                            oaidInfo.oaid = oaid;
                                            // This path always reports limit state "close".
                                            oaidInfo.oaidLimitState = "close";
                                            // Measures only this attempt, from just before the
                                            // plugin call to the callback; getOAIDByLibrary fills
                                            // in the whole-lookup time.
                                            oaidInfo.oaidCurrentTimeDuration = SystemClock.elapsedRealtime() - currentTimeStart;
                                            if (null != onGetOaidListener) {
                                                onGetOaidListener.onGetSuccess(oaidInfo);
                                            }
                                        }
                                    } else if (DO_GET_FAILED_METHOD.equals(method.getName())) {
                                        String errMsg = "";
                                        if (null != args && args.length > 0) {
                                            // Only the first argument becomes the message, through
                                            // String.valueOf, so a null argument reads "null".
                                            errMsg = errMsg + String.valueOf(args[0]);
                                        }
                                        if (null != onGetOaidListener) {
                                            onGetOaidListener.onGetFailed("getOaidByReflect failed ," + "failed reason:" + errMsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Reflection errors inside the callback, such as a missing getOaid
                                // or a non-String result, are reported as failures.
                                if (null != onGetOaidListener) {
                                    onGetOaidListener.onGetFailed("getOaidByReflect invoke failed:" + e.getMessage());
                                }
                            }
                            return null;
                        });
                // getInstance is static, hence the null receiver; the proxy is then passed to the
                // plugin as its callback.
                Object oaidPlugin = getInstanceMethod.invoke(null);
                getOaidMethod.invoke(oaidPlugin, context, invokeProxy);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getOaidByReflect end err", e);
            // Setup errors, such as a missing method, fail the attempt at once instead of leaving
            // it to time out.
            if (null != onGetOaidListener) {
                onGetOaidListener.onGetFailed("getOaidByReflect end err:" + e.getMessage());
            }
        }
    }

    /**
     * Marks "oaid_first_call" ready at most once, and only if that dependency is registered;
     * repeated calls from later attempts do nothing.
     */
    public static void noticeOAIDFirstCall() {
        Dependency dependency = SolarEngine.getInstance().getDependencyManager().getDependency("oaid_first_call");
        if (dependency != null && !dependency.isReady()) {
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("oaid_first_call");
        }
    }

    /**
     * Blocks the calling thread for the whole retry loop, then calls the listener once with the
     * outcome. When retries are disabled and a lookup has already run, it returns without calling
     * the listener.
     */
    public void getOAIDByLibrary(Context context, OnGetOaidListener onGetOaidListener) {
        SolarEngineLogger.debug(TAG, "getOAIDByLibrary start");
        if (Objects.isNull(context)) {
            noticeOAIDFirstCall();
            if (onGetOaidListener != null) {
                onGetOaidListener.onGetFailed("Failed to get OAID: context is null.");
            }
            return;
        }

        //  检查是否支持Oaid原始库
        if (!isSupportOaidLib()) {
            noticeOAIDFirstCall();
            if (onGetOaidListener != null) {
                onGetOaidListener.onGetFailed("Failed to get OAID: not support oaid plugin lib.");
            }
            return;
        }

        // Reset before the loop, so a success from an earlier lookup neither ends this one before
        // its first attempt nor stands as its result.
        isGetOaidSuccess = false;
        seOaidInfo = null;

        // Settings give the timeout in seconds and the number of attempts; both default to 3.
        long getOaidTimeOut = SettingManager.getInstance().getInt("oaidTimeout", 3); //单位:s
        int getOaidRetryTimes = SettingManager.getInstance().getInt("oaidRetryTimes", OAID_DEFAULT_RETRY_TIMES);

        Boolean disableOAIDRetry = (SolarEngine.getInstance().getConfig() == null ? null : SolarEngine.getInstance().getConfig().getDisableOAIDRetry());
        // 禁用重试时的处理逻辑
        if (disableOAIDRetry != null && disableOAIDRetry) {
            if (hasFetchedOaid) { // 禁止重试时, 如果已经获取过OAID，则不再获取
                SolarEngineLogger.debug(TAG, "OAID retry is disabled, but OAID has already been fetched.");
                return;
            }
            // 如果禁用重试但尚未获取OAID，则只尝试一次
            getOaidRetryTimes = 1;
        }

        // Example: an oaidTimeout of 2 gives 2000 ms per step; 0 or less falls back to 3000 ms,
        // and a non-positive retry count falls back to 3.
        getOaidTimeOut = getOaidTimeOut <= 0 ? OAID_DEFAULT_TIMEOUT : getOaidTimeOut * MILLIS_PER_SECOND;
        getOaidRetryTimes = getOaidRetryTimes <= 0 ? OAID_DEFAULT_RETRY_TIMES : getOaidRetryTimes;

        SolarEngineLogger.debug(TAG, "getOaidBylib getOaidTimeOut:" + getOaidTimeOut + " getOaidRetryTimes:" + getOaidRetryTimes + " isGetOaidSuccess:" + isGetOaidSuccess);

        // Set before the first attempt, so a lookup that fails still counts as fetched when
        // retries are disabled.
        hasFetchedOaid = true;
        long getOaidStartTime = SystemClock.elapsedRealtime();
        int currentAttempts = 1;
        while (currentAttempts <= getOaidRetryTimes) {
            if (!isGetOaidSuccess) {
                SolarEngineLogger.debug(TAG, "getOaidBylib for start currentAttempt:" + currentAttempts + " isGetOaidSuccess:" + isGetOaidSuccess);
                // A new latch for each attempt; either callback counts it down, so the wait ends
                // early on any answer.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                int finalCurrentAttempts = currentAttempts;
                getOaidByReflect(context, new OnGetOaidListener() {
                    @Override
                    public void onGetSuccess(OaidInfo oaidInfo) {
                        noticeOAIDFirstCall();
                        SolarEngineLogger.debug(TAG, "getOaidBylib for onGetSuccess oaidInfo: " + (oaidInfo == null ? "null" : oaidInfo.oaid));

                        if (oaidInfo != null) {
                            // Callbacks from an attempt that has already timed out still land
                            // here, so a late success stops the loop at its next check.
                            seOaidInfo = oaidInfo;
                            seOaidInfo.oaidAttempt = finalCurrentAttempts;
                            // Total time since the first attempt started; e.g. a success on
                            // attempt 2 that arrives 5 s after the start records about 5000 ms.
                            seOaidInfo.oaidAllDuration = SystemClock.elapsedRealtime() - getOaidStartTime;
                            isGetOaidSuccess = true;
                        }
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onGetFailed(String errMsg) {
                        noticeOAIDFirstCall();
                        SolarEngineLogger.debug(TAG, "getOaidBylib for onGetFailed errMsg:" + errMsg);
                        countDownLatch.countDown();
                        // Each failed attempt is also reported through LogReporter, after the
                        // latch has been released.
                        LogReporter.createLogReporter(Command.RecordType.GET_OAID_FAILED)
                                .with("class_name", "OaidPluginBridge")
                                .with("function_name", "getOaidBylib()")
                                .with("record_msg", "get oaid failed:" + errMsg)
                                .with("retry", 0)
                                .track();
                    }
                });
                // The wait grows with each attempt: with a 3000 ms timeout and 3 attempts it is
                // 3000, 6000 and 9000 ms, up to 18 s in total.
                long waitTime = currentAttempts * getOaidTimeOut;
                try {
                    //timeout 后会继续
                    countDownLatch.await(waitTime, TimeUnit.MILLISECONDS);
                } catch (Throwable e) {
                    // An interrupted wait is only logged, and the loop moves on to the next
                    // attempt.
                    SolarEngineLogger.error(TAG, "getOaidBylib awaiterr getOaidTimeOut:" + getOaidTimeOut + " getOaidRetryTimes:" + getOaidRetryTimes + " isGetOaidSuccess:" + isGetOaidSuccess + " err:" + e.getMessage());
                }
                currentAttempts += 1;
            } else {
                break;
            }
        }

        //  回调结果
        if (seOaidInfo != null && Objects.isNotEmpty(seOaidInfo.oaid)) {
            // Success is judged from the shared result rather than from the last attempt, so a
            // success from any attempt is returned.
            SolarEngineLogger.debug(TAG, "getOaidBylib getSuccess oaid:" + seOaidInfo.oaid);
            if (onGetOaidListener != null) {
                onGetOaidListener.onGetSuccess(seOaidInfo);
            }
        } else {
            if (onGetOaidListener != null) {
                // Reached when every attempt failed, timed out or returned an empty id.
                onGetOaidListener.onGetFailed("Failed to get OAID:maximum number of retries has been exceeded.");
            }
        }
    }

    public boolean isSupportOaidLib() {
        // Checked on every call; OaidManager caches the answer.
        return Objects.isNotNull(ReflectUtil.getClassFromBinaryName(OAID_PLUGIN_CLASS));
    }

    /**
     * Forwards a host-supplied id to OaidManager, which persists it and uses it ahead of the
     * plugin.
     */
    public void setOaid(String oaid) {
        SolarEngineLogger.debug(TAG, "trigger setOaid oaid:" + oaid);
        OaidManager.getInstance().setOaid(oaid);
    }
}
