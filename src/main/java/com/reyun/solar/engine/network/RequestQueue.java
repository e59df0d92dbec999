/*
 * Queue of requests served by a fixed pool of NetworkDispatcher threads. Requests are ordered by
 * priority, then by the order they were added.
 */
package com.reyun.solar.engine.network;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The dispatchers take requests from networkQueue, which orders them by Request.compareTo.
 */
public class RequestQueue {
    public final AtomicInteger sequenceGenerator = new AtomicInteger();
    /**
     * Requests added and not yet finished. Guarded by its own monitor because add runs on the
     * callers' threads and finish can run on dispatcher threads.
     */
    public final Set<Request<?>> currentRequests = new HashSet<>();
    public final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<>();
    public final Cache cache;
    public final Network network;
    public final ResponseDelivery delivery;
    public final NetworkDispatcher[] dispatchers;

    public RequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery) {
        this.cache = cache;
        this.network = network;
        this.delivery = delivery;
        this.dispatchers = new NetworkDispatcher[threadPoolSize];
    }

    public void start() {
        // Stops the dispatchers of an earlier start before their array slots are replaced, so a
        // restart does not leave an old pool running.
        stop();
        cache.initialize();
        for (int i = 0; i < dispatchers.length; i++) {
            NetworkDispatcher dispatcher = new NetworkDispatcher(networkQueue, network, delivery);
            dispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    /**
     * quit() only sets a flag and interrupts, so a dispatcher first completes the request it is
     * running, and queued requests stay in networkQueue.
     */
    public void stop() {
        for (NetworkDispatcher dispatcher : dispatchers) {
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        // The sequence must be set before the request enters the priority queue because compareTo
        // unboxes it. Example: the first add gets 1 and the second gets 2; at equal priority 1 - 2
        // < 0, so the first runs first.
        request.setSequence(sequenceGenerator.incrementAndGet());
        networkQueue.add(request);
        return request;
    }

    void finish(Request<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }
}
