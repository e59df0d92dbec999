/*
 * Exposes the SDK's public API as a lazily created singleton. Each public method except
 * getInstance first logs its name and arguments through OpenApiLogger, many reject a null argument
 * with a warning, and each then forwards the work to SolarEngine, AutoTrackManager,
 * TimerEventManager, AdDurationManager, SolarEnginePartnerManager or NativeInteractiveH5Util.
 * Event methods wrap the factory call that builds the event in a Runnable; if SolarEngine reports
 * a successful init it goes to an ExecutorManager executor, otherwise into SolarEngine's waiting
 * tasks. Identity, preset-property and super-property calls use a second flag,
 * isSharedPreferenceSuccess, and their own waiting list. Game and ad events that take a
 * StrategyBuilder go to SolarEnginePartnerManager instead of the track manager.
 */
package com.reyun.solar.engine;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.core.AdDurationManager;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.core.TimerEventManager;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAdClickEventModel;
import com.reyun.solar.engine.infos.SEAdImpEventModel;
import com.reyun.solar.engine.infos.SEAppAchieveLevelModel;
import com.reyun.solar.engine.infos.SEAppAdButtonClickModel;
import com.reyun.solar.engine.infos.SEAppAdShowEndModel;
import com.reyun.solar.engine.infos.SEAppAdShowStartModel;
import com.reyun.solar.engine.infos.SEAppClickModel;
import com.reyun.solar.engine.infos.SEAppCostCoinsModel;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.infos.SEAppGameInitInfoModel;
import com.reyun.solar.engine.infos.SEAppGetCoinsModel;
import com.reyun.solar.engine.infos.SEAppReEngagementModel;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.infos.SEAppUpdateLevelModel;
import com.reyun.solar.engine.infos.SEAttrEventModel;
import com.reyun.solar.engine.infos.SEBaseFirstEventModel;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.infos.SEViewScreenModel;
import com.reyun.solar.engine.partner.Result;
import com.reyun.solar.engine.partner.SolarEnginePartnerManager;
import com.reyun.solar.engine.partner.StrategyBuilder;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.OpenApiLogger;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Final with a private constructor, so the only instance is the one ClassHolder creates. The class
 * keeps no instance fields; every piece of state it reads or writes lives in SolarEngine or in one
 * of the other managers it calls.
 */
public final class SolarEngineManager {

    /**
     * Log tag passed to every OpenApiLogger and SolarEngineLogger call in this class. The
     * constructor's banner uses a separate literal tag through android.util.Log instead.
     */
    public static final String TAG = "SolarEngine";

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the manager, only when
     * getInstance first reads the field. Class initialization is thread-safe under the Java memory
     * model, so no locking is needed.
     */
    public static final class ClassHolder {
        public static final SolarEngineManager SOLAR_ENGINE_MANAGER = new SolarEngineManager();
    }

    /**
     * Returns the same object on every call. The first call triggers ClassHolder's initialization
     * and with it the constructor's one-time log line.
     */
    public static SolarEngineManager getInstance() {
        return ClassHolder.SOLAR_ENGINE_MANAGER;
    }

    /**
     * Private so outside code cannot create a second manager. Its only work is a debug log line,
     * printed once when the holder class is initialized.
     */
    private SolarEngineManager() {
        Log.d("SolarEngineSDK", "--------------- SDK version: 1.3.1.1 SDK package type: cn ---------------");
    }

    /**
     * Common body of every initialize overload. A null config is replaced by a default built
     * through SolarEngineConfig.Builder, so SolarEngine.init never gets a null config from here.
     * The visitor ID step runs before init, but setVisitorID either applies the value directly or
     * queues it behind shared-preference readiness. Whether it lands before or after init work
     * therefore depends on that flag.
     */
    private void _initialize(Context context, String appKey, String userId, SolarEngineConfig config, OnInitializationCallback onInitializationCallback) {
        config = config == null ? new SolarEngineConfig.Builder().build() : config;
        // A given user id is the app's own visitor ID; the overloads without one pass "", which
        // leaves the visitor ID as it is.
        if (!TextUtils.isEmpty(userId)) {
            setVisitorID(userId);
        }
        // Context, appKey and callback pass through unchanged; none of them is checked in this
        // class.
        SolarEngine.getInstance().init(context, appKey, config, onInitializationCallback);
    }

    private void track(Runnable runnable) {
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executeTrackEvent(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }

    }

    private void user(Runnable runnable) {
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executeTrackEvent(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }

    }

