package com.reyun.solar.engine.tracker;

/**
 * 删除用户的方式
 */
public enum SEUserDeleteType {
    /// 按账户ID删除
    DELETE_BY_ACCOUNTID,
    /// 按访客ID删除
    DELETE_BY_VISITORID
}
