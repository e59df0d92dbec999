/*
 * Bridges the engine's partner callbacks to the AppLog game SDK entirely through reflection, so
 * nothing here refers to SDK types at compile time. initiate resolves the SDK classes by name,
 * builds and fills an InitConfig from RangersAppLogSDKInitializationParams and starts AppLog. It
 * then caches the WhalerGameHelper class and its INSTANCE object in fields. Each event method
 * converts its JSONObject properties to a HashMap with Utils, looks up the matching
 * WhalerGameHelper method by exact signature and invokes it on the cached instance. Every failure
 * is caught per call and logged as an error, so nothing reaches the caller and that event is
 * dropped.
 */
package com.reyun.solar.engine.partner.adapter;

import android.content.Context;

import com.reyun.solar.engine.AdType;
import com.reyun.solar.engine.partner.InitializationParams.PartnerSDKInitializationParams;
import com.reyun.solar.engine.partner.InitializationParams.RangersAppLogSDKInitializationParams;
import com.reyun.solar.engine.partner.Utils;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class RangerAppLogSDKAdapter implements PartnerSDKAdapter {
    public static final String TAG = "ReflectiveRangerAppLogSDKAdapter";
    /**
     * Set at the end of a successful initiate; stays null if initiate was never called or threw
     * before reading INSTANCE.
     */
    public Object whalerGameHelperInstance;
    /**
     * Assigned early in initiate, before any config step can throw; if initiate was never called
     * it is null, and every event method fails inside its try block and only logs an error.
     */
    public Class<?> whalerGameHelperClass;

    /**
     * Fully qualified names resolved with Class.forName; a ClassNotFoundException for any of them
     * aborts initiate and is logged.
     */
    public static final String APP_LOG_CLASS = "com.bytedance.applog.AppLog";
    public static final String INIT_CONFIG_CLASS = "com.bytedance.applog.InitConfig";
    public static final String WHALER_GAME_HELPER_CLASS = "com.bytedance.applog.game.WhalerGameHelper";
    public static final String URI_CONSTANTS_CLASS = "com.bytedance.applog.util.UriConstants";

    @Override
    public void initiate(Context context, PartnerSDKInitializationParams params) {
        try {
            Class<?> appLogClass = Class.forName(APP_LOG_CLASS);
            Class<?> initConfigClass = Class.forName(INIT_CONFIG_CLASS);
            Class<?> uriConstantsClass = Class.forName(URI_CONSTANTS_CLASS);
            // Kept in a field rather than a local because every event method looks up its target
            // method on this class.
            whalerGameHelperClass = Class.forName(WHALER_GAME_HELPER_CLASS);

            // Create InitConfig instance
            RangersAppLogSDKInitializationParams rangersAppLogSDKInitializationParams = (RangersAppLogSDKInitializationParams) params;
            // The cast just above throws ClassCastException if params is another subclass; both
            // that and any lookup failure end in the catch below. The two-String constructor takes
            // appId then channel, in that order.
            Constructor<?> constructor = initConfigClass.getConstructor(String.class, String.class);
            Object initConfig = constructor.newInstance(rangersAppLogSDKInitializationParams.getAppId(), rangersAppLogSDKInitializationParams.getChannel());

            // Set uriConfig using reflection
            RangersAppLogSDKInitializationParams.RAUriConstant uriConstantFlag = rangersAppLogSDKInitializationParams.getUriConstantFlag();
            // The two URI choices use different setUriConfig overloads: DEFAULT is read as a
            // static int and passed to setUriConfig(int), while TOB_CHINA_NEW is a static object
            // passed to setUriConfig(UriConfig).
            if (uriConstantFlag == RangersAppLogSDKInitializationParams.RAUriConstant.DEFAULT) {
                Field defaultField = uriConstantsClass.getField("DEFAULT");
                int uriConfigDefault = defaultField.getInt(null);
                Method uriConfigMethod = initConfigClass.getMethod("setUriConfig", int.class);
                uriConfigMethod.invoke(initConfig, uriConfigDefault);
            } else if (uriConstantFlag == RangersAppLogSDKInitializationParams.RAUriConstant.TOB_CHINA_NEW) {
                Field uriConfigTobChinaNewField = uriConstantsClass.getField("TOB_CHINA_NEW");
                Object uriConfigTobChinaNew = uriConfigTobChinaNewField.get(null);
                Method uriConfigMethod = initConfigClass.getMethod("setUriConfig", Class.forName("com.bytedance.applog.UriConfig"));
                uriConfigMethod.invoke(initConfig, uriConfigTobChinaNew);
            } else {
                // Reached for a null flag; initialization continues without any setUriConfig call.
                SolarEngineLogger.error(TAG, "Not Support right now, please contact with SolarEngine");
            }

            // Set optional parameters using reflection
            Method setImeiEnableMethod = initConfigClass.getMethod("setImeiEnable", boolean.class);
            setImeiEnableMethod.invoke(initConfig, rangersAppLogSDKInitializationParams.isEnableImei());

            Method setAutoTrackEnabledMethod = initConfigClass.getMethod("setAutoTrackEnabled", boolean.class);
            setAutoTrackEnabledMethod.invoke(initConfig, rangersAppLogSDKInitializationParams.isEnableAutoTrack());

            Method setLogEnableMethod = initConfigClass.getMethod("setLogEnable", boolean.class);
            setLogEnableMethod.invoke(initConfig, rangersAppLogSDKInitializationParams.isEnableLog());

            Method setMacEnableMethod = initConfigClass.getMethod("setMacEnable", boolean.class);
            setMacEnableMethod.invoke(initConfig, rangersAppLogSDKInitializationParams.isEnableMac());

            Method setAndroidIdEnabledMethod = initConfigClass.getMethod("setAndroidIdEnabled", boolean.class);
            setAndroidIdEnabledMethod.invoke(initConfig, rangersAppLogSDKInitializationParams.isEnableAndroidId());

            // Invoked with a null receiver, so this succeeds only if setEncryptAndCompress is
            // static on AppLog; it runs before init.
            Method setEncryptAndCompressMethod = appLogClass.getMethod("setEncryptAndCompress", boolean.class);
            setEncryptAndCompressMethod.invoke(null, rangersAppLogSDKInitializationParams.isEnableEncryptAndCompress());

            // Initialize AppLog
            Method initMethod = appLogClass.getMethod("init", Context.class, initConfigClass);
            initMethod.invoke(null, context, initConfig);

            // INSTANCE is read only after init returns, so if any earlier step throws,
            // whalerGameHelperInstance stays null while whalerGameHelperClass is already set.
            Field instanceField = whalerGameHelperClass.getField("INSTANCE");
            whalerGameHelperInstance = instanceField.get(null);

            SolarEngineLogger.debug(TAG, "RangersAppLogSDK initialized successfully using reflection");
        } catch (Exception e) {
            // Only getMessage is logged; an exception thrown inside the SDK arrives wrapped in
            // InvocationTargetException, so the SDK's own message does not appear here.
            SolarEngineLogger.error(TAG, "Failed to initialize RangersAppLogSDK using reflection: " + e.getMessage());
        }
    }

    @Override
    public void startPlay(String play_id, JSONObject properties) {
        try {
            HashMap<String, Object> properties_read = Utils.JSONObject2HashMap(properties);
            // getMethod matches parameter types exactly, so the SDK method must declare HashMap,
            // not Map, or NoSuchMethodException is thrown and logged.
            Method startPlayMethod = whalerGameHelperClass.getMethod("startPlay", String.class, HashMap.class);
            startPlayMethod.invoke(whalerGameHelperInstance, play_id, properties_read);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Failed to call startPlay: " + e.getMessage());
        }
    }

    @Override
    public void endPlay(String play_id, String result, int played_duration, JSONObject properties) {
        try {
            HashMap<String, Object> properties_read = Utils.JSONObject2HashMap(properties);
            // The $ name addresses the nested Result enum of WhalerGameHelper; it and each Method
            // are resolved again on every call, with no caching.
            Class<?> resultEnumClass = Class.forName("com.bytedance.applog.game.WhalerGameHelper$Result");
            // Stays null for any result other than the three exact lower-case strings, for example
            // "SUCCESS" or null, and that null is then passed to endPlay as the result.
            Object resultValue = null;

            if ("success".equals(result)) {
                Field successField = resultEnumClass.getField("SUCCESS");
                resultValue = successField.get(null);
            } else if ("fail".equals(result)) {
                Field failField = resultEnumClass.getField("FAIL");
                resultValue = failField.get(null);
            } else if ("uncompleted".equals(result)) {
                Field uncompletedField = resultEnumClass.getField("UNCOMPLETED");
                resultValue = uncompletedField.get(null);
            }

            Method endPlayMethod = whalerGameHelperClass.getMethod("endPlay", String.class, resultEnumClass, int.class, HashMap.class);
            // played_duration is boxed to Integer for invoke, which unboxes it to match the int
            // parameter.
            endPlayMethod.invoke(whalerGameHelperInstance, play_id, resultValue, played_duration, properties_read);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Failed to call endPlay: " + e.getMessage());
        }
    }

    @Override
    public void adShow(AdType ad_type, String advertisement_id, String position_id, JSONObject properties) {
        try {
            HashMap<String, Object> properties_read = Utils.JSONObject2HashMap(properties);
            Method adShowMethod = whalerGameHelperClass.getMethod("adShow", String.class, String.class, String.class, HashMap.class);
            // The ad type is sent as its enum constant name; a null ad_type throws
            // NullPointerException here, which the catch logs.
            adShowMethod.invoke(whalerGameHelperInstance, ad_type.name(), advertisement_id, position_id, properties_read);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Failed to call adShow: " + e.getMessage());
        }
    }

    @Override
    public void adShowEnd(AdType ad_type, String advertisement_id, String position_id, String playing_status, JSONObject properties) {
        try {
            HashMap<String, Object> properties_read = Utils.JSONObject2HashMap(properties);
            Class<?> resultEnumClass = Class.forName("com.bytedance.applog.game.WhalerGameHelper$Result");
            // Same mapping as endPlay: any playing_status other than "success", "fail" or
            // "uncompleted" leaves this null, and null goes to adShowEnd.
            Object resultValue = null;

            if ("success".equals(playing_status)) {
                Field successField = resultEnumClass.getField("SUCCESS");
                resultValue = successField.get(null);
            } else if ("fail".equals(playing_status)) {
                Field failField = resultEnumClass.getField("FAIL");
                resultValue = failField.get(null);
            } else if ("uncompleted".equals(playing_status)) {
                Field uncompletedField = resultEnumClass.getField("UNCOMPLETED");
                resultValue = uncompletedField.get(null);
            }

            Method adShowEndMethod = whalerGameHelperClass.getMethod("adShowEnd", String.class, String.class, String.class, resultEnumClass, HashMap.class);
            adShowEndMethod.invoke(whalerGameHelperInstance, ad_type.name(), advertisement_id, position_id, resultValue, properties_read);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Failed to call adShowEnd: " + e.getMessage());
        }
    }

    @Override
    public void adButtonClick(AdType ad_type, String advertisement_id, String position_id, JSONObject properties) {
        try {
            HashMap<String, Object> properties_read = Utils.JSONObject2HashMap(properties);
            Method adButtonClickMethod = whalerGameHelperClass.getMethod("adButtonClick", String.class, String.class, String.class, HashMap.class);
            // Same argument shape as adShow; only the target method name differs.
            adButtonClickMethod.invoke(whalerGameHelperInstance, ad_type.name(), advertisement_id, position_id, properties_read);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Failed to call adButtonClick: " + e.getMessage());
        }
    }

    @Override
    public void levelUp(int from_level, int to_level, String result, int cost_time, JSONObject properties) {
        try {
            HashMap<String, Object> properties_read = Utils.JSONObject2HashMap(properties);
            Method levelUpMethod = whalerGameHelperClass.getMethod("levelUp", int.class, int.class, String.class, int.class, HashMap.class);
            // result goes through as a String here, unlike endPlay and adShowEnd, which map theirs
            // onto the Result enum.
            levelUpMethod.invoke(whalerGameHelperInstance, from_level, to_level, result, cost_time, properties_read);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Failed to call levelUp: " + e.getMessage());
        }
    }

    @Override
    public void gameInitInfo(int server_id, String character_id, int character_level, JSONObject properties) {
        try {
            HashMap<String, Object> properties_read = Utils.JSONObject2HashMap(properties);
            Method gameInitInfoMethod = whalerGameHelperClass.getMethod("gameInitInfo", int.class, String.class, int.class, HashMap.class);
            gameInitInfoMethod.invoke(whalerGameHelperInstance, server_id, character_id, character_level, properties_read);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Failed to call gameInitInfo: " + e.getMessage());
        }
    }

    @Override
    public void getCoins(String coin_type, String get_way, int virtual_coin_amount, JSONObject properties) {
        try {
            HashMap<String, Object> properties_read = Utils.JSONObject2HashMap(properties);
            Method getCoinsMethod = whalerGameHelperClass.getMethod("getCoins", String.class, String.class, int.class, HashMap.class);
            getCoinsMethod.invoke(whalerGameHelperInstance, coin_type, get_way, virtual_coin_amount, properties_read);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Failed to call getCoins: " + e.getMessage());
        }
    }

    @Override
    public void costCoins(String coin_type, String cost_way, int virtual_coin_amount, JSONObject properties) {
        try {
            HashMap<String, Object> properties_read = Utils.JSONObject2HashMap(properties);
            Method costCoinsMethod = whalerGameHelperClass.getMethod("costCoins", String.class, String.class, int.class, HashMap.class);
            // Coin calls pass type, way and amount straight through; getCoins and costCoins differ
            // only in the method name looked up.
            costCoinsMethod.invoke(whalerGameHelperInstance, coin_type, cost_way, virtual_coin_amount, properties_read);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Failed to call costCoins: " + e.getMessage());
        }
    }
}
