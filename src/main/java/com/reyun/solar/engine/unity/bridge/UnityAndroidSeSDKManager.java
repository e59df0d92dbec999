/*
 * Exposes the analytics engine to a Unity game on Android as a flat set of static entry points, so
 * native script code can call it with plain strings, numbers and callback objects. Most methods
 * log their arguments under one tag and then either call the SolarEngineManager singleton directly
 * or hand raw JSON strings to helper classes (TrackUtil, UserUtil, SetPropertiesUtil,
 * AttributionUtil, DeeplinkUtil, OaidUtil), which do the parsing. Only the pre-initialization and
 * initialization paths are synchronized on the class. A few methods guard against empty or null
 * input and return early after logging an error; the rest pass input through unchecked.
 */
package com.reyun.solar.engine.unity.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.unity.bridge.util.AttributionUtil;
import com.reyun.solar.engine.unity.bridge.util.DeeplinkUtil;
import com.reyun.solar.engine.unity.bridge.util.OaidUtil;
import com.reyun.solar.engine.unity.bridge.util.SetPropertiesUtil;
import com.reyun.solar.engine.unity.bridge.util.TrackUtil;
import com.reyun.solar.engine.unity.bridge.util.UserUtil;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONObject;

/**
 * Declared final with only static entry points plus one instance method, setSeSdkSource. That
 * method is reached through the implicit public no-argument constructor, so callers need an object
 * of this class for it alone.
 */
public final class UnityAndroidSeSDKManager {

    /**
     * Shared by every log call below, so filtering logcat on this tag shows the full sequence of
     * bridge calls in the order they were made.
     */
    private static final String TAG = "SolarEngine.UnityAndroidSeSDKManager";

    /**
     * 接口说明：执行预初始化
     * <p>
     * 参数说明：<br/>
     * context: 上下文(非空) <br/>
     * appKey：应用Appkey(非空) <br/>
     * </p>
     *
     * @param context 上下文（非空）
     * @param appKey  应用Appkey（非空）
     */
    public static synchronized void preInit(Context context, String appKey) {
        // Unlike initialize, this performs no null or empty check, so a null context or appKey
        // reaches SolarEngineManager.preInit unchanged.
        Log.d(TAG, "preInit appKey = " + appKey);
        // Being static synchronized, this and both initialize overloads lock the class object, so
        // a preInit and an initialize called from different threads run one after the other rather
        // than interleaving.
        SolarEngineManager.getInstance().preInit(context, appKey);
    }

    /**
     * 接口说明：初始化SDK，不传入远程配置信息<br/>
     * 调用时务必传入非空的Context参数，否则不会进行初始化。（如在Activity中初始化时，建议传入getApplicationContext()的返回值）
     * <p>
     * 参数说明：
     * <ul>
     *     <li>context: 上下文(非空) </li>
     *     <li>appKey：应用Appkey(非空) </li>
     *     <li>userId: 自定义访客ID </li>
     *     <li>seJsonStr: SolarEngine 配置信息，JSON 格式 </li>
     *     <li>attributionCallback: 归因回调 </li>
     *     <li>initializationCallback: 初始化完成回调</li>
     * </ul>
     * </p>
     *
     * @param context                 上下文
     * @param appKey                  应用Appkey
     * @param userId                  自定义访客ID
     * @param seJsonStr               SolarEngine 配置信息
     * @param attributionCallback     归因回调接口
     * @param initializationCallback  初始化完成回调接口
     */
    public static synchronized void initialize(final Context context, final String appKey, final String userId, final String seJsonStr,
                                               final OnAttributionReceivedDataForUnity attributionCallback, final OnUnityInitCompletedCallback initializationCallback) {
        // Passes an empty remote-config string rather than null; the full overload turns that
        // empty string into an empty JSON object, so both overloads end up with the same "{}"
        // remote config when none is supplied.
        initialize(context, appKey, userId, seJsonStr, "", attributionCallback, initializationCallback);
    }

