/*
 * Builds each SolarEngineEvent the tracker sends, with one static factory method per kind of
 * event: install, app start and end, clicks, screen views, ads, payments, custom and first-time
 * events, user-profile operations, log reports and events restored from storage. Most builders go
 * through the core createSolarEngineEvent(EventType, int, tracker, state). It stamps a random
 * UUID, the current time, the log count and the session ID, then asks DependencyConfigManager for
 * report type, priority, dependency and readiness. The builder then fills event and custom
 * properties from its model. First-time events must first pass a checkID test, which reads and
 * overwrites a SharedPreferences entry while holding firstEventLock. Most builders log and return
 * null on a null model or on any exception, so callers must handle null.
 */
package com.reyun.solar.engine.core;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.reyun.solar.R;
import com.reyun.solar.engine.autotrack.AutoTrackInfo;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.autotrack.SolarEngineScreenAutoTrack;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAdClickEventModel;
import com.reyun.solar.engine.infos.SEAdClickFirstEventModel;
import com.reyun.solar.engine.infos.SEAdImpEventModel;
import com.reyun.solar.engine.infos.SEAppAchieveLevelModel;
import com.reyun.solar.engine.infos.SEAppAdButtonClickModel;
import com.reyun.solar.engine.infos.SEAppAdShowEndModel;
import com.reyun.solar.engine.infos.SEAppAdShowStartModel;
import com.reyun.solar.engine.infos.SEAppAttrFirstEventModel;
import com.reyun.solar.engine.infos.SEAppClickModel;
import com.reyun.solar.engine.infos.SEAppCostCoinsModel;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.infos.SEAppGameInitInfoModel;
import com.reyun.solar.engine.infos.SEAppGetCoinsModel;
import com.reyun.solar.engine.infos.SEAppImpFirstEventModel;
import com.reyun.solar.engine.infos.SEAppLoginFirstEventModel;
import com.reyun.solar.engine.infos.SEAppOrderFirstEventModel;
import com.reyun.solar.engine.infos.SEAppPurFirstEventModel;
import com.reyun.solar.engine.infos.SEAppReEngagementModel;
import com.reyun.solar.engine.infos.SEAppRegisterFirstEventModel;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.infos.SEAppUpdateLevelModel;
import com.reyun.solar.engine.infos.SEAttrEventModel;
import com.reyun.solar.engine.infos.SEBaseFirstEventModel;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SECustomFirstEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.infos.SEViewScreenModel;
import com.reyun.solar.engine.referrer.InstallReferrerManager;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;
import com.reyun.solar.engine.utils.TrackerUtils;
import com.reyun.solar.engine.utils.store.Util;
import com.reyun.solar.engine.utils.store.ViewUtil;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 事件工厂类
 */
public class SolarEngineEventFactory {

    /**
     * Log tag passed to every SolarEngineLogger call in this class.
     */
    public static final String TAG = "EventFactory";

    /**
     * Monitor held by checkCheckID so that reading the previous checkID and storing the new one
     * happen as one step. Two threads passing the same checkID for the same key therefore cannot
     * both see the old value and both be let through.
     */
    public static final Object firstEventLock = new Object();

    /**
     * 校验CheckID
     *
     * @param key     key
     * @param checkID checkID
     * @return true 表示 checkID 为空或与之前存储的相同
     */
    public static boolean checkCheckID(String key, String checkID) {
        // Returns true, which callers treat as "skip", when checkID is empty or equals the stored
        // one. The new checkID is stored in every case, even when the test fails or the value is
        // empty. Example: stored "a" and a call with "b" returns false and stores "b"; a second
        // call with "b" then returns true, and a later call with "c" returns false again and
        // stores "c".
        synchronized (firstEventLock) {
            //取出之前存储的id
            String preCheckID = SharedPreferenceManager.getInstance().getString(key, "");
            //存入待校验的id
            SharedPreferenceManager.getInstance().putString(key, checkID);
            // preCheckID was captured before the put above. Swapping the read and the write would
            // make every non-empty checkID match itself and block all first-time events.
            return TextUtils.isEmpty(checkID) || TextUtils.equals(preCheckID, checkID);
        }
    }

    /**
     * 配置依赖并设置上报类型
     *
     * @param solarEngineEvent solarEngineEvent
     */
    public static void configDependencyAndReportType(SolarEngineEvent solarEngineEvent) {
        // Called by the core builder and the user-set builder after the event's basic fields are
        // set, so the manager receives an already filled event. The report type alone decides
        // priority: only EVENT_REPORT_TYPE_IMMEDIATELY gives EVENT_PRIORITY_HIGH, and any other
        // type gives EVENT_PRIORITY_NORMAL.
        DependencyConfigManager dependencyConfigManager = SolarEngine.getInstance().getDependencyManager();
        int reportType = dependencyConfigManager.getEventReportType(solarEngineEvent);
        solarEngineEvent.setEventReportType(reportType);
        solarEngineEvent.setPriority(reportType == Command.EVENT_REPORT_TYPE_IMMEDIATELY ? Command.EVENT_PRIORITY_HIGH : Command.EVENT_PRIORITY_NORMAL);
        DependencyProxy dependencyProxy = dependencyConfigManager.getDependencyProxy(solarEngineEvent);
        solarEngineEvent.setDependency(dependencyProxy);
        // Readiness is copied from the dependency proxy once, at creation time; this method does
        // not read it again later.
        solarEngineEvent.setReady(dependencyProxy.isReady());
    }

