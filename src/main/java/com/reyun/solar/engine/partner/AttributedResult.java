package com.reyun.solar.engine.partner;

/**
 * 归因结果（归因到的合作方）
 */
public enum AttributedResult {
    /// 尚未得到归因结果
    UNDEFINED,
    /// 等待归因超时
    UNKNOWN_TIMEOUT,
    /// 自然量
    NORMAL,
    /// 其他渠道
    OTHER,
    /// 字节跳动 Ranger App Log SDK
    BYTEDANCE_RANGERS_APP_LOG,
    /// 伪（无效）SDK
    DUMMY
}