    /**
     * 接口说明：初始化SDK，设置初始化配置信息 <br/>
     * 调用时务必传入非空的Context参数和非空的appKey，否则不会进行初始化。（如在Activity中初始化时，建议传入getApplicationContext()的返回值） <br/>
     * 配置信息为空时，按空的JSON对象处理 <br/>
     * <p>
     * 参数说明：
     * <ul>
     *     <li>context: 上下文(非空) </li>
     *     <li>appKey：应用Appkey(非空) </li>
     *     <li>userId: 自定义访客ID </li>
     *     <li>seJsonStr: SolarEngine 配置信息，JSON 格式</li>
     *     <li>rcJsonStr: 远程配置信息，JSON 格式，可不设置</li>
     *     <li>attributionCallback: 归因回调 </li>
     *     <li>initializationCallback: 初始化完成回调</li>
     * </ul>
     * </p>
     *
     * @param context                 上下文
     * @param appKey                  应用Appkey
     * @param userId                  自定义访客ID
     * @param seJsonStr               SolarEngine 配置信息
     * @param rcJsonStr               远程配置信息
     * @param attributionCallback     归因回调接口
     * @param initializationCallback  初始化完成回调接口
     */
    public static synchronized void initialize(final Context context, final String appKey, final String userId, final String seJsonStr, final String rcJsonStr,
                                               final OnAttributionReceivedDataForUnity attributionCallback, final OnUnityInitCompletedCallback initializationCallback) {
        // Logging happens before validation, so even rejected calls leave a trace of the arguments
        // that were passed.
        Log.d(TAG, "initialize appKey = " + appKey + ", userId = " + userId + ", seConfigStr = " + seJsonStr + ", rcConfigStr = " + rcJsonStr);
        // Context is checked before appKey, and on either failure the method returns without
        // calling initializationCallback. A caller waiting on that callback therefore gets no
        // signal and must rely on the error log.
        if (context == null) {
            Log.e(TAG, "context can not be null");
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "appkey can not be empty");
            return;
        }

