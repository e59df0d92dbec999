/*
 * Converts JSON strings into SolarEngine event models and passes each one to the matching
 * SolarEngineManager tracking call. Fields are read with the opt getters, so a missing key becomes
 * a default rather than an error: an empty string, 0, NaN for doubles, false, or null for nested
 * objects. Most methods reject empty input with a log line, and they catch parse or tracking
 * failures by logging them instead of throwing, so callers get no error signal. Timers take
 * several steps: createTimerEvent starts a named timer and returns a JSON snapshot that the caller
 * must keep; sendTimerTrack later rebuilds a timer event from that snapshot; sendTimerFinishTrack
 * ends a timer by name instead. sendFirstEventTrack reads an _event_type field and dispatches to
 * one of eight first-event models.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAdClickEventModel;
import com.reyun.solar.engine.infos.SEAdClickFirstEventModel;
import com.reyun.solar.engine.infos.SEAdImpEventModel;
import com.reyun.solar.engine.infos.SEAppAttrFirstEventModel;
import com.reyun.solar.engine.infos.SEAppImpFirstEventModel;
import com.reyun.solar.engine.infos.SEAppLoginFirstEventModel;
import com.reyun.solar.engine.infos.SEAppOrderFirstEventModel;
import com.reyun.solar.engine.infos.SEAppPurFirstEventModel;
import com.reyun.solar.engine.infos.SEAppReEngagementModel;
import com.reyun.solar.engine.infos.SEAppRegisterFirstEventModel;
import com.reyun.solar.engine.infos.SEAttrEventModel;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SECustomFirstEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件追踪操作类
 */
public final class TrackUtil {

    /**
     * Log tag shared by every error message in this class, so filtering on it shows all rejected
     * or failed calls.
     */
    private static final String TAG = "SolarEngine.TrackUtil";

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private TrackUtil() {}