    /**
     * 创建安装事件
     *
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createAppInstallEvent() {
        // Install event, typed as an SDK preset event. OAID timing and retry count, SDK setup
        // time, the preset AppInstall properties and the install type go into custom properties.
        // Google Play install referrer values go into event properties, each only when present.
        // Any exception is logged and yields null instead of a partly filled event.
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL,
                    Command.EventType.SDK_PRESET_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.putPropertyCustom(
                    "get_oaid_duration",
                    OaidManager.getInstance().oaidAllDuration);
            solarEngineEvent.putPropertyCustom(
                    "oaid_retry_times",
                    OaidManager.getInstance().getOaidAttemptTimes());
            if (!TextUtils.isEmpty("")) {
                solarEngineEvent.putPropertyCustom(
                        "",
                        SolarEngine.getInstance().getGaidManager().getGaidDuration());
            }
            if (!TextUtils.isEmpty("")) {
                solarEngineEvent.putPropertyCustom(
                        "",
                        SolarEngine.getInstance().getGaidManager().getGaidRetryTime());
            }
            solarEngineEvent.putPropertyCustom("sdk_set_up_time",
                    SolarEngine.getInstance().getSetupTime());
            // Preset properties configured for AppInstall are merged into the custom properties
            // after the SDK's own entries. How clashing keys resolve is up to
            // SolarEngineUtils.mergeJSON.
            EventProperty eventProperty = SolarEngine.getInstance().getPresetEventProperty()
                    .getPresetEventProperty(PresetEventType.AppInstall);
            if (eventProperty != null) {
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.CUSTOM_PROPERTY, solarEngineEvent, eventProperty.getProperties());
            }
            solarEngineEvent.putPropertyCustom("install_type",
                    BackupResetManager.getInstallType());
            // All referrer values are read from InstallReferrerManager first. Each one is then
            // added only when meaningful: strings when non-empty, second timestamps when greater
            // than zero. Example: referrer "x", an empty version and all timestamps 0 add only
            // _install_referrer and _google_play_instant.
            InstallReferrerManager manager = InstallReferrerManager.getInstance();
            String referrer = manager.getGPInstallReferrer();
            long clickTime = manager.getGPReferrerClickTimestampSeconds();
            long clickTimeServer = manager.getGPReferrerClickTimestampServerSeconds();
            long beginTime = manager.getGPInstallBeginTimestampSeconds();
            long beginTimeServer = manager.getGPInstallBeginTimestampServerSeconds();
            String version = manager.getGPInstallVersion();
            boolean instant = manager.getGPInstantParam();
            if (!TextUtils.isEmpty(referrer)) {
                solarEngineEvent.putPropertyEvent("_install_referrer", referrer);
            }
            if (clickTime > 0) {
                solarEngineEvent.putPropertyEvent("_referrer_click_timestamp_seconds", clickTime);
            }
            if (clickTimeServer > 0) {
                solarEngineEvent.putPropertyEvent("_referrer_click_timestamp_server_seconds", clickTimeServer);
            }
            if (beginTime > 0) {
                solarEngineEvent.putPropertyEvent("_install_begin_timestamp_seconds", beginTime);
            }
            if (beginTimeServer > 0) {
                solarEngineEvent.putPropertyEvent("_install_begin_timestamp_server_seconds", beginTimeServer);
            }
            if (!TextUtils.isEmpty(version)) {
                solarEngineEvent.putPropertyEvent("_install_version", version);
            }
            // The instant flag is attached only when a referrer or a version was found. With
            // neither, the flag is left out even if some timestamps were added above.
            if (!TextUtils.isEmpty(version) || !TextUtils.isEmpty(referrer)) {
                solarEngineEvent.putPropertyEvent("_google_play_instant", instant);
            }
            if (!TextUtils.isEmpty("")) {
                JSONObject object = manager.getMetaInstallReferrer();
                if (object != null) {
                    solarEngineEvent.putPropertyEvent("", object);
                }
            }
            SolarEngineLogger.debug(TAG, "createAppInstallEvent: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createAppInstallEvent error", e);
        }
        return null;
    }

    /**
     * 创建注册首次事件
     *
     * @param model   事件模型
     * @param checkID checkID
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createAppRegisterFirstEvent(SEAppRegisterFirstEventModel model, String checkID) {
        // createSolarEngineEvent runs outside the try, so a failure there propagates to the
        // caller. The shown caller, createSolarEngineEventFirst, runs the checkID test before
        // calling this method and catches such failures. Register type and status fall back to ""
        // when null, so both keys are always present.
        SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                EventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER,
                Command.EventType.APP_PREDEFINED_EVENT,
                new SolarEngineEventTracker(), 1);
        try {
            String regType = model.getRegType();
            solarEngineEvent.putPropertyEvent("_reg_type", regType != null ? regType : "");
            String status = model.getStatus();
            solarEngineEvent.putPropertyEvent("_status", status != null ? status : "");
            solarEngineEvent.setPropertyCustom(model.getCustomProperties());
            // The checkID is kept on the event. createSolarEngineEventFirst sets the same value
            // again after this method returns.
            solarEngineEvent.setCheckID(checkID);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createAppRegisterFirstEvent exception : ", e);
        }
        return solarEngineEvent;
    }

    /**
     * 创建自定义首次事件
     *
     * @param model   事件模型
     * @param checkID checkID
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createCustomFirstEvent(SECustomFirstEventModel model, String checkID) {
        // Same purpose as the register path, but with no try at all. The event name comes from the
        // model, and pre-event data is filtered through TrackerUtils.checkPropertyKeys into event
        // properties. A null model throws NullPointerException to the caller, where
        // createSolarEngineEventFirst catches it.
        SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                EventType.TRACK_EVENT_TYPE_CUSTOM_EVENT,
                Command.EventType.APP_CUSTOM_EVENT,
                new SolarEngineEventTracker(), 1);

        solarEngineEvent.setEventName(model.getEventName());
        solarEngineEvent.setPropertyCustom(model.getCustomProperties());
        solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(model.getPreEventData()));
        solarEngineEvent.setCheckID(checkID);
        return solarEngineEvent;
    }

    /**
     * 创建SolarEngineDatabase删除事件
     *
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineDatabaseDeleteEvent() {
        // Delete marker with type -1, a type value no other builder here uses. It still goes
        // through dependency and report-type configuration like any core-built event.
        return createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_DELETE,
                -1,
                new SolarEngineEventTracker(), 1);
    }

    /**
     * 创建SolarEngineDatabase还原事件
     *
     * @param eventName  事件名称
     * @param eventID    事件ID
     * @param jsonObject jsonObject
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineDatabaseRestoreEvent(String eventName, String eventID,
                                                                         JSONObject jsonObject) {
        try {
            // Rebuilds an event from its stored JSON form. The object must hold
            // "custom_properties" and "properties" objects. getJSONObject throws when either is
            // missing; the catch below turns that into a null result, as it does for a null
            // jsonObject. The event type is looked up from the stored event name.
            SolarEngineEvent solarEngineEvent = new SolarEngineEvent(EventType.getEventType(eventName), new SolarEngineEventTracker());
            solarEngineEvent.setPropertyCustom(jsonObject.getJSONObject("custom_properties"));
            JSONObject propertyEvent = jsonObject.getJSONObject("properties");
            solarEngineEvent.setPropertyEvent(propertyEvent);
            // Both nested objects are removed from the caller's jsonObject after being read. What
            // remains becomes the top-level property object, so the nested objects are not kept
            // twice. Session ID, type and timestamp are then read back from that remaining object.
            jsonObject.remove("custom_properties");
            jsonObject.remove("properties");
            solarEngineEvent.setProperty(jsonObject);
            // Restored events skip configDependencyAndReportType. They are marked ready with
            // normal priority directly, and no dependency proxy or report type is set here.
            solarEngineEvent.setReady(true);
            solarEngineEvent.setStatus(1);
            solarEngineEvent.setEventName(eventName);
            solarEngineEvent.setEventID(eventID);
            solarEngineEvent.setPriority(Command.EVENT_PRIORITY_NORMAL);
            // Fallbacks when a field is absent: log count -1 (read from the event properties),
            // session "", type -1, timestamp now. A stored entry without _ts is therefore dated at
            // restore time rather than at its original creation.
            solarEngineEvent.setLogCount(propertyEvent.optInt("_log_count", -1));
            solarEngineEvent.setSessionID(jsonObject.optString("_session_id", ""));
            solarEngineEvent.setType(jsonObject.optInt("_type", -1));
            solarEngineEvent.setTimestamp(jsonObject.optLong("_ts", System.currentTimeMillis()));
            SolarEngineLogger.debug(TAG, "createSolarEngineDatabaseRestoreEvent: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserSet error", e);
        }
        return null;
    }

    /**
     * 创建引擎事件
     *
     * @param eventType  eventType
     * @param type       type
     * @param tracker    tracker
     * @param eventState eventState
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEvent(EventType eventType, int type, SolarEngineEventTracker tracker,
                                                          int eventState) {
        // Core builder used by most methods here. Each call gets a fresh random UUID as event ID
        // and the current wall-clock time in milliseconds, along with the current log count and
        // session ID. Dependency configuration runs last, so the manager receives an event whose
        // type, session and status are already set.
        SolarEngineEvent event = new SolarEngineEvent(eventType, tracker);
        event.setEventID(UUID.randomUUID().toString());
        event.setType(type);
        event.setTimestamp(System.currentTimeMillis());
        event.setLogCount(LogCounterManager.getLogCount());
        event.setSessionID(SolarEngine.getInstance().getSessionID());
        // eventState is 1 from every caller in this file except the app-end event, which passes 0.
        event.setStatus(eventState);
        configDependencyAndReportType(event);
        return event;
    }

    /**
     * 创建引擎事件
     *
     * @param trackEvent trackEvent
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEvent(TrackEvent trackEvent) {
        // Builds an event from a TrackEvent. The event type comes from the TrackEvent, but the
        // numeric type is always APP_CUSTOM_EVENT. The custom data becomes the custom properties.
        // Track data and then predefined data are merged into event properties in that order, and
        // each merge is skipped when its object is null. createSolarEngineTimerEvent also reaches
        // this builder.
        if (trackEvent == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEvent: trackEvent is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    trackEvent.getTrackEventType(),
                    Command.EventType.APP_CUSTOM_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(trackEvent.getCustomData());
            JSONObject trackEventData = trackEvent.getTrackEventData();
            if (trackEventData != null) {
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.EVENT_PROPERTY, solarEngineEvent, trackEventData);
            }
            JSONObject preDefinedData = trackEvent.getPredefinedData();
            if (preDefinedData != null) {
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.EVENT_PROPERTY, solarEngineEvent, preDefinedData);
            }
            solarEngineEvent.setEventName(trackEvent.getCustomEventName());
            // Duration is added only when positive. Example: a duration of 1500 adds _duration
            // 1500, while 0 or a negative value adds no key at all.
            long duration = trackEvent.getDuration();
            if (duration > 0) {
                solarEngineEvent.putPropertyEvent("_duration", duration);
            }
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEvent error", e);
        }
        return null;
    }

    /**
     * 创建ABtest事件
     *
     * @param experimentID      ABTest实验 ID
     * @param experimentGroupID ABTest实验组ID
     * @param experimentStatus  ABTest实验状态
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventABtestShunt(String experimentID,
                                                                     String experimentGroupID,
                                                                     int experimentStatus) {
        try {
            // A/B test split event, typed as an SDK predefined event. Experiment ID, group ID and
            // status are passed as given, with no "" fallback for null strings, unlike the ad
            // builders.
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_ABTESTING_SHUNT,
                    Command.EventType.SDK_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.putPropertyEvent("_experiment_id", experimentID);
            solarEngineEvent.putPropertyEvent("_experiment_group_id", experimentGroupID);
            solarEngineEvent.putPropertyEvent("_experiment_status", experimentStatus);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventABtestShunt: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventABtestShunt error", e);
        }
        return null;
    }

    /**
     * 创建广告点击事件
     *
     * @param seAdClickEventModel seAdClickEventModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAdClick(SEAdClickEventModel seAdClickEventModel) {
        // Ad click event. Platform, mediation platform and ad ID fall back to "" when null, so all
        // three keys are always present; ad type is copied unchanged. First-time ad click models
        // are also mapped onto this builder.
        if (seAdClickEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAdClick: seAdClickEventModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_AD_CLICK,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(seAdClickEventModel.getCustomProperties());
            String adPlatform = seAdClickEventModel.getAdPlatform();
            solarEngineEvent.putPropertyEvent("_ad_platform", adPlatform == null ? "" : adPlatform);
            String mediationPlatform = seAdClickEventModel.getMediationPlatform();
            solarEngineEvent.putPropertyEvent("_mediation_platform", mediationPlatform == null ? "" : mediationPlatform);
            String adID = seAdClickEventModel.getAdNetworkADID();
            solarEngineEvent.putPropertyEvent("_ad_id", adID != null ? adID : "");
            solarEngineEvent.putPropertyEvent("_ad_type", seAdClickEventModel.getAdType());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAdClick: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAdClick error", e);
        }
        return null;
    }

    /**
     * 创建广告曝光事件
     *
     * @param adImpEventModel adImpEventModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAdImpression(SEAdImpEventModel adImpEventModel) {
        // Ad impression event. Platform, mediation platform, app ID, ad ID and currency fall back
        // to "" when null; ad type, eCPM and the render flag are copied unchanged. First-time
        // impression models are also mapped onto this builder.
        if (adImpEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAdImpression: adImpEventModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(adImpEventModel.getCustomProperties());
            String adPlatform = adImpEventModel.getAdNetworkPlatform();
            solarEngineEvent.putPropertyEvent("_ad_platform", adPlatform == null ? "" : adPlatform);
            String mediationPlatform = adImpEventModel.getMediationPlatform();
            solarEngineEvent.putPropertyEvent("_mediation_platform", mediationPlatform == null ? "" : mediationPlatform);
            String adAppID = adImpEventModel.getAdNetworkAppID();
            solarEngineEvent.putPropertyEvent("_ad_appid", adAppID == null ? "" : adAppID);
            String adID = adImpEventModel.getAdNetworkADID();
            solarEngineEvent.putPropertyEvent("_ad_id", adID == null ? "" : adID);
            solarEngineEvent.putPropertyEvent("_ad_type", adImpEventModel.getAdType());
            solarEngineEvent.putPropertyEvent("_ad_ecpm", adImpEventModel.getEcpm());
            String currencyType = adImpEventModel.getCurrencyType();
            solarEngineEvent.putPropertyEvent("_currency_type", currencyType != null ? currencyType : "");
            solarEngineEvent.putPropertyEvent("_is_rendered", adImpEventModel.isRenderSuccess());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAdImpression: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAdImpression error", e);
        }
        return null;
    }

    /**
     * 创建游戏等级成就事件
     *
     * @param appAchieveLevelModel appAchieveLevelModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppAchieveLevel(SEAppAchieveLevelModel appAchieveLevelModel) {
        // Level-achieved event. Like the other game and ad-show builders below, it passes the
        // model's properties through TrackerUtils.checkPropertyKeys into event properties and
        // takes custom properties from the model. No fields are added by this method itself.
        if (appAchieveLevelModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAchieveLevel: appAchieveLevelModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_ACHIEVE_LEVEL,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appAchieveLevelModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appAchieveLevelModel.getCustomProperties());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAchieveLevel: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppAchieveLevel error", e);
        }
        return null;
    }

    /**
     * 创建应用程序广告按钮点击事件。
     *
     * @param appAdButtonClickModel appAdButtonClickModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppAdButtonClick(SEAppAdButtonClickModel appAdButtonClickModel) {
        // Ad button click: same shape as the level event, except that custom properties are set
        // before the checked event properties.
        if (appAdButtonClickModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdButtonClick: appAdButtonClickModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_AD_BUTTON_CLICK,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(appAdButtonClickModel.getCustomProperties());
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appAdButtonClickModel.getProperties()));
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdButtonClick: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppAdButtonClick error", e);
        }
        return null;
    }

    /**
     * 创建广告展示结束事件
     *
     * @param appAdShowEndModel appAdShowEndModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppAdShowEnd(SEAppAdShowEndModel appAdShowEndModel) {
        // Ad show end: checked model properties become event properties and the model's custom
        // properties are set afterwards.
        if (appAdShowEndModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdShowEnd: appAdShowEndModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_AD_SHOW_END,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appAdShowEndModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appAdShowEndModel.getCustomProperties());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdShowEnd: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppAdShowEnd error", e);
        }
        return null;
    }

    /**
     * 创建广告展示开始事件
     *
     * @param appAdShowStartModel appAdShowStartModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppAdShowStart(SEAppAdShowStartModel appAdShowStartModel) {
        // Ad show start: same shape as the show-end event, with its own event type.
        if (appAdShowStartModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdShowStart: appAdShowStartModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_AD_SHOW_START,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appAdShowStartModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appAdShowStartModel.getCustomProperties());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdShowStart: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppAdShowStart error", e);
        }
        return null;
    }

    /**
     * 创建控件点击事件
     *
     * @param seAppClickModel seAppClickModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppClick(SEAppClickModel seAppClickModel, boolean isSignal) {
        // Click event on a view. isSignal selects the SDK predefined type instead of the app
        // predefined one. A model without a view returns null without logging. Element ID, content
        // and type are each added only when non-empty, so a view with no text and no ID produces a
        // click event carrying only custom properties.
        if (seAppClickModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppClick: seAppClickModel is null");
            return null;
        }
        try {
            View view = seAppClickModel.getView();
            if (view == null) {
                return null;
            }
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APPLICATION_CLICK,
                    isSignal ? Command.EventType.SDK_PREDEFINED_EVENT : Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(seAppClickModel.getCustomProperties());
            // An ID stored in the view's solar_engine_tag_view_id tag takes precedence over
            // ViewUtil.getViewId. The cast requires that tag to be a String; any other object
            // throws ClassCastException, which the outer catch turns into a null event.
            String tag = (String) view.getTag(R.id.solar_engine_tag_view_id);
            if (Objects.isNotEmpty(tag)) {
                solarEngineEvent.putPropertyEvent("_element_id", tag);
            } else {
                try {
                    String elementId = ViewUtil.getViewId(view);
                    if (!Objects.isEmpty(elementId)) {
                        solarEngineEvent.putPropertyEvent("_element_id", elementId);
                    }
                } catch (Exception e) {
                    // 获取控件 id 失败时不影响事件创建
                }
            }
            // Content and type come from one ViewUtil call that returns both as a pair: content is
            // first, type is second.
            Pair<String, String> viewContentAndTypePair = ViewUtil.getViewContentAndType(view);
            String elementContent = viewContentAndTypePair.first;
            if (!Objects.isEmpty(elementContent)) {
                solarEngineEvent.putPropertyEvent("_element_content", elementContent);
            }
            String elementType = viewContentAndTypePair.second;
            if (!Objects.isEmpty(elementType)) {
                solarEngineEvent.putPropertyEvent("_element_type", elementType);
            }
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppClick: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppClick error", e);
        }
        return null;
    }

    /**
     * 创建花费货币事件
     *
     * @param appCostCoinsModel appCostCoinsModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppCostCoins(SEAppCostCoinsModel appCostCoinsModel) {
        // Coins-spent event: checked model properties go into event properties and the model's
        // custom properties follow.
        if (appCostCoinsModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppCostCoins: appCostCoinsModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_COST_COINS,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appCostCoinsModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appCostCoinsModel.getCustomProperties());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppCostCoins: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppCostCoins error", e);
        }
        return null;
    }

    /**
     * 创建应用结束事件
     *
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppEnd() {
        // App end (quit) event, an SDK preset event and the only builder here that passes state 0
        // to the core builder. Preset AppEnd properties are merged into custom properties only
        // when configured; otherwise the event carries just the core fields.
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APPLICATION_QUIT,
                    Command.EventType.SDK_PRESET_EVENT,
                    new SolarEngineEventTracker(), 0);
            // 读取预置属性
            EventProperty eventProperty = SolarEngine.getInstance().getPresetEventProperty()
                    .getPresetEventProperty(PresetEventType.AppEnd);
            if (eventProperty != null) {
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.CUSTOM_PROPERTY, solarEngineEvent, eventProperty.getProperties());
            }
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppEnd: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppEnd error", e);
        }

        return null;
    }

    /**
     * 创建应用结束播放事件
     *
     * @param appEndPlayModel appEndPlayModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppEndPlay(SEAppEndPlayModel appEndPlayModel) {
        // Play-end event: checked model properties and custom properties, with no extra keys.
        if (appEndPlayModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppEndPlay: appEndPlayModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_END_PLAY,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appEndPlayModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appEndPlayModel.getCustomProperties());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppEndPlay: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppEndPlay error", e);
        }
        return null;
    }

    /**
     * 初始化引擎记录属性事件
     *
     * @param appGameInitInfoModel appGameInitInfoModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppGameInitInfo(SEAppGameInitInfoModel appGameInitInfoModel) {
        // Game init-info event: model properties pass through TrackerUtils.checkPropertyKeys into
        // event properties, and custom properties come from the model.
        if (appGameInitInfoModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppGameInitInfo: appGameInitInfoModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_GAME_INIT_INFO,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appGameInitInfoModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appGameInitInfoModel.getCustomProperties());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppGameInitInfo: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppGameInitInfo error", e);
        }
        return null;
    }

    /**
     * 创建获取货币事件
     *
     * @param appGetCoinsModel appGetCoinsModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppGetCoins(SEAppGetCoinsModel appGetCoinsModel) {
        // Coins-gained event, the counterpart of the coins-spent builder with the same shape.
        if (appGetCoinsModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppGetCoins: appGetCoinsModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_GET_COINS,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appGetCoinsModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appGetCoinsModel.getCustomProperties());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppGetCoins: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppGetCoins error", e);
        }
        return null;
    }

    /**
     * 创建REENGAGEMENT事件
     *
     * @param appReEngagementModel appReEngagementModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppReEngagement(SEAppReEngagementModel appReEngagementModel) {
        // Re-engagement event. The four link fields are read directly from the model's public
        // fields, and each is added only when non-empty. uriStr is sent under the key
        // _deeplink_url.
        if (appReEngagementModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppReEngagement: seAppReEngagementModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(appReEngagementModel.getCustomProperties());
            if (Objects.isNotEmpty(appReEngagementModel.sedpLink)) {
                solarEngineEvent.putPropertyEvent("_sedp_link",
                        appReEngagementModel.sedpLink);
            }
            if (Objects.isNotEmpty(appReEngagementModel.turlId)) {
                solarEngineEvent.putPropertyEvent("_turl_id",
                        appReEngagementModel.turlId);
            }
            if (Objects.isNotEmpty(appReEngagementModel.seFrom)) {
                solarEngineEvent.putPropertyEvent("_se_from",
                        appReEngagementModel.seFrom);
            }
            if (Objects.isNotEmpty(appReEngagementModel.uriStr)) {
                solarEngineEvent.putPropertyEvent("_deeplink_url",
                        appReEngagementModel.uriStr);
            }
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppReEngagement: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppReEngagement error", e);
        }
        return null;
    }

    /**
     * 创建应用程序启动事件。
     *
     * @return SolarEngineEvent 框架事件
     */
    public static SolarEngineEvent createSolarEngineEventAppStart() {
        // App start event: mirrors the app-end event but passes state 1 and merges the AppStart
        // preset properties when configured.
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_START,
                    Command.EventType.SDK_PRESET_EVENT,
                    new SolarEngineEventTracker(), 1);
            // 读取预置属性
            EventProperty eventProperty = SolarEngine.getInstance().getPresetEventProperty()
                    .getPresetEventProperty(PresetEventType.AppStart);
            if (eventProperty != null) {
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.CUSTOM_PROPERTY, solarEngineEvent, eventProperty.getProperties());
            }
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppStart: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppStart error", e);
        }
        return null;
    }

    /**
     * 创建应用开始播放事件
     *
     * @param appStartPlayModel appStartPlayModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAppStartPlay(SEAppStartPlayModel appStartPlayModel) {
        // Play-start event: checked model properties and custom properties, as in the play-end
        // builder.
        if (appStartPlayModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppStartPlay: appStartPlayModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_START_PLAY,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appStartPlayModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appStartPlayModel.getCustomProperties());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppStartPlay: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppStartPlay error", e);
        }
        return null;
    }

    /**
     * 创建应用程序更新级别事件。
     *
     * @param appUpdateLevelModel appUpdateLevelModel
     * @return SolarEngineEvent 框架事件
     */
    public static SolarEngineEvent createSolarEngineEventAppUpdateLevel(SEAppUpdateLevelModel appUpdateLevelModel) {
        // Level-update event: same shape as the level-achieved builder, with its own event type.
        if (appUpdateLevelModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppUpdateLevel: appUpdateLevelModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_UPDATE_LEVEL,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appUpdateLevelModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appUpdateLevelModel.getCustomProperties());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppUpdateLevel: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppUpdateLevel error", e);
        }
        return null;
    }


    /**
     * 创建ATTR事件
     *
     * @param seAttrEventModel SEAttrEventModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventAttr(SEAttrEventModel seAttrEventModel) {
        // Attribution event. _is_attr is always true, and each of the eleven string fields falls
        // back to "" when null, so all twelve keys are present on every event. First-time
        // attribution models are also mapped onto this builder.
        if (seAttrEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAttr: seAttrEventModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_ATTR,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(seAttrEventModel.getCustomProperties());
            solarEngineEvent.putPropertyEvent("_is_attr", true);
            String adnetwork = seAttrEventModel.getAdNetwork();
            solarEngineEvent.putPropertyEvent("_adnetwork", adnetwork == null ? "" : adnetwork);
            String subChannel = seAttrEventModel.getSubChannel();
            solarEngineEvent.putPropertyEvent("_sub_channel", subChannel == null ? "" : subChannel);

            String adAccountId = seAttrEventModel.getAdAccountId();
            solarEngineEvent.putPropertyEvent("_adaccount_id", adAccountId == null ? "" : adAccountId);
            String adAccountName = seAttrEventModel.getAdAccountName();
            solarEngineEvent.putPropertyEvent("_adaccount_name", adAccountName == null ? "" : adAccountName);
            String adCampaignId = seAttrEventModel.getAdCampaignId();
            solarEngineEvent.putPropertyEvent("_adcampaign_id", adCampaignId == null ? "" : adCampaignId);
            String adCampaignName = seAttrEventModel.getAdCampaignName();
            solarEngineEvent.putPropertyEvent("_adcampaign_name", adCampaignName == null ? "" : adCampaignName);
            String adOfferId = seAttrEventModel.getAdOfferId();
            solarEngineEvent.putPropertyEvent("_adoffer_id", adOfferId == null ? "" : adOfferId);
            String adOfferName = seAttrEventModel.getAdOfferName();
            solarEngineEvent.putPropertyEvent("_adoffer_name", adOfferName == null ? "" : adOfferName);
            String adCreativeId = seAttrEventModel.getAdCreativeId();
            solarEngineEvent.putPropertyEvent("_adcreative_id", adCreativeId == null ? "" : adCreativeId);
            String adCreativeName = seAttrEventModel.getAdCreativeName();
            solarEngineEvent.putPropertyEvent("_adcreative_name", adCreativeName == null ? "" : adCreativeName);

            String attributionPlatform = seAttrEventModel.getAttributionPlatform();
            solarEngineEvent.putPropertyEvent("_attribution_platform", attributionPlatform == null ? "" : attributionPlatform);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAttr: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAttr error", e);
        }
        return null;
    }

    /**
     * 创建应用崩溃事件
     *
     * @param crashInfo crashInfo
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventCrash(JSONObject crashInfo) {
        // Crash event, typed as an SDK predefined event. The crashInfo object becomes the custom
        // properties as given, and no event properties are added.
        if (crashInfo == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventCrash: crashInfo is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APP_CRASH,
                    Command.EventType.SDK_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(crashInfo);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventCrash: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventCrash error", e);
        }
        return null;
    }

    /**
     * 创建自定义事件
     *
     * @param seCustomEventModel SECustomEventModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventCustom(SECustomEventModel seCustomEventModel) {
        if (seCustomEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventCustom: seCustomEventModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_CUSTOM_EVENT,
                    Command.EventType.APP_CUSTOM_EVENT,
                    new SolarEngineEventTracker(), 1);
            // The name is set on the event and also written into its property as _event_name
            // through updateProperty. Pre-event data is filtered by TrackerUtils.checkPropertyKeys
            // before it becomes the event properties.
            String eventName = seCustomEventModel.getCustomEventName();
            solarEngineEvent.setEventName(eventName);
            solarEngineEvent.updateProperty("_event_name", eventName);
            solarEngineEvent.setPropertyCustom(seCustomEventModel.getCustomProperties());
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(seCustomEventModel.getPreEventData()));
            SolarEngineLogger.debug(TAG, "createSolarEngineEventCustom: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventCustom error", e);
        }
        return null;
    }

    /**
     * 创建首次事件
     *
     * @param seBaseFirstEventModel seBaseFirstEventModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventFirst(SEBaseFirstEventModel seBaseFirstEventModel) {
        // Builds a first-time event by checking the model's runtime type. Register and custom
        // models are tested and built by their dedicated first-event builders. The other kinds are
        // converted to their ordinary models and built by the regular builders. Null is returned
        // when the checkID test says skip, when the model matches none of the kinds, when the
        // chosen builder returns null, or on any exception.
        if (seBaseFirstEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventFirst: seBaseFirstEventModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = null;
            String checkID = seBaseFirstEventModel.getCheckId();
            String eventName = seBaseFirstEventModel.getEventName();
            // The stored checkID is scoped per event name. Example: eventName "pay" with checkID
            // "o1" stores "o1" under "se_first_pay". A second call with "o1" is skipped, while a
            // call with "o2" is allowed and stores "o2". Other event names keep their own stored
            // values.
            String checkIdKey = "se_first_" + eventName;
            // For register and custom models the test runs here. Once an event exists, the null
            // check below short-circuits the combined test; otherwise a second checkCheckID with
            // the same ID would compare against the value just stored and return true.
            if (seBaseFirstEventModel instanceof SEAppRegisterFirstEventModel) {
                if (checkCheckID(checkIdKey, checkID)) {
                    SolarEngineLogger.debug(TAG, "createSolarEngineEventFirst: SEAppRegisterFirstEventModel event create break by checkId");
                    return null;
                }
                solarEngineEvent = createAppRegisterFirstEvent((SEAppRegisterFirstEventModel) seBaseFirstEventModel, checkID);
            }
            if (seBaseFirstEventModel instanceof SECustomFirstEventModel) {
                if (checkCheckID(checkIdKey, checkID)) {
                    SolarEngineLogger.debug(TAG, "createSolarEngineEventFirst: SECustomFirstEventModel event create break by checkId");
                    return null;
                }
                solarEngineEvent = createCustomFirstEvent((SECustomFirstEventModel) seBaseFirstEventModel, checkID);
            }

            // The remaining first-event kinds, for which no event is made yet, pass the same checkID
            // test and are mapped onto their ordinary models. The events they produce carry the
            // checkID too.
            if (solarEngineEvent == null && checkCheckID(checkIdKey, checkID)) {
                SolarEngineLogger.debug(TAG, "createSolarEngineEventFirst: " + seBaseFirstEventModel.getClass().getSimpleName() + " event create break by checkId");
                return null;
            }
            // Each remaining first-time model is copied field by field into its ordinary
            // counterpart and built by the regular builder, so the event gets that builder's event
            // type and keys. The checkID is then added further down.
            if (seBaseFirstEventModel instanceof SEAppLoginFirstEventModel) {
                SEAppLoginFirstEventModel model = (SEAppLoginFirstEventModel) seBaseFirstEventModel;
                SELoginEventModel seLoginEventModel = new SELoginEventModel(
                        model.getLoginType(), model.getStatus(), model.getCustomProperties());
                solarEngineEvent = createSolarEngineEventLogin(seLoginEventModel);
            }
            // The impression copy passes the values in SEAdImpEventModel's constructor order:
            // platform, mediation, ad type, app ID, ad ID, eCPM, currency, render flag, custom
            // properties.
            if (seBaseFirstEventModel instanceof SEAppImpFirstEventModel) {
                SEAppImpFirstEventModel model = (SEAppImpFirstEventModel) seBaseFirstEventModel;
                SEAdImpEventModel seAdImpEventModel =
                        new SEAdImpEventModel(model.getAdNetworkPlatform(), model.getMediationPlatform(),
                                model.getAdType(), model.getAdNetworkAppID(), model.getAdNetworkADID(),
                                model.getEcpm(), model.getCurrencyType(), model.isRenderSuccess(), model.getCustomProperties());
                solarEngineEvent = createSolarEngineEventAdImpression(seAdImpEventModel);
            }
            if (seBaseFirstEventModel instanceof SEAppAttrFirstEventModel) {
                SEAppAttrFirstEventModel model = (SEAppAttrFirstEventModel) seBaseFirstEventModel;
                SEAttrEventModel seAttrEventModel =
                        new SEAttrEventModel(model.getAdNetwork(), model.getSubChannel(), model.getAdAccountId(),
                                model.getAdAccountName(), model.getAdCampaignId(), model.getAdCampaignName(),
                                model.getAdOfferId(), model.getAdOfferName(), model.getAdCreativeId(), model.getAdCreativeName(), model.getAttributionPlatform(), model.getCustomProperties());

                solarEngineEvent = createSolarEngineEventAttr(seAttrEventModel);
            }
            // The ad click copy keeps ad type before ad ID in the constructor call, matching
            // SEAdClickEventModel's parameter order.
            if (seBaseFirstEventModel instanceof SEAdClickFirstEventModel) {
                SEAdClickFirstEventModel model = (SEAdClickFirstEventModel) seBaseFirstEventModel;
                SEAdClickEventModel seAdClickEventModel =
                        new SEAdClickEventModel(model.getAdPlatform(), model.getMediationPlatform(),
                                model.getAdType(), model.getAdNetworkADID(), model.getCustomProperties());

                solarEngineEvent = createSolarEngineEventAdClick(seAdClickEventModel);
            }
            if (seBaseFirstEventModel instanceof SEAppOrderFirstEventModel) {
                SEAppOrderFirstEventModel model = (SEAppOrderFirstEventModel) seBaseFirstEventModel;
                SEOrderEventModel seOrderEventModel =
                        new SEOrderEventModel(model.getOrderId(), model.getPayAmount(), model.getCurrencyType(),
                                model.getPayType(), model.getStatus(), model.getCustomProperties());

                solarEngineEvent = createSolarEngineEventOrder(seOrderEventModel);
            }
            // The purchase copy carries all ten model values, including product count, pay status
            // and fail reason, into SEPurchaseEventModel in constructor order.
            if (seBaseFirstEventModel instanceof SEAppPurFirstEventModel) {
                SEAppPurFirstEventModel model = (SEAppPurFirstEventModel) seBaseFirstEventModel;
                SEPurchaseEventModel sePurchaseEventModel =
                        new SEPurchaseEventModel(model.getOrderId(), model.getPayAmount(), model.getCurrencyType(),
                                model.getPayType(), model.getProductId(), model.getProductName(),
                                model.getProductNum(), model.getPayStatus(), model.getFailReason(), model.getCustomProperties());

                solarEngineEvent = createSolarEngineEventPurchase(sePurchaseEventModel);
            }
            // A builder returns null for a null model or on an exception. In that case no checkID
            // is attached and null is returned, and the stored checkID has already been
            // overwritten by the test above.
            if (solarEngineEvent != null) {
                solarEngineEvent.setCheckID(checkID);
            }
            SolarEngineLogger.debug(TAG, "createSolarEngineEventFirst: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventFirst error", e);
        }
        return null;
    }

    /**
     * 创建登录事件
     *
     * @param seLoginEventModel SELoginEventModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventLogin(SELoginEventModel seLoginEventModel) {
        // Login event: login type and status fall back to "" when null. First-time login models
        // are mapped onto this builder.
        if (seLoginEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventLogin: seLoginEventModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(seLoginEventModel.getCustomProperties());
            String loginType = seLoginEventModel.getLoginType();
            solarEngineEvent.putPropertyEvent("_login_type", loginType == null ? "" : loginType);
            String status = seLoginEventModel.getStatus();
            solarEngineEvent.putPropertyEvent("_status", status != null ? status : "");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventLogin: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventLogin error", e);
        }
        return null;
    }

    /**
     * 创建订单事件
     *
     * @param seOrderEventModel SEOrderEventModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventOrder(SEOrderEventModel seOrderEventModel) {
        // Order event: order ID, currency, pay type and status fall back to ""; the pay amount is
        // copied unchanged.
        if (seOrderEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventOrder: seOrderEventModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APPLICATION_ORDER,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(seOrderEventModel.getCustomProperties());
            String orderID = seOrderEventModel.getOrderId();
            solarEngineEvent.putPropertyEvent("_order_id", orderID == null ? "" : orderID);
            solarEngineEvent.putPropertyEvent("_pay_amount", seOrderEventModel.getPayAmount());
            String currencyType = seOrderEventModel.getCurrencyType();
            solarEngineEvent.putPropertyEvent("_currency_type", currencyType == null ? "" : currencyType);
            String payType = seOrderEventModel.getPayType();
            solarEngineEvent.putPropertyEvent("_pay_type", payType == null ? "" : payType);
            String status = seOrderEventModel.getStatus();
            solarEngineEvent.putPropertyEvent("_status", status != null ? status : "");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventOrder: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventOrder error", e);
        }
        return null;
    }

    /**
     * 创建支付结果事件
     *
     * @param sePurchaseEventModel SEPurchaseEventModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventPurchase(SEPurchaseEventModel sePurchaseEventModel) {
        // Purchase event: has the order event's fields plus product ID, product name, product
        // count, pay status and fail reason. Strings fall back to "", while numbers and pay status
        // are copied unchanged.
        if (sePurchaseEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventPurchase: sePurchaseEventModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(sePurchaseEventModel.getCustomProperties());
            String orderID = sePurchaseEventModel.getOrderId();
            solarEngineEvent.putPropertyEvent("_order_id", orderID == null ? "" : orderID);
            solarEngineEvent.putPropertyEvent("_pay_amount", sePurchaseEventModel.getPayAmount());
            String currencyType = sePurchaseEventModel.getCurrencyType();
            solarEngineEvent.putPropertyEvent("_currency_type", currencyType == null ? "" : currencyType);
            String payType = sePurchaseEventModel.getPayType();
            solarEngineEvent.putPropertyEvent("_pay_type", payType == null ? "" : payType);
            String productId = sePurchaseEventModel.getProductId();
            solarEngineEvent.putPropertyEvent("_product_id", productId == null ? "" : productId);
            String productName = sePurchaseEventModel.getProductName();
            solarEngineEvent.putPropertyEvent("_product_name", productName == null ? "" : productName);
            solarEngineEvent.putPropertyEvent("_product_num", sePurchaseEventModel.getProductNum());
            solarEngineEvent.putPropertyEvent("_pay_status", sePurchaseEventModel.getPayStatus());
            String failReason = sePurchaseEventModel.getFailReason();
            solarEngineEvent.putPropertyEvent("_fail_reason", failReason != null ? failReason : "");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventPurchase: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventPurchase error", e);
        }
        return null;
    }

    /**
     * 创建注册事件
     *
     * @param seRegisterEventModel seRegisterEventModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventRegister(SERegisterEventModel seRegisterEventModel) {
        // Ordinary register event with the same two keys as the first-time register builder.
        // Unlike that builder, it checks for a null model and wraps the core call in the try.
        if (seRegisterEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventRegister: seRegisterEventModel is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER,
                    Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(seRegisterEventModel.getCustomProperties());
            String regType = seRegisterEventModel.getRegType();
            solarEngineEvent.putPropertyEvent("_reg_type", regType == null ? "" : regType);
            String status = seRegisterEventModel.getStatus();
            solarEngineEvent.putPropertyEvent("_status", status != null ? status : "");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventRegister: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventRegister error", e);
        }
        return null;
    }

    /**
     * 创建UserAdd事件
     *
     * @param properties JSONObject
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventUserAdd(JSONObject properties) {
        // userAdd: built on the user-set base, with the event name and the _userset_type property
        // both carrying the operation name. A null properties object is passed to the base as is.
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(properties);
            solarEngineEvent.setEventName("userAdd");
            solarEngineEvent.updateProperty("_userset_type", "userAdd");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserAdd: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserAdd error", e);
        }
        return null;
    }

    /***
     * 创建UserAppend事件
     *
     * @param properties JSONObject
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventUserAppend(JSONObject properties) {
        // userAppend: same pattern as userAdd with its own operation name.
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(properties);
            solarEngineEvent.setEventName("userAppend");
            solarEngineEvent.updateProperty("_userset_type", "userAppend");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserAppend: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserAppend error", e);
        }
        return null;
    }

    /**
     * 创建UserDelete事件
     *
     * @param seUserDeleteType SEUserDeleteType
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventUserDelete(SEUserDeleteType seUserDeleteType) {
        // Delete carries no properties: null is passed as the custom properties.
        // DELETE_BY_ACCOUNTID maps to userDeleteByAccountId, and every other enum value maps to
        // userDeleteByVisitorId.
        if (seUserDeleteType == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserDelete: seUserDeleteType is null");
            return null;
        }
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(null);
            String type = (seUserDeleteType == SEUserDeleteType.DELETE_BY_ACCOUNTID)
                    ? "userDeleteByAccountId"
                    : "userDeleteByVisitorId";
            solarEngineEvent.setEventName(type);
            solarEngineEvent.updateProperty("_userset_type", type);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserDelete: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserDelete error", e);
        }
        return null;
    }

    /**
     * 创建UserInit事件
     *
     * @param properties JSONObject
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventUserInit(JSONObject properties) {
        // userInit: same pattern as userAdd with its own operation name.
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(properties);
            solarEngineEvent.setEventName("userInit");
            solarEngineEvent.updateProperty("_userset_type", "userInit");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserInit: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserInit error", e);
        }
        return null;
    }

    /**
     * 创建UserUnset事件
     *
     * @param keys keys
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventUserUnset(String... keys) {

        try {
            // Converts the key list into an object that maps each non-empty key to "". Example:
            // keys ("level", "", "vip") give {"level":"","vip":""}. Duplicate keys collapse into
            // one entry because JSONObject.put overwrites. A null array throws in the loop and is
            // caught, giving null; an empty array gives an event with an empty object.
            JSONObject properties = new JSONObject();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    properties.put(key, "");
                }
            }

            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(properties);
            solarEngineEvent.setEventName("userUnset");
            solarEngineEvent.updateProperty("_userset_type", "userUnset");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserUnset: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserUnset error", e);
        }
        return null;
    }

    /**
     * 创建UserUpdate事件
     *
     * @param properties properties
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventUserUpdate(JSONObject properties) {
        // userUpdate: same pattern as userAdd with its own operation name.
        try {
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(properties);
            solarEngineEvent.setEventName("userUpdate");
            solarEngineEvent.updateProperty("_userset_type", "userUpdate");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserUpdate: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserUpdate error", e);
        }
        return null;
    }

    /**
     * 创建页面浏览事件
     *
     * @param seViewScreenModel seViewScreenModel
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineEventViewScreen(SEViewScreenModel seViewScreenModel, boolean isSignal) {
        // Screen-view event. A model without an activity returns null without logging. isSignal
        // picks the type as in the click event. The title comes from Util.getActivityTitle and the
        // name from the activity's canonical class name; each is added only when non-empty.
        if (seViewScreenModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventViewScreen: seViewScreenModel is null");
            return null;
        }
        try {
            Activity activity = seViewScreenModel.getActivity();
            if (activity == null) {
                return null;
            }
            SolarEngineEvent solarEngineEvent = createSolarEngineEvent(
                    EventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN,
                    isSignal ? Command.EventType.SDK_PREDEFINED_EVENT : Command.EventType.APP_PREDEFINED_EVENT,
                    new SolarEngineEventTracker(), 1);
            String pageTitle = Util.getActivityTitle(activity);
            if (!Objects.isEmpty(pageTitle)) {
                solarEngineEvent.putPropertyEvent("_page_title", pageTitle);
            }
            // getCanonicalName can return null, for example for an anonymous or local activity
            // class; the emptiness check then keeps _page_name off the event.
            String pageName = activity.getClass().getCanonicalName();
            if (!Objects.isEmpty(pageName)) {
                solarEngineEvent.putPropertyEvent("_page_name", pageName);
            }
            String screenUrl = "";
            solarEngineEvent.setPropertyCustom(seViewScreenModel.getCustomProperties());
            // Only activities implementing SolarEngineScreenAutoTrack supply a screen URL and
            // custom properties. For other activities the URL stays "" and the model's custom
            // properties are kept.
            if (activity instanceof SolarEngineScreenAutoTrack) {
                SolarEngineScreenAutoTrack screenAutoTrack = (SolarEngineScreenAutoTrack) activity;
                screenUrl = screenAutoTrack.getScreenUrl();
                JSONObject customJson = screenAutoTrack.getScreenAutoTrackProperties();
                solarEngineEvent.setPropertyCustom(customJson);
            }
            // AutoTrackManager's shared AutoTrackInfo holds the last page's title and URL. Both
            // are read before being overwritten with this page's values, so each screen reports
            // the one before it. Example: screen A titled "Home", then screen B: B gets
            // _referrer_title "Home". Writing before reading would make every page its own
            // referrer.
            AutoTrackInfo autoTrackInfo = AutoTrackManager.getInstance().getAutoTrackInfo();
            String referrerTitle = autoTrackInfo.getLastTitle();
            if (!Objects.isEmpty(referrerTitle)) {
                solarEngineEvent.putPropertyEvent("_referrer_title", referrerTitle);
            }
            autoTrackInfo.setLastTitle(pageTitle);
            String referrerName = autoTrackInfo.getLastUrl();
            if (!Objects.isEmpty(referrerName)) {
                solarEngineEvent.putPropertyEvent("_referrer_name", referrerName);
            }
            // The URL is stored even when empty. After a non-auto-track activity it is "", so the
            // next screen gets no _referrer_name. The title above is likewise stored even when
            // empty.
            autoTrackInfo.setLastUrl(screenUrl);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventViewScreen: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventViewScreen error", e);
        }
        return null;
    }

    /**
     * 上报日志事件
     *
     * @param isStorage 存储标记
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineLogEvent(boolean isStorage) {
        // Log-report event built without the core builder. It uses SolarEngineLogReportTracker,
        // has no log count and skips dependency configuration; it is marked ready at once with
        // status 1.
        SolarEngineEvent event = new SolarEngineEvent(EventType.TRACK_EVENT_TYPE_SDK_RECORD, new SolarEngineLogReportTracker());
        event.setEventID(UUID.randomUUID().toString());
        event.setType(Command.EventType.SDK_RECORD_EVENT);
        event.setTimestamp(System.currentTimeMillis());
        event.setSessionID(SolarEngine.getInstance().getSessionID());
        event.setStatus(1);
        event.setReady(true);
        // Passed through unchanged: the caller decides whether the event is stored.
        event.setStorage(isStorage);
        SolarEngineLogger.debug(TAG, "createSolarEngineLogEvent: " + event);
        return event;
    }

    /**
     * 创建时长事件
     *
     * @param trackEvent trackEvent
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineTimerEvent(TrackEvent trackEvent) {
        if (trackEvent == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineTimerEvent: trackEvent is null");
            return null;
        }
        // Reuses the TrackEvent builder, which adds _duration when the track event's duration is
        // positive. A null result from that builder is returned as is.
        SolarEngineEvent solarEngineEvent = createSolarEngineEvent(trackEvent);
        try {
            SolarEngineLogger.debug(TAG, "createSolarEngineTimerEvent: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineTimerEvent error", e);
        }
        return null;
    }

    /**
     * 创建 UserSet 事件
     *
     * @param properties JSONObject
     * @return SolarEngineEvent
     */
    public static SolarEngineEvent createSolarEngineUserSetEvent(JSONObject properties) {
        // User-set base shared by the six user operation builders above. It uses
        // SolarEngineUserSetTracker, a fresh UUID, the current time, the session ID and status 1,
        // then applies dependency configuration. Unlike the core builder, it sets no numeric type
        // and no log count. Callers then set the event name and _userset_type.
        SolarEngineEvent solarEngineEvent = new SolarEngineEvent(EventType.TRACK_EVENT_TYPE_USER_SET, new SolarEngineUserSetTracker());
        solarEngineEvent.setEventID(UUID.randomUUID().toString());
        solarEngineEvent.setTimestamp(System.currentTimeMillis());
        solarEngineEvent.setSessionID(SolarEngine.getInstance().getSessionID());
        solarEngineEvent.setStatus(1);
        configDependencyAndReportType(solarEngineEvent);
        // Custom properties are set after configDependencyAndReportType, so the dependency manager
        // receives the event before these properties are attached.
        solarEngineEvent.setPropertyCustom(properties);
        return solarEngineEvent;
    }
}