        // Empty or null JSON strings are replaced with new JSONObject().toString(), which yields
        // "{}". For example, seJsonStr = null and rcJsonStr = "" both arrive at AnalysisConfig as
        // "{}", so parsing there always receives text. The init callback is wrapped, while the
        // attribution callback is passed through as given.
        AnalysisConfig.analysisConfigAndInitialize(context, appKey, userId, TextUtils.isEmpty(seJsonStr) ? new JSONObject().toString() : seJsonStr,
                TextUtils.isEmpty(rcJsonStr) ? new JSONObject().toString() : rcJsonStr,
                attributionCallback, new OnUnityInitCompletedCallbackWrapper(initializationCallback));
    }

    /**
     * 接口说明：设置visitorID
     *
     * @param visitorID 自定义访客ID
     */
    public static void setVisitorID(String visitorID) {
        Log.d(TAG, "setVisitorID visitorID = " + visitorID);

        // TextUtils.isEmpty treats both null and "" as empty, so either value is logged as an
        // error and never reaches the manager.
        if (TextUtils.isEmpty(visitorID)) {
            Log.e(TAG, "visitorid can not be empty");
            return;
        }
        SolarEngineManager.getInstance().setVisitorID(visitorID);
    }

    /**
     * 接口说明：获取 visitorID
     */
    public static String getVisitorID() {
        Log.d(TAG, "getVisitorID");
        return SolarEngineManager.getInstance().getVisitorID();
    }

    /**
     * 接口说明：设置 accountID
     *
     * @param accountID 注册后的账号 ID
     */
    public static void login(String accountID) {
        Log.d(TAG, "login accountID = " + accountID);
        // Same null-or-empty rule as setVisitorID. An empty accountID is rejected rather than
        // treated as a logout; logout is the separate call that clears the account.
        if (TextUtils.isEmpty(accountID)) {
            Log.e(TAG, "accountid can not be empty");
            return;
        }
        SolarEngineManager.getInstance().login(accountID);
    }

    /**
     * 接口说明：获取调用 login 接口设定的accountID
     */
    public static String getAccountID() {
        Log.d(TAG, "getAccountID");
        return SolarEngineManager.getInstance().getAccountID();
    }

    /**
     * 接口说明：清除调用 login 接口时设定的accountID
     */
    public static void logout() {
        Log.d(TAG, "logout");
        SolarEngineManager.getInstance().logout();
    }

    /**
     * 接口说明：设置公共属性
     *
     * @param context 上下文，建议使用：getApplicationContext()的返回值
     * @param propertiesJsonStr 属性字典，为JSON key-value格式
     */
    public static void setSuperProperties(Context context, String propertiesJsonStr) {
        Log.d(TAG, "setSuperProperties propertiesJsonStr = " + propertiesJsonStr);
        // The properties string is checked before the context. With an empty string and a null
        // context, only the properties error is logged.
        if (TextUtils.isEmpty(propertiesJsonStr)) {
            Log.e(TAG, "properties can not be empty");
            return;
        }

        if (context == null) {
            Log.e(TAG, "context can not be null");
            return;
        }
        // Only non-emptiness is checked here; whether the string is valid JSON is left to
        // SetPropertiesUtil, which receives the raw text.
        SetPropertiesUtil.setProperties(context, propertiesJsonStr);
    }

    /**
     * 接口说明：删除公共属性
     *
     * @param context 上下文，建议使用：getApplicationContext()的返回值
     * @param key 属性名称
     */
    public static void unsetSuperProperty(Context context, String key) {
        Log.d(TAG, "unsetSuperProperty key = " + key);
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "properties key can not be empty");
            return;
        }

        if (context == null) {
            Log.e(TAG, "context can not be null");
            return;
        }

        // Unlike setSuperProperties, this goes straight to the manager with the key string, since
        // there is no JSON to parse.
        SolarEngineManager.getInstance().unsetSuperProperty(context, key);
    }

    /**
     * 接口说明：清除所有已设置的公共属性
     *
     * @param context 上下文，建议使用：getApplicationContext()的返回值
     */
    public static void clearSuperProperties(Context context) {
        Log.d(TAG, "clearSuperProperties");
        if (context == null) {
            Log.e(TAG, "context can not be null");
            return;
        }
        // Requires only a non-null context; there is no key or payload to validate.
        SolarEngineManager.getInstance().clearSuperProperties(context);
    }

    /**
     * 接口说明：开发者传入gaid
     *
     * @param gaid GAID
     */
    public static void setGaid(String gaid) {
        Log.d(TAG, "setGaid gaid = " + gaid);
        // No guard, so null or empty values are forwarded to the manager as-is.
        SolarEngineManager.getInstance().setGaid(gaid);
    }

    /**
     * 接口说明：创建计时事件
     *
     * @param timerEventName 创建计时事件时的事件名称
     * @param timerJsonString 创建计时事件时的初始属性，JSON 格式
     */
    public static String createTimerEvent(String timerEventName, String timerJsonString) {
        Log.d(TAG, "createTimerEvent timerEventName = " + timerEventName + ", timerJsonString = " + timerJsonString);
        // Returns whatever TrackUtil.createTimerEvent produces, unchanged, to the Unity caller.
        return TrackUtil.createTimerEvent(timerEventName, timerJsonString);
    }

    /**
     * 接口说明：首次事件
     *
     * @param seFirstEventData 首次事件存储的数据
     */
    public static void trackFirstEvent(String seFirstEventData) {
        Log.d(TAG, "trackFirstEvent seFirstEventData = " + seFirstEventData);
        // Like the other track methods, this forwards the caller's string unvalidated; TrackUtil
        // decides how malformed or empty data is handled.
        TrackUtil.sendFirstEventTrack(seFirstEventData);
    }

    /**
     * 接口说明：计时事件
     *
     * @param timerEventData 计时事件存储的数据
     */
    public static void trackTimerEvent(String timerEventData) {
        Log.d(TAG, "trackTimerEvent timerEventData = " + timerEventData);
        // The timer event data string passes straight to TrackUtil with no check in this layer.
        TrackUtil.sendTimerTrack(timerEventData);
    }

    /**
     * 接口说明：标记事件开始
     *
     * @param eventName 标记事件开始时事件名称
     */
    public static void eventStart(String eventName) {
        Log.d(TAG, "eventStart eventName = " + eventName);
        // Start goes directly to the manager with just the name, while eventFinish goes through
        // TrackUtil because it also carries a JSON attribute string. The two calls pair only
        // through the event name.
        SolarEngineManager.getInstance().eventStart(eventName);
    }

    /**
     * 接口说明：结束事件
     *
     * @param eventName      事件名称，须与标记开始时的事件名称相同
     * @param customJsonString 事件属性，JSON 格式
     */
    public static void eventFinish(String eventName, String customJsonString) {
        Log.d(TAG, "eventFinish eventName = " + eventName + ", customJsonString = " + customJsonString);
        // Forwards the name and the raw attribute string; pairing with an earlier eventStart
        // happens beyond this bridge.
        TrackUtil.sendTimerFinishTrack(eventName, customJsonString);
    }

    /**
     * 接口说明：自定义事件
     *
     * @param eventName      事件名称
     * @param customJsonString 事件属性，JSON 格式
     */
    public static void trackCustomEvent(String eventName, String customJsonString) {
        Log.d(TAG, "trackCustomEvent eventName = " + eventName + ", customJsonString = " + customJsonString);
        // Name and attribute string are both passed unchecked; null or empty handling belongs to
        // TrackUtil.
        TrackUtil.sendCustomTrack(eventName, customJsonString);
    }

    /**
     * 接口说明：广告展示
     *
     * @param impJsonString 广告展示属性，JSON 格式
     */
    public static void trackImpEvent(String impJsonString) {
        Log.d(TAG, "trackImpEvent impJsonString = " + impJsonString);
        // Each ad, purchase, register, login, order, click and attribution method from here down
        // is a one-line forward of its JSON string to the matching TrackUtil sender.
        TrackUtil.sendAppImpTrack(impJsonString);
    }

    /**
     * 接口说明：支付
     *
     * @param purchaseJsonString 支付属性，JSON 格式
     */
    public static void trackPurchaseEvent(String purchaseJsonString) {
        Log.d(TAG, "trackPurchaseEvent purchaseJsonString = " + purchaseJsonString);
        TrackUtil.sendAppPurchaseTrack(purchaseJsonString);
    }

    /**
     * 接口说明：记录注册用户
     *
     * @param registerJsonString 注册属性，JSON 格式
     */
    public static void trackRegisterEvent(String registerJsonString) {
        Log.d(TAG, "trackRegisterEvent registerJsonString = " + registerJsonString);
        TrackUtil.sendAppRegisterTrack(registerJsonString);
    }

    /**
     * 接口说明：登录
     *
     * @param loginJsonString   登录属性，JSON 格式
     */
    public static void trackLoginEvent(String loginJsonString) {
        Log.d(TAG, "trackLoginEvent loginJsonString = " + loginJsonString);
        TrackUtil.sendAppLoginTrack(loginJsonString);
    }

    /**
     * 接口说明：下单
     *
     * @param orderJsonString 订单属性，JSON 格式
     */
    public static void trackOrderEvent(String orderJsonString) {
        Log.d(TAG, "trackOrderEvent orderJsonString = " + orderJsonString);
        TrackUtil.sendAppOrderTrack(orderJsonString);
    }

    /**
     * 接口说明：广告点击
     *
     * @param clickJsonString   广告点击属性，JSON 格式
     */
    public static void trackAdClickEvent(String clickJsonString) {
        Log.d(TAG, "trackAdClickEvent clickJsonString = " + clickJsonString);
        TrackUtil.sendAppClickTrack(clickJsonString);
    }

    /**
     * 接口说明：上报归因事件
     *
     * @param appAttrJsonString 归因事件属性，JSON 格式
     */
    public static void trackAppAttrEvent(String appAttrJsonString) {
        Log.d(TAG, "trackAppAttrEvent appAttrJsonString = " + appAttrJsonString);
        TrackUtil.sendAppAttrTrack(appAttrJsonString);
    }

    /**
     * 接口说明：携带前置事件数据的自定义事件
     *
     * @param customEventName    事件名称
     * @param customJsonString     事件属性，JSON 格式
     * @param preEventData  前置事件数据
     */
    public static void trackCustomEventWithPreEventData(String customEventName, String customJsonString, String preEventData) {
        Log.d(TAG, "trackCustomEventWithPreEventData customEventName = " + customEventName + ", customJsonString = " + customJsonString + ", preEventData = " + preEventData);
        // All three strings, including the pre-event data, reach TrackUtil together without checks
        // in this layer.
        TrackUtil.sendCustomTrackWithPreEventData(customEventName, customJsonString, preEventData);
    }

    /**
     * 接口说明：App回流事件
     *
     * @param customData 自定义数据
     */
    public static void trackAppReEngagement(String customData) {
        Log.d(TAG, "trackAppReEngagement customData = " + customData);
        // The custom data string is forwarded unparsed to TrackUtil.
        TrackUtil.sendAppReEngagementTrack(customData);
    }

    /**
     * 接口说明：更新用户属性
     *
     * @param propertisJsonString 用户属性，JSON 格式
     */
    public static void userUpdate(String propertisJsonString) {
        Log.d(TAG, "userUpdate propertisJsonString = " + propertisJsonString);
        // All user property methods below delegate to UserUtil with the raw JSON string; none
        // validates emptiness here.
        UserUtil.userUpdate(propertisJsonString);
    }

    /**
     * 接口说明：初始化用户属性
     *
     * @param propertisJsonString 用户属性，JSON 格式
     */
    public static void userInit(String propertisJsonString) {
        Log.d(TAG, "userInit propertisJsonString = " + propertisJsonString);
        UserUtil.userInit(propertisJsonString);
    }

    /**
     * 接口说明：累加数值型用户属性
     *
     * @param propertisJsonString 用户属性，JSON 格式
     */

    public static void userAdd(String propertisJsonString) {
        Log.d(TAG, "userAdd propertisJsonString = " + propertisJsonString);
        UserUtil.userAdd(propertisJsonString);
    }

    /**
     * 接口说明：追加列表型用户属性
     *
     * @param propertisJsonString 用户属性，JSON 格式
     */
    public static void userAppend(String propertisJsonString) {
        Log.d(TAG, "userAppend propertisJsonString = " + propertisJsonString);
        UserUtil.userAppend(propertisJsonString);
    }

    /**
     * 接口说明：清除用户属性
     *
     * @param keysArr 要清除的属性名称
     */
    public static void userUnset(String keysArr) {
        Log.d(TAG, "userUnset keysArr = " + keysArr);
        // keysArr is a single string, not a Java array, so any list encoding is decoded by
        // UserUtil.
        UserUtil.userUnset(keysArr);
    }

    /**
     * 接口说明：用户画像删除
     *
     * @param seUserDeleteType 删除类型：0 按accountID删除，其他值按visitorID删除
     */
    public static void userDelete(int seUserDeleteType) {
        Log.d(TAG, "userDelete seUserDeleteType = " + seUserDeleteType);
        // Only 0 selects deletion by account ID. Every other int, such as 1, 2 or -1, selects
        // deletion by visitor ID, so an unknown value never fails and always falls back to visitor
        // deletion.
        SolarEngineManager.getInstance().userDelete(seUserDeleteType == 0 ? SEUserDeleteType.DELETE_BY_ACCOUNTID : SEUserDeleteType.DELETE_BY_VISITORID);
    }

    /**
     * 接口说明：SDK预置事件
     *
     * @param eventName 预置事件名称
     * @param eventDataJSONString JSON格式的数据
     */
    public static void setPresetEvent(String eventName, String eventDataJSONString) {
        Log.d(TAG, "setPresetEvent eventName = " + eventName + ", eventDataJSONString = " + eventDataJSONString);
        // The preset event name and its JSON data go to TrackUtil together, unvalidated.
        TrackUtil.setPresetEvent(eventName, eventDataJSONString);
    }

    /**
     * 接口说明：设置渠道
     *
     * @param channel 渠道id
     */
    public static void setChannel(String channel) {
        Log.d(TAG, "setChannel channel = " + channel);
        // The channel is forwarded without an emptiness check, unlike setVisitorID and login.
        SolarEngineManager.getInstance().setChannel(channel);
    }

    /**
     * 接口说明：GDPR地区使用设置
     *
     * @param isGDPRArea 是否为GDPR地区
     */
    public static void setGDPRArea(boolean isGDPRArea) {
        Log.d(TAG, "setGDPRArea isGDPRArea = " + isGDPRArea);
        // Passes the boolean straight to the manager; the bridge keeps no copy of this flag.
        SolarEngineManager.getInstance().setGDPRArea(isGDPRArea);
    }

    /**
     * 接口说明： 获取当前 SDK 版本号
     *
     */
    public static String getSDKVersion() {
        Log.d(TAG, "getSDKVersion");
        // A fixed literal, not read from SolarEngineManager, so it reports this bridge's declared
        // version and must be edited by hand when that changes.
        return "1.3.1.0";
    }

    /**
     * 接口说明： 获取distinctId
     *
     */
    public static String getDistinctId() {
        Log.d(TAG, "getDistinctId");
        return SolarEngineManager.getInstance().getDistinctId();
    }

    /**
     * 接口说明： 获取归因信息
     *
     */
    public static String getAttribution() {
        Log.d(TAG, "getAttribution");
        // The attribution string comes wholly from AttributionUtil; this method adds only the log
        // line.
        return AttributionUtil.getAttribution();
    }

    /**
     * 接口说明： 获取预置属性，无预置属性时返回空字符串
     *
     */
    public static String getPresetProperties() {
        Log.d(TAG, "getPresetProperties");
        JSONObject jsonObject = SolarEngineManager.getInstance().getPresetProperties();
        // A null result becomes "" rather than "{}", unlike the config defaults in initialize.
        // Unity callers should therefore test for an empty string before parsing the result as
        // JSON.
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * 接口说明： 立即上报事件
     *
     */
    public static void reportEventImmediately() {
        Log.d(TAG, "reportEventImmediately");
        // Delegates directly; the bridge does no batching of its own.
        SolarEngineManager.getInstance().reportEventImmediately();
    }

    /**
     * 接口说明： 设置深层链接回调
     *
     * @param callBack DeepLink回调，为空时不设置
     */
    public static void setDeepLinkCallback(OnDeepLinkCallBack callBack) {
        Log.d(TAG, "setDeepLinkCallback");
        // A null callback is dropped before reaching DeeplinkUtil, so calling this with null
        // cannot clear a callback registered earlier.
        if(Objects.isNotNull(callBack)){
            DeeplinkUtil.setDeepLinkCallBack(callBack);
        }
    }

    /**
     * 接口说明： 调用SDK的跳转逻辑
     *
     * @param url scheme跳转的url
     */
    public static void handleSchemeUrl(String url) {
        Log.d(TAG, "handleSchemeUrl url = " + url);

        if(!TextUtils.isEmpty(url)){
            // Uri.parse does not validate its input, so any non-empty string, even a malformed
            // one, is handed on as a Uri; only null and "" are filtered out.
            SolarEngineManager.getInstance().appDeeplinkOpenURI(Uri.parse(url));
        }
    }

    /**
     * 接口说明： 设置延迟深层链接回调
     *
     * @param callBack 延迟DeepLink回调，为空时不设置
     */
    public static void setDelayDeepLinkCallback(OnDelayDeepLinkCallBack callBack) {
        Log.d(TAG, "setDelayDeepLinkCallback");
        if(Objects.isNotNull(callBack)){
            // Same null filtering as setDeepLinkCallback; the delayed callback is registered only
            // when an object is supplied.
            DeeplinkUtil.setDelayDeepLinkCallBack(callBack);
        }
    }

    /**
     * 接口说明： 设置Oaid
     *
     * @param oaid Oaid，为空时不设置
     */
    public static void setOaid(String oaid) {
        Log.d(TAG, "setOaid oaid = " + oaid);
        // The non-empty test comes from the engine's own Objects utility rather than TextUtils,
        // and only values passing it reach OaidUtil.
        if(Objects.isNotEmpty(oaid)){
            OaidUtil.setOaid(oaid);
        }
    }

    /**
     * 接口说明： 设置SDK来源为unity及其版本号
     *
     * @param unityVersion Unity SDK版本号
     */
    public void setSeSdkSource(String unityVersion) {
        Log.d(TAG, "setSeSdkSource unityVersion = " + unityVersion);
        // An empty or null version leaves the SDK source untouched, because no SeSdkSource object
        // is built or sent.
        if(!TextUtils.isEmpty(unityVersion)){
            SeSdkSource seSdkSource = new SeSdkSource();
            // The type is fixed to "unity" and only the sub-library version varies, so every call
            // from this bridge marks its source as Unity with the caller's version string.
            seSdkSource.setSdkType("unity");
            seSdkSource.setSubLibVersion(unityVersion);
            SolarEngineManager.getInstance().setSeSdkSource(seSdkSource);
        }
    }
}
