package com.reyun.solar.engine.utils.cache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * The FastKV store for files that several processes of the app share. Every operation takes a
 * lock on the file "name.lock" beside the store, shared for reads and exclusive for changes, and
 * reloads the store from its file first, so it sees what other processes wrote. If the lock can
 * not be taken the operation still runs, without it.
 */
public class MultiProcessFastKV extends FastKV {

    public static final String LOCK_SUFFIX = ".lock";

    public final File lockFile;

    protected MultiProcessFastKV(String path, String name) {
        super(path, name);
        lockFile = new File(path, name + LOCK_SUFFIX);
    }

    @Override
    protected Object read(String key) {
        RandomAccessFile lock = lock(true);
        try {
            load();
            return super.read(key);
        } finally {
            unlock(lock);
        }
    }

    @Override
    protected void write(String key, Object value) {
        RandomAccessFile lock = lock(false);
        try {
            load();
            super.write(key, value);
        } finally {
            unlock(lock);
        }
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        RandomAccessFile lock = lock(true);
        try {
            load();
            return super.getAll();
        } finally {
            unlock(lock);
        }
    }

    @Override
    public synchronized void clear() {
        RandomAccessFile lock = lock(false);
        try {
            load();
            super.clear();
        } finally {
            unlock(lock);
        }
    }

    /**
     * Returns the open lock file holding the lock, or null when it could not be taken.
     */
    private RandomAccessFile lock(boolean shared) {
        RandomAccessFile lock = null;
        try {
            makeDirectory();
            lock = new RandomAccessFile(lockFile, "rw");
            lock.getChannel().lock(0L, Long.MAX_VALUE, shared);
            return lock;
        } catch (Exception e) {
            LOGGER.e(TAG, e);
            unlock(lock);
            return null;
        }
    }

    /**
     * Closing the file releases its lock.
     */
    private void unlock(RandomAccessFile lock) {
        if (lock == null) {
            return;
        }
        try {
            lock.close();
        } catch (IOException e) {
            LOGGER.w(TAG, e);
        }
    }

    /**
     * Returns the live instance for the file under path/name, or opens it.
     */
    public static class Builder {
        public final String path;
        public final String name;

        public Builder(String path, String name) {
            this.path = path;
            this.name = name;
        }

        public MultiProcessFastKV build() {
            String key = "multi-process:" + new File(path, name + SUFFIX).getAbsolutePath();
            synchronized (INSTANCES) {
                Object kv = INSTANCES.get(key);
                if (kv instanceof MultiProcessFastKV) {
                    return (MultiProcessFastKV) kv;
                }
                MultiProcessFastKV fastKV = new MultiProcessFastKV(path, name);
                INSTANCES.put(key, fastKV);
                return fastKV;
            }
        }
    }
}
