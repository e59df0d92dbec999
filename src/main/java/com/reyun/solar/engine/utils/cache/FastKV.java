/*
 * Every public getter and putter is synchronized on the instance and funnels into read or write,
 * the two hooks a subclass overrides to wrap each access. write changes the map and calls save
 * only when the entry really changed, and save then rewrites the whole map. On disk, an int entry
 * count is followed, for each entry, by the key and its encoder tag as modified-UTF strings, an
 * int byte length and the encoded bytes. load parses the same layout and finds each decoder by tag
 * in ENCODERS. The constructor loads the file once, so the map starts with the file's content.
 */
package com.reyun.solar.engine.utils.cache;

import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.cache.interfaces.FastEncoder;
import com.reyun.solar.engine.utils.cache.interfaces.FastLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small persistent key-value store for one process. All entries are kept in memory and the whole
 * store is written to the file "name.kv" in its directory after every change, through a temporary
 * file that is then renamed, so an app crash leaves either the old or the new content. Each value is
 * written with the FastEncoder of its type: boolean, int, long, float or String. A read of a key
 * stored under another type returns the default. One instance serves each file in a process:
 * Builder.build returns the live one if there is one.
 */
public class FastKV {

    public static final String TAG = "FastKV";
    public static final String SUFFIX = ".kv";
    public static final String TEMP_SUFFIX = ".tmp";

    /**
     * Live instances by file path. Weak, so an unused store can be collected.
     */
    public static final WeakCache INSTANCES = new WeakCache();

    /**
     * Routes the store's reports to the SDK logger; a warning logs only the exception's string
     * form, without its stack trace.
     */
    public static final FastLogger LOGGER = new FastLogger() {
        @Override
        public void i(String tag, String message) {
            SolarEngineLogger.debug(tag, message);
        }

        @Override
        public void w(String tag, Exception e) {
            SolarEngineLogger.warn(tag, String.valueOf(e));
        }

        @Override
        public void e(String tag, Exception e) {
            SolarEngineLogger.error(tag, "kv store error", e);
        }
    };

    /**
     * true is the single byte 1 and false is 0; decode reads only the byte at offset, and any
     * non-zero byte counts as true.
     */
    public static final FastEncoder<Boolean> BOOLEAN_ENCODER = new FastEncoder<Boolean>() {
        @Override
        public String tag() {
            return "boolean";
        }

        @Override
        public byte[] encode(Boolean obj) {
            return new byte[]{(byte) (obj ? 1 : 0)};
        }

        @Override
        public Boolean decode(byte[] bytes, int offset, int length) {
            return bytes[offset] != 0;
        }
    };

    /**
     * Four big-endian bytes, the ByteBuffer default; for example, 258 encodes as 00 00 01 02.
     */
    public static final FastEncoder<Integer> INT_ENCODER = new FastEncoder<Integer>() {
        @Override
        public String tag() {
            return "int";
        }

        @Override
        public byte[] encode(Integer obj) {
            return ByteBuffer.allocate(4).putInt(obj).array();
        }

        @Override
        public Integer decode(byte[] bytes, int offset, int length) {
            return ByteBuffer.wrap(bytes, offset, length).getInt();
        }
    };

    /**
     * Eight big-endian bytes; decode reads eight bytes starting at offset.
     */
    public static final FastEncoder<Long> LONG_ENCODER = new FastEncoder<Long>() {
        @Override
        public String tag() {
            return "long";
        }

        @Override
        public byte[] encode(Long obj) {
            return ByteBuffer.allocate(8).putLong(obj).array();
        }

        @Override
        public Long decode(byte[] bytes, int offset, int length) {
            return ByteBuffer.wrap(bytes, offset, length).getLong();
        }
    };

    /**
     * The float's bits in four big-endian bytes, so a value reads back exactly as it was stored.
     */
    public static final FastEncoder<Float> FLOAT_ENCODER = new FastEncoder<Float>() {
        @Override
        public String tag() {
            return "float";
        }

        @Override
        public byte[] encode(Float obj) {
            return ByteBuffer.allocate(4).putFloat(obj).array();
        }

        @Override
        public Float decode(byte[] bytes, int offset, int length) {
            return ByteBuffer.wrap(bytes, offset, length).getFloat();
        }
    };

