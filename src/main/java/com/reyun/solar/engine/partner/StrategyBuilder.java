/*
 * Collects one Strategy per partner SDK into a map that is read back through getStrategyMap. A
 * chain usually starts with the static bytedance factory and continues with dummy. build returns
 * the same object, not a copy, so later changes still show in the map.
 */
package com.reyun.solar.engine.partner;

import java.util.HashMap;
import java.util.Map;

/**
 * 投放策略构建器
 *
 */
public class StrategyBuilder {

    public final Map<PartnerSDK, Strategy> strategyMap = new HashMap<>();

    /**
     * 构建指定字节跳动支持库投放策略
     * @param bytedanceStrategy
     * @return
     */
    public static StrategyBuilder bytedance(Strategy bytedanceStrategy) {
        StrategyBuilder instance = new StrategyBuilder();
        instance.strategyMap.put(PartnerSDK.BYTEDANCE_RANGERS_APP_LOG, bytedanceStrategy);
        return instance;
    }

    public StrategyBuilder dummy(Strategy strategy) {
        // Adding a strategy for an SDK that already has one replaces the old one.
        strategyMap.put(PartnerSDK.DUMMY, strategy);
        return this;
    }

    public StrategyBuilder() {
    }

    public StrategyBuilder build() {
        return this;
    }

    public Map<PartnerSDK, Strategy> getStrategyMap() {
        return strategyMap;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("StrategyBuilder {").append("\n");
        // Prints one indented "SDK: strategy" line per entry, in HashMap iteration order rather
        // than the order entries were added.
        for (Map.Entry<PartnerSDK, Strategy> entry : strategyMap.entrySet()) {
            stringBuilder.append("  ").append(entry.getKey())
                    .append(": ").append(entry.getValue())
                    .append("\n");
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
