/*
 * Keeps values reachable by string keys without holding them strongly: each entry is a
 * WeakReference that remembers its key and is registered with one shared ReferenceQueue. The
 * garbage collector enqueues a reference after clearing its value, so clear, get and put first
 * drain the queue and drop those dead entries. All public methods synchronize on the instance.
 * remove does not drain the queue; the next call of one of the other methods does.
 */
package com.reyun.solar.engine.utils.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class WeakCache {

    public static class ValueReference extends WeakReference<Object> {

        public final String key;

        public ValueReference(String key, Object value, ReferenceQueue<Object> queue) {
            super(value, queue);
            this.key = key;
        }

    }

    public final Map<String, ValueReference> cache = new HashMap<>();
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();

    public WeakCache() { }

    private void cleanQueue() {
        while (true) {
            ValueReference ref = (ValueReference) queue.poll();
            if (ref == null) {
                break;
            }
            ValueReference cached = cache.get(ref.key);
            // Removes the key only if the current entry is also dead, so a stale reference never
            // evicts a newer live value stored under the same key.
            if (cached != null && cached.get() == null) {
                cache.remove(ref.key);
            }
        }
    }

    public synchronized void clear() {
        cache.clear();
        cleanQueue();
    }

    public synchronized Object get(String key) {
        cleanQueue();
        ValueReference cached = cache.get(key);
        return cached != null ? cached.get() : null;
    }

    public synchronized void put(String key, Object value) {
        cleanQueue();
        if (value == null) {
            return;
        }
        ValueReference cached = cache.get(key);
        // Storing the identical instance again is skipped, which keeps the existing reference
        // rather than creating a second one for the same object.
        if (cached != null && cached.get() == value) {
            return;
        }
        cache.put(key, new ValueReference(key, value, queue));
    }

    public synchronized void remove(String key) {
        cache.remove(key);
    }

}
