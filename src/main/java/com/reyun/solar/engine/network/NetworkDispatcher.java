/*
 * Worker thread of a RequestQueue: takes requests by priority, performs them through the Network,
 * parses the answer on this thread and posts the result to the ResponseDelivery.
 */
package com.reyun.solar.engine.network;

import android.os.Process;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.concurrent.BlockingQueue;

/**
 * Loops until quit() is called. take() removes the request it returns, so when several dispatchers
 * share one queue each request is run by only one of them.
 */
public class NetworkDispatcher extends Thread {
    public final BlockingQueue<Request<?>> queue;
    public final Network network;
    public final ResponseDelivery delivery;
    /**
     * Volatile because quit() runs on another thread and run() must see the new value once take()
     * is interrupted.
     */
    public volatile boolean quit = false;

    public NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, ResponseDelivery delivery) {
        super("solar_engine_network_dispatcher");
        this.queue = queue;
        this.network = network;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        // The flag is read only when take() is interrupted, so without this call a thread blocked
        // on an empty queue would never stop.
        interrupt();
    }

    @Override
    public void run() {
        // Background priority keeps network and parsing work from competing with the app's
        // foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Request<?> request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    // Restores the interrupt status that the caught exception cleared before the
                    // thread exits.
                    Thread.currentThread().interrupt();
                    return;
                }
                // An interrupt without quit is ignored and the thread goes back to waiting.
                continue;
            }
            processRequest(request);
        }
    }

    private void processRequest(Request<?> request) {
        // A canceled request is removed from its queue without any network call, and no listener
        // is called for it.
        if (request.isCanceled()) {
            request.finish();
            return;
        }
        try {
            NetworkResponse networkResponse = network.performRequest(request);
            Response<?> response = request.parseNetworkResponse(networkResponse);
            delivery.postResponse(request, response);
        } catch (VolleyError error) {
            delivery.postError(request, error);
        } catch (Exception e) {
            SolarEngineLogger.error("Volley", "Unhandled exception while performing request", e);
            delivery.postError(request, new VolleyError(e));
        }
    }
}
