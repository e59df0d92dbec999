/*
 * Turns JSON strings from the Unity side into an SDK configuration and starts the SDK.
 * analysisConfigAndInitialize parses sdkConfig and copies each recognised key onto a
 * SolarEngineConfig.Builder only when that key is present. It adds a custom domain and a remote
 * config built by the private helpers, then builds the config with an attribution listener that
 * relays results as a code and a JSON string. It registers an SeSdkSource with the manager and
 * then picks one of four initialize overloads, depending on whether an accountId and an init
 * callback were given. Malformed sdkConfig or remoteConfig JSON stops everything before any
 * initialize call.
 */
package com.reyun.solar.engine.unity.bridge;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalysisConfig {
    private static final String TAG = "SolarEngine.AnalysisConfig";

    public static void analysisConfigAndInitialize(Context context, String appKey,
                                                   String accountId, String sdkConfig,
                                                   String remoteConfig,
                                                   OnAttributionReceivedDataForUnity onAttributionReceivedDataForUnity,
                                                   OnUnityInitCompletedCallback onUnityInitCompletedCallback) {
        try {
            // A JSONException here or from getRemoteConfig jumps to the outer catch, which only
            // logs, so the SDK stays uninitialized and the init callback is never called.
            JSONObject configJson = new JSONObject(sdkConfig);
            SolarEngineConfig.Builder builder = new SolarEngineConfig.Builder();
            // An absent sub_lib_version becomes an empty string, which is still passed to the
            // SeSdkSource below.
            String subLibVersion = configJson.has("sub_lib_version") ? configJson.optString("sub_lib_version") : "";
            if (configJson.has("logEnabled")) {
                boolean logEnabled = configJson.optBoolean("logEnabled");
                // Only true calls logEnabled(), which takes no argument; false, or a value
                // optBoolean cannot read as true, leaves logging at the builder default.
                if (logEnabled) {
                    builder.logEnabled();
                }
            }

            // Each optional key below follows the same rule: an absent key leaves the builder
            // default, and a present key is read with optBoolean, so a value that is neither a
            // boolean nor the string "true" or "false" is passed as false.
            if (configJson.has("isGDPRArea")) {
                builder.isGDPRArea(configJson.optBoolean("isGDPRArea"));
            }

            if (configJson.has("delayDeeplinkEnable")) {
                builder.enableDelayDeeplink(configJson.optBoolean("delayDeeplinkEnable"));
            }

            if (configJson.has("isCoppaEnabled")) {
                builder.setCoppaEnabled(configJson.optBoolean("isCoppaEnabled"));
            }

            if (configJson.has("isKidsAppEnabled")) {
                builder.setKidsAppEnabled(configJson.optBoolean("isKidsAppEnabled"));
            }

            if (configJson.has("adPersonalizationEnabled")) {
                builder.adPersonalizationEnabled(configJson.optBoolean("adPersonalizationEnabled"));
            }

            if (configJson.has("adUserDataEnabled")) {
                builder.adUserDataEnabled(configJson.optBoolean("adUserDataEnabled"));
            }

            if (configJson.has("isDebugModel")) {
                builder.isDebugModel(configJson.optBoolean("isDebugModel"));
            }

            if (configJson.has("enableIPV6")) {
                builder.enableIPV6Address(configJson.optBoolean("enableIPV6"));
            }

            if (configJson.has("isEnable2GReporting")) {
                builder.enable2GReporting(configJson.optBoolean("isEnable2GReporting"));
            }

            // optString turns a non-string value into its text form, so a number 123 is passed as
            // "123".
            if (configJson.has("fbAppID")) {
                builder.setFbAppID(configJson.optString("fbAppID"));
            }

            if (configJson.has("supportMultiProcess")) {
                builder.supportMultiProcess(configJson.optBoolean("supportMultiProcess"));
            }

            if (configJson.has("isOAIDEnabled")) {
                builder.isOAIDEnabled(configJson.optBoolean("isOAIDEnabled"));
            }
            if (configJson.has("isImeiEnabled")) {
                builder.isImeiEnabled(configJson.optBoolean("isImeiEnabled"));
            }
            if (configJson.has("isAndroidIDEnabled")) {
                builder.isAndroidIDEnabled(configJson.optBoolean("isAndroidIDEnabled"));
            }

            if (configJson.has("withDisableOAIDRetry")) {
                builder.withDisableOAIDRetry(configJson.optBoolean("withDisableOAIDRetry"));
            }

            if (configJson.has("withDisableGAIDRetry")) {
                builder.witDisableGAIDRetry(configJson.optBoolean("withDisableGAIDRetry"));
            }

            if (configJson.has("customDomain")) {
                try {
                    // The cast throws ClassCastException if customDomain is not a JSON object; the
                    // inner catch logs it and initialization continues without a custom domain.
                    CustomDomain customDomain = getCustomDomain((JSONObject) configJson.get("customDomain"));
                    if (customDomain != null) {
                        builder.withCustomDomain(customDomain);
                    }
                } catch (Exception e) {
                    Log.d("Unity", "customDomainData Exception = " + e.toString());
                }
            }

            // An unparsable remoteConfig string throws JSONException out to the outer catch, which
            // aborts initialization even when every sdkConfig key was valid.
            builder.withRemoteConfig(getRemoteConfig(remoteConfig));

            SolarEngineConfig config = getSolarEngineConfig(onAttributionReceivedDataForUnity, builder);
            SeSdkSource seSdkSource = new SeSdkSource();
            seSdkSource.setSubLibVersion(subLibVersion);
            seSdkSource.setSdkType(configJson.optString("sdk_type", "unity"));
            // The source is stored on the manager before any initialize call below, so it is
            // already in place when initialization starts.
            SolarEngineManager.getInstance().setSeSdkSource(seSdkSource);
            // Both branches forward the init-completed callback when one is given, with or without
            // an accountId.
            if (Objects.isNull(accountId)) {
                // Reached when Objects.isNull reports the accountId as absent, so the overloads
                // without an accountId are used.
                if (onUnityInitCompletedCallback != null) {
                    SolarEngineManager.getInstance()
                            .initialize(context,
                                        appKey,
                                        config,
                                        onUnityInitCompletedCallback::onInitializationCompleted);
                } else {
                    SolarEngineManager.getInstance().initialize(context, appKey, config);
                }
            } else if (onUnityInitCompletedCallback != null) {
                SolarEngineManager.getInstance().initialize(context, appKey, accountId, config,
                        onUnityInitCompletedCallback::onInitializationCompleted);
            } else {
                SolarEngineManager.getInstance().initialize(context, appKey, accountId, config);
            }
        } catch (JSONException e) {
            // The exception is not rethrown, so the Unity caller gets no failure signal apart from
            // this log line.
            Log.e(TAG, "SDK初始化失败，请检查参数格式是否正确");
        }
    }

    private static SolarEngineConfig getSolarEngineConfig(
            OnAttributionReceivedDataForUnity onAttributionReceivedDataForUnity,
            SolarEngineConfig.Builder builder) {
        SolarEngineConfig config = builder.build();
        if (onAttributionReceivedDataForUnity != null) {
            config.setOnAttributionListener(new OnAttributionListener() {
                @Override
                public void onAttributionSuccess(JSONObject result) {
                    // Code 0 is used on every success path: a null result, or one whose toString
                    // throws, is still reported with code 0 but with an empty string instead of
                    // JSON.
                    if (result == null) {
                        onAttributionReceivedDataForUnity.onResultForUnity(0, "");
                        return;
                    }
                    try {
                        String attributionData = result.toString();
                        onAttributionReceivedDataForUnity.onResultForUnity(0, attributionData);
                    } catch (Exception e) {
                        onAttributionReceivedDataForUnity.onResultForUnity(0, "");
                    }
                }

                @Override
                public void onAttributionFail(int errorCode) {
                    // Failures pass errorCode through unchanged with an empty payload.
                    onAttributionReceivedDataForUnity.onResultForUnity(errorCode, "");
                }
            });
        }
        return config;
    }

    private static RemoteConfig getRemoteConfig(String configStr) throws JSONException {
        RemoteConfig remoteConfig = new RemoteConfig();
        // An empty or malformed string throws JSONException to the caller, while "{}" yields a
        // RemoteConfig with only its defaults.
        JSONObject configJson = new JSONObject(configStr);
        if (configJson.has("enable")) {
            remoteConfig.setEnable(configJson.optBoolean("enable", false));
        }
        if (configJson.has("mergeType")) {
            int mergeType = configJson.optInt("mergeType");
            // 0 selects WITH_CACHE and 1 selects WITH_USER; any other number, such as 2, leaves
            // the RemoteConfig default. A non-numeric value reads as 0 through optInt and so
            // selects WITH_CACHE.
            switch (mergeType) {
                case 0:
                    remoteConfig.setMergeType(RemoteConfig.MergeType.WITH_CACHE);
                    break;
                case 1:
                    remoteConfig.setMergeType(RemoteConfig.MergeType.WITH_USER);
                    break;
                default:
                    break;
            }
        }
        if (configJson.has("customIDProperties"))  {
            // optJSONObject returns null when the value is not a JSON object, so a present key
            // holding, for example, a string passes null to the setter.
            remoteConfig.setCustomIDProperties(configJson.optJSONObject("customIDProperties"));
        }
        if (configJson.has("customIDEventProperties"))  {
            remoteConfig.setCustomIDEventProperties(configJson.optJSONObject("customIDEventProperties"));
        }
        if (configJson.has("customIDUserProperties"))  {
            remoteConfig.setCustomIDUserProperties(configJson.optJSONObject("customIDUserProperties"));
        }

        return remoteConfig;
    }

    private static CustomDomain getCustomDomain(JSONObject customDomainData) {
        try {
            CustomDomain customdomain =  new CustomDomain();
            if (customDomainData != null) {
                if(customDomainData.has("enable")) {
                    // Each value is cast directly, so a mistyped field such as "enable":"true"
                    // throws, and the catch below discards the whole domain object, not just that
                    // field.
                    customdomain.setEnable((Boolean) customDomainData.get("enable"));
                }
                if(customDomainData.has("receiverDomain")) {
                    customdomain.setReceiverDomain((String) customDomainData.get("receiverDomain"));
                }
                if(customDomainData.has("ruleDomain")) {
                    customdomain.setRuleDomain((String) customDomainData.get("ruleDomain"));
                }
                if(customDomainData.has("tcpReceiverHost")) {
                    customdomain.setTcpReceiverHost((String) customDomainData.get("tcpReceiverHost"));
                }
                if(customDomainData.has("tcpRuleHost")) {
                    customdomain.setTcpRuleHost((String) customDomainData.get("tcpRuleHost"));
                }
                if(customDomainData.has("tcpGatewayHost")) {
                    customdomain.setTcpGatewayHost((String) customDomainData.get("tcpGatewayHost"));
                }
            }else {
                // A null input gives null, and the caller then skips withCustomDomain.
                return null;
            }

            return customdomain;
        }catch (Exception e) {
            Log.d("Unity", "getCustomDomain Exception = " + e.toString());
            return null;
        }
    }
}
