/*
 * Lists the in-game event kinds reported to partners, each tied to a fixed integer code from 0 to
 * 8. A code-to-constant map is filled once in the static block, after all constants exist, and
 * fromInt reads from it.
 */
package com.reyun.solar.engine.partner;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏内事件名称
 */
public enum PartnerEventType {
    /// 广告点击
    adButtonClick(0),
    /// 广告展示
    adShow(1),
    /// 广告关闭
    adShowEnd(2),
    /// 角色等级
    levelUp(3),
    /// 开始开局
    startPlay(4),
    /// 结束开局，结果：胜，负，中断
    endPlay(5),
    /// 金币获取
    getCoins(6),
    /// 金币消耗
    costCoins(7),
    /// 游戏初始化信息（USER主要信息的静态属性）
    gameInitInfo(8),
    ;

    public final int value;
    public static final Map<Integer, PartnerEventType> map;

    PartnerEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PartnerEventType fromInt(int i) {
        if (map.containsKey(i)) {
            return map.get(i);
        }
        // Codes outside 0 to 8 give null rather than an exception.
        return null;
    }

    static {
        map = new HashMap<>();
        for (PartnerEventType event : PartnerEventType.values()) {
            map.put(event.getValue(), event);
        }
    }
}
