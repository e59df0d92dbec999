package com.reyun.solar.engine.partner.InitializationParams;

/**
 * 合作方 SDK 初始化参数（标记接口）
 */
public interface PartnerSDKInitializationParams {
}
