/*
 * Stores small typed settings (booleans, floats, ints, longs, strings) in FastKV stores behind a
 * process-wide singleton with an in-memory cache. Each put first updates dataMap, skipping the
 * write when the same value is already cached, then picks one of four stores from FastKVFactory by
 * whether the key appears in allowBackupKeys and allowMultiProcessKeys. Until init supplies a
 * Context, store writes wait in taskList and store reads return the caller's default, while values
 * put meanwhile are still served from dataMap. init then replays the waiting writes, and restore,
 * called after init, moves entries once from an older FastKV file and the old SharedPreferences
 * file into the current stores.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.reyun.solar.engine.utils.cache.FastKV;
import com.reyun.solar.engine.utils.cache.MultiProcessFastKV;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SharedPreferenceManager {
    /**
     * Tag for the queue and init log lines; the migration methods log under the class name
     * instead.
     */
    public static final String TAG = "SharedPreference";
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    public static volatile SharedPreferenceManager instance;
    /**
     * Keys routed to the backup stores, which FastKVFactory places under getFilesDir; every other
     * key goes under getNoBackupFilesDir, which Android leaves out of automatic backup. Both lists
     * are filled once in the static block and afterwards only read, through contains, on each get,
     * put and remove.
     */
    public static final List<String> allowBackupKeys = new ArrayList<>();
    /**
     * Keys routed to MultiProcessFastKV instead of FastKV. No key appears in both lists; a key
     * that did would go to the multi-process backup store.
     */
    public static final List<String> allowMultiProcessKeys;

    static {
        allowBackupKeys.add("distinct_id");
        allowBackupKeys.add("distinct_id_type");
        allowBackupKeys.add("adid");
        allowBackupKeys.add("gaid_limit_solarengine_state");
        allowBackupKeys.add("oaid");
        allowBackupKeys.add("oaid_limit_solarengine_state");
        allowBackupKeys.add("amazonId");

        allowMultiProcessKeys = new ArrayList<>();
        allowMultiProcessKeys.add("install_state");
        allowMultiProcessKeys.add("install_send");
        allowMultiProcessKeys.add("install_track");
        allowMultiProcessKeys.add("is_frist_day");
        allowMultiProcessKeys.add("is_first_sdk_start");
        allowMultiProcessKeys.add("session_id");
        allowMultiProcessKeys.add("session_id_by_main_process");
    }

    /**
     * Cache of values put in this process, one entry per key. Gets consult it before the store,
     * and only puts fill it, so a key this process has put returns this process's last value even
     * if another process has since changed the store.
     */
    public final ConcurrentMap<String, Data<?>> dataMap = new ConcurrentHashMap<>();
    /**
     * Store operations issued before init. Each is a closure that reads context and appKey only
     * when it runs, so it works once init has set them; the copy-on-write list gives the loop in
     * init a snapshot to iterate.
     */
    public final CopyOnWriteArrayList<Runnable> taskList = new CopyOnWriteArrayList<>();
    /**
     * Set once by init; isSuccess reads it to choose between touching a store now and queueing or
     * returning a default.
     */
    public boolean isInit = false;
    /**
     * Application context kept by init; it is null until then, and both the store factory and the
     * migration dereference it.
     */
    public Context context;
    /**
     * Guards restore so its migration check runs at most once per instance, whether or not the
     * migration succeeded.
     */
    public boolean isRestore = false;
    public String appKey;

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two racing threads from each building an instance.
     */
    public static SharedPreferenceManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceManager.class) {
                if (instance == null) {
                    instance = new SharedPreferenceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies one migrated entry through the public put methods, so it gets the same caching, key
     * routing and queueing as any other put. Entries with an empty key or a null value are
     * skipped, and so is any value of another type, such as a Double or a string set.
     */
    private void checkAndPutValue(Map.Entry<String, ?> entry) {
        String key = entry.getKey();
        Object data = entry.getValue();
        if (TextUtils.isEmpty(key) || data == null) {
            return;
        }
        if (data instanceof Boolean) {
            putBoolean(key, (boolean) data);
        } else if (data instanceof String) {
            putString(key, (String) data);
        } else if (data instanceof Integer) {
            putInt(key, (int) data);
        } else if (data instanceof Long) {
            putLong(key, (long) data);
        } else if (data instanceof Float) {
            putFloat(key, (float) data);
        }
    }

    /**
     * Reads straight from the chosen store and bypasses dataMap; before init it returns
     * defaultValue because there is no Context to open a store with. The flags come from the fixed
     * key lists, so a key always maps to the same store: "install_state" reads the non-backup
     * multi-process store.
     */
    private boolean getBooleanByFastKV(String key, boolean defaultValue, boolean isBackup, boolean isMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        }
        if (isMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).getBoolean(key, defaultValue);
        }
        return FastKVFactory.getFastKV(context, isBackup, appKey).getBoolean(key, defaultValue);
    }

    /**
     * Same routing and pre-init default as getBooleanByFastKV, applied to floats; the int, long
     * and string readers below follow the same pattern.
     */
    private float getFloatByFastKV(String key, float defaultValue, boolean isBackup, boolean isMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        }
        if (isMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).getFloat(key, defaultValue);
        }
        return FastKVFactory.getFastKV(context, isBackup, appKey).getFloat(key, defaultValue);
    }

    private int getIntByFastKV(String key, int defaultValue, boolean isBackup, boolean isMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        }
        if (isMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).getInt(key, defaultValue);
        }
        return FastKVFactory.getFastKV(context, isBackup, appKey).getInt(key, defaultValue);
    }

    private long getLongByFastKV(String key, long defaultValue, boolean isBackup, boolean isMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        }
        if (isMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).getLong(key, defaultValue);
        }
        return FastKVFactory.getFastKV(context, isBackup, appKey).getLong(key, defaultValue);
    }

    private String getStringByFastKV(String key, String defaultValue, boolean isBackup, boolean isMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        }
        if (isMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).getString(key, defaultValue);
        }
        return FastKVFactory.getFastKV(context, isBackup, appKey).getString(key, defaultValue);
    }

    /**
     * Wraps the write in a Runnable so one piece of code can either run now or wait in taskList.
     * The routing flags are captured at put time, so a queued write lands in the store chosen
     * then.
     */
    private void putBooleanByFastKV(String key, boolean value, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            if (isMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).putBoolean(key, value);
            } else {
                FastKVFactory.getFastKV(context, isBackup, appKey).putBoolean(key, value);
            }
        };
        // Before init, running the task would pass a null context into FastKVFactory, so the task
        // is queued instead.
        if (isSuccess()) {
            task.run();
        } else {
            SolarEngineLogger.debug(TAG, "putBoolean task added to waiting list for key: " + key);
            taskList.add(task);
        }
    }

    /**
     * Same run-or-queue scheme as putBooleanByFastKV, for floats.
     */
    private void putFloatByFastKV(String key, float value, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            if (isMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).putFloat(key, value);
            } else {
                FastKVFactory.getFastKV(context, isBackup, appKey).putFloat(key, value);
            }
        };
        if (isSuccess()) {
            task.run();
        } else {
            SolarEngineLogger.debug(TAG, "putFloat task added to waiting list for key: " + key);
            taskList.add(task);
        }
    }

    private void putIntByFastKV(String key, int value, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            if (isMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).putInt(key, value);
            } else {
                FastKVFactory.getFastKV(context, isBackup, appKey).putInt(key, value);
            }
        };
        if (isSuccess()) {
            task.run();
        } else {
            SolarEngineLogger.debug(TAG, "putInt task added to waiting list for key: " + key);
            taskList.add(task);
        }
    }

    private void putLongByFastKV(String key, long value, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            if (isMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).putLong(key, value);
            } else {
                FastKVFactory.getFastKV(context, isBackup, appKey).putLong(key, value);
            }
        };
        if (isSuccess()) {
            task.run();
        } else {
            SolarEngineLogger.debug(TAG, "putLong task added to waiting list for key: " + key);
            taskList.add(task);
        }
    }

    /**
     * Same scheme for strings; value is never null here, because putString turns a null value into
     * remove.
     */
    private void putStringByFastKV(String key, String value, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            if (isMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).putString(key, value);
            } else {
                FastKVFactory.getFastKV(context, isBackup, appKey).putString(key, value);
            }
        };
        if (isSuccess()) {
            task.run();
        } else {
            SolarEngineLogger.debug(TAG, "putString task added to waiting list for key: " + key);
            taskList.add(task);
        }
    }

    /**
     * A queued remove keeps its place in taskList, so a put followed by a remove before init
     * replays in that order and the key ends up absent from the store.
     */
    private void removeByFastKV(String key, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            if (isMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, isBackup, appKey).remove(key);
            } else {
                FastKVFactory.getFastKV(context, isBackup, appKey).remove(key);
            }
        };
        if (isSuccess()) {
            task.run();
        } else {
            SolarEngineLogger.debug(TAG, "remove task added to waiting list for key: " + key);
            taskList.add(task);
        }
    }

    /**
     * Moves every entry of the older FastKV file se_fk_sp, under files/solar_engine_cache, into
     * the current stores and then empties that file.
     */
    private void restoreFastKV() {
        String dirPath = context.getFilesDir().getAbsolutePath() + "/solar_engine_cache";
        FastKV fastKV = new FastKV.Builder(dirPath, "se_fk_sp").build();
        Map<String, ?> oldAll = fastKV.getAll();
        // Each entry has its own try, so one failing value is logged and the remaining entries are
        // still copied.
        for (Map.Entry<String, ?> entry : oldAll.entrySet()) {
            try {
                checkAndPutValue(entry);
            } catch (Exception e) {
                SolarEngineLogger.error("SharedPreferenceManager", "restore fast kv error", e);
            }
        }
        // Clears the old file even when some entries threw, so those entries are dropped rather
        // than retried on a later start.
        fastKV.clear();
        SolarEngineLogger.debug("SharedPreferenceManager", "restore fast kv finish by size = " + oldAll.size());
    }

    /**
     * Runs the same migration for the old SharedPreferences file solar_engine_sp: each typed entry
     * goes through checkAndPutValue, and the file is emptied afterwards.
     */
    private void restoreSharedPreference() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("solar_engine_sp", Context.MODE_PRIVATE);
        Map<String, ?> oldAll = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : oldAll.entrySet()) {
            try {
                checkAndPutValue(entry);
            } catch (Exception e) {
                SolarEngineLogger.error("SharedPreferenceManager", "restore shared preference error", e);
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply empties the in-memory SharedPreferences at once and writes the file to disk
        // asynchronously.
        editor.clear().apply();
        SolarEngineLogger.debug("SharedPreferenceManager", "restore shared preference finish by size = " + oldAll.size());
    }

    /**
     * Empties the cache at once, and all four stores either now or, before init, when init replays
     * the queue. Writes queued before this call sit ahead of the clear task, so the replay wipes
     * them as well.
     */
    public synchronized void clear() {
        dataMap.clear();
        Runnable task = () -> {
            // Each getter builds its store if it does not exist yet, so a store that was never
            // used is created just to be cleared.
            FastKVFactory.getMultiProcessFastKV(context, true, appKey).clear();
            FastKVFactory.getMultiProcessFastKV(context, false, appKey).clear();
            FastKVFactory.getFastKV(context, true, appKey).clear();
            FastKVFactory.getFastKV(context, false, appKey).clear();
        };
        if (isSuccess()) {
            task.run();
        } else {
            SolarEngineLogger.debug(TAG, "clear task added to waiting list");
            taskList.add(task);
        }
    }

    /**
     * 获取 Boolean 值
     *
     * @param key          存储节点
     * @param defaultValue 默认值
     * @return 如果没有此节点，则返回 {@param defaultValue}
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            // The cached entry counts only if it has the requested type; an IntData under a key
            // read with getBoolean falls through to the store.
            Data<?> data = dataMap.get(key);
            if (data instanceof BooleanData) {
                return ((BooleanData) data).getData();
            } else {
                // On a cache miss the value read from the store is not put into dataMap, so every
                // miss reads the store again.
                return getBooleanByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        }
    }

    /**
     * 获取 Float 值
     *
     * @param key          存储节点
     * @param defaultValue 默认值
     * @return 如果没有此节点，则返回 {@param defaultValue}
     */
    public synchronized float getFloat(String key, float defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            Data<?> data = dataMap.get(key);
            if (data instanceof FloatData) {
                return ((FloatData) data).getData();
            } else {
                return getFloatByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        }
    }

    /**
     * 获取 Int 值
     *
     * @param key          存储节点
     * @param defaultValue 默认值
     * @return 如果没有此节点，则返回 {@param defaultValue}
     */
    public synchronized int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            Data<?> data = dataMap.get(key);
            if (data instanceof IntData) {
                return ((IntData) data).getData();
            } else {
                return getIntByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        }
    }

    /**
     * 获取 Long 值
     *
     * @param key          存储节点
     * @param defaultValue 默认值
     * @return 如果没有此节点，则返回 {@param defaultValue}
     */
    public synchronized long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            Data<?> data = dataMap.get(key);
            if (data instanceof LongData) {
                return ((LongData) data).getData();
            } else {
                return getLongByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        }
    }

    /**
     * 获取 String 值
     *
     * @param key          存储节点
     * @param defaultValue 默认值
     * @return 如果没有此节点，则返回 {@param defaultValue}
     */
    public synchronized String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            Data<?> data = dataMap.get(key);
            if (data instanceof StringData) {
                return ((StringData) data).getData();
            } else {
                return getStringByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        }
    }

    /**
     * The first call with a non-null context fixes context and appKey for the rest of the process;
     * later calls return at once, and a call with a null context leaves the manager uninitialised.
     */
    public synchronized void init(Context context, String appKey) {
        if (isInit) {
            return;
        }
        if (context == null) {
            return;
        }
        // The fields are set before isInit, so the queued tasks run below, and any put that runs
        // its task directly, find them set.
        this.appKey = appKey;
        // Keeps the application context rather than the one passed in, so the static singleton
        // does not keep a shorter-lived context such as an Activity reachable.
        this.context = context.getApplicationContext();
        this.isInit = true;
        
        SolarEngineLogger.debug(TAG, "SharedPreferenceManager initialized with appKey: " + appKey + 
            " waiting tasks: " + taskList.size());
        
        // 执行所有等待中的任务
        for (Runnable runnable : taskList) {
            // Queued tasks run here, under this object's lock, before any later put writes the
            // same key directly; run on the executor, an older queued value could land last.
            runnable.run();
        }
    }

    /**
     * @return 是否已初始化成功
     */
    public boolean isSuccess() {
        // The synchronized get, put, remove and clear paths call this to decide between reaching a
        // store and queueing a write or returning a default.
        return isInit;
    }

    /**
     * 存储 Boolean 类型的数据
     *
     * @param key   存储节点
     * @param value 储存的值
     */
    public synchronized void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            BooleanData booleanData;
            boolean isBackup = false;
            boolean isMultiProcess = false;
            // Three cases. If the same value is already cached, the method returns without
            // writing. If a different value, or a value of another type, is cached, the entry is
            // replaced. If nothing is cached, a new entry is added. For example,
            // putBoolean("is_first_sdk_start", true) with nothing cached yields isMultiProcess
            // true and isBackup false.
            if (dataMap.containsKey(key)) {
                Data<?> data = dataMap.get(key);
                if (data instanceof BooleanData) {
                    BooleanData cachedBooleanData = (BooleanData) data;
                    // Because of this early return, repeating an unchanged value never reaches the
                    // store, even if another process has changed the stored value since.
                    if (cachedBooleanData.getData() == value) {
                        return;
                    } else {
                        dataMap.remove(key);
                        booleanData = new BooleanData(key, value);
                        dataMap.put(key, booleanData);
                        isBackup = allowBackupKeys.contains(key);
                        isMultiProcess = allowMultiProcessKeys.contains(key);
                    }
                } else {
                    booleanData = new BooleanData(key, value);
                    dataMap.put(key, booleanData);
                    isBackup = allowBackupKeys.contains(key);
                    isMultiProcess = allowMultiProcessKeys.contains(key);
                }
            } else {
                booleanData = new BooleanData(key, value);
                dataMap.put(key, booleanData);
                isBackup = allowBackupKeys.contains(key);
                isMultiProcess = allowMultiProcessKeys.contains(key);
            }
            // Reached only when the value changed. Before init this queues the store write, while
            // the new value can already be read from dataMap.
            putBooleanByFastKV(key, value, isBackup, isMultiProcess);
        }
    }

    /**
     * 存储 Float 类型的数据
     *
     * @param key   存储节点
     * @param value 储存的值
     */
    public synchronized void putFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            FloatData floatData;
            boolean isBackup = false;
            boolean isMultiProcess = false;
            if (dataMap.containsKey(key)) {
                Data<?> data = dataMap.get(key);
                if (data instanceof FloatData) {
                    FloatData cachedFloatData = (FloatData) data;
                    // Floats compare with ==, so 0.0f and -0.0f count as equal and skip the write,
                    // while NaN never equals a cached NaN and is written every time.
                    if (cachedFloatData.getData() == value) {
                        return;
                    } else {
                        dataMap.remove(key);
                        floatData = new FloatData(key, value);
                        dataMap.put(key, floatData);
                        isBackup = allowBackupKeys.contains(key);
                        isMultiProcess = allowMultiProcessKeys.contains(key);
                    }
                } else {
                    floatData = new FloatData(key, value);
                    dataMap.put(key, floatData);
                    isBackup = allowBackupKeys.contains(key);
                    isMultiProcess = allowMultiProcessKeys.contains(key);
                }
            } else {
                floatData = new FloatData(key, value);
                dataMap.put(key, floatData);
                isBackup = allowBackupKeys.contains(key);
                isMultiProcess = allowMultiProcessKeys.contains(key);
            }
            putFloatByFastKV(key, value, isBackup, isMultiProcess);
        }
    }

    /**
     * 存储 Int 类型的数据
     *
     * @param key   存储节点
     * @param value 储存的值
     */
    public synchronized void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            IntData intData;
            boolean isBackup = false;
            boolean isMultiProcess = false;
            if (dataMap.containsKey(key)) {
                Data<?> data = dataMap.get(key);
                if (data instanceof IntData) {
                    IntData cachedIntData = (IntData) data;
                    if (cachedIntData.getData() == value) {
                        return;
                    } else {
                        dataMap.remove(key);
                        intData = new IntData(key, value);
                        dataMap.put(key, intData);
                        isBackup = allowBackupKeys.contains(key);
                        isMultiProcess = allowMultiProcessKeys.contains(key);
                    }
                } else {
                    intData = new IntData(key, value);
                    dataMap.put(key, intData);
                    isBackup = allowBackupKeys.contains(key);
                    isMultiProcess = allowMultiProcessKeys.contains(key);
                }
            } else {
                intData = new IntData(key, value);
                dataMap.put(key, intData);
                isBackup = allowBackupKeys.contains(key);
                isMultiProcess = allowMultiProcessKeys.contains(key);
            }
            // Trace: putInt("session_id", 3) before init caches IntData 3 and queues a write to
            // the non-backup multi-process store. getInt("session_id", 0) then returns 3 from
            // dataMap, and the store receives 3 when init replays the queue.
            putIntByFastKV(key, value, isBackup, isMultiProcess);
        }
    }

    /**
     * 存储 Long 类型的数据
     *
     * @param key   存储节点
     * @param value 储存的值
     */
    public synchronized void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            LongData longData;
            boolean isBackup = false;
            boolean isMultiProcess = false;
            if (dataMap.containsKey(key)) {
                Data<?> data = dataMap.get(key);
                if (data instanceof LongData) {
                    LongData cachedLongData = (LongData) data;
                    // The cached Long is unboxed and compared by value with the long argument, so
                    // equal values skip the write.
                    if (cachedLongData.getData() == value) {
                        return;
                    } else {
                        dataMap.remove(key);
                        longData = new LongData(key, value);
                        dataMap.put(key, longData);
                        isBackup = allowBackupKeys.contains(key);
                        isMultiProcess = allowMultiProcessKeys.contains(key);
                    }
                } else {
                    longData = new LongData(key, value);
                    dataMap.put(key, longData);
                    isBackup = allowBackupKeys.contains(key);
                    isMultiProcess = allowMultiProcessKeys.contains(key);
                }
            } else {
                longData = new LongData(key, value);
                dataMap.put(key, longData);
                isBackup = allowBackupKeys.contains(key);
                isMultiProcess = allowMultiProcessKeys.contains(key);
            }

            putLongByFastKV(key, value, isBackup, isMultiProcess);
        }
    }

    /**
     * 存储 String 类型的数据
     *
     * @param key   存储节点
     * @param value 储存的值
     */
    public synchronized void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A null value goes through remove, which deletes the key from the cache and the store, so
        // a later getString returns the caller's default.
        if (value == null) {
            // 若插入字符串型时，值为 null，则移除该节点的数据
            remove(key);
            return;
        } else {
            StringData stringData;
            boolean isBackup = false;
            boolean isMultiProcess = false;
            if (dataMap.containsKey(key)) {
                Data<?> data = dataMap.get(key);
                if (data instanceof StringData) {
                    StringData cachedStringData = (StringData) data;
                    if (TextUtils.equals(cachedStringData.getData(), value)) {
                        return;
                    } else {
                        dataMap.remove(key);
                        stringData = new StringData(key, value);
                        dataMap.put(key, stringData);
                        isBackup = allowBackupKeys.contains(key);
                        isMultiProcess = allowMultiProcessKeys.contains(key);
                    }
                } else {
                    stringData = new StringData(key, value);
                    dataMap.put(key, stringData);
                    isBackup = allowBackupKeys.contains(key);
                    isMultiProcess = allowMultiProcessKeys.contains(key);
                }
            } else {
                stringData = new StringData(key, value);
                dataMap.put(key, stringData);
                isBackup = allowBackupKeys.contains(key);
                isMultiProcess = allowMultiProcessKeys.contains(key);
            }

            putStringByFastKV(key, value, isBackup, isMultiProcess);
        }
    }

    /**
     * 移除某个存储节点的值
     *
     * @param key 存储节点
     */
    public synchronized void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            // Dropping the cache entry first sends the next get to the store; before init that get
            // returns the default even though the queued remove has not run yet.
            dataMap.remove(key);
            // Deletes the key only from the single store its entries in the key lists route it to.
            removeByFastKV(key, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    /**
     * 恢复旧的数据以及清理旧的数据
     */
    public synchronized void restore() {
        // Call only after init. Before init, the flag below reads as true, restoreFastKV fails on
        // the null context, the catch logs the error, and isRestore is set anyway.
        if (isRestore) {
            return;
        }
        try {
            // The flag key is in neither list, so it lives in the non-backup single-process store.
            // A missing flag reads as true, which marks a first start that still needs migrating.
            boolean isFirstStartByRefactor = SharedPreferenceManager.getInstance().getBoolean("isFirstStartByRefactor", true);
            if (isFirstStartByRefactor) {
                // The flag is written before migrating, so a failure partway through is not
                // repeated on the next start.
                SharedPreferenceManager.getInstance().putBoolean("isFirstStartByRefactor", false);
                // The FastKV file is migrated before the SharedPreferences file, so when both hold
                // a key the SharedPreferences value wins: its put replaces the cached value and
                // writes again.
                restoreFastKV();
                restoreSharedPreference();
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SharedPreferenceManager", "restore error", e);
        }
        // Set after the try, so later calls on this instance never retry a migration that failed.
        isRestore = true;
    }

    /**
     * Immutable key/value pair held in dataMap. Each subclass fixes the value type, so the getters
     * can tell by instanceof which type a key was last put as.
     */
    public abstract static class Data<T> implements Serializable {

        public final String key;
        public final T data;

        public Data(String key, T data) {
            this.key = key;
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public String getKey() {
            return key;
        }
    }

    public static final class StringData extends Data<String> {
        public StringData(String key, String data) {
            super(key, data);
        }
    }

    public static final class IntData extends Data<Integer> {
        public IntData(String key, int data) {
            super(key, data);
        }
    }

    public static final class LongData extends Data<Long> {
        public LongData(String key, long data) {
            super(key, data);
        }
    }

    public static final class BooleanData extends Data<Boolean> {
        public BooleanData(String key, boolean data) {
            super(key, data);
        }
    }

    public static final class FloatData extends Data<Float> {
        public FloatData(String key, float data) {
            super(key, data);
        }
    }

    /**
     * Holds four lazily built stores, split by backup versus non-backup and by single versus
     * multi-process. They are static, so all callers share them, and each is built at most once
     * under the class lock.
     */
    public static final class FastKVFactory {
        public static volatile FastKV fastKV;
        public static volatile FastKV fastKVBackup;
        public static volatile MultiProcessFastKV fastKVMultiProcess;
        public static volatile MultiProcessFastKV fastKVMultiProcessBackup;

        /**
         * context is used only on the first call that builds a given store; after that, the cached
         * instance is returned and context is ignored.
         */
        public static FastKV getFastKV(Context context, boolean isAllowBackup, String appKey) {
            if (isAllowBackup) {
                if (fastKVBackup == null) {
                    synchronized (FastKVFactory.class) {
                        if (fastKVBackup == null) {
                            // The backup store is the file solar_engine_sp_backup in the
                            // solar_engine folder of the backup-eligible files directory.
                            String dirPath = context.getFilesDir().getAbsolutePath() + "/solar_engine";
                            fastKVBackup = new FastKV.Builder(dirPath, "solar_engine_sp_backup").build();
                        }
                    }
                }
                return fastKVBackup;
            } else {
                if (fastKV == null) {
                    synchronized (FastKVFactory.class) {
                        if (fastKV == null) {
                            // The non-backup store uses the same folder name inside the no-backup
                            // files directory, so it is separated from the backup store by both
                            // base directory and file name.
                            String dirPath = context.getNoBackupFilesDir().getAbsolutePath() + "/solar_engine";
                            fastKV = new FastKV.Builder(dirPath, "solar_engine_sp").build();
                        }
                    }
                }
                return fastKV;
            }
        }

        /**
         * Uses the same lazy double-checked scheme for the multi-process stores; their file names
         * end in _mp, so they never share a file with the single-process store of the same kind.
         */
        public static MultiProcessFastKV getMultiProcessFastKV(Context context, boolean isAllowBackup, String appKey) {
            if (isAllowBackup) {
                if (fastKVMultiProcessBackup == null) {
                    synchronized (FastKVFactory.class) {
                        if (fastKVMultiProcessBackup == null) {
                            String dirPath = context.getFilesDir().getAbsolutePath() + "/solar_engine";
                            fastKVMultiProcessBackup =
                                    new MultiProcessFastKV.Builder(dirPath, "solar_engine_sp_backup_mp").build();
                        }
                    }
                }
                return fastKVMultiProcessBackup;
            } else {
                if (fastKVMultiProcess == null) {
                    synchronized (FastKVFactory.class) {
                        if (fastKVMultiProcess == null) {
                            String dirPath = context.getNoBackupFilesDir().getAbsolutePath() + "/solar_engine";
                            fastKVMultiProcess =
                                    new MultiProcessFastKV.Builder(dirPath, "solar_engine_sp_mp").build();
                        }
                    }
                }
                return fastKVMultiProcess;
            }
        }
    }
}
