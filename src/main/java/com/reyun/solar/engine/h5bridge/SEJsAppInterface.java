/*
 * Acts as the object that page JavaScript calls through the bridge. getSEAppData checks a request
 * URL, extracts and validates a callback name and stores it in jsFunction. It then replies by
 * evaluating that callback with a JSON snapshot of SDK identifiers and device and app properties.
 * NativeInteractiveH5Util's notify methods read the stored jsFunction and webView later, so a
 * successful request also turns on later pushes. Rejected requests are reported as
 * APP_TO_H5_FAILED, and successful replies are reported as well.
 */
package com.reyun.solar.engine.h5bridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.reyun.solar.engine.SolarEngineVersion;
import com.reyun.solar.engine.core.LogReporter;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.NetworkManager;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.OsUtil;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// 给js提供的接口
public final class SEJsAppInterface {

    public static final String TAG = "SEJsAppInterface";

    /**
     * Every accepted request must start with this text, with its query parameters after it.
     */
    public static final String SCHEME_TITLE = "sesdk://interface/getSEAppData";

    /**
     * Accepts only a JavaScript identifier or a dotted chain of identifiers, matched against the
     * whole string: "app.onData" and "$cb" pass, while "cb()" or "a..b" fail, so the built call is
     * just a name followed by one quoted argument.
     */
    private static final Pattern JS_FUNCTION_PATTERN =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    /**
     * Set only by a request that passes every check; a rejected request leaves the previous value
     * in place.
     */
    public String jsFunction;
    /**
     * Held as a plain Object so it can be either view type; it is set by the bridge setters and
     * passed to webviewEvaluateJs.
     */
    public Object webView;

