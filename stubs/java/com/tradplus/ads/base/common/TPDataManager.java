/* Stand-in for the mediation host's id store: fresh request, impression and click ids per ad source. */
package com.tradplus.ads.base.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TPDataManager {
    private static final TPDataManager instance = new TPDataManager();
    private final Map<String, Ids> ids = new HashMap<>();

    public static TPDataManager getInstance() {
        return instance;
    }

    public synchronized void putIds(String adSourceId) {
        ids.put(adSourceId, new Ids());
    }

    public synchronized Ids getIds(String adSourceId) {
        Ids result = ids.get(adSourceId);
        return result != null ? result : new Ids();
    }

    public static class Ids {
        private final String request_id = UUID.randomUUID().toString();
        private final String impression_id = UUID.randomUUID().toString();
        private final String click_id = UUID.randomUUID().toString();

        public String getRequest_id() { return request_id; }
        public String getImpression_id() { return impression_id; }
        public String getClick_id() { return click_id; }
    }
}
