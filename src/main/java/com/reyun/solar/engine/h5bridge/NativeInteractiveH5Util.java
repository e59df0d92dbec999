/*
 * Carries data from native code into a web page hosted in either a platform WebView or an X5-style
 * WebView reached by reflection. The setter methods enable JavaScript and DOM storage, store the
 * view in the shared SEJsAppInterface and register that object under the name SE_APP_JS_Bridge.
 * After the page has supplied a callback name through that interface, the notify methods wrap a
 * key and value in JSON and quote it as a JavaScript string literal. They then post a call to that
 * callback on the view's thread.
 */
package com.reyun.solar.engine.h5bridge;

import android.view.View;
import android.webkit.WebView;

import com.reyun.solar.engine.core.LogReporter;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeInteractiveH5Util {

    public static final String TAG = "NativeInteractiveH5Util";

    /**
     * 提供给外部使用，数据变化时通知js
     */
    public static void notifyJsDataChange(String key, String value) {
        SEJsAppInterface seJsAppInterface = SolarEngine.getInstance().getSeJsAppInterface();
        if (Objects.isNull(seJsAppInterface)) {
            return;
        }
        // Nothing is sent until the page has registered a callback name through getSEAppData;
        // changes made before that are dropped.
        if (Objects.isNotEmpty(seJsAppInterface.getJsFunction())){
            // An empty key still produces "{}", which is not empty, so the callback is invoked
            // with an empty object.
            String jsData = updateJsMainData(key, value);
            if (Objects.isEmpty(jsData)) {
                return;
            }
            // 以js字符串字面量传递数据
            String jsCode = seJsAppInterface.getJsFunction() + "(" + JSONObject.quote(jsData) + ")";
            Object webView = seJsAppInterface.getWebView();
            if (Objects.isNotNull(webView)) {
                NativeInteractiveH5Util.webviewEvaluateJs(webView, jsCode);
            }
        }
    }

    /**
     * 提供给外部使用，当properties变化时通知js
     */
    public static void notifyJsPropertiesDataChange(String key, Object value) {
        SEJsAppInterface seJsAppInterface = SolarEngine.getInstance().getSeJsAppInterface();
        if (Objects.isNull(seJsAppInterface)) {
            return;
        }
        if (Objects.isNotEmpty(seJsAppInterface.getJsFunction())){
            // The data is nested as {"properties":{key:value}}; a null key makes the builder
            // return "", and the notification is skipped.
            String jsData = updateJsPropertiesData(key, value);
            if (Objects.isEmpty(jsData)) {
                return;
            }
            // 以js字符串字面量传递数据
            String jsCode = seJsAppInterface.getJsFunction() + "(" + JSONObject.quote(jsData) + ")";
            Object webView = seJsAppInterface.getWebView();
            if (Objects.isNotNull(webView)) {
                NativeInteractiveH5Util.webviewEvaluateJs(webView, jsCode);
            }
        }
    }

    /**
     * 提供给外部触发js调用
     */
    public static void setNativeJsBridge(WebView webView) {
        // 参数校验
        if (Objects.isNull(webView)) {
            SolarEngineLogger.error(TAG, "web view is null");
            return;
        }
        // JavaScript must be enabled for page script to run and reach the interface registered
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        SEJsAppInterface seJsAppInterface = SolarEngine.getInstance().getSeJsAppInterface();
        // The view is stored on the shared interface, so replies and notifications go to the most
        // recently bridged view; a later call replaces an earlier one.
        seJsAppInterface.setWebView(webView);
        // Page script reaches the interface as SE_APP_JS_Bridge.getSEAppData(...).
        webView.addJavascriptInterface(seJsAppInterface, "SE_APP_JS_Bridge");
    }

    public static void setX5JsBridge(Object webView) {
        if (webView == null) {
            SolarEngineLogger.error(TAG, "web view is null");
            return;
        }
        try {
            Class<?> webViewClass = webView.getClass();
            // getMethod finds public methods, inherited ones included, so the view only has to
            // expose addJavascriptInterface somewhere in its class hierarchy.
            Method addJavascriptInterfaceMethod = webViewClass.getMethod("addJavascriptInterface", Object.class, String.class);
            Method getSettings = webViewClass.getMethod("getSettings");
            Object webSetting = getSettings.invoke(webView);
            if (webSetting == null) {
                SolarEngineLogger.error(TAG, "getSettings() returned null");
                return;
            }
            // getDeclaredMethod looks only at the settings object's own runtime class, not its
            // superclasses; if a setter is declared higher up, the lookup throws, the catch logs
            // it, and the interface is never registered.
            Method setDomStorageEnabled = webSetting.getClass().getDeclaredMethod("setDomStorageEnabled", boolean.class);
            setDomStorageEnabled.setAccessible(true);
            setDomStorageEnabled.invoke(webSetting, true);
            Method setJavaScriptEnabled = webSetting.getClass().getDeclaredMethod("setJavaScriptEnabled", boolean.class);
            setJavaScriptEnabled.setAccessible(true);
            setJavaScriptEnabled.invoke(webSetting, true);
            SEJsAppInterface seJsAppInterface = SolarEngine.getInstance().getSeJsAppInterface();
            seJsAppInterface.setWebView(webView);
            // The view is stored and the interface registered only after both settings calls have
            // succeeded.
            addJavascriptInterfaceMethod.invoke(webView, seJsAppInterface, "SE_APP_JS_Bridge");
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "setX5JsBridge failed", e);
        }

    }

    public static String updateJsMainData(String key, String value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (Objects.isNotEmpty(key)) {
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            jsonObject = null;
        }
        // An empty key leaves the object as "{}"; "" is returned only when put throws a
        // JSONException.
        return Objects.isNull(jsonObject) ? "" : jsonObject.toString();
    }

    public static String updateJsPropertiesData(String key, Object value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONObject propertiesObject = new JSONObject();
            propertiesObject.put(key, value);
            jsonObject.put("properties", propertiesObject);
        } catch (JSONException e) {
            jsonObject = null;
        }
        return Objects.isNull(jsonObject) ? "" : jsonObject.toString();
    }

    /**
     * Platform views go straight to the posting path. Any other object is matched against the X5
     * class looked up by name; if that class is not present, or the object is neither type, the
     * script is not run and nothing is logged.
     */
    public static void webviewEvaluateJs(Object webView, String jsCode) {
        if (webView instanceof WebView) {
            webviewPostEvaluateJs(webView, jsCode);
        } else {
            try {
                Class<?> webViewClass = Class.forName("com.tencent.smtt.sdk.WebView");
                if (webViewClass.isInstance(webView)) {
                    x5WebviewEvaluateJs(webView, jsCode);
                }
            } catch (ClassNotFoundException e) {
            }
        }
    }

    public static void webviewPostEvaluateJs(Object webView, String jsCode) {
        if (webView instanceof WebView) {
            ((WebView) webView).post(() -> {
                // Failures are recorded through LogReporter as SEND_APPDATA_TO_JS_FAILED, because
                // the lambda runs later on the UI thread, where the caller can no longer see them.
                try {
                    ((WebView) webView).evaluateJavascript(jsCode, null);
                } catch (Exception e) {
                    // reporter for js
                    LogReporter.createLogReporter(Command.RecordType.SEND_APPDATA_TO_JS_FAILED)
                            .with("class_name", "NativeInteractiveH5Util")
                            .with("function_name", "webviewPostEvaluateJs()")
                            .with("record_msg", "send appData to js failed! excetion :" + e)
                            .with("retry", 0)
                            .track();
                }
            });
        }
    }

    public static void x5WebviewEvaluateJs(Object webView, String jsCode) {
        try {
            Class<?> webViewClass = webView.getClass();
            Class<?> valueCallbackClass = Class.forName("com.tencent.smtt.sdk.ValueCallback");
            // The method is resolved before posting, so a missing callback class or method fails
            // here and is only logged, with no report; a view that is not a View fails the cast in
            // the same way.
            Method evaluateJavascriptMethod = webViewClass.getMethod("evaluateJavascript", String.class, valueCallbackClass);
            ((View) webView).post(() -> {
                try {
                    // The result callback is null, so the script's return value is ignored.
                    evaluateJavascriptMethod.invoke(webView, jsCode, null);
                } catch (Exception e) {
                    // reporter for js
                    LogReporter.createLogReporter(Command.RecordType.SEND_APPDATA_TO_JS_FAILED)
                            .with("class_name", "NativeInteractiveH5Util")
                            .with("function_name", "x5WebviewEvaluateJs()")
                            .with("record_msg", "send appData to js failed! excetion :" + e)
                            .with("retry", 0)
                            .track();
                }
            });
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "x5Webview evaluate js failed", e);
        }
    }
}