    /**
     * 展示维度数据事件追踪
     * @param appImpString 展示维度数据事件数据
     */
    public static void sendAppImpTrack(String appImpString) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one is
        // rejected before parsing.
        if (TextUtils.isEmpty(appImpString)) {
            Log.e(TAG, "app_imp data event can not be empty");
            return;
        }
        try {
            // A string that is not a JSON object, such as an array or plain text, makes this
            // constructor throw; the catch below turns that into a log line and nothing is
            // tracked.
            JSONObject appImpJsonObject = new JSONObject(appImpString);
            String adNetworkPlatform = appImpJsonObject.optString("_ad_platform");
            String mediationPlatform = appImpJsonObject.optString("_mediation_platform");
            // optInt returns 0 when _ad_type is missing or cannot be read as a number, so the
            // model then gets ad type 0.
            int adType = appImpJsonObject.optInt("_ad_type");
            String adNetworkAppID = appImpJsonObject.optString("_ad_appid");
            String adNetworkADID = appImpJsonObject.optString("_ad_id");

            // optDouble yields NaN, not 0, when _ad_ecpm is absent; for example
            // {"_ad_platform":"x"} builds a model whose ecpm is NaN.
            double ecpm = appImpJsonObject.optDouble("_ad_ecpm");
            String currencyType = appImpJsonObject.optString("_currency_type");
            boolean isRendered = appImpJsonObject.optBoolean("_is_rendered");
            // optJSONObject gives null when _customProperties is absent or is not an object, and
            // that null goes straight into the model.
            JSONObject customProperties = appImpJsonObject.optJSONObject("_customProperties");
            SEAdImpEventModel appImpEventModel = new SEAdImpEventModel(adNetworkPlatform,
                    mediationPlatform,
                    adType,
                    adNetworkAppID,
                    adNetworkADID,
                    ecpm,
                    currencyType,
                    isRendered,
                    customProperties);
            // The tracking call sits inside the try, so an exception it throws is also caught and
            // logged.
            SolarEngineManager.getInstance().trackAdImpression(appImpEventModel);

        } catch (Exception e) {
            Log.e(TAG, "sendAppImpTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 内购事件
     * @param purchaseString 内购事件数据
     */
    public static void sendAppPurchaseTrack(String purchaseString) {
        if (TextUtils.isEmpty(purchaseString)) {
            Log.e(TAG, "app_purchase event data can not be empty");
            return;
        }
        try {
            JSONObject purchaseJsonObject = new JSONObject(purchaseString);
            String orderId = purchaseJsonObject.optString("_order_id");
            // A missing _pay_amount becomes NaN through optDouble.
            double payAmount = purchaseJsonObject.optDouble("_pay_amount");
            String currencyType = purchaseJsonObject.optString("_currency_type");
            String paymentType = purchaseJsonObject.optString("_pay_type");
            String productId = purchaseJsonObject.optString("_product_id");
            String productName = purchaseJsonObject.optString("_product_name");
            // _product_num and _pay_status default to 0 when absent. Purchase status is read as an
            // integer here, while the order, login and register methods read _status as a string.
            int productNum = purchaseJsonObject.optInt("_product_num");
            int payStatus = purchaseJsonObject.optInt("_pay_status");
            String failedReason = purchaseJsonObject.optString("_fail_reason");
            JSONObject customProperties = purchaseJsonObject.optJSONObject("_customProperties");
            SEPurchaseEventModel purchaseEventModel = new SEPurchaseEventModel(orderId,
                    payAmount,
                    currencyType,
                    paymentType,
                    productId,
                    productName,
                    productNum,
                    payStatus,
                    failedReason,
                    customProperties);
            SolarEngineManager.getInstance().trackPurchase(purchaseEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppPurchaseTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 普通自定义事件
     * @param eventName 自定义事件名称
     * @param customString 自定义事件具体数据，json字符串，可以为空
     */
    public static void sendCustomTrack(String eventName, String customString) {
        // Only the name is required; the properties string may be null, empty or the literal
        // "null".
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "custom event name can not be empty");
            return;
        }

        try {
            JSONObject eventJsonObject = null;
            // The literal text "null" is treated like an empty value because new
            // JSONObject("null") would throw. In both cases eventJsonObject stays null and the
            // event is still tracked without properties.
            if (!Objects.isNotEmpty(customString) || customString.equals("null")) {
                eventJsonObject = null;
            } else {
                eventJsonObject = new JSONObject(customString);
            }
            // The second constructor argument is the pre-event data, left null here;
            // sendCustomTrackWithPreEventData is the variant that fills it.
            SECustomEventModel customEventModel = new SECustomEventModel(eventName, null, eventJsonObject);
            SolarEngineManager.getInstance().track(customEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendCustomTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 创建timer数据，返回的数据需要缓存
     * @param eventName     timer事件名称
     * @param eventDataString timer时间数据
     * @return 返回timer数据，该数据需自行做缓存
     */
    public static String createTimerEvent(String eventName, String eventDataString) {
        // The returned null tells the caller that nothing was created and there is nothing to
        // cache.
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "timer event name can not be empty");
            return null;
        }

        // Unlike custom events, timer data is required, and it must also parse as a JSON object at
        // the put below.
        if (TextUtils.isEmpty(eventDataString)) {
            Log.e(TAG, "timer event data can not be empty");
            return null;
        }

        try {
            // The snapshot bundles creation time, name and data so that sendTimerTrack can rebuild
            // the event later. For example, name "level" with data {"lv":3} returns
            // {"trackTime":T,"timerEventName":"level","timerEventData":{"lv":3}}, where T is the
            // current time in epoch milliseconds.
            JSONObject timerJsonObject = new JSONObject();
            timerJsonObject.put("trackTime", System.currentTimeMillis());
            timerJsonObject.put("timerEventName", eventName);
            // The data is parsed before eventStart runs, so invalid data returns null without
            // starting the timer.
            timerJsonObject.put("timerEventData", new JSONObject(eventDataString));
            // As SolarEngineManager.createTimerEvent does, creating the event starts its timer by
            // name; trackTimerEvent takes the duration from there.
            SolarEngineManager.getInstance().eventStart(eventName);
            return timerJsonObject.toString();
        } catch (Exception e) {
            Log.e(TAG, "createTimerEvent failed , see the details : " + e.toString());
        }
        // Reached only after an exception; callers must check for null before caching the result.
        return null;
    }

    /**
     * 开始追踪timer事件
     * @param timerString createTimerEvent追踪时返回的数据
     */
    public static void sendTimerTrack(String timerString) {

        // Expects the string returned by createTimerEvent; a null left by a failed create is
        // rejected here.
        if (TextUtils.isEmpty(timerString)) {
            Log.e(TAG, "timer event data can not be empty");
            return;
        }

        try {
            JSONObject timerJsonObject = new JSONObject(timerString);
            // optLong returns 0 when trackTime is absent, so a hand-built string without it gives
            // a track time of 0.
            long trackTime = timerJsonObject.optLong("trackTime");
            String timerEventName = timerJsonObject.optString("timerEventName");
            // A timerEventData entry that is missing or is not an object gives null event data.
            JSONObject timerEventData = timerJsonObject.optJSONObject("timerEventData");
            TrackEvent timerEvent = new TrackEvent(EventType.TRACK_EVENT_TYPE_TIMER_EVENT, timerEventName, null, null, timerEventData);
            // The stored creation time is set on the event, so it carries the moment
            // createTimerEvent ran rather than the moment this method runs.
            timerEvent.setTrackTime(trackTime);
            SolarEngineManager.getInstance().trackTimerEvent(timerEvent);
        } catch (Exception e) {
            Log.e(TAG, "sendTimerTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 注册事件
     * @param registerString 注册事件数据
     */
    public static void sendAppRegisterTrack(String registerString) {
        if (TextUtils.isEmpty(registerString)) {
            Log.e(TAG, "app_register event data can not be empty");
            return;
        }
        try {
            JSONObject registerJsonObject = new JSONObject(registerString);
            // Both _reg_type and _status are read as strings; keys that are absent become empty
            // strings.
            String regType = registerJsonObject.optString("_reg_type");
            String status = registerJsonObject.optString("_status");
            JSONObject customProperties = registerJsonObject.optJSONObject("_customProperties");
            SERegisterEventModel registerEventModel = new SERegisterEventModel(regType, status, customProperties);
            SolarEngineManager.getInstance().trackAppRegister(registerEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppRegisterTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 登录事件追踪
     * @param loginString 登录事件数据
     */
    public static void sendAppLoginTrack(String loginString) {
        if (TextUtils.isEmpty(loginString)) {
            Log.e(TAG, "app_login event data can not be empty");
            return;
        }
        try {
            JSONObject loginJsonObject = new JSONObject(loginString);
            // Same shape as registration: two string fields plus optional custom properties.
            String loginType = loginJsonObject.optString("_login_type");
            String status = loginJsonObject.optString("_status");
            JSONObject customProperties = loginJsonObject.optJSONObject("_customProperties");
            SELoginEventModel loginEventModel = new SELoginEventModel(loginType, status, customProperties);
            SolarEngineManager.getInstance().trackAppLogin(loginEventModel);

        } catch (Exception e) {
            Log.e(TAG, "sendAppLoginTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 订单事件追踪
     * @param orderString 订单事件数据
     */
    public static void sendAppOrderTrack(String orderString) {
        if (TextUtils.isEmpty(orderString)) {
            Log.e(TAG, "app_order event data can not be empty");
            return;
        }
        try {
            JSONObject orderJsonObject = new JSONObject(orderString);
            // Order status is the string _status, unlike the integer _pay_status used for
            // purchases.
            String orderId = orderJsonObject.optString("_order_id");
            double payAmount = orderJsonObject.optDouble("_pay_amount");
            String currencyType = orderJsonObject.optString("_currency_type");
            String paymentType = orderJsonObject.optString("_pay_type");
            String status = orderJsonObject.optString("_status");
            JSONObject customProperties = orderJsonObject.optJSONObject("_customProperties");
            SEOrderEventModel orderEventModel = new SEOrderEventModel(orderId,
                    payAmount,
                    currencyType,
                    paymentType,
                    status,
                    customProperties);
            SolarEngineManager.getInstance().trackOrder(orderEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppOrderTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 广告点击事件
     * @param clickString 广告点击事件数据
     */
    public static void sendAppClickTrack(String clickString) {
        if (TextUtils.isEmpty(clickString)) {
            Log.e(TAG, "app_click event data can not be empty");
            return;
        }
        try {
            JSONObject clickJsonObject = new JSONObject(clickString);
            String adNetworkPlatform = clickJsonObject.optString("_ad_platform");
            String mediationPlatform = clickJsonObject.optString("_mediation_platform");
            String adNetworkADID = clickJsonObject.optString("_ad_id");
            // A missing _ad_type becomes 0. The constructor takes adType before the ad ID, the
            // reverse of the read order above, so keep that order when adding fields.
            int adType = clickJsonObject.optInt("_ad_type");
            JSONObject customProperties = clickJsonObject.optJSONObject("_customProperties");
            SEAdClickEventModel adClickEventModel = new SEAdClickEventModel(adNetworkPlatform,
                    mediationPlatform,
                    adType,
                    adNetworkADID,
                    customProperties);
            SolarEngineManager.getInstance().trackAdClick(adClickEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppClickTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 预制事件公共属性设置
     * @param presetEventName 事件类型名称
     * @param presetEventPropertiesJSONString 预制属性json数据，可以为"null"
     */
    public static void setPresetEvent(String presetEventName, String presetEventPropertiesJSONString) {
        // Only the properties string goes through this empty check before the name is used in the
        // switch.
        if (TextUtils.isEmpty(presetEventPropertiesJSONString)) {
            Log.e(TAG, "preset event data can not be empty");
            return;
        }

        // Four names map to PresetEventType values. Any other name leaves the type null, and that
        // null is still passed to setPresetEventProperties.
        PresetEventType mPresetEventType = null;
        switch (presetEventName) {
            case "SEPresetEventTypeAppInstall":
                mPresetEventType = PresetEventType.AppInstall;
                break;
            case "SEPresetEventTypeAppStart":
                mPresetEventType = PresetEventType.AppStart;
                break;
            case "SEPresetEventTypeAppEnd":
                mPresetEventType = PresetEventType.AppEnd;
                break;
            case "SEPresetEventTypeAppAll":
                mPresetEventType = PresetEventType.All;
                break;
        }


        // The literal "null" skips JSON parsing, which would fail on it, and passes null
        // properties for the chosen type.
        if (presetEventPropertiesJSONString.equals("null")) {
            SolarEngineManager.getInstance().setPresetEventProperties(mPresetEventType, null);
            return;
        }

        try {
            // Only JSONException is caught here; it covers input that is neither "null" nor a JSON
            // object.
            JSONObject jsonObject = new JSONObject(presetEventPropertiesJSONString);
            SolarEngineManager.getInstance().setPresetEventProperties(mPresetEventType, jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "setPresetEvent failed , see the details : " + e.toString());
        }

    }

    /**
     * 应用归因数据
     * @param attrString 归因信息
     */
    public static void sendAppAttrTrack(String attrString) {
        if (TextUtils.isEmpty(attrString)) {
            Log.e(TAG, "app_attr event data can not be empty");
            return;
        }
        try {
            JSONObject attrJsonObject = new JSONObject(attrString);
            // Eleven attribution fields are read as strings, each empty when absent, and passed to
            // the constructor in this same order.
            String adNetwork = attrJsonObject.optString("_adnetwork");
            String subChannel = attrJsonObject.optString("_sub_channel");
            String adAccountId = attrJsonObject.optString("_adaccount_id");
            String adAccountName = attrJsonObject.optString("_adaccount_name");
            String adCampaignId = attrJsonObject.optString("_adcampaign_id");
            String adCampaignName = attrJsonObject.optString("_adcampaign_name");
            String adOfferId = attrJsonObject.optString("_adoffer_id");
            String adOfferName = attrJsonObject.optString("_adoffer_name");
            String adCreativeId = attrJsonObject.optString("_adcreative_id");
            String adCreativeName = attrJsonObject.optString("_adcreative_name");
            String attributionPlatform = attrJsonObject.optString("_attribution_platform");
            JSONObject customProperties = attrJsonObject.optJSONObject("_customProperties");
            SEAttrEventModel attrEventModel = new SEAttrEventModel(adNetwork,
                    subChannel,
                    adAccountId,
                    adAccountName,
                    adCampaignId,
                    adCampaignName,
                    adOfferId,
                    adOfferName,
                    adCreativeId,
                    adCreativeName,
                    attributionPlatform,
                    customProperties);
            SolarEngineManager.getInstance().trackAttr(attrEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppAttrTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 首次事件追踪
     * @param firstEventString 首次事件数据，json字符串，按_event_type区分事件类型
     */
    public static void sendFirstEventTrack(String firstEventString) {
        if (TextUtils.isEmpty(firstEventString)) {
            Log.e(TAG, "first event data can not be empty");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(firstEventString);
            // Without _event_type nothing is tracked and nothing is logged. The same happens when
            // the type matches none of the cases below.
            if (jsonObject.has("_event_type")) {
                String eventType = jsonObject.optString("_event_type");
                // The check ID and custom properties are read once for all cases. Each case copies
                // them into its model only when present (a non-empty ID, a non-null object), so
                // otherwise the model keeps its own defaults.
                String checkID = jsonObject.optString("_first_event_check_id");
                JSONObject customProperties = jsonObject.optJSONObject("_customProperties");

                // Example: {"_event_type":"_appLogin","_login_type":"phone","_status":"success"}
                // goes to the _appLogin case, which builds a login first-event model with no check
                // ID and no custom properties, then calls trackFirstEvent.
                switch (eventType) {
                    case "_appAttr":
                        // Reads the same eleven attribution keys as sendAppAttrTrack, but fills
                        // the model through setters instead of a constructor.
                        SEAppAttrFirstEventModel mSEAppAttrFirstEventModel = new SEAppAttrFirstEventModel();

                        String adNetwork = jsonObject.optString("_adnetwork");
                        String subChannel = jsonObject.optString("_sub_channel");
                        String adAccountId = jsonObject.optString("_adaccount_id");
                        String adAccountName = jsonObject.optString("_adaccount_name");
                        String adCampaignId = jsonObject.optString("_adcampaign_id");
                        String adCampaignName = jsonObject.optString("_adcampaign_name");
                        String adOfferId = jsonObject.optString("_adoffer_id");
                        String adOfferName = jsonObject.optString("_adoffer_name");
                        String adCreativeId = jsonObject.optString("_adcreative_id");
                        String adCreativeName = jsonObject.optString("_adcreative_name");
                        String attributionPlatform = jsonObject.optString("_attribution_platform");


                        mSEAppAttrFirstEventModel.setAdNetwork(adNetwork);
                        mSEAppAttrFirstEventModel.setSubChannel(subChannel);
                        mSEAppAttrFirstEventModel.setAdAccountId(adAccountId);
                        mSEAppAttrFirstEventModel.setAdAccountName(adAccountName);
                        mSEAppAttrFirstEventModel.setAdCampaignId(adCampaignId);
                        mSEAppAttrFirstEventModel.setAdCampaignName(adCampaignName);
                        mSEAppAttrFirstEventModel.setAdOfferId(adOfferId);
                        mSEAppAttrFirstEventModel.setAdOfferName(adOfferName);
                        mSEAppAttrFirstEventModel.setAdCreativeId(adCreativeId);
                        mSEAppAttrFirstEventModel.setAdCreativeName(adCreativeName);
                        mSEAppAttrFirstEventModel.setAttributionPlatform(attributionPlatform);

                        if (Objects.isNotEmpty(checkID)) {
                            mSEAppAttrFirstEventModel.setCheckId(checkID);
                        }

                        if (Objects.isNotNull(customProperties)) {
                            mSEAppAttrFirstEventModel.setCustomProperties(customProperties);
                        }

                        SolarEngineManager.getInstance().trackFirstEvent(mSEAppAttrFirstEventModel);
                        break;
                    case "_custom_event":
                        SECustomFirstEventModel mSECustomFirstEventModel = new SECustomFirstEventModel();
                        String eventName = jsonObject.optString("_custom_event_name");
                        // _pre_properties is used only in this case; it is set as pre-event data
                        // only when present as an object.
                        JSONObject preProperties = jsonObject.optJSONObject("_pre_properties");

                        mSECustomFirstEventModel.setEventName(eventName);
                        if (Objects.isNotEmpty(checkID)) {
                            mSECustomFirstEventModel.setCheckId(checkID);
                        }
                        if (Objects.isNotNull(customProperties)) {
                            mSECustomFirstEventModel.setCustomProperties(customProperties);
                        }
                        if (Objects.isNotNull(preProperties)) {
                            mSECustomFirstEventModel.setPreEventData(preProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(mSECustomFirstEventModel);
                        break;
                    case "_appImp":

                        SEAppImpFirstEventModel mSEAppImpFirstEventModel = new SEAppImpFirstEventModel();
                        String platform = jsonObject.optString("_ad_platform");
                        String mediationPlatform = jsonObject.optString("_mediation_platform");
                        int adType = jsonObject.optInt("_ad_type");
                        String adAppId = jsonObject.optString("_ad_appid");
                        String adId = jsonObject.optString("_ad_id");
                        // As in sendAppImpTrack, a missing _ad_ecpm gives NaN.
                        double ecpm = jsonObject.optDouble("_ad_ecpm");
                        String currencyType = jsonObject.optString("_currency_type");
                        boolean isRenderSuccess = jsonObject.optBoolean("_is_rendered");

                        mSEAppImpFirstEventModel.setAdNetworkPlatform(platform);
                        mSEAppImpFirstEventModel.setMediationPlatform(mediationPlatform);
                        mSEAppImpFirstEventModel.setAdType(adType);
                        mSEAppImpFirstEventModel.setAdNetworkAppID(adAppId);
                        mSEAppImpFirstEventModel.setAdNetworkADID(adId);
                        mSEAppImpFirstEventModel.setEcpm(ecpm);
                        mSEAppImpFirstEventModel.setCurrencyType(currencyType);
                        // The _is_rendered value goes to setRenderSuccess; if it is absent, the
                        // value is false.
                        mSEAppImpFirstEventModel.setRenderSuccess(isRenderSuccess);
                        if (Objects.isNotEmpty(checkID)) {
                            mSEAppImpFirstEventModel.setCheckId(checkID);
                        }

                        if (Objects.isNotNull(customProperties)) {
                            mSEAppImpFirstEventModel.setCustomProperties(customProperties);
                        }

                        SolarEngineManager.getInstance().trackFirstEvent(mSEAppImpFirstEventModel);
                        break;
                    case "_appLogin":
                        SEAppLoginFirstEventModel mSEAppLoginFirstEventModel = new SEAppLoginFirstEventModel();
                        String loginType = jsonObject.optString("_login_type");
                        String statusApp = jsonObject.optString("_status");
                        mSEAppLoginFirstEventModel.setLoginType(loginType);
                        mSEAppLoginFirstEventModel.setStatus(statusApp);
                        if (Objects.isNotEmpty(checkID)) {
                            mSEAppLoginFirstEventModel.setCheckId(checkID);
                        }

                        if (Objects.isNotNull(customProperties)) {
                            mSEAppLoginFirstEventModel.setCustomProperties(customProperties);
                        }

                        SolarEngineManager.getInstance().trackFirstEvent(mSEAppLoginFirstEventModel);
                        break;
                    case "_appClick":
                        SEAdClickFirstEventModel mSEAdClickFirstEventModel = new SEAdClickFirstEventModel();
                        // Uses the same keys as sendAppClickTrack, with a missing _ad_type
                        // becoming 0.
                        String adPlatform = jsonObject.optString("_ad_platform");
                        String mediationClick = jsonObject.optString("_mediation_platform");
                        String adClickId = jsonObject.optString("_ad_id");
                        int clickType = jsonObject.optInt("_ad_type");
                        mSEAdClickFirstEventModel.setAdPlatform(adPlatform);
                        mSEAdClickFirstEventModel.setMediationPlatform(mediationClick);
                        mSEAdClickFirstEventModel.setAdNetworkADID(adClickId);
                        mSEAdClickFirstEventModel.setAdType(clickType);
                        if (Objects.isNotEmpty(checkID)) {
                            mSEAdClickFirstEventModel.setCheckId(checkID);
                        }

                        if (Objects.isNotNull(customProperties)) {
                            mSEAdClickFirstEventModel.setCustomProperties(customProperties);
                        }

                        SolarEngineManager.getInstance().trackFirstEvent(mSEAdClickFirstEventModel);
                        break;
                    case "_appReg":
                        SEAppRegisterFirstEventModel mSEAppRegisterFirstEventModel = new SEAppRegisterFirstEventModel();
                        String regType = jsonObject.optString("_reg_type");
                        // statusApp was declared in the _appLogin case. All cases of a switch
                        // share one scope, so it is reassigned here rather than declared again.
                        statusApp = jsonObject.optString("_status");
                        mSEAppRegisterFirstEventModel.setRegType(regType);
                        mSEAppRegisterFirstEventModel.setStatus(statusApp);
                        if (Objects.isNotEmpty(checkID)) {
                            mSEAppRegisterFirstEventModel.setCheckId(checkID);
                        }

                        if (Objects.isNotNull(customProperties)) {
                            mSEAppRegisterFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(mSEAppRegisterFirstEventModel);
                        break;
                    case "_appOrder":
                        SEAppOrderFirstEventModel mSEAppOrderFirstEventModel = new SEAppOrderFirstEventModel();
                        String orderId = jsonObject.optString("_order_id");
                        // The order fields mirror sendAppOrderTrack, including the string _status.
                        double orderPayAmount = jsonObject.optDouble("_pay_amount");
                        String orderCurrencyType = jsonObject.optString("_currency_type");
                        String orderPayType = jsonObject.optString("_pay_type");
                        String orderStatus = jsonObject.optString("_status");

                        mSEAppOrderFirstEventModel.setOrderId(orderId);
                        mSEAppOrderFirstEventModel.setPayAmount(orderPayAmount);
                        mSEAppOrderFirstEventModel.setCurrencyType(orderCurrencyType);
                        mSEAppOrderFirstEventModel.setPayType(orderPayType);
                        mSEAppOrderFirstEventModel.setStatus(orderStatus);
                        if (Objects.isNotEmpty(checkID)) {
                            mSEAppOrderFirstEventModel.setCheckId(checkID);
                        }

                        if (Objects.isNotNull(customProperties)) {
                            mSEAppOrderFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(mSEAppOrderFirstEventModel);
                        break;
                    case "_appPur":
                        SEAppPurFirstEventModel mSEAppPurFirstEventModel = new SEAppPurFirstEventModel();
                        String purOrderId = jsonObject.optString("_order_id");
                        double purPayAmount = jsonObject.optDouble("_pay_amount");
                        String purCurrencyType = jsonObject.optString("_currency_type");
                        String purPayType = jsonObject.optString("_pay_type");
                        String productId = jsonObject.optString("_product_id");
                        String productName = jsonObject.optString("_product_name");
                        int productNum = jsonObject.optInt("_product_num");
                        // Purchase status is the integer _pay_status, defaulting to 0, as in
                        // sendAppPurchaseTrack.
                        int purStatus = jsonObject.optInt("_pay_status");
                        String failedReason = jsonObject.optString("_fail_reason");

                        mSEAppPurFirstEventModel.setOrderId(purOrderId);
                        mSEAppPurFirstEventModel.setPayAmount(purPayAmount);
                        mSEAppPurFirstEventModel.setCurrencyType(purCurrencyType);
                        mSEAppPurFirstEventModel.setPayType(purPayType);
                        mSEAppPurFirstEventModel.setProductId(productId);
                        mSEAppPurFirstEventModel.setProductName(productName);
                        mSEAppPurFirstEventModel.setProductNum(productNum);
                        mSEAppPurFirstEventModel.setPayStatus(purStatus);
                        mSEAppPurFirstEventModel.setFailReason(failedReason);
                        if (Objects.isNotEmpty(checkID)) {
                            mSEAppPurFirstEventModel.setCheckId(checkID);
                        }

                        if (Objects.isNotNull(customProperties)) {
                            mSEAppPurFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(mSEAppPurFirstEventModel);
                        break;
                }
            }

        } catch (Exception e) {
            // Concatenating the exception uses its toString text, the same as the other methods.
            Log.e(TAG, "sendFirstEventTrack failed , see the details : " + e);
        }
    }

    /**
     * 应用重新活跃事件
     * @param customString 自定义属性，json字符串，可以为空
     */
    public static void sendAppReEngagementTrack(String customString) {
        // No empty check: the event is sent even when customString is null or empty, just without
        // custom properties.
        try {
            SEAppReEngagementModel seAppReEngagementModel = new SEAppReEngagementModel();
            // The literal "null" is not special-cased here, so it fails parsing and is logged, and
            // the event is still tracked without properties.
            if (!TextUtils.isEmpty(customString)) {
                // The inner try lets malformed properties be logged and dropped while the event
                // itself still reaches the tracking call.
                try {
                    JSONObject customProperties = new JSONObject(customString);
                    seAppReEngagementModel.setCustomProperties(customProperties);
                } catch (Exception e) {
                    Log.e(TAG, "sendAppReEngagementTrack failed , see the details : " + e);
                }
            }
            SolarEngineManager.getInstance().trackAppReEngagement(seAppReEngagementModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppReEngagementTrack failed , see the details : " + e);
        }
    }

    /**
     * 普通自定义事件，可以传递preEvent属性
     * @param eventName 自定义事件名称
     * @param customString 自定义事件具体数据，json字符串，可以为空
     * @param preEventData 前置自定义事件信息，json字符串，可以为空
     */
    public static void sendCustomTrackWithPreEventData(String eventName, String customString, String preEventData) {
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "custom event name can not be empty");
            return;
        }

        try {
            JSONObject eventJsonObject = null;
            // Uses the same empty-or-"null" rule as sendCustomTrack.
            if (!Objects.isNotEmpty(customString) || customString.equals("null")) {
                eventJsonObject = null;
            } else {
                eventJsonObject = new JSONObject(customString);
            }

            JSONObject preEventObject = null;
            // preEventData follows the same rule on its own, so either argument may be omitted; a
            // malformed value in either one aborts the whole event.
            if (!Objects.isNotEmpty(preEventData) || preEventData.equals("null")) {
                preEventObject = null;
            } else {
                preEventObject = new JSONObject(preEventData);
            }

            // The constructor takes pre-event data before the properties, the reverse of this
            // method's parameter order.
            SECustomEventModel customEventModel = new SECustomEventModel(eventName, preEventObject, eventJsonObject);
            SolarEngineManager.getInstance().track(customEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendCustomTrackWithPreEventData failed , see the details : " + e.toString());
        }
    }

    /**
     * 计时事件结束并上报
     * @param eventName 自定义事件名称
     * @param customString 自定义事件具体数据，json字符串，可以为空
     */
    public static void sendTimerFinishTrack(String eventName, String customString) {
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "custom event name can not be empty");
            return;
        }

        try {
            JSONObject eventJsonObject = null;
            // Uses the same empty-or-"null" rule as sendCustomTrack; the resulting properties may
            // be null.
            if (!Objects.isNotEmpty(customString) || customString.equals("null")) {
                eventJsonObject = null;
            } else {
                eventJsonObject = new JSONObject(customString);
            }
            // Ends the timer by name alone, through eventFinish, rather than from a snapshot as
            // sendTimerTrack does. The name should be the one given to createTimerEvent, which
            // passed it to eventStart.
            SolarEngineManager.getInstance().eventFinish(eventName, eventJsonObject);
        } catch (Exception e) {
            Log.e(TAG, "sendTimerFinishTrack failed , see the details : " + e.toString());
        }
    }

}
