/*
 * Reads the App Set ID from Google Play services entirely through reflection on class names given
 * as strings, so the library is needed only at runtime. getAppSetId loads AppSet and obtains a
 * client, then requests the ID task. It attaches a dynamic-proxy OnSuccessListener that copies the
 * ID, the scope and the elapsed time into a SeAppSetIdInfo. Early exits and reflection errors are
 * reported through the listener's onFailure, and a successful result arrives later on the executor
 * given to the task. isSupportAppSetId guards the whole path by checking that the AppSet class can
 * be loaded.
 */
package com.reyun.solar.engine.identifier.appsetid;

import android.content.Context;

import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

public class AppSetIdUtil {
    public static final String TAG = "AppSetIdUtil";
    public static final String ON_SUCCESSLISTENER_CLASS = "com.google.android.gms.tasks.OnSuccessListener";
    public static final String APPSET_CLASS = "com.google.android.gms.appset.AppSet";
    public static final String APPSET_ID_INFO_CLASS = "com.google.android.gms.appset.AppSetIdInfo";

    /**
     * AppSetIdInfo class，be used to support gms sdk.
     */
    public static class SeAppSetIdInfo {
        public String appsetId = "";
        public int scope = -1;
        public long duration = -1;//ms
    }

    /**
     * onFailure can be called right away on the caller's thread. onSuccess, and failures that
     * happen while the result is read, come from the executor passed to the task.
     */
    public interface AppSetIdListener {
        void onSuccess(SeAppSetIdInfo appSetIdInfo);

        void onFailure(String errMsg);
    }

    public static void getAppSetId(Context context, AppSetIdListener appSetIdListener) {
        try {
            SolarEngineLogger.debug(TAG, "getAppSetId invoked");
            if (context == null) {
                SolarEngineLogger.debug(TAG, "getAppSetId failed: context is null");
                if (appSetIdListener != null) {
                    appSetIdListener.onFailure("AppSetIdUtil Context is null");
                }
                return;
            } else if (!isSupportAppSetId()) {
                SolarEngineLogger.debug(TAG, "getAppSetId failed: AppSetIdUtil not support get appsetid");
                if (appSetIdListener != null) {
                    appSetIdListener.onFailure("AppSetIdUtil not support get appsetid");
                }
                return;
            }

            // The proxy reads this start time, so the duration runs from client creation to
            // delivery. For example, a start of 1000 and a callback at 1250 give a duration of 250
            // ms.
            long startTime = System.currentTimeMillis();
            Class<?> appSetClass = Class.forName(APPSET_CLASS);
            // getClient is static, which is why invoke gets a null receiver.
            Method appSetGetAppSetClient = appSetClass.getMethod("getClient", Context.class);
            Object appSetClient = appSetGetAppSetClient.invoke(null, context);

            if (appSetClient == null) {
                SolarEngineLogger.debug(TAG, "getAppSetId failed: AppSetIdUtil getClient returned null");
                if (appSetIdListener != null) {
                    appSetIdListener.onFailure("AppSetIdUtil getClient returned null");
                }
                return;
            }

            // The method is looked up on the runtime class of the client, because its declared
            // type is not available at compile time.
            Method appSetInfoGetAppSetIdInfo = appSetClient.getClass().getMethod("getAppSetIdInfo");
            Object appSetIdInfoTask = appSetInfoGetAppSetIdInfo.invoke(appSetClient);
            if (appSetIdInfoTask == null) {
                SolarEngineLogger.debug(TAG, "getAppSetId failed: AppSetIdUtil getAppSetIdInfo returned null");
                if (appSetIdListener != null) {
                    appSetIdListener.onFailure("AppSetIdUtil getAppSetIdInfo returned null");
                }
                return;
            }

            Class<?> onSuccessListenerClass = Class.forName(ON_SUCCESSLISTENER_CLASS);

            // Uses the overload that takes an Executor, so the code can choose the thread the
            // callback runs on.
            Method addOnSuccessListener = appSetIdInfoTask.getClass().getMethod("addOnSuccessListener", Executor.class, onSuccessListenerClass);
            // The handler acts only on onSuccess calls that have at least one argument. Any other
            // invocation returns null without calling the listener.
            Object onSuccess = Proxy.newProxyInstance(AppSetIdUtil.class.getClassLoader(), new Class[]{onSuccessListenerClass}, (proxy, method, args) -> {
                if ("onSuccess".equals(method.getName()) && args != null && args.length > 0) {
                    Object appSetIdInfoInstance = args[0];
                    try {
                        long endTime = System.currentTimeMillis();
                        long duration = (endTime - startTime);
                        // AppSetIdInfo's getters are looked up on the class loaded by name, not on
                        // the runtime class of the argument.
                        Class<?> appSetIdInfoClass = Class.forName(APPSET_ID_INFO_CLASS);
                        Method getAppSetId = appSetIdInfoClass.getMethod("getId");
                        Method getScope = appSetIdInfoClass.getMethod("getScope");

                        String appsetId = (String) getAppSetId.invoke(appSetIdInfoInstance);
                        Object rawScope = getScope.invoke(appSetIdInfoInstance);

                        // Scope stays 0 when getScope does not return an Integer.
                        int scope = 0;
                        if (rawScope instanceof Integer) {
                            scope = (Integer) rawScope;
                        }
                        SolarEngineLogger.debug(TAG, "getAppSetId appsetId:" + appsetId + " scope:" + scope + " duration:" + duration);
                        SeAppSetIdInfo seAppSetIdInfo = new SeAppSetIdInfo();
                        seAppSetIdInfo.appsetId = appsetId;
                        seAppSetIdInfo.scope = scope;
                        seAppSetIdInfo.duration = duration;
                        if (appSetIdListener != null) {
                            appSetIdListener.onSuccess(seAppSetIdInfo);
                        }
                    } catch (Exception e) {
                        SolarEngineLogger.error(TAG, "getAppSetId invoke AppSetIdInfo error: " + e.getMessage());
                        if (appSetIdListener != null) {
                            appSetIdListener.onFailure("AppSetIdUtil getAppSetId invoke AppSetIdInfo error:" + e.getMessage());
                        }
                    }
                }
                return null;
            });

            // The callback runs on the SDK's shared common executor, not on the caller's thread.
            addOnSuccessListener.invoke(appSetIdInfoTask, ExecutorManager.commonExecutor, onSuccess);
        } catch (Exception e) {
            // Catches class-loading, method-lookup and invocation errors from any reflective step
            // above.
            SolarEngineLogger.error(TAG, "getAppSetId error: " + e.getMessage());
            if (appSetIdListener != null) {
                appSetIdListener.onFailure("AppSetIdUtil getAppSetId error:" + e.getMessage());
            }
        }
    }

    /**
     * Reports support only if the AppSet class loads through this class's loader. Nothing else
     * about the device is checked.
     */
    public static boolean isSupportAppSetId() {
        try {
            SolarEngineLogger.debug(TAG, "Checking if AppSetId is supported");
            Class.forName(APPSET_CLASS);
            SolarEngineLogger.debug(TAG, "AppSetId is supported");
            return true;
        } catch (Exception e) {
            SolarEngineLogger.debug(TAG, "AppSetId Library is not found: " + e.getMessage());
            return false;
        }
    }
}
