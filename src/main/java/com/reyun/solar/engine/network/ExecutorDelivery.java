/*
 * Delivers responses and errors on the given executor, then finishes the request. A request
 * cancelled before delivery is finished without calling its listeners.
 */
package com.reyun.solar.engine.network;

import java.util.concurrent.Executor;

public class ExecutorDelivery implements ResponseDelivery {
    public final Executor responsePoster;

    public ExecutorDelivery(Executor executor) {
        responsePoster = executor;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        responsePoster.execute(() -> deliver(request, response));
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        responsePoster.execute(() -> deliver(request, Response.error(error)));
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, Response<?> response) {
        try {
            if (request.isCanceled()) {
                return;
            }
            if (response.isSuccess()) {
                request.deliverResponse((T) response.result);
            } else {
                request.deliverError(response.error);
            }
        } finally {
            request.finish();
        }
    }
}
