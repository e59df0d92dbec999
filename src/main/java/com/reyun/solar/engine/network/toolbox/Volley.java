/*
 * Holds the SDK's three request queues (general, event and log), each built on first use and
 * reused afterwards. Every queue skips caching and sends through BasicNetwork over HurlStack.
 * Responses go to a cached thread pool whose threads are named solar_engine_response_thread, so
 * callbacks do not run on the caller's thread.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.network.ExecutorDelivery;
import com.reyun.solar.engine.network.RequestQueue;

import java.util.concurrent.Executors;

/**
 * Volley 网络请求类
 * 仅支持SDK内部上报数据场景
 */
public class Volley {

    public static RequestQueue requestQueueCommon = null;//SDK内部通用请求队列
    public static RequestQueue requestQueueEvent = null;//SDK内部打点事件请求队列
    public static RequestQueue requestQueueLog = null;//SDK内部日志队列

    public static RequestQueue createRequestQueue() {

        NoCache cache = new NoCache(); // 禁用缓存
        BasicNetwork network = new BasicNetwork(new HurlStack());
        // 响应结果在独立的后台线程池中分发
        ExecutorDelivery delivery = new ExecutorDelivery(Executors.newCachedThreadPool(r -> new Thread(r, "solar_engine_response_thread")));
        RequestQueue requestQueue = new RequestQueue(cache, network, 5, delivery);
        // The queue is started before it is returned, so callers can add requests right away.
        requestQueue.start();
        return requestQueue;
    }

    public static RequestQueue newCommonRequestQueue() {
        // Later calls return the same instance, so all common requests share one queue; the event
        // and log getters follow the same pattern with their own fields.
        if (requestQueueCommon != null) {
            return requestQueueCommon;
        }

        requestQueueCommon = createRequestQueue();

        return requestQueueCommon;
    }

    public static RequestQueue newEventRequestQueue() {
        if (requestQueueEvent != null) {
            return requestQueueEvent;
        }

        requestQueueEvent = createRequestQueue();

        return requestQueueEvent;
    }

    public static RequestQueue newLogRequestQueue() {
        if (requestQueueLog != null) {
            return requestQueueLog;
        }

        requestQueueLog = createRequestQueue();

        return requestQueueLog;
    }
}
