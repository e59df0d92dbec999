/* Stand-in for the mediation host's event centre: it keeps each event it is given. */
package com.tradplus.ads.base.event;

import com.tradplus.ads.pushcenter.event.request.EventBaseRequest;

import java.util.ArrayList;
import java.util.List;

public class TPPushCenter {
    private static final TPPushCenter instance = new TPPushCenter();
    private final List<EventBaseRequest> events = new ArrayList<>();

    public static TPPushCenter getInstance() {
        return instance;
    }

    public synchronized void saveCrossEvent(EventBaseRequest request) {
        events.add(request);
    }

    public synchronized List<EventBaseRequest> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void clear() {
        events.clear();
    }
}
