/*
 * Converts per-SDK strategies to and from a flat JSON object whose keys are PartnerSDK names and
 * whose values are Strategy names. Output from toJson, read back by fromJson, gives the same map.
 */
package com.reyun.solar.engine.partner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理策略数据
 */
public class StrategyInnerBuilder {
    /**
     * 从JSON字符串创建投放策略
     */
    public static Map<PartnerSDK, Strategy> fromJson(String jsonStr) {
        Map<PartnerSDK, Strategy> result = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // 遍历所有可能的PartnerSDK枚举值
            for (PartnerSDK sdk : PartnerSDK.values()) {
                // Keys must match the exact constant name, such as "BYTEDANCE_RANGERS_APP_LOG";
                // any other key is ignored.
                if (jsonObject.has(sdk.name())) {
                    result.put(sdk, Strategy.valueOf(jsonObject.getString(sdk.name())));
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            // 解析失败时返回已解析的部分
        }
        // Malformed JSON gives an empty map, and a failure part way through, such as a strategy
        // name that is no Strategy constant, keeps the SDKs already read.
        return result;
    }

    /**
     * 将StrategyBuilder转换为JSON字符串
     */
    public static String toJson(StrategyBuilder builder) {
        try {
            JSONObject json = new JSONObject();
            Map<PartnerSDK, Strategy> strategyMap = builder.getStrategyMap();

            for (Map.Entry<PartnerSDK, Strategy> entry : strategyMap.entrySet()) {
                json.put(entry.getKey().name(), entry.getValue().name());
            }

            return json.toString();
        } catch (JSONException e) {
            // If building the JSON fails, an empty object is returned.
            return "{}";
        }
    }
}
