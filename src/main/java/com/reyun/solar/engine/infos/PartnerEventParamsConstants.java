/*
 * Holds the underscore-prefixed property keys that preset-event builders write into their
 * properties object, and the partner names that withReportingToPartnerSdk compares against to pick
 * a reporting flag key. Keys such as _stage_number, _ad_show_time and _ad_unique_id are written as
 * literals by their builders instead.
 */
package com.reyun.solar.engine.infos;

/**
 * 定义预置事件属性字段
 */
public final class PartnerEventParamsConstants {

    public static final String PROPERTY_KEY_RESULT = "_result";
    public static final String PROPERTY_KEY_LEVEL = "_level";
    public static final String PROPERTY_KEY_GET_EXP = "_get_exp";
    public static final String PROPERTY_KEY_BEFORE_UPGRADE = "_before_upgrade";
    public static final String PROPERTY_KEY_AFTER_UPGRADE = "_after_upgrade";
    public static final String PROPERTY_KEY_ECTYPE_NAME = "_ectype_name";
    public static final String PROPERTY_KEY_DURATION = "_duration";
    public static final String PROPERTY_KEY_AD_TYPE = "_ad_type";
    public static final String PROPERTY_KEY_AD_POSITION = "_ad_position";
    public static final String PROPERTY_KEY_AD_POSITION_TYPE = "_ad_position_type";
    public static final String PROPERTY_KEY_COIN_NUM = "_coin_num";
    public static final String PROPERTY_KEY_COIN_TYPE = "_coin_type";
    public static final String PROPERTY_KEY_COIN_LEFT = "_coin_left";
    public static final String PROPERTY_KEY_METHOD = "_method";
    // 当前事件是否上报给字节跳动渠道SDK
    public static final String PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK = "_is_reporting_to_bytedancesdk";
    /**
     * Flag key chosen when the partner name equals PARTNER_NAME_DUMMY; the ByteDance flag key
     * above pairs with PARTNER_NAME_BYTEDANCE.
     */
    public static final String PROPERTY_KEY_IS_REPORTING_TO_DUMMY = "_is_reporting_to_dummy";


    /**
     * Matched with TextUtils.equals, so a partner name must match exactly, case included.
     */
    public static final String PARTNER_NAME_BYTEDANCE = "BYTEDANCE_RANGERS_APP_LOG";

    public static final String PARTNER_NAME_DUMMY = "DUMMY";
}
