/*
 * Registers the two deep-link callbacks with SolarEngineManager and turns their results into a
 * code plus a string for Unity. Direct deep links arrive as a DeeplinkInfo object, and its fields
 * are re-packed into a small JSON object. Deferred deep links arrive as JSON and are forwarded as
 * received. Whenever there is no usable data, the string is empty. A null Unity callback skips
 * registration entirely.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.text.TextUtils;

import com.reyun.solar.engine.DeepLinkCallBack;
import com.reyun.solar.engine.DelayDeepLinkCallback;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.DeeplinkInfo;
import com.reyun.solar.engine.unity.bridge.OnDeepLinkCallBack;
import com.reyun.solar.engine.unity.bridge.OnDelayDeepLinkCallBack;
import com.reyun.solar.engine.utils.Command;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkUtil {


    /**
     * The callback only receives a payload when the SDK reports GET_DEEPLINK_INFO_SUCCESS with
     * non-null info.
     */
    public static void setDeepLinkCallBack(OnDeepLinkCallBack onDeepLinkCallBack) {
        if (onDeepLinkCallBack != null) {
            SolarEngineManager.getInstance().setDeepLinkCallback(new DeepLinkCallBack() {
                @Override
                public void onReceived(int code, DeeplinkInfo info) {

                    JSONObject mDeeplinkJson = new JSONObject();
                    // Every other case forwards the SDK code with an empty string, so Unity should
                    // treat an empty payload as no deep link.
                    if (code == Command.CODE.GET_DEEPLINK_INFO_SUCCESS && info != null) {
                        try {
                            // Keys are camelCase: sedpLink, turlId, from, customParams. A field
                            // that is null is left out of the JSON by JSONObject.put.
                            mDeeplinkJson.put("sedpLink", info.sedpLink);
                            mDeeplinkJson.put("turlId", info.turlId);
                            mDeeplinkJson.put("from", info.from);
                            mDeeplinkJson.put("customParams", info.customParams);

                            onDeepLinkCallBack.onReceived(code,mDeeplinkJson.toString());
                        } catch (JSONException e) {
                            // A serialization failure still carries the success code, so a success
                            // code can arrive with an empty string.
                            onDeepLinkCallBack.onReceived(code,"");
                        }
                    } else {
                        onDeepLinkCallBack.onReceived(code,"");
                    }
                }
            });
        }
    }


    /**
     * Deferred deep links report through their own callback type, separate from the direct one
     * above.
     */
    public static void setDelayDeepLinkCallBack(OnDelayDeepLinkCallBack onDelayDeepLinkCallBack) {

        if (onDelayDeepLinkCallBack != null) {
            SolarEngineManager.getInstance().setDelayDeepLinkCallback(new DelayDeepLinkCallback() {
                @Override
                public void onReceivedSuccess(JSONObject deepLinkData) {
                    // Missing data is reported as SDK_CAUSE_EXCEPTION rather than as success.
                    if (deepLinkData != null) {
                        try {
                            Map<String, String> map = new HashMap<>();
                            String sedpUrlscheme = deepLinkData.optString("sedp_urlscheme");
                            if (!TextUtils.isEmpty(sedpUrlscheme)) {
                                map.put("sedpUrlscheme", sedpUrlscheme);
                            }

                            String sedpLink = deepLinkData.optString("sedp_link");
                            if (!TextUtils.isEmpty(sedpLink)) {
                                map.put("sedpLink", sedpLink);
                            }

                            String turlId = deepLinkData.optString("turl_id");
                            if (!TextUtils.isEmpty(turlId)) {
                                map.put("turlId", turlId);
                            }
                            // The whole original object is forwarded with its snake_case keys, for
                            // example sedp_link and turl_id, unlike the camelCase keys used for
                            // direct deep links.
                            onDelayDeepLinkCallBack.onReceived(Command.CODE.GET_DEEPLINK_INFO_SUCCESS,deepLinkData.toString());
                        } catch (Exception e) {
                            // Any exception while handling the data becomes SDK_CAUSE_EXCEPTION
                            // with an empty string.
                            onDelayDeepLinkCallBack.onReceived(Command.CODE.SDK_CAUSE_EXCEPTION,"");
                        }
                    } else {
                        onDelayDeepLinkCallBack.onReceived(Command.CODE.SDK_CAUSE_EXCEPTION,"");
                    }
                }
                @Override
                public void onReceivedFailed(int errCode) {
                    // The SDK failure code is forwarded unchanged with an empty payload.
                    onDelayDeepLinkCallBack.onReceived(errCode,"");
                }
            });
        }


    }

}