    /**
     * UTF-8 bytes with no length prefix of their own; the length that save writes before them
     * marks where the string ends.
     */
    public static final FastEncoder<String> STRING_ENCODER = new FastEncoder<String>() {
        @Override
        public String tag() {
            return "string";
        }

        @Override
        public byte[] encode(String obj) {
            return obj.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String decode(byte[] bytes, int offset, int length) {
            return new String(bytes, offset, length, StandardCharsets.UTF_8);
        }
    };

    /**
     * Used by load to match tags; every tag that save writes belongs to one of these five, because
     * encoderOf returns only members of this array.
     */
    public static final FastEncoder<?>[] ENCODERS = {BOOLEAN_ENCODER, INT_ENCODER, LONG_ENCODER, FLOAT_ENCODER, STRING_ENCODER};

    public final File file;
    public final File tempFile;
    public final Map<String, Object> data = new HashMap<>();

    protected FastKV(String path, String name) {
        file = new File(path, name + SUFFIX);
        tempFile = new File(path, name + TEMP_SUFFIX);
        load();
    }

    /**
     * A type mismatch returns defValue instead of converting: a key stored by putInt(key, 5) and
     * read with getLong gives defValue, because the stored value is an Integer, not a Long.
     */
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object value = read(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public synchronized int getInt(String key, int defValue) {
        Object value = read(key);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    public synchronized long getLong(String key, long defValue) {
        Object value = read(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public synchronized float getFloat(String key, float defValue) {
        Object value = read(key);
        return value instanceof Float ? (Float) value : defValue;
    }

    public synchronized String getString(String key, String defValue) {
        Object value = read(key);
        return value instanceof String ? (String) value : defValue;
    }

    public synchronized void putBoolean(String key, boolean value) {
        write(key, value);
    }

    public synchronized void putInt(String key, int value) {
        write(key, value);
    }

    public synchronized void putLong(String key, long value) {
        write(key, value);
    }

    public synchronized void putFloat(String key, float value) {
        write(key, value);
    }

    /**
     * A null value removes the key.
     */
    public synchronized void putString(String key, String value) {
        write(key, value);
    }

    /**
     * Same path as putString with null: write removes the key, and the file is saved only if the
     * key existed.
     */
    public synchronized void remove(String key) {
        write(key, null);
    }

    /**
     * A copy of every entry; values are Boolean, Integer, Long, Float or String.
     */
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(data);
    }

    /**
     * Returning early on an empty store skips a rewrite, and the directory creation inside save,
     * when nothing would change.
     */
    public synchronized void clear() {
        if (data.isEmpty()) {
            return;
        }
        data.clear();
        save();
    }

    protected Object read(String key) {
        return key == null ? null : data.get(key);
    }

    /**
     * Changes one entry, a null value removing it, and saves only when something changed.
     */
    protected void write(String key, Object value) {
        // Null keys are ignored, so they are never stored or saved; read answers null for them,
        // which makes every getter return its default.
        if (key == null) {
            return;
        }
        // HashMap.remove and HashMap.put both return the previous value, so old holds what the key
        // had before, or null if it was absent.
        Object old = value == null ? data.remove(key) : data.put(key, value);
        // Removing a missing key, or putting 3 over an existing 3, leaves the file untouched;
        // putting 3L over 3 saves, because a Long never equals an Integer.
        if (value == null ? old != null : !value.equals(old)) {
            save();
        }
    }

    /**
     * Replaces the entries in memory with the file's. A missing file means an empty store; an
     * unreadable one is logged and read as far as it goes.
     */
    protected void load() {
        // Clearing first means a missing file leaves an empty map, not entries from an earlier
        // load.
        data.clear();
        if (!file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // A truncated file makes one of the reads below throw EOFException, which the catch
            // logs, and the entries decoded before it stay in the map.
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                String tag = in.readUTF();
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                FastEncoder<?> encoder = findEncoder(tag);
                // An unknown tag skips only its own entry: readFully has already consumed its
                // bytes, so the stream stays lined up on the next entry.
                if (encoder == null) {
                    LOGGER.w(TAG, new IOException("unknown value type " + tag + " for key " + key));
                } else {
                    data.put(key, encoder.decode(bytes, 0, bytes.length));
                }
            }
        } catch (Exception e) {
            LOGGER.e(TAG, e);
        }
    }

    /**
     * The whole snapshot is serialized in memory before any file is touched, so an exception
     * before the rename leaves the previous store file as it was.
     */
    protected void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(data.size());
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                byte[] value = encode(entry.getValue());
                out.writeUTF(entry.getKey());
                // encoderOf chooses the tag from the value's runtime type, the same choice encode
                // made a line earlier, so the tag always matches the bytes.
                out.writeUTF(encoderOf(entry.getValue()).tag());
                out.writeInt(value.length);
                out.write(value);
            }
            out.flush();
            makeDirectory();
            try (FileOutputStream fileOut = new FileOutputStream(tempFile)) {
                fileOut.write(bytes.toByteArray());
            }
            // renameTo reports failure by returning false, not by throwing, so the failure is
            // turned into an IOException that reaches the log.
            if (!tempFile.renameTo(file)) {
                throw new IOException("can not rename " + tempFile + " to " + file);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, e);
        }
    }

    /**
     * The directory is made on the first write, so opening a store that is only read leaves no
     * trace.
     */
    protected void makeDirectory() throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create directory " + dir);
        }
    }

    @SuppressWarnings("unchecked")
    private static byte[] encode(Object value) {
        return ((FastEncoder<Object>) encoderOf(value)).encode(value);
    }

    /**
     * Any value that is not a Boolean, Integer, Long or Float gets the string encoder; the public
     * putters store only these five types, so that value is a String.
     */
    private static FastEncoder<?> encoderOf(Object value) {
        if (value instanceof Boolean) {
            return BOOLEAN_ENCODER;
        } else if (value instanceof Integer) {
            return INT_ENCODER;
        } else if (value instanceof Long) {
            return LONG_ENCODER;
        } else if (value instanceof Float) {
            return FLOAT_ENCODER;
        }
        return STRING_ENCODER;
    }

    /**
     * A linear search over the five tags; null for a tag none of them has, which load then logs
     * and skips.
     */
    private static FastEncoder<?> findEncoder(String tag) {
        for (FastEncoder<?> encoder : ENCODERS) {
            if (encoder.tag().equals(tag)) {
                return encoder;
            }
        }
        return null;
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

        public FastKV build() {
            // The absolute path is the cache key, so a relative path and its absolute form give
            // the same instance.
            String key = new File(path, name + SUFFIX).getAbsolutePath();
            synchronized (INSTANCES) {
                Object kv = INSTANCES.get(key);
                if (kv instanceof FastKV) {
                    return (FastKV) kv;
                }
                // The file is loaded inside the INSTANCES lock, so two threads building the same
                // store get a single instance.
                FastKV fastKV = new FastKV(path, name);
                INSTANCES.put(key, fastKV);
                return fastKV;
            }
        }
    }
}
