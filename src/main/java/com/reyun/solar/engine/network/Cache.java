/*
 * Response cache keyed by string. The SDK's queues use toolbox.NoCache, so entries are built by
 * HttpHeaderParser but never stored.
 */
package com.reyun.solar.engine.network;

import java.util.Collections;
import java.util.Map;

public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        /** Time in ms after which the entry is expired. */
        public long ttl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