    /**
     * <p>SDK初始化</p>
     *
     * @param context   App的上下文 Context
     * @param appKey    在后台申请的AppKey
     */
    @Deprecated
    public void initialize(Context context, String appKey) {
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder().add("appKey", appKey));
        // No user ID, so the visitor ID is left alone; the null config becomes the default config
        // and no callback is given.
        _initialize(context, appKey, "", null, null);
    }
    /**
     * <p>SDK初始化</p>
     *
     * @param context                   App的上下文 Context
     * @param appKey                    在后台申请的AppKey
     * @param onInitializationCallback  初始化回调
     */
    @Deprecated
    public void initialize(Context context, String appKey, OnInitializationCallback onInitializationCallback) {
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder().add("appKey", appKey).add("onInitializationCallback", onInitializationCallback));
        // Like the two-argument form, but the caller's callback is forwarded to SolarEngine.init.
        _initialize(context, appKey, "", null, onInitializationCallback);
    }
    /**
     * <p>SDK初始化</p>
     *
     * @param context   App的上下文 Context
     * @param appKey    在后台申请的AppKey
     * @param userId    用户id
     */
    @Deprecated
    public void initialize(Context context, String appKey, String userId) {
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder().add("appKey", appKey).add("userId", userId));
        // A non-empty userId is set as the visitor ID before init; the config falls back to the
        // default.
        _initialize(context, appKey, userId, null, null);
    }
    /**
     * <p>SDK初始化</p>
     *
     * @param context   App的上下文 Context
     * @param appKey    在后台申请的AppKey
     * @param config    SDK初始化配置参数
     */
    @Deprecated
    public void initialize(Context context, String appKey, SolarEngineConfig config) {
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder().add("appKey", appKey).add("config", config));
        // The caller's config is used as given, or the default if it is null; no visitor ID is set
        // and no callback is passed.
        _initialize(context, appKey, "", config, null);
    }
    /**
     * <p>SDK初始化</p>
     *
     * @param context   App的上下文 Context
     * @param appKey    在后台申请的AppKey
     * @param userId    用户id
     * @param config    SDK初始化配置参数
     */
    @Deprecated
    public void initialize(Context context, String appKey, String userId, SolarEngineConfig config) {
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder().add("appKey", appKey).add("userId", userId).add("config", config));
        // Sets a non-empty userId as the visitor ID and passes the config on; there is no
        // callback.
        _initialize(context, appKey, userId, config, null);
    }
    /**
     * <p>SDK初始化</p>
     *
     * @param context                   App的上下文 Context
     * @param appKey                    在后台申请的AppKey
     * @param config                    SDK初始化配置参数
     * @param onInitializationCallback  初始化回调
     */
    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback onInitializationCallback) {
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder().add("appKey", appKey).add("config", config).add("onInitializationCallback", onInitializationCallback));
        // With "" as the user ID the visitor-ID step is skipped, so the visitor ID keeps whatever
        // value it had before.
        _initialize(context, appKey, "", config, onInitializationCallback);
    }
    /**
     * <p>SDK初始化</p>
     *
     * @param context                   App的上下文 Context
     * @param appKey                    在后台申请的AppKey
     * @param userId                    用户id
     * @param config                    SDK初始化配置参数
     * @param onInitializationCallback  初始化回调
     */
    public void initialize(Context context, String appKey, String userId, SolarEngineConfig config, OnInitializationCallback onInitializationCallback) {
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder().add("appKey", appKey).add("userId", userId).add("config", config).add("onInitializationCallback", onInitializationCallback));
        // Every initialize overload reduces to this same _initialize call, with "" or null in the
        // slots it does not take.
        _initialize(context, appKey, userId, config, onInitializationCallback);
    }

    public void preInit(Context context, String appKey) {
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder().add("appKey", appKey));
        // Calls SolarEngine.preInit directly and bypasses _initialize, so neither the config
        // default nor the visitor-ID step applies here.
        SolarEngine.getInstance().preInit(context, appKey);
    }

    /**
     * <p>立即上报数据</p>
     */
    public void reportEventImmediately() {
        OpenApiLogger.apiInvokedLog(TAG, "reportEventImmediately");
        // The flush is tried only after a successful init. An earlier call is logged as an error
        // and is not queued, unlike track calls, so it has no later effect.
        if (SolarEngine.getInstance().isInitSuccess()) {
            SolarEngine.getInstance().getEventLibrary().flush();
        }else {
            SolarEngineLogger.error(TAG,"SolarEngine SDK init is false");
        }

    }

    /**
     * <p>设置SolarEngine SDK来源</p>
     *
     * @param sdkSource sdk来源
     */
    public void setSeSdkSource(SeSdkSource sdkSource) {
        OpenApiLogger.apiInvokedLog(TAG, "setSeSdkSource", new OpenApiLogger.ParamBuilder().add("seSdkSource", sdkSource));
        // Forwarded at once with no init or null check, so it can be called before initialize.
        SolarEngine.getInstance().setSDKSource(sdkSource);
    }

    /**
     * <p>是否为GDPR区域用户</p>
     * <p>中国用户无需设置</p>
     *
     * @param isGDPRArea 是否为GDPR区域用户
     */
    public void setGDPRArea(boolean isGDPRArea) {
        OpenApiLogger.apiInvokedLog(TAG, "setGDPRArea", new OpenApiLogger.ParamBuilder().add("isGDPRArea", isGDPRArea));
        // In the CN build the call only adds a warning. The value is still passed to SolarEngine
        // on the next step either way.
        if (SolarEngineUtils.isCN()) {
            SolarEngineLogger.warn(TAG, "isGDPRArea is true, CN invalid configuration");
        }
        SolarEngine.getInstance().setGDPRArea(isGDPRArea);
    }

    /**
     * 设置GAID
     *
     * @param gaid gaid
     */
    public void setGaid(String gaid) {
        OpenApiLogger.apiInvokedLog(TAG, "setGaid", new OpenApiLogger.ParamBuilder().add("gaid", gaid));
        // Forwarded immediately with no init or null check; a null gaid reaches SolarEngine as is.
        SolarEngine.getInstance().setGaid(gaid);
    }

    /**
     * <p>设置渠道</p>
     *
     * @param channel 渠道
     */
    public void setChannel(String channel) {
        OpenApiLogger.apiInvokedLog(TAG, "setChannel", new OpenApiLogger.ParamBuilder().add("channel", channel));
        // Forwarded immediately with no init or null check, like setGaid.
        SolarEngine.getInstance().setChannel(channel);
    }

    /**
     * <p>注册事件</p>
     *
     * @param seRegisterEventModel 注册事件模型
     * @see SERegisterEventModel
     */
    public void trackAppRegister(SERegisterEventModel seRegisterEventModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppRegister", new OpenApiLogger.ParamBuilder().add("seRegisterEventModel", seRegisterEventModel));
        // A null model is logged and dropped before anything is queued, so the factory never sees
        // null. Every event method that takes a model follows this same rule.
        if (seRegisterEventModel == null) {
            SolarEngineLogger.warn(TAG, "seRegisterEventModel is null, [trackAppRegister] event will not be tracked.");
            return;
        }
        // The factory call sits inside the lambda, so the event is built from the model only when
        // the task runs. Changes the caller makes to the model between this call and that moment
        // are included.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventRegister(seRegisterEventModel)));
    }

    /**
     * <p>注册事件</p>
     *
     * @param regType          注册类型
     * @param status           注册状态
     * @param customProperties 注册事件中的自定义事件属性
     */
    @Deprecated
    public void trackAppRegister(String regType, String status, JSONObject customProperties) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppRegister", new OpenApiLogger.ParamBuilder().add("regType", regType).add("status", status).add("customProperties", customProperties));
        // Always builds a non-null model, so the null check in the model overload never stops this
        // path; the three values themselves are not checked.
        trackAppRegister(new SERegisterEventModel(regType, status, customProperties));
    }

    /**
     * <p>登录事件</p>
     *
     * @param seLoginEventModel 登录事件模型
     * @see SELoginEventModel
     */
    public void trackAppLogin(SELoginEventModel seLoginEventModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppLogin", new OpenApiLogger.ParamBuilder().add("seLoginEventModel", seLoginEventModel));
        if (seLoginEventModel == null) {
            SolarEngineLogger.warn(TAG, "seLoginEventModel is null, [trackAppLogin] event will not be tracked.");
            return;
        }
        // Same deferred build as register: the login model is read only when the task runs.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventLogin(seLoginEventModel)));
    }

    /**
     * 再归因事件
     *
     * @param seAppReEngagementModel 再归因事件模型
     */
    public void trackAppReEngagement(SEAppReEngagementModel seAppReEngagementModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppReEngagement", new OpenApiLogger.ParamBuilder().add("seAppReEngagementModel", seAppReEngagementModel));
        if (seAppReEngagementModel == null) {
            SolarEngineLogger.warn(TAG, "seAppReEngagementModel is null, [trackAppReEngagement] event will not be tracked.");
            return;
        }
        // Deferred through track(Runnable) like the other basic events, so it waits in
        // SolarEngine's list until init succeeds.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppReEngagement(seAppReEngagementModel)));
    }

    /**
     * <p>浏览页面事件</p>
     *
     * @param activity         当前页面的 Activity
     * @param customProperties 浏览页面事件中的自定义事件属性
     * @see SEViewScreenModel
     */
    public void trackAppViewScreen(Activity activity, JSONObject customProperties) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppViewScreen", new OpenApiLogger.ParamBuilder().add("activity", activity).add("customProperties", customProperties));
        // Always wraps the arguments in a new model, even when activity or customProperties is
        // null, so nothing is rejected at this level.
        trackAppViewScreen(new SEViewScreenModel(activity, customProperties));
    }

    /**
     * <p>浏览页面事件</p>
     *
     * @param seViewScreenModel 浏览页面事件模型
     * @see SEViewScreenModel
     */
    public void trackAppViewScreen(SEViewScreenModel seViewScreenModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppViewScreen", new OpenApiLogger.ParamBuilder().add("seViewScreenModel", seViewScreenModel));
        if (seViewScreenModel == null) {
            SolarEngineLogger.warn(TAG, "seViewScreenModel is null, [trackAppViewScreen] event will not be tracked.");
            return;
        }
        // The model is captured by reference, and the screen event is built on the track-event
        // executor once the task runs.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventViewScreen(seViewScreenModel, false)));
    }

    /**
     * 开启AppClick事件
     */
    public void enableAutoTrackAppClick() {
        OpenApiLogger.apiInvokedLog(TAG, "enableAutoTrackAppClick");
        // The auto-track toggles call AutoTrackManager at once on the calling thread. Unlike
        // events, they are not gated on init and are not queued.
        AutoTrackManager.getInstance().enableAutoTrackAppClick();
    }

    /**
     * 关闭AppClick事件
     */
    public void disableAutoTrackAppClick() {
        OpenApiLogger.apiInvokedLog(TAG, "disableAutoTrackAppClick");
        AutoTrackManager.getInstance().disableAutoTrackAppClick();
    }

    /**
     * 开启Autotrack$ApViewScreen
     */
    public void enableAutoTrackApViewScreen() {
        OpenApiLogger.apiInvokedLog(TAG, "enableAutoTrackApViewScreen");
        // Toggles only the view-screen part of auto-tracking; enableAutoTrack and
        // enableAutoTrackAppClick are separate calls on AutoTrackManager.
        AutoTrackManager.getInstance().enableAutoTrackApViewScreen();
    }

    /**
     * 关闭Autotrack$ApViewScreen
     */
    public void disableAutoTrackApViewScreen() {
        OpenApiLogger.apiInvokedLog(TAG, "disableAutoTrackApViewScreen");
        AutoTrackManager.getInstance().disableAutoTrackApViewScreen();
    }

    /**
     * 启用自动追踪
     */
    public void enableAutoTrack() {
        OpenApiLogger.apiInvokedLog(TAG, "enableAutoTrack");
        // Delegates to AutoTrackManager with no readiness check, like the finer-grained toggles
        // above.
        AutoTrackManager.getInstance().enableAutoTrack();
    }

    /**
     * 禁用自动追踪
     */
    public void disableAutoTrack() {
        OpenApiLogger.apiInvokedLog(TAG, "disableAutoTrack");
        AutoTrackManager.getInstance().disableAutoTrack();
    }

    /**
     * 忽略自动追踪的Activity
     *
     * @param ignoredActivity 需要忽略的Activity
     */
    public void ignoreAutoTrackActivity(Class<?> ignoredActivity) {
        OpenApiLogger.apiInvokedLog(TAG, "ignoreAutoTrackActivity", new OpenApiLogger.ParamBuilder().add("ignoredActivity", ignoredActivity));
        // A null class is rejected here, so AutoTrackManager never gets null from this entry
        // point.
        if (ignoredActivity == null) {
            SolarEngineLogger.warn(TAG, "ignoredActivity is null, ignoreAutoTrackActivity will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreAutoTrackActivity(ignoredActivity);
    }

    /**
     * 忽略自动追踪的Activity
     *
     * @param ignoredActivities 需要忽略的Activity列表
     */
    public void ignoreAutoTrackActivities(List<Class<?>> ignoredActivities) {
        OpenApiLogger.apiInvokedLog(TAG, "ignoreAutoTrackActivities", new OpenApiLogger.ParamBuilder().add("ignoredActivities", ignoredActivities));
        // An empty list is rejected too and logged with the same "is null" message; nothing is
        // forwarded in either case.
        if (ignoredActivities == null || ignoredActivities.isEmpty()) {
            SolarEngineLogger.warn(TAG, "ignoredActivities is null, ignoreAutoTrackActivities will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreAutoTrackActivities(ignoredActivities);
    }

    /**
     * 恢复自动追踪的Activity
     *
     * @param restoredActivity 需要恢复的Activity
     */
    public void restoreAutoTrackActivity(Class<?> restoredActivity) {
        OpenApiLogger.apiInvokedLog(TAG, "restoreAutoTrackActivity", new OpenApiLogger.ParamBuilder().add("restoredActivity", restoredActivity));
        // Mirrors ignoreAutoTrackActivity: null is rejected, and any other class goes straight to
        // AutoTrackManager.
        if (restoredActivity == null) {
            SolarEngineLogger.warn(TAG, "restoredActivity is null, restoreAutoTrackActivity will not work.");
            return;
        }
        AutoTrackManager.getInstance().restoreAutoTrackActivity(restoredActivity);
    }

    /**
     * 恢复自动追踪的Activity
     *
     * @param restoredActivities 需要恢复的Activity列表
     */
    public void restoreAutoTrackActivities(List<Class<?>> restoredActivities) {
        OpenApiLogger.apiInvokedLog(TAG, "restoreAutoTrackActivities", new OpenApiLogger.ParamBuilder().add("restoredActivities", restoredActivities));
        // Null and empty lists both stop here, so AutoTrackManager only ever gets a list with at
        // least one entry.
        if (restoredActivities == null || restoredActivities.isEmpty()) {
            SolarEngineLogger.warn(TAG, "restoredActivities is null, restoreAutoTrackActivities will not work.");
            return;
        }
        AutoTrackManager.getInstance().restoreAutoTrackActivities(restoredActivities);
    }

    /**
     * <p>点击事件</p>
     *
     * @param seAppClickModel AppClick事件模型
     * @see SEAppClickModel
     */
    public void trackAppClick(SEAppClickModel seAppClickModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppClick", new OpenApiLogger.ParamBuilder().add("seAppClickModel", seAppClickModel));
        if (seAppClickModel == null) {
            SolarEngineLogger.warn(TAG, "seAppClickModel is null, [trackAppClick] event will not be tracked.");
            return;
        }
        // Manual click events take the same deferred route as other events; only auto-tracking
        // settings skip the queue.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppClick(seAppClickModel, false)));
    }

    /**
     * 忽略View的自动追踪
     *
     * @param ignoredView 需要忽略的View
     */
    public void ignoreView(View ignoredView) {
        OpenApiLogger.apiInvokedLog(TAG, "ignoreView", new OpenApiLogger.ParamBuilder().add("ignoredView", ignoredView));
        // The view itself must be non-null; whether it is attached or visible is not checked here.
        if (ignoredView == null) {
            SolarEngineLogger.warn(TAG, "ignoredView is null, ignoreView will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreView(ignoredView);
    }

    /**
     * 忽略View类型的自动追踪
     *
     * @param ignoredViewType 需要忽略的View类型
     */
    public void ignoreViewType(Class<?> ignoredViewType) {
        OpenApiLogger.apiInvokedLog(TAG, "ignoreViewType", new OpenApiLogger.ParamBuilder().add("ignoredViewType", ignoredViewType));
        // Takes a class, not an instance, so every view of that type is affected through
        // AutoTrackManager.
        if (ignoredViewType == null) {
            SolarEngineLogger.warn(TAG, "ignoredViewType is null, ignoreViewType will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreViewType(ignoredViewType);
    }

    /**
     * 恢复View的自动追踪
     *
     * @param restoredView 需要恢复的View
     */
    public void restoreView(View restoredView) {
        OpenApiLogger.apiInvokedLog(TAG, "restoreView", new OpenApiLogger.ParamBuilder().add("restoredView", restoredView));
        // Null views are dropped with a warning before AutoTrackManager is called.
        if (restoredView == null) {
            SolarEngineLogger.warn(TAG, "restoredView is null, restoreView will not work.");
            return;
        }
        AutoTrackManager.getInstance().restoreView(restoredView);
    }

    /**
     * 恢复View类型的自动追踪
     *
     * @param restoredViewType 需要恢复的View类型
     */
    public void restoreViewType(Class<?> restoredViewType) {
        OpenApiLogger.apiInvokedLog(TAG, "restoreViewType", new OpenApiLogger.ParamBuilder().add("restoredViewType", restoredViewType));
        // Counterpart of ignoreViewType; a null class is rejected here.
        if (restoredViewType == null) {
            SolarEngineLogger.warn(TAG, "restoredViewType is null, restoreViewType will not work.");
            return;
        }
        AutoTrackManager.getInstance().restoreViewType(restoredViewType);
    }

    /**
     * 设置View的viewId
     *
     * @param view   需要设置viewId的View
     * @param viewId viewId
     */
    public void setViewId(View view, String viewId) {
        OpenApiLogger.apiInvokedLog(TAG, "setViewId", new OpenApiLogger.ParamBuilder().add("view", view).add("viewId", viewId));
        // Only the view is required. viewId is not checked, so null or empty ids are passed
        // through as given.
        if (view == null) {
            SolarEngineLogger.warn(TAG, "view is null, setViewId will not work.");
            return;
        }
        AutoTrackManager.getInstance().setViewId(view, viewId);
    }

    /**
     * 设置View属性
     *
     * @param view             View
     * @param customProperties 自定义事件属性
     */
    public void setViewProperties(View view, JSONObject customProperties) {
        OpenApiLogger.apiInvokedLog(TAG, "setViewProperties", new OpenApiLogger.ParamBuilder().add("view", view).add("customProperties", customProperties));
        // customProperties may be null; only a null view is rejected.
        if (view == null) {
            SolarEngineLogger.warn(TAG, "view is null, setViewProperties will not work.");
            return;
        }
        AutoTrackManager.getInstance().setViewProperties(view, customProperties);
    }

    /**
     * 设置JsBridge
     *
     * @param webView 需要设置JsBridge的WebView
     */
    public void setJsBridge(WebView webView) {
        OpenApiLogger.apiInvokedLog(TAG, "setJsBridge", new OpenApiLogger.ParamBuilder().add("webView", webView));
        // Registers the bridge at once on the calling thread, with no init gating.
        if (webView == null) {
            SolarEngineLogger.warn(TAG, "webView is null, setJsBridge will not work.");
            return;
        }
        NativeInteractiveH5Util.setNativeJsBridge(webView);
    }

    /**
     * 设置JsBridge
     *
     * @param x5WebView 需要设置JsBridge的X5WebView
     */
    public void setJsBridge(Object x5WebView) {
        // The parameter is typed Object, so this class names no X5 type. Overload resolution sends
        // a reference whose static type is WebView to the other overload, and any other object
        // here, where NativeInteractiveH5Util.setX5JsBridge receives it.
        OpenApiLogger.apiInvokedLog(TAG, "setJsBridge", new OpenApiLogger.ParamBuilder().add("x5WebView", x5WebView));
        if (x5WebView == null) {
            SolarEngineLogger.warn(TAG, "x5WebView is null, setJsBridge will not work.");
            return;
        }
        NativeInteractiveH5Util.setX5JsBridge(x5WebView);
    }

    /**
     * <p>自定义事件</p>
     *
     * @param seCustomEventModel 自定义事件模型
     * @see SECustomEventModel
     */
    public void track(SECustomEventModel seCustomEventModel) {
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder().add("seCustomEventModel", seCustomEventModel));
        // Shared target of the name-based track overloads; they always build a non-null model, so
        // this check only stops callers who pass null directly.
        if (seCustomEventModel == null) {
            SolarEngineLogger.warn(TAG, "seCustomEventModel is null, [CustomEvent] event will not be tracked.");
            return;
        }
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventCustom(seCustomEventModel)));
    }

    /**
     * <p>自定义事件</p>
     *
     * @param trackEvent 事件对象
     * @see TrackEvent
     */
    @Deprecated
    public void track(TrackEvent trackEvent) {
        // Marked @Deprecated. It uses the generic createSolarEngineEvent factory rather than
        // createSolarEngineEventCustom.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder().add("trackEvent", trackEvent));
        if (trackEvent == null) {
            SolarEngineLogger.warn(TAG, "trackEvent is null, [track] event will not be tracked.");
            return;
        }
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEvent(trackEvent)));
    }

    /**
     * <p>自定义事件</p>
     *
     * @param customEventName 事件名称
     * @param eventData       事件属性
     */
    public void track(String customEventName, JSONObject eventData) {
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder().add("customEventName", customEventName).add("customEventData", eventData));
        // Worked mapping: track("pay_page", data) becomes SECustomEventModel("pay_page", null,
        // data), where the null fills the preset-properties slot that the three-argument form
        // supplies. The event name is not checked here.
        track(new SECustomEventModel(customEventName, null, eventData));
    }

    /**
     * <p>自定义事件</p>
     *
     * @param customEventName          事件名称
     * @param eventData                事件属性
     * @param superPropertiesEventData 预置事件属性
     */
    public void track(String customEventName, JSONObject eventData, JSONObject superPropertiesEventData) {
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder().add("customEventName", customEventName).add("customEventData", eventData).add("preEventData", superPropertiesEventData));
        // Mind the order: superPropertiesEventData becomes the constructor's second argument and
        // eventData its third, the reverse of this method's parameter order.
        track(new SECustomEventModel(customEventName, superPropertiesEventData, eventData));
    }

    /**
     * AppClick事件
     *
     * @param view             view
     * @param customProperties 自定义事件属性
     */
    public void trackAppClick(View view, JSONObject customProperties) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppClick", new OpenApiLogger.ParamBuilder().add("view", view).add("customProperties", customProperties));
        // Builds a non-null click model even if view is null, then goes through the model
        // overload.
        trackAppClick(new SEAppClickModel(view, customProperties));
    }

    /**
     * <p>AB TEST 分流事件</p>
     *
     * @param experimentId      ABtest的实验ID
     * @param experimentGroupId ABtest的实验分组ID
     * @param experimentStatus  ABtest的实验分流结果
     */
    public void trackABtestShunt(String experimentId, String experimentGroupId, int experimentStatus) {
        OpenApiLogger.apiInvokedLog(TAG, "trackABtestShunt", new OpenApiLogger.ParamBuilder().add("experimentId", experimentId).add("experimentGroupId", experimentGroupId).add("experimentStatus", experimentStatus));
        // There is no null check on the ids. experimentStatus is passed as an int straight to the
        // factory, which alone gives it meaning.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventABtestShunt(experimentId, experimentGroupId, experimentStatus)));
    }

    /**
     * <p>手动关联渠道归因事件</p>
     *
     * @param seAttrEventModel 关联渠道归因事件模型
     */
    public void trackAttr(SEAttrEventModel seAttrEventModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAttr", new OpenApiLogger.ParamBuilder().add("seAttrEventModel", seAttrEventModel));
        if (seAttrEventModel == null) {
            SolarEngineLogger.warn(TAG, "seAttrEventModel is null, [trackAttr] event will not be tracked.");
            return;
        }
        // The attribution model is read when the queued task runs, as for the other basic events.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAttr(seAttrEventModel)));
    }

    /**
     * <p>首次事件上报</p>
     *
     * @param seBaseFirstEventModel 首次事件模型
     */
    public void trackFirstEvent(SEBaseFirstEventModel seBaseFirstEventModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackFirstEvent", new OpenApiLogger.ParamBuilder().add("seBaseFirstEventModel", seBaseFirstEventModel));
        if (seBaseFirstEventModel == null) {
            SolarEngineLogger.warn(TAG, "seBaseFirstEventModel is null, [trackFirstEvent] event will not be tracked.");
            return;
        }
        // Same deferred path as other events; this class adds no first-time check of its own.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventFirst(seBaseFirstEventModel)));
    }

    /**
     * <p>创建一个时长上报的自定义事件</p>
     *
     * @param eventName             自定义事件名称
     * @param customProperties      自定义事件属性
     * @return TrackEvent 返回的事件对象
     */
    public TrackEvent createTimerEvent(String eventName, JSONObject customProperties) {
        OpenApiLogger.apiInvokedLog(TAG, "createTimerEvent", new OpenApiLogger.ParamBuilder().add("eventName", eventName).add("eventData", customProperties));
        // A null or empty name returns null instead of an event. Callers must check the result;
        // trackTimerEvent also rejects a null event.
        if (TextUtils.isEmpty(eventName)) {
            SolarEngineLogger.warn(TAG, "eventName is null, [createTimerEvent] event will not be tracked.");
            return null;
        }
        // The timer starts here, before the event object exists, through eventStart and its own
        // init gating. The returned event carries the name, properties and timer type, and
        // trackTimerEvent fills in its duration later.
        eventStart(eventName);
        // Builds the same kind of TrackEvent that eventFinish builds, with two constructor slots
        // left null.
        return new TrackEvent(EventType.TRACK_EVENT_TYPE_TIMER_EVENT, eventName, null, null, customProperties);
    }

    /**
     * <p>上报计时自定义事件</p>
     *
     * @param trackEvent 计时自定义事件
     * @see TrackEvent
     */
    @Deprecated
    public void trackTimerEvent(TrackEvent trackEvent) {
        OpenApiLogger.apiInvokedLog(TAG, "trackTimerEvent", new OpenApiLogger.ParamBuilder().add("trackEvent", trackEvent));
        if (trackEvent == null) {
            SolarEngineLogger.warn(TAG, "trackEvent is null, [trackTimerEvent] event will not be tracked.");
            return;
        }
        String eventName = trackEvent.getCustomEventName();
        // The duration lookup is keyed by name, so an event with no name has nothing to look up
        // and is dropped.
        if (TextUtils.isEmpty(eventName)) {
            SolarEngineLogger.warn(TAG, "eventName is null, [trackTimerEvent] event will not be tracked.");
            return;
        }
        // Runs on the calling thread before any queueing, so waiting for init does not lengthen
        // the duration. setDuration changes the caller's TrackEvent in place. TimerEventManager is
        // asked by name only, so two timers started under the same name cannot be told apart here.
        trackEvent.setDuration(TimerEventManager.getDuration(eventName));
        // Whether it queues or runs now, the task carries a duration already fixed above.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineTimerEvent(trackEvent)));
    }

    /**
     * <p>设置计时器事件开始</p>
     *
     * @param eventName 事件名称
     */
    public void eventStart(String eventName) {
        OpenApiLogger.apiInvokedLog(TAG, "eventStart", new OpenApiLogger.ParamBuilder().add("eventName", eventName));
        if (TextUtils.isEmpty(eventName)) {
            SolarEngineLogger.warn(TAG, "eventName is null, [eventStart] event will not be tracked.");
            return;
        }
        // After init, the start is registered at once on the calling thread rather than on an
        // executor. Before init, the registration itself is queued and happens only when that
        // waiting task runs.
        if (SolarEngine.getInstance().isInitSuccess()) {
            TimerEventManager.addEventStart(eventName);
        }else {
            SolarEngine.getInstance().addWaitingTask(() -> TimerEventManager.addEventStart(eventName));
        }

    }

    /**
     * <p>设置定时自定义事件结束</p>
     *
     * @param eventName        自定义事件名称
     * @param customProperties 自定义事件属性
     * @see TrackEvent
     */
    public void eventFinish(String eventName, JSONObject customProperties) {
        OpenApiLogger.apiInvokedLog(TAG, "eventFinish", new OpenApiLogger.ParamBuilder().add("eventName", eventName).add("customProperties", customProperties));
        if (TextUtils.isEmpty(eventName)) {
            SolarEngineLogger.warn(TAG, "eventName is null, [eventFinish] event will not be tracked.");
            return;
        }
        // Builds its own timer event, so it needs no object from createTimerEvent, only a name
        // earlier passed to eventStart or createTimerEvent.
        TrackEvent trackEvent = new TrackEvent(EventType.TRACK_EVENT_TYPE_TIMER_EVENT, eventName, null, null, customProperties);
        // Read now on the calling thread, before track(Runnable) checks init, so the reported span
        // ends at this call.
        trackEvent.setDuration(TimerEventManager.getDuration(eventName));
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineTimerEvent(trackEvent)));
    }

    /**
     * <p>登录事件</p>
     *
     * @param loginType 登录类型
     * @param status    登录状态
     * @param data      登录事件中的自定义事件属性
     */
    @Deprecated
    public void trackAppLogin(String loginType, String status, JSONObject data) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppLogin", new OpenApiLogger.ParamBuilder().add("loginType", loginType).add("status", status).add("customProperties", data));
        // Marked @Deprecated. It wraps the three values in a non-null model and goes through the
        // model overload.
        trackAppLogin(new SELoginEventModel(loginType, status, data));
    }

    /**
     * <p>设置账号ID</p>
     *
     * @param account 账号ID
     */
    public void login(String account) {
        OpenApiLogger.apiInvokedLog(TAG, "login", new OpenApiLogger.ParamBuilder().add("accountID", account));
        // Account state is gated on shared-preference readiness, not on init success. Until that
        // flag is set the call waits in a separate list. The account value is not checked.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().login(account);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().login(account));
        }

    }

    /**
     * <p>注销账号ID</p>
     */
    public void logout() {
        OpenApiLogger.apiInvokedLog(TAG, "logout");
        // Uses the same gate and waiting list as login, so a login and a logout queued from one
        // thread are added to that list in call order.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().logout();
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().logout());
        }

    }

    /**
     * <p>获取当前AccountID</p>
     */
    public String getAccountID() {
        OpenApiLogger.apiInvokedLog(TAG, "getAccountID");
        // When shared preferences are not ready this returns "" at once rather than queuing,
        // because a value is needed now. An empty result can therefore mean either not ready or no
        // account set.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            return SolarEngine.getInstance().getAccountID();
        }
        return "";
    }

    /**
     * <p>获取DistinctId</p>
     */
    public String getDistinctId() {
        OpenApiLogger.apiInvokedLog(TAG, "getDistinctId");
        // Unlike getAccountID and getVisitorID there is no readiness check; the result is whatever
        // the distinct-ID manager holds at call time.
        return SolarEngine.getInstance().getDistinctIDManager().getDistinctID();
    }

    /**
     * <p>获取归因数据</p>
     */
    public JSONObject getAttribution() {
        OpenApiLogger.apiInvokedLog(TAG, "getAttribution");
        // Not gated on init or shared preferences, so a call made early returns what the
        // attribution manager holds at that moment.
        return SolarEngine.getInstance().getAttributionManager().getAttributionData();
    }

    /**
     * <p>获取访客ID</p>
     */
    public String getVisitorID() {
        OpenApiLogger.apiInvokedLog(TAG, "getVisitorID");
        // Same fallback as getAccountID: "" whenever shared preferences are not ready.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            return SolarEngine.getInstance().getVisitorID();
        }
        return "";
    }

    /**
     * <p>设置访客ID</p>
     */
    public void setVisitorID(String visitorID) {
        OpenApiLogger.apiInvokedLog(TAG, "setVisitorID", new OpenApiLogger.ParamBuilder().add("visitorID", visitorID));
        // Also called by _initialize for a non-empty userId. visitorID itself is not checked, so
        // null passes through to SolarEngine.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().setVisitorID(visitorID);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().setVisitorID(visitorID));
        }

    }

    /**
     * <p>获取预置属性</p>
     */
    public JSONObject getPresetProperties() {
        OpenApiLogger.apiInvokedLog(TAG, "getPresetProperties");
        return SolarEngine.getInstance().getPresetProperties();
    }

    /**
     * @param presetEventType 预置属性事件类型
     * @param data            自定义属性
     */
    public void setPresetEventProperties(PresetEventType presetEventType, JSONObject data) {
        OpenApiLogger.apiInvokedLog(TAG, "setPresetEventProperties", new OpenApiLogger.ParamBuilder().add("presetEventType", presetEventType).add("customProperties", data));
        // Only the type is required; data may be null and is passed on unchanged.
        if (presetEventType == null) {
            SolarEngineLogger.warn(TAG, "presetEventType is null, [setPresetEventProperties] event will not be tracked.");
            return;
        }
        // When the store is not ready the setting is queued in the shared-preference list, so it
        // is applied later rather than lost.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getPresetEventProperty().setPresetEventProperties(presetEventType, data);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getPresetEventProperty().setPresetEventProperties(presetEventType, data));
        }
    }

    /**
     * <p>清除所有SuperProperties</p>
     *
     * @param context Context
     */
    public void clearSuperProperties(Context context) {
        OpenApiLogger.apiInvokedLog(TAG, "clearSuperProperties");
        // Clear, set and unset all use this one gate and waiting list, so queued calls from one
        // thread enter the list in the order they were made.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().clearSuperProperties();
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().clearSuperProperties());
        }

    }

    /**
     * <p>设置key对应的属性</p>
     *
     * @param context Context
     * @param key     属性key
     * @param value   属性值
     */
    public void setSuperProperties(Context context, String key, double value) {
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder().add("key", key).add("value", value));
        // Java chooses among the setSuperProperties overloads by the value's static type: 3 goes
        // to the int form, 3L to long, 3.0f to float and 3.0 to this double form. A queued lambda
        // captures the primitive's value as it is now. key is not checked in any overload.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value));
        }

    }

    /**
     * <p>设置key对应的属性</p>
     *
     * @param context Context
     * @param key     属性key
     * @param value   属性值
     */
    public void setSuperProperties(Context context, String key, float value) {
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder().add("key", key).add("value", value));
        // A float is captured and forwarded as a float; it is not widened to double in this
        // method.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value));
        }

    }

    /**
     * <p>设置key对应的属性</p>
     *
     * @param context Context
     * @param key     属性key
     * @param value   属性值
     */
    public void setSuperProperties(Context context, String key, int value) {
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder().add("key", key).add("value", value));
        // An int literal picks this overload rather than the long or double forms.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value));
        }

    }

    /**
     * <p>设置key对应的属性</p>
     *
     * @param context Context
     * @param key     属性key
     * @param value   属性值
     */
    public void setSuperProperties(Context context, String key, long value) {
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder().add("key", key).add("value", value));
        // Needs an explicit long, such as a value with the L suffix or a long variable, to land
        // here.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value));
        }

    }

    /**
     * <p>设置key对应的属性</p>
     *
     * @param context Context
     * @param key     属性key
     * @param value   属性值
     */
    public void setSuperProperties(Context context, String key, JSONArray value) {
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder().add("key", key).add("value", value));
        // The lambda captures the JSONArray reference, and this code makes no copy, so changes the
        // caller makes before a queued task runs are seen by it.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value));
        }

    }

    /**
     * <p>设置key对应的属性</p>
     *
     * @param context Context
     * @param key     属性key
     * @param value   属性值
     */
    public void setSuperProperties(Context context, String key, String value) {
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder().add("key", key).add("value", value));
        // A null String is passed through as given.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value));
        }

    }

    /**
     * <p>设置key对应的属性</p>
     *
     * @param context Context
     * @param key     属性key
     * @param value   属性值
     */
    public void setSuperProperties(Context context, String key, JSONObject value) {
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder().add("key", key).add("value", value));
        // As with JSONArray, the object is captured by reference with no copy made here.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value));
        }

    }

    /**
     * <p>设置key对应的属性</p>
     *
     * @param context Context
     * @param key     属性key
     * @param value   属性值
     */
    public void setSuperProperties(Context context, String key, boolean value) {
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder().add("key", key).add("value", value));
        // A boolean value is captured and forwarded unchanged through the same gate as the other
        // types.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value));
        }

    }

    /**
     * <p>删除SuperProperties中key对应的属性</p>
     *
     * @param context Context
     * @param key     属性key
     */
    public void unsetSuperProperty(Context context, String key) {
        OpenApiLogger.apiInvokedLog(TAG, "unsetSuperProperty", new OpenApiLogger.ParamBuilder().add("key", key));
        // Removes a single key through the same shared-preference gate as set and clear.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().unsetSuperProperty(key);
        }else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> SolarEngine.getInstance().getSuperProperty().unsetSuperProperty(key));
        }

    }

    /**
     * <p>初始化用户属性</p>
     *
     * @param properties 用户属性
     */
    public void userInit(JSONObject properties) {
        OpenApiLogger.apiInvokedLog(TAG, "userInit", new OpenApiLogger.ParamBuilder().add("properties", properties));
        // User operations go through trackUserSet rather than trackEvent. properties is not
        // null-checked, and the user event is built only when the task runs.
        user(() -> SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserInit(properties)));
    }

    /**
     * <p>更新用户属性</p>
     *
     * @param properties 用户属性
     */
    public void userUpdate(JSONObject properties) {
        OpenApiLogger.apiInvokedLog(TAG, "userUpdate", new OpenApiLogger.ParamBuilder().add("properties", properties));
        // Same route as userInit; only the factory method differs.
        user(() -> SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserUpdate(properties)));
    }

    /**
     * <p>追加用户属性</p>
     *
     * @param properties 用户属性
     */
    public void userAppend(JSONObject properties) {
        OpenApiLogger.apiInvokedLog(TAG, "userAppend", new OpenApiLogger.ParamBuilder().add("properties", properties));
        // Same routing; the factory alone decides how the properties are used.
        user(() -> SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserAppend(properties)));
    }

    /**
     * <p>递增用户属性</p>
     *
     * @param properties 用户属性
     */
    public void userAdd(JSONObject properties) {
        OpenApiLogger.apiInvokedLog(TAG, "userAdd", new OpenApiLogger.ParamBuilder().add("properties", properties));
        // Same routing as the other user calls, with no check on properties.
        user(() -> SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserAdd(properties)));
    }

    /**
     * <p>删除用户属性</p>
     *
     * @param key 用户属性
     */
    public void userUnset(String... key) {
        OpenApiLogger.apiInvokedLog(TAG, "userUnset", new OpenApiLogger.ParamBuilder().add("keys", key));
        // The varargs array is captured by the lambda without a copy here, so later changes to a
        // caller's array are seen if the task is still queued. A call with no keys passes an empty
        // array.
        user(() -> SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserUnset(key)));
    }

    /**
     * <p>删除用户信息</p>
     *
     * @param deleteType 删除类型
     */
    public void userDelete(SEUserDeleteType deleteType) {
        OpenApiLogger.apiInvokedLog(TAG, "userDelete", new OpenApiLogger.ParamBuilder().add("seUserDeleteType", deleteType));
        // The only user call with a null check; a null type never reaches the factory.
        if (deleteType == null) {
            SolarEngineLogger.warn(TAG, "seUserDeleteType is null, [userDelete] event will not be tracked.");
            return;
        }
        user(() -> SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserDelete(deleteType)));
    }

    /**
     * 进入游戏
     *
     * @param seAppStartPlayModel 进入游戏模型
     */
    public void trackAppStartPlay(SEAppStartPlayModel seAppStartPlayModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppStartPlay", new OpenApiLogger.ParamBuilder().add("appStartPlayModel", seAppStartPlayModel));
        if (seAppStartPlayModel == null) {
            SolarEngineLogger.warn(TAG, "appStartPlayModel is null, [trackAppStartPlay] event will not be tracked.");
            return;
        }
        // Two hops. The outer task runs on the common executor, or waits for init; then
        // track(Runnable) reads the init flag again and hands the inner task to the track-event
        // executor. If that flag is still unset when the outer task runs, the inner task is queued
        // once more.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppStartPlay(seAppStartPlayModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }

    }

    /**
     * 进入游戏
     *
     * @param seAppStartPlayModel 进入游戏模型
     * @param strategyBuilder     上报策略
     */
    public void trackAppStartPlay(SEAppStartPlayModel seAppStartPlayModel, StrategyBuilder strategyBuilder) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppStartPlay", new OpenApiLogger.ParamBuilder().add("appStartPlayModel", seAppStartPlayModel).add("strategy", strategyBuilder));
        if (seAppStartPlayModel == null) {
            SolarEngineLogger.warn(TAG, "appStartPlayModel is null, [trackAppStartPlay] event will not be tracked.");
            return;
        }
        // With a StrategyBuilder the event goes to SolarEnginePartnerManager in one hop on the
        // common executor instead of through the track manager. strategyBuilder is not checked, so
        // null is passed on.
        Runnable runnable = () -> SolarEnginePartnerManager.getInstance().trackAppStartPlay(seAppStartPlayModel, strategyBuilder);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 游戏结束
     *
     * @param seAppEndPlayModel 游戏结束模型
     */
    public void trackAppEndPlay(SEAppEndPlayModel seAppEndPlayModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppEndPlay", new OpenApiLogger.ParamBuilder().add("appEndPlayModel", seAppEndPlayModel));
        if (seAppEndPlayModel == null) {
            SolarEngineLogger.warn(TAG, "appEndPlayModel is null, [trackAppEndPlay] event will not be tracked.");
            return;
        }
        // Same two-hop dispatch as trackAppStartPlay without a strategy.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppEndPlay(seAppEndPlayModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }

    }

    /**
     * 游戏结束
     *
     * @param seAppEndPlayModel 游戏结束模型
     * @param strategyBuilder   上报策略
     */
    public void trackAppEndPlay(SEAppEndPlayModel seAppEndPlayModel, StrategyBuilder strategyBuilder) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppEndPlay", new OpenApiLogger.ParamBuilder().add("appEndPlayModel", seAppEndPlayModel).add("strategy", strategyBuilder));
        if (seAppEndPlayModel == null) {
            SolarEngineLogger.warn(TAG, "appEndPlayModel is null, [trackAppEndPlay] event will not be tracked.");
            return;
        }
        // Partner path: a single hop onto the common executor, and the strategy is passed as
        // given.
        Runnable runnable = () -> SolarEnginePartnerManager.getInstance().trackAppEndPlay(seAppEndPlayModel, strategyBuilder);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 游戏角色升级
     *
     * @param seAppUpdateLevelModel 游戏角色升级模型
     */
    public void trackAppUpdateLevel(SEAppUpdateLevelModel seAppUpdateLevelModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppUpdateLevel", new OpenApiLogger.ParamBuilder().add("appUpdateLevelModel", seAppUpdateLevelModel));
        if (seAppUpdateLevelModel == null) {
            SolarEngineLogger.warn(TAG, "appUpdateLevelModel is null, [trackAppUpdateLevel] event will not be tracked.");
            return;
        }
        // Two-hop dispatch: the outer task goes to the common executor, then track(Runnable) picks
        // the track-event executor.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppUpdateLevel(seAppUpdateLevelModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }

    }

    /**
     * 游戏角色升级
     *
     * @param seAppUpdateLevelModel 游戏角色升级模型
     * @param strategyBuilder       上报策略
     */
    public void trackAppUpdateLevel(SEAppUpdateLevelModel seAppUpdateLevelModel, StrategyBuilder strategyBuilder) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppUpdateLevel", new OpenApiLogger.ParamBuilder().add("appUpdateLevelModel", seAppUpdateLevelModel).add("strategy", strategyBuilder));
        if (seAppUpdateLevelModel == null) {
            SolarEngineLogger.warn(TAG, "appUpdateLevelModel is null, [trackAppUpdateLevel] event will not be tracked.");
            return;
        }
        // Routed to SolarEnginePartnerManager with the strategy, like the other strategy
        // overloads.
        Runnable runnable = () -> SolarEnginePartnerManager.getInstance().trackAppUpdateLevel(seAppUpdateLevelModel, strategyBuilder);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 广告开始展示事件
     *
     * @param seAppAdShowStartModel 广告开始展示事件模型
    */
    public void trackAppAdShowStart(SEAppAdShowStartModel seAppAdShowStartModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdShowStart", new OpenApiLogger.ParamBuilder().add("appAdShowStartModel", seAppAdShowStartModel));
        if (seAppAdShowStartModel == null) {
            SolarEngineLogger.warn(TAG, "appAdShowStartModel is null, [trackAppAdShowStart] event will not be tracked.");
            return;
        }
        // 使用AdDurationManager管理广告展示开始
        String adUniqueId = seAppAdShowStartModel.getProperties().optString("_ad_unique_id", "");
        // Recorded on the calling thread before the init check, so the start time follows this
        // call even when the event waits for init. A model without _ad_unique_id passes the same
        // fallback id as every other such model, so AdDurationManager cannot tell those ads apart.
        AdDurationManager.getInstance().recordAdShowStart(adUniqueId);
        // Two-hop dispatch like the other game events; only the duration bookkeeping above runs at
        // once.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppAdShowStart(seAppAdShowStartModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 广告开始展示事件
     *
     * @param seAppAdShowStartModel 广告开始展示事件模型
     * @param strategyBuilder       上报策略
     */
    public void trackAppAdShowStart(SEAppAdShowStartModel seAppAdShowStartModel, StrategyBuilder strategyBuilder) {
        // This overload never calls recordAdShowStart, so a later one-argument trackAppAdShowEnd
        // for the same ad finds no start recorded by this path.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdShowStart", new OpenApiLogger.ParamBuilder().add("appAdShowStartModel", seAppAdShowStartModel).add("strategy", strategyBuilder));
        if (seAppAdShowStartModel == null) {
            SolarEngineLogger.warn(TAG, "appAdShowStartModel is null, [trackAppAdShowStart] event will not be tracked.");
            return;
        }
        // The whole model goes to the partner manager as given; no duration is handled in this
        // class.
        Runnable runnable = () -> SolarEnginePartnerManager.getInstance().trackAppAdShowStart(seAppAdShowStartModel, strategyBuilder);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 广告展示结束事件
     *
     * @param seAppAdShowEndModel 广告展示结束事件模型
     */
    public void trackAppAdShowEnd(SEAppAdShowEndModel seAppAdShowEndModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdShowEnd", new OpenApiLogger.ParamBuilder().add("appAdShowEndModel", seAppAdShowEndModel));
        if (seAppAdShowEndModel == null) {
            SolarEngineLogger.warn(TAG, "appAdShowEndModel is null, [trackAppAdShowEnd] event will not be tracked.");
            return;
        }
        // The end side reads the same _ad_unique_id key that trackAppAdShowStart recorded; that
        // string is the only link between the two calls.
        JSONObject adProperties = seAppAdShowEndModel.getProperties();
        String adUniqueId = adProperties.optString("_ad_unique_id", "");

        // 尝试计算广告展示时长
        long calculatedDuration = AdDurationManager.getInstance().calculateAdDuration(adUniqueId);
        // Starts as the caller's model and is replaced only when a positive duration comes back.
        SEAppAdShowEndModel finalAdShowEndModel = seAppAdShowEndModel;

        // Worked case: if calculateAdDuration returns 4200, a new model is built with duration
        // 4200 and its other fields copied from the caller's properties. A result of 0 or less
        // leaves the caller's model unchanged, including any duration it already holds.
        if (calculatedDuration > 0) {
            // 如果计算到时长，创建新的模型
            try {
                // A missing _result key gives "" to Result.fromString. An IllegalArgumentException
                // from this step is handled by the catch below.
                Result result = Result.fromString(adProperties.optString("_result", ""));

                // InternalBuilder rebuilds the model from its own property map: _ad_type falls
                // back to 0 and the position fields to "" when absent, and custom properties come
                // from the original model.
                finalAdShowEndModel = new SEAppAdShowEndModel.InternalBuilder()
                        .withAdType(adProperties.optInt("_ad_type", 0))
                        .withAdPositionType(adProperties.optString("_ad_position_type", ""))
                        .withAdPosition(adProperties.optString("_ad_position", ""))
                        .withResult(result)
                        .withAdShowDuration(calculatedDuration)
                        .withCustomProperties(seAppAdShowEndModel.getCustomProperties())
                        .build();

            } catch (IllegalArgumentException e) {
                // The fallback rebuild is the same except that it uses Result.SUCCESS, so the
                // calculated duration is still reported.
                SolarEngineLogger.warn(TAG, "Invalid result string, using default result: " + e.getMessage());
                // 使用默认结果创建模型
                finalAdShowEndModel = new SEAppAdShowEndModel.InternalBuilder()
                        .withAdType(adProperties.optInt("_ad_type", 0))
                        .withAdPositionType(adProperties.optString("_ad_position_type", ""))
                        .withAdPosition(adProperties.optString("_ad_position", ""))
                        .withResult(Result.SUCCESS)
                        .withAdShowDuration(calculatedDuration)
                        .withCustomProperties(seAppAdShowEndModel.getCustomProperties())
                        .build();
            }
        }

        // An effectively final copy is needed because finalAdShowEndModel is reassigned above, and
        // Java lambdas may only capture effectively final locals.
        final SEAppAdShowEndModel finalModel = finalAdShowEndModel;

        // Built inside the task from the chosen model; the duration was fixed before dispatch, so
        // waiting for init does not change it.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppAdShowEnd(finalModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 广告展示结束事件
     *
     * @param seAppAdShowEndModel 广告展示结束事件模型
     * @param strategyBuilder     上报策略
     */
    public void trackAppAdShowEnd(SEAppAdShowEndModel seAppAdShowEndModel, StrategyBuilder strategyBuilder) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdShowEnd", new OpenApiLogger.ParamBuilder().add("appAdShowEndModel", seAppAdShowEndModel).add("strategy", strategyBuilder));
        if (seAppAdShowEndModel == null) {
            SolarEngineLogger.warn(TAG, "appAdShowEndModel is null, [trackAppAdShowEnd] event will not be tracked.");
            return;
        }
        // Unlike the one-argument form, this neither calculates nor replaces the duration; the
        // model reaches the partner manager unchanged.
        Runnable runnable = () -> SolarEnginePartnerManager.getInstance().trackAppAdShowEnd(seAppAdShowEndModel, strategyBuilder);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 游戏变现广告按钮点击事件
     *
     * @param seAppAdButtonClickModel 广告按钮点击事件模型
     */
    public void trackAppAdButtonClick(SEAppAdButtonClickModel seAppAdButtonClickModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdButtonClick", new OpenApiLogger.ParamBuilder().add("appAdButtonClickModel", seAppAdButtonClickModel));
        if (seAppAdButtonClickModel == null) {
            SolarEngineLogger.warn(TAG, "appAdButtonClickModel is null, [trackAppAdButtonClick] event will not be tracked.");
            return;
        }
        // Same two-hop dispatch as the other one-argument game events.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppAdButtonClick(seAppAdButtonClickModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }

    }

    /**
     * 游戏变现广告按钮点击事件
     *
     * @param seAppAdButtonClickModel 广告按钮点击事件模型
     * @param strategyBuilder         上报策略
     */
    public void trackAppAdButtonClick(SEAppAdButtonClickModel seAppAdButtonClickModel, StrategyBuilder strategyBuilder) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdButtonClick", new OpenApiLogger.ParamBuilder().add("appAdButtonClickModel", seAppAdButtonClickModel).add("strategy", strategyBuilder));
        if (seAppAdButtonClickModel == null) {
            SolarEngineLogger.warn(TAG, "appAdButtonClickModel is null, [trackAppAdButtonClick] event will not be tracked.");
            return;
        }
        // Single hop to the partner manager on the common executor.
        Runnable runnable = () -> SolarEnginePartnerManager.getInstance().trackAppAdButtonClick(seAppAdButtonClickModel, strategyBuilder);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 游戏初始化事件
     *
     * @param seAppGameInitInfoModel 游戏初始化事件模型
     */
    public void trackAppGameInitInfo(SEAppGameInitInfoModel seAppGameInitInfoModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppGameInitInfo", new OpenApiLogger.ParamBuilder().add("appGameInitInfoModel", seAppGameInitInfoModel));
        if (seAppGameInitInfoModel == null) {
            SolarEngineLogger.warn(TAG, "appGameInitInfoModel is null, [trackAppGameInitInfo] event will not be tracked.");
            return;
        }
        // Two-hop dispatch; the model is read only when the inner task runs.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppGameInitInfo(seAppGameInitInfoModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }

    }

    /**
     * 游戏初始化事件
     *
     * @param seAppGameInitInfoModel 游戏初始化事件模型
     * @param strategyBuilder        上报策略
     */
    public void trackAppGameInitInfo(SEAppGameInitInfoModel seAppGameInitInfoModel, StrategyBuilder strategyBuilder) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppGameInitInfo", new OpenApiLogger.ParamBuilder().add("appGameInitInfoModel", seAppGameInitInfoModel).add("strategy", strategyBuilder));
        if (seAppGameInitInfoModel == null) {
            SolarEngineLogger.warn(TAG, "appGameInitInfoModel is null, [trackAppGameInitInfo] event will not be tracked.");
            return;
        }
        // The strategy overload goes to SolarEnginePartnerManager instead of the track manager.
        Runnable runnable = () -> SolarEnginePartnerManager.getInstance().trackAppGameInitInfo(seAppGameInitInfoModel, strategyBuilder);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 游戏得到金币/钻石
     *
     * @param seAppGetCoinsModel 游戏得到金币/钻石模型
     */
    public void trackAppGetCoins(SEAppGetCoinsModel seAppGetCoinsModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppGetCoins", new OpenApiLogger.ParamBuilder().add("appGetCoinsModel", seAppGetCoinsModel));
        if (seAppGetCoinsModel == null) {
            SolarEngineLogger.warn(TAG, "appGetCoinsModel is null, [trackAppGetCoins] event will not be tracked.");
            return;
        }
        // The coin model is captured by reference and read when the inner task runs.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppGetCoins(seAppGetCoinsModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }

    }

    /**
     * 游戏得到金币/钻石
     *
     * @param seAppGetCoinsModel 游戏得到金币/钻石模型
     * @param strategyBuilder    上报策略
     */
    public void trackAppGetCoins(SEAppGetCoinsModel seAppGetCoinsModel, StrategyBuilder strategyBuilder) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppGetCoins", new OpenApiLogger.ParamBuilder().add("appGetCoinsModel", seAppGetCoinsModel).add("strategy", strategyBuilder));
        if (seAppGetCoinsModel == null) {
            SolarEngineLogger.warn(TAG, "appGetCoinsModel is null, [trackAppGetCoins] event will not be tracked.");
            return;
        }
        // Partner route; neither model nor strategy is read before the task runs.
        Runnable runnable = () -> SolarEnginePartnerManager.getInstance().trackAppGetCoins(seAppGetCoinsModel, strategyBuilder);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 游戏金币/钻石消耗
     *
     * @param seAppCostCoinsModel 游戏消耗金币/钻石模型
     */
    public void trackAppCostCoins(SEAppCostCoinsModel seAppCostCoinsModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppCostCoins", new OpenApiLogger.ParamBuilder().add("appCostCoinsModel", seAppCostCoinsModel));
        if (seAppCostCoinsModel == null) {
            SolarEngineLogger.warn(TAG, "appCostCoinsModel is null, [trackAppCostCoins] event will not be tracked.");
            return;
        }
        // Same two-hop pattern as trackAppGetCoins.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppCostCoins(seAppCostCoinsModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }

    }

    /**
     * 游戏金币/钻石消耗
     *
     * @param seAppCostCoinsModel 游戏消耗金币/钻石模型
     * @param strategyBuilder     上报策略
     */
    public void trackAppCostCoins(SEAppCostCoinsModel seAppCostCoinsModel, StrategyBuilder strategyBuilder) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppCostCoins", new OpenApiLogger.ParamBuilder().add("appCostCoinsModel", seAppCostCoinsModel).add("strategy", strategyBuilder));
        if (seAppCostCoinsModel == null) {
            SolarEngineLogger.warn(TAG, "appCostCoinsModel is null, [trackAppCostCoins] event will not be tracked.");
            return;
        }
        // Partner route with the strategy passed through unchanged.
        Runnable runnable = () -> SolarEnginePartnerManager.getInstance().trackAppCostCoins(seAppCostCoinsModel, strategyBuilder);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * <p>创建订单</p>
     *
     * @param orderId           订单号
     * @param orderAmount       订单金额
     * @param currencyType      货币单位
     * @param paymentMethod     支付方式
     * @param status            订单状态
     * @param customProperties  自定义事件属性
     */
    public void track(String orderId, double orderAmount, String currencyType, String paymentMethod, String status, JSONObject customProperties) {
        // Six-argument track overload; Java selects it by the (String, double, String, String,
        // String, JSONObject) parameter types.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder().add("orderId", orderId).add("payAmount", orderAmount).add("currencyType", currencyType).add("payType", paymentMethod).add("status", status).add("customProperties", customProperties));
        // Wraps the six values in SEOrderEventModel in the same order and goes through trackOrder;
        // no value is checked in this class.
        trackOrder(new SEOrderEventModel(
                orderId, orderAmount, currencyType, paymentMethod, status,customProperties
        ));
    }

    /**
     * <p>创建一个订单事件</p>
     *
     * @param seOrderEventModel 订单事件模型
     */
    public void trackOrder(SEOrderEventModel seOrderEventModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackOrder", new OpenApiLogger.ParamBuilder().add("seOrderEventModel", seOrderEventModel));
        if (seOrderEventModel == null) {
            SolarEngineLogger.warn(TAG, "seOrderEventModel is null, [trackOrder] event will not be tracked.");
            return;
        }
        // The order event is built on the track-event executor from the captured model.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventOrder(seOrderEventModel)));
    }

    /**
     * <p>创建内购事件</p>
     *
     * @param orderId           订单号
     * @param payAmount         订单金额
     * @param currencyType      货币单位
     * @param payType           支付方式
     * @param productId         商品ID
     * @param productName       商品名称
     * @param productNum        商品数量
     * @param payStatus         支付状态
     * @param failedReason      支付失败原因
     * @param customProperties  自定义事件属性
     */
    public void track(String orderId, double payAmount, String currencyType, String payType, String productId, String productName, int productNum, int payStatus, String failedReason, JSONObject customProperties) {
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder().add("orderId", orderId).add("payAmount", payAmount).add("currencyType", currencyType).add("payType", payType).add("productId", productId).add("productName", productName).add("productNum", productNum).add("payStatus", payStatus).add("failReason", failedReason).add("customProperties", customProperties));
        // productNum and payStatus are ints placed straight into the model; no range check happens
        // here.
        trackPurchase(new SEPurchaseEventModel(
                orderId, payAmount, currencyType, payType, productId, productName, productNum, payStatus, failedReason, customProperties
        ));
    }

    /**
     * <p>创建内购事件</p>
     *
     * @param sePurchaseEventModel 内购事件模型
     */
    public void trackPurchase(SEPurchaseEventModel sePurchaseEventModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackPurchase", new OpenApiLogger.ParamBuilder().add("sePurchaseEventModel", sePurchaseEventModel));
        if (sePurchaseEventModel == null) {
            SolarEngineLogger.warn(TAG, "sePurchaseEventModel is null, [trackPurchase] event will not be tracked.");
            return;
        }
        // Same deferred build as the other basic events.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventPurchase(sePurchaseEventModel)));
    }

    /**
     * <p>创建广告点击事件</p>
     *
     * @param adPlatform        广告商名称
     * @param mediationPlatform 广告聚合平台名称
     * @param adType            广告类型
     * @param adNetworkADID     广告商平台下的广告位 ID
     * @param customProperties  自定义事件属性
     */
    public void track(String adPlatform, String mediationPlatform, int adType, String adNetworkADID, JSONObject customProperties) {
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder().add("adPlatform", adPlatform).add("mediationPlatform", mediationPlatform).add("adType", adType).add("adNetworkADID", adNetworkADID).add("customProperties", customProperties));
        // Java tells this five-argument track apart from the rest by arity and types, for example
        // (String, String, int, String, JSONObject) here against (String, JSONObject, JSONObject)
        // for custom events.
        trackAdClick(new SEAdClickEventModel(adPlatform, mediationPlatform, adType, adNetworkADID, customProperties));
    }

    /**
     * <p>创建广告点击事件</p>
     *
     * @param seAdClickEventModel 广告点击事件模型
     */
    public void trackAdClick(SEAdClickEventModel seAdClickEventModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAdClick", new OpenApiLogger.ParamBuilder().add("seAdClickEventModel", seAdClickEventModel));
        if (seAdClickEventModel == null) {
            SolarEngineLogger.warn(TAG, "seAdClickEventModel is null, [trackAdClick] event will not be tracked.");
            return;
        }
        // The click model is read when the queued task runs.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAdClick(seAdClickEventModel)));
    }

    /**
     * <p>创建广告展示事件</p>
     *
     * @param adNetworkPlatform         广告商平台名称
     * @param mediationPlatform         广告聚合平台名称
     * @param adNetworkType             广告类型
     * @param adNetworkAppID            广告商平台下的应用ID
     * @param adNetworkADID             广告商平台下的广告位 ID
     * @param adRevenueCpmValue         广告展示预期收入
     * @param adRevenueCpmCurrencyType  广告展示预期收入的货币单位
     * @param adIsOnline                广告是否渲染成功
     * @param customProperties          自定义事件属性
     */
    public void track(String adNetworkPlatform, String mediationPlatform, int adNetworkType, String adNetworkAppID, String adNetworkADID, double adRevenueCpmValue, String adRevenueCpmCurrencyType, boolean adIsOnline, JSONObject customProperties) {
        // The logged keys differ from the parameter names: adNetworkType is logged as adType,
        // adRevenueCpmValue as ecpm, adRevenueCpmCurrencyType as currencyType and adIsOnline as
        // isRenderSuccess.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder().add("adNetworkPlatform", adNetworkPlatform).add("mediationPlatform", mediationPlatform).add("adType", adNetworkType).add("adNetworkAppID", adNetworkAppID).add("adNetworkADID", adNetworkADID).add("ecpm", adRevenueCpmValue).add("currencyType", adRevenueCpmCurrencyType).add("isRenderSuccess", adIsOnline).add("customProperties", customProperties));
        // All nine values go positionally into SEAdImpEventModel in the same order as this
        // method's parameters.
        trackAdImpression(new SEAdImpEventModel(adNetworkPlatform, mediationPlatform, adNetworkType, adNetworkAppID, adNetworkADID, adRevenueCpmValue, adRevenueCpmCurrencyType, adIsOnline, customProperties));
    }

    /**
     * <p>创建广告展示事件</p>
     *
     * @param seAdImpEventModel 广告展示事件模型
     */
    public void trackAdImpression(SEAdImpEventModel seAdImpEventModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAdImpression", new OpenApiLogger.ParamBuilder().add("seAdImpEventModel", seAdImpEventModel));
        if (seAdImpEventModel == null) {
            SolarEngineLogger.warn(TAG, "seAdImpEventModel is null, [trackAdImpression] event will not be tracked.");
            return;
        }
        // The impression event is built inside the task, after init if the task was queued.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAdImpression(seAdImpEventModel)));
    }

    /**
     * <p>手动关联渠道归因事件</p>
     *
     * @param adNetwork           广告商平台名称
     * @param subChannel          子渠道
     * @param adAccountId         广告账户ID
     * @param adAccountName       广告账户名称
     * @param adCampaignId        广告计划ID
     * @param adCampaignName      广告计划名称
     * @param adOfferId           广告单元ID
     * @param adOfferName         广告单元名称
     * @param adCreativeId        广告创意ID
     * @param adCreativeName      广告创意名称
     * @param attributionPlatform 归因平台名称
     * @param customProperties    自定义事件属性
     */
    public void track(String adNetwork, String subChannel, String adAccountId, String adAccountName, String adCampaignId, String adCampaignName, String adOfferId, String adOfferName, String adCreativeId, String adCreativeName, String attributionPlatform, JSONObject customProperties) {
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder().add("adNetwork", adNetwork).add("subChannel", subChannel).add("adAccountId", adAccountId).add("adAccountName", adAccountName).add("adCampaignId", adCampaignId).add("adCampaignName", adCampaignName).add("adOfferId", adOfferId).add("adOfferName", adOfferName).add("adCreativeId", adCreativeId).add("adCreativeName", adCreativeName).add("attributionPlatform", attributionPlatform).add("customProperties", customProperties));
        // Twelve positional values go to SEAttrEventModel in the same order. Swapping two
        // neighbours of the same type, such as adOfferId and adOfferName, compiles and is logged
        // without error.
        trackAttr(new SEAttrEventModel(
                adNetwork, subChannel, adAccountId, adAccountName, adCampaignId, adCampaignName, adOfferId, adOfferName, adCreativeId, adCreativeName, attributionPlatform, customProperties
        ));
    }

    /**
     * AchieveLevel事件
     *
     * @param seAppAchieveLevelModel AchieveLevel事件模型
     */
    public void trackAppAchieveLevel(SEAppAchieveLevelModel seAppAchieveLevelModel) {
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAchieveLevel", new OpenApiLogger.ParamBuilder().add("appAchieveLevelModel", seAppAchieveLevelModel));
        if (seAppAchieveLevelModel == null) {
            SolarEngineLogger.warn(TAG, "appAchieveLevelModel is null, [trackAppAchieveLevel] event will not be tracked.");
            return;
        }
        // Two-hop dispatch like the other game events; this event has no StrategyBuilder overload.
        Runnable runnable = () -> track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppAchieveLevel(seAppAchieveLevelModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    @Deprecated
    public void setDelayDeepLinkCallback(DelayDeepLinkCallback callback) {
        OpenApiLogger.apiInvokedLog(TAG, "setDelayDeepLinkCallback", new OpenApiLogger.ParamBuilder().add("callback", callback));
        SolarEngine.getInstance().setDelayDeepLinkCallback(callback);
    }
    public void setDeferredDeepLinkCallback(DeferredDeepLinkCallback callback) {
        // Set immediately on the calling thread; null is passed through as given.
        OpenApiLogger.apiInvokedLog(TAG, "setDeferredDeepLinkCallback", new OpenApiLogger.ParamBuilder().add("callback", callback));
        SolarEngine.getInstance().setDeferredDeepLinkCallback(callback);
    }
    public void setDeepLinkCallback(DeepLinkCallBack deepLinkCallback) {
        // Stored directly in SolarEngine on the calling thread, with no readiness gate, before or
        // after init alike.
        OpenApiLogger.apiInvokedLog(TAG, "setDeepLinkCallback", new OpenApiLogger.ParamBuilder().add("callback", deepLinkCallback));
        SolarEngine.getInstance().setDeepLinkCallBack(deepLinkCallback);
    }

    /**
     * 处理通过DeepLink打开App时的Uri
     *
     * @param uri Uri
     */
    public void appDeeplinkOpenURI(Uri uri) {
        OpenApiLogger.apiInvokedLog(TAG, "appDeeplinkOpenURI", new OpenApiLogger.ParamBuilder().add("uri", uri));
        // uri is not checked. SolarEngine.analysisUri runs in one hop on the common executor, or
        // waits in the init waiting list until it is run from there.
        Runnable runnable = () -> SolarEngine.getInstance().analysisUri(uri);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        }else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

}
