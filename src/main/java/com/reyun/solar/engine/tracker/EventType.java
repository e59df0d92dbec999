/*
 * Maps each predefined tracking event to the string name sent with it, and turns an incoming name
 * back into a constant. Each constant stores its name in trackEventName when the constant is
 * created. getEventName returns that name, and getEventType compares input against it.
 * getEventType checks a fixed set of predefined names first, then a set of user-property operation
 * strings, and otherwise falls back to the custom event constant, so it never returns null.
 */
package com.reyun.solar.engine.tracker;

import android.text.TextUtils;

/**
 * 预置事件类型（埋点）
 */
public enum EventType {
    TRACK_EVENT_TYPE_APPLICATION_START("_appStart"),
    TRACK_EVENT_TYPE_APPLICATION_QUIT("_appEnd"),
    TRACK_EVENT_TYPE_APPLICATION_INSTALL("_appInstall"),
    TRACK_EVENT_TYPE_APP_ATTR("_appAttr"),
    TRACK_EVENT_TYPE_APPLICATION_IMPRESSION("_appImp"),
    TRACK_EVENT_TYPE_APPLICATION_REGISTER("_appReg"),
    TRACK_EVENT_TYPE_APPLICATION_LOGIN("_appLogin"),
    TRACK_EVENT_TYPE_APPLICATION_ORDER("_appOrder"),
    TRACK_EVENT_TYPE_AD_CLICK("_appClick"),
    TRACK_EVENT_TYPE_APPLICATION_PURCHASE("_appPur"),
    TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN("_appViewScreen"),
    TRACK_EVENT_TYPE_APPLICATION_CLICK("_applicationClick"),
    TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT("_appReEngagement"),
    /**
     * USER_SET and CUSTOM_EVENT carry the same name "custom_event", so a name lookup alone cannot
     * tell them apart; getEventType reaches USER_SET only through the user operation strings
     * below.
     */
    TRACK_EVENT_TYPE_USER_SET("custom_event"),
    TRACK_EVENT_TYPE_DELETE("_delete"),
    TRACK_EVENT_TYPE_TIMER_EVENT("timer_event"),
    TRACK_EVENT_TYPE_ABTESTING_SHUNT("_abtesting_shunt"),
    TRACK_EVENT_TYPE_CUSTOM_EVENT("custom_event"),
    TRACK_EVENT_TYPE_APP_CRASH("_appCrash"),
    TRACK_EVENT_TYPE_SDK_RECORD("sesdk_recordLog"),
    TRACK_EVENT_TYPE_APP_AD_SHOW_START("_appAdShowStart"),
    TRACK_EVENT_TYPE_APP_AD_SHOW_END("_appAdShowEnd"),
    TRACK_EVENT_TYPE_APP_UPDATE_LEVEL("_appUpdateLevel"),
    TRACK_EVENT_TYPE_APP_START_PLAY("_appStartPlay"),
    TRACK_EVENT_TYPE_APP_END_PLAY("_appEndPlay"),
    TRACK_EVENT_TYPE_APP_GET_COINS("_appGetCoins"),
    TRACK_EVENT_TYPE_APP_GAME_INIT_INFO("_appGameInitInfo"),
    TRACK_EVENT_TYPE_APP_COST_COINS("_appCostCoins"),
    TRACK_EVENT_TYPE_APP_AD_BUTTON_CLICK("_appAdButtonClick"),
    TRACK_EVENT_TYPE_APP_ACHIEVE_LEVEL("_appAchieveLevel");

    /**
     * Wire name of the event; it is final and assigned once per constant, so it cannot change at
     * runtime.
     */
    public final String trackEventName;

    EventType(String trackEventName) {
        this.trackEventName = trackEventName;
    }

    /**
     * 根据事件名称获取对应的事件类型
     * @param type 事件名称或用户属性操作类型
     * @return 匹配的事件类型，用户属性操作返回用户相关枚举，其余返回自定义事件
     */
    public static EventType getEventType(String type) {
        // TextUtils.equals treats two nulls as equal and a single null as unequal; since every
        // constant has a non-null name, a null type matches nothing here and ends at the custom
        // event fallback.
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_START.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_START;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_QUIT.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_QUIT;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_INSTALL;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APP_ATTR.getEventName())) {
            return TRACK_EVENT_TYPE_APP_ATTR;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_IMPRESSION;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_REGISTER.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_REGISTER;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_LOGIN.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_LOGIN;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_ORDER.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_ORDER;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_AD_CLICK.getEventName())) {
            return TRACK_EVENT_TYPE_AD_CLICK;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_PURCHASE.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_PURCHASE;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APPLICATION_CLICK.getEventName())) {
            return TRACK_EVENT_TYPE_APPLICATION_CLICK;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT.getEventName())) {
            return TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_DELETE.getEventName())) {
            return TRACK_EVENT_TYPE_DELETE;
        }
        if (TextUtils.equals(type, TRACK_EVENT_TYPE_TIMER_EVENT.getEventName())) {
            return TRACK_EVENT_TYPE_TIMER_EVENT;
        }
        // These seven strings are user-property operations rather than event names, and any of
        // them maps to TRACK_EVENT_TYPE_USER_SET; for example "userAdd" gives USER_SET.
        if (TextUtils.equals(type, "userDeleteByAccountId")
                || TextUtils.equals(type, "userDeleteByVisitorId")
                || TextUtils.equals(type, "userAdd")
                || TextUtils.equals(type, "userAppend")
                || TextUtils.equals(type, "userUpdate")
                || TextUtils.equals(type, "userInit")
                || TextUtils.equals(type, "userUnset")) {
            return TRACK_EVENT_TYPE_USER_SET;
        }
        // Fallback for every other input, including null, "custom_event" itself and predefined
        // names that are not compared above, such as "_appCrash" or "sesdk_recordLog".
        return TRACK_EVENT_TYPE_CUSTOM_EVENT;
    }

    public String getEventName() {
        return trackEventName;
    }
}
