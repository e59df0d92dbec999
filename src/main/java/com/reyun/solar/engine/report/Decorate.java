package com.reyun.solar.engine.report;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 装饰上报数据。
 * 该接口用于装饰数据管理器中的事件上报数据，使其更加完整或更符合要求。
 */
public interface Decorate {

    /**
     * 返回Decorate对象的实例。
     *
     * @return Decorate对象的实例
     */
    Decorate getDecorate();

    /**
     * 装饰上报请求的参数。
     *
     * @param logs 事件列表
     * @return 装饰后的参数
     */
    Map<String, String> decorateRequestParams(
            List<SolarEngineEventTable> logs
    );

    /**
     * 装饰上报请求的头信息。
     *
     * @param logs 事件列表
     * @return 装饰后的头信息
     */
    Map<String, String> decorateRequestHeaders(
            List<SolarEngineEventTable> logs
    );

    /**
     * 装饰上报请求的请求体。
     *
     * @param logs 事件列表
     * @return 装饰后的请求体
     */
    JSONArray decorateRequestBody(
            List<SolarEngineEventTable> logs
    );
}