    /**
     * Builds the reply payload. Top-level identifiers are added only when non-empty, while the
     * nested "properties" object always carries locale, OS, screen, device, network and app
     * fields. A JSONException returns "", which getSEAppData reports as a compose failure.
     */
    private String composeJsEventData() {
        JSONObject jsonObject = null;
        try {
            SolarEngine seInstance = SolarEngine.getInstance();
            // 主要数据
            Context context = seInstance.getContext();
            JSONObject json = new JSONObject();
            String appKey = SolarEngine.getInstance().getAppKey();
            if (Objects.isNotEmpty(appKey)) {
                json.put("_appkey", appKey);
            }
            String accountID = seInstance.getAccountID();
            if (Objects.isNotEmpty(accountID)) {
                json.put("_account_id", accountID);
            }
            String visitorID = seInstance.getVisitorID();
            if (Objects.isNotEmpty(visitorID)) {
                json.put("_visitor_id", visitorID);
            }
            String sessionID = seInstance.getSessionID();
            if (Objects.isNotEmpty(sessionID)) {
                json.put("_session_id", sessionID);
            }
            String uuid = seInstance.getUUID();
            if (Objects.isNotEmpty(uuid)) {
                json.put("_uuid", uuid);
            }
            String gaid = seInstance.getGaidManager().getGaid();
            if (Objects.isNotEmpty(gaid)) {
                json.put("", gaid);
            }
            String androidId = seInstance.getDeviceInfoManager().getAndroidID(context);
            if (Objects.isNotEmpty(androidId)) {
                json.put("_android_id", androidId);
            }
            json.put("_package_type", SolarEngineVersion.PACKAGE_TYPE_CODE);
            String distinctId = seInstance.getDistinctIDManager().getDistinctID();
            if (!TextUtils.isEmpty(distinctId)) {
                json.put("_distinct_id", distinctId);
                // The id type is written only together with a non-empty distinct id.
                json.put("_distinct_id_type", seInstance.getDistinctIDManager().getDistinctIDType());
            }
            // "_out" is the wall-clock time in milliseconds at which the payload was built.
            json.put("_out", System.currentTimeMillis());
            json.put("_upt", SolarEngine.getInstance().getUPT());
            JSONObject properties = new JSONObject();
            properties.put("_language", OsUtil.getLocalLanguage());
            properties.put("_locale", OsUtil.getLocale());
            properties.put("_time_zone", OsUtil.getTimeZone());
            String manufacturer = OsUtil.getManufacturer();
            if (Objects.isNotEmpty(manufacturer)) {
                properties.put("_manufacturer", manufacturer);
            }
            properties.put("_platform", Command.Common.PLATFORM_ANDROID);
            properties.put("_os_version", OsUtil.getOSVersion());
            properties.put("_screen_height", OsUtil.getHeight(context));
            properties.put("_screen_width", OsUtil.getWidth(context));
            properties.put("_device_model", OsUtil.getDeviceModel());
            // 非phone 即为tablet
            properties.put("_device_type", OsUtil.isTablet(context) ? Command.Common.ANDROID_TABLE : Command.Common.ANDROID_PHONE);
            properties.put("_network_type", NetworkManager.getNetworkConnectionState(context));
            properties.put("_app_version", OsUtil.getAppVersionString(context));
            properties.put("_app_version_code", String.valueOf(OsUtil.getAppVersionCode(context)));
            properties.put("_package_name", OsUtil.getPackageName(context));
            properties.put("_app_name", OsUtil.getAppName(context));
            String initChannel = SolarEngine.getInstance().getChannel();
            // A channel set on the SDK instance wins; otherwise OsUtil.getAppChannel is asked
            // using the given key.
            properties.put("_channel", Objects.isEmpty(initChannel) ? OsUtil.getAppChannel(context, "UMENG_CHANNEL") : initChannel);
            properties.put("_lib", Command.Common.LIBS_ANDROID);
            properties.put("_lib_version", "1.3.1.1");
            properties.put("_os_type", OsUtil.getOSType());
            json.put("properties", properties);
            jsonObject = json;
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, "json parse err", e);
            jsonObject = null;
        }
        // 派发json字符串
        return !Objects.isNull(jsonObject) ? jsonObject.toString() : "";
    }

    public String getJsFunction() {
        return jsFunction;
    }

    @JavascriptInterface
    public void getSEAppData(String jsSchema) {
        SolarEngineLogger.debug(TAG, "get Js scheme:" + jsSchema);
        String msg = "";
        if (Objects.isEmpty(jsSchema)) {
            msg = "get Js scheme is null";
        } else if (!jsSchema.startsWith(SCHEME_TITLE)) {
            msg = "scheme is illegal";
        } else {
            String jsFunctionTemp = UrlUtil.analysisUrl(jsSchema);
            if (Objects.isEmpty(jsFunctionTemp)) {
                msg = "js function is null";
            } else if (!JS_FUNCTION_PATTERN.matcher(jsFunctionTemp).matches()) {
                msg = "js function is illegal";
            } else {
                // 正确的jsFunction及其相应逻辑
                jsFunction = jsFunctionTemp;
                // reporter for js
                LogReporter.createLogReporter(Command.RecordType.GET_JS_REQUEST_SUCCESS)
                        .with("class_name", "SEJsAppInterface")
                        .with("function_name", "getSEAppData()")
                        .with("record_msg", "get js request success! jsFunction :" + jsFunctionTemp)
                        .with("retry", 0)
                        .track();
                String jsonEventData = composeJsEventData();
                if (Objects.isNotEmpty(jsonEventData)) {
                    // 数据拼接、以js字符串字面量向h5派发
                    String jsCode = jsFunction + "(" + JSONObject.quote(jsonEventData) + ")";
                    // With no bridged view the reply is dropped, and neither a success nor a
                    // failure record is written.
                    if (Objects.isNotNull(webView)) {
                        // reporter for js
                        LogReporter.createLogReporter(Command.RecordType.SEND_APPDATA_TO_JS_SUCCESS)
                                .with("class_name", "SEJsAppInterface")
                                .with("function_name", "getSEAppData()")
                                .with("record_msg", "send appData to js success! jsCode :" + jsCode)
                                .with("retry", 0)
                                .track();
                        // 向h5派发数据
                        NativeInteractiveH5Util.webviewEvaluateJs(webView, jsCode);
                    }
                } else {
                    // reporter for js
                    LogReporter.createLogReporter(Command.RecordType.SEND_APPDATA_TO_JS_FAILED)
                            .with("class_name", "SEJsAppInterface")
                            .with("function_name", "getSEAppData()")
                            .with("record_msg", "send appData to js failed! app data compose failed!")
                            .with("retry", 0)
                            .track();
                }
                // Returning here keeps the accepted path out of the APP_TO_H5_FAILED report below.
                return;
            }
        }
        // Reached only when a check failed; msg says which one.
        SolarEngineLogger.error(TAG, msg);
        // reporter for js
        LogReporter.createLogReporter(Command.RecordType.APP_TO_H5_FAILED)
                .with("class_name", "SEJsAppInterface")
                .with("function_name", "getSEAppData()")
                .with("record_msg", msg)
                .with("retry", 0)
                .track();
    }

    public Object getWebView() {
        return webView;
    }

    /**
     * Called by the bridge setters; replaces any earlier view.
     */
    public void setWebView(Object webView) {
        this.webView = webView;
    }
}
