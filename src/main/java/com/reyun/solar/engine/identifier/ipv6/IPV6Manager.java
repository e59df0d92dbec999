/*
 * Keeps the device IPv6 address and hands it to listeners. requestIPV6 answers from the enable
 * flag, the cache or the VG check when it can. Otherwise it reads the address through V6Diff,
 * stores a non-empty one under SP_KEY_IPV6, and routes the outcome through handlerResult or
 * handlerError to onResultCallback. That callback marks the "ipv6" dependency ready, sets
 * requestCompleted, and notifies and then clears the listeners that addIPV6nListener queued while
 * the dependency was not ready. The constructor loads the stored address, so when IPv6 is enabled
 * a value from an earlier run short-circuits both entry points.
 */
package com.reyun.solar.engine.identifier.ipv6;

import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.core.Dependency;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 获取设备 IPV6 地址
 */
public class IPV6Manager {

    public static final String TAG = "IPV6Manager";

    /**
     * -1 means no measurement yet, -2 a failed read, otherwise the milliseconds of the last
     * successful read.
     */
    public long requestDuration = -1;

    public long requestStartTime;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public static volatile IPV6Manager instance;

    /**
     * null after IPv6 was disabled, an empty string when nothing is known, otherwise the address.
     */
    public String cachedIPv6;

    public static final String SP_KEY_IPV6 = "device_ipv6";

    /**
     * Clearing on disable touches only the in-memory copy; the value stored under SP_KEY_IPV6
     * remains and is loaded again by a new instance.
     */
    public String getIPv6() {
        // 检查是否启用了IPv6支持
        if (!SolarEngine.getInstance().isEnableIPV6()) {
            // 如果未启用，则清除缓存的IPv6地址
            cachedIPv6 = null;
            return null;
        }
        return cachedIPv6;
    }

    public long getDuration() {
        return requestDuration;
    }

    public static IPV6Manager getInstance() {
        if (instance == null) {
            synchronized (IPV6Manager.class) {
                if (instance == null) {
                    instance = new IPV6Manager();
                }
            }
        }
        return instance;
    }

    /**
     * Read and written only inside the synchronized methods addIPV6nListener and onResultCallback.
     */
    public boolean requestCompleted = false;

    /**
     * Holds listeners waiting for the first result. They are added only under the lock and cleared
     * after each delivery, so each is called once.
     */
    public final CopyOnWriteArrayList<OnGetIPV6Callback> getIPV6Listeners = new CopyOnWriteArrayList<>();


    public interface OnGetIPV6Callback {
        void onGetIPV6Result(int errorCode, String ipv6);
    }

    public IPV6Manager() {
        cachedIPv6 = SharedPreferenceManager.getInstance().getString(SP_KEY_IPV6, "");
    }

    /**
     * 获取IPV6异常
     *
     * @param exception
     */
    private void handlerError(Exception exception) {
        requestDuration = -2;
        try {
            SolarEngineLogger.debug(TAG, "getIPV6 error: msg = " + exception.getMessage());
            onResultCallback(-1); // 请求失败
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "onErrorResponse Exception: " + e);
        }
    }

    /**
     * 正常返回
     */
    private void handlerResult() {
        try {
            long requestEndTime = SystemClock.elapsedRealtime();
            // Elapsed milliseconds, e.g. start 1000 and end 1250 give 250. A gap beyond int range
            // makes toIntExact throw, and the catch then logs it without calling onResultCallback.
            requestDuration = Math.toIntExact(requestEndTime - requestStartTime);
            onResultCallback(0); // 请求成功
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "handlerResult duration Exception: " + e);
        }
    }

    /**
     * 读取到IPV6之后的回调
     *
     * @param errorCode
     */
    private synchronized void onResultCallback(int errorCode) {
        // 通知依赖ready
        SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("ipv6");
        SolarEngineLogger.debug(TAG, "onResultCallback errorCode: " + errorCode + ", cachedIPv6: " + cachedIPv6);
        // Once set, later addIPV6nListener calls answer at once from the cache instead of
        // queueing.
        requestCompleted = true;
        //回调所有监听实例
        for (OnGetIPV6Callback listener : getIPV6Listeners) {
            if (listener != null) {
                listener.onGetIPV6Result(errorCode, cachedIPv6);
            }
        }
        // Clearing after the loop means a listener is never notified twice; this runs under the
        // same lock that guards the add.
        getIPV6Listeners.clear();
    }

    /**
     * 添加监听实例
     *
     * @param listener
     */
    public synchronized void addIPV6nListener(OnGetIPV6Callback listener) {
        // Checks run in a fixed order: disabled, cached, VG, already completed, then dependency
        // state. Only the last path can queue the listener; every other path answers at once. A
        // cached address is returned without signalling the dependency. The lock, which the
        // delivery also holds, keeps a result from being delivered between the checks and the add.
        SolarEngineLogger.debug(TAG, "addIPV6nListener");

        //检查启用ipv6设置
        if (!SolarEngine.getInstance().isEnableIPV6()) {
            // 如果未启用，则清除缓存的IPv6地址
            cachedIPv6 = null;
            // 通知依赖ready
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("ipv6");
            listener.onGetIPV6Result(-1, "");
            SolarEngineLogger.debug(TAG, "requestIPV6 error: enable IPV6 is false");
            return;
        }

        // 如果已经有缓存的IPv6地址，则直接使用
        if (!TextUtils.isEmpty(cachedIPv6)) {
            SolarEngineLogger.debug(TAG, "IPv6 already cached: " + cachedIPv6);
            listener.onGetIPV6Result(0, cachedIPv6);
            return;
        }

        // 检查是否为VG版本
        if (SolarEngineUtils.isVG()) { // 是VG版本
            // 通知依赖ready
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("ipv6");
            listener.onGetIPV6Result(-1, "");
            SolarEngineLogger.debug(TAG, "requestIPV6 error: not support ipv6 in VG");
            return;
        }

        // 如果IPv6地址已经获取过一次，直接使用之前获取的结果
        if (requestCompleted) {
            // 通知依赖ready
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("ipv6");
            listener.onGetIPV6Result(0, cachedIPv6);
            SolarEngineLogger.debug(TAG, "IPv6 request already completed, returning cached IPv6: " + cachedIPv6);
            return;
        }

        Dependency dependency = SolarEngine.getInstance().getDependencyManager().getDependency("ipv6");
        // A null dependency counts as ready, so the listener is answered at once instead of being
        // queued.
        if (dependency != null && !dependency.isReady()) {
            if (listener != null) {
                getIPV6Listeners.add(listener);
            }
        } else { // dependency is ready
            if (listener != null) {
                listener.onGetIPV6Result(0, cachedIPv6);
            }
            SolarEngineLogger.debug(TAG, "IPv6 dependency is ready, returning cached IPv6: " + cachedIPv6);
        }
    }

    /**
     * 读取设备IPV6地址，缓存并回调结果
     */
    public void requestIPV6() {
        // Not synchronized: the interface scan runs on the calling thread, and only the final
        // callback takes the lock.
        SolarEngineLogger.debug(TAG, "requestIPV6");
        //检查启用ipv6设置
        if (!SolarEngine.getInstance().isEnableIPV6()) {
            // 如果未启用，则清除缓存的IPv6地址
            cachedIPv6 = null;
            onResultCallback(-1); // 请求失败
            SolarEngineLogger.debug(TAG, "requestIPV6 error: enable IPV6 is false");
            return;
        }

        // 如果已经有缓存的IPv6地址，则直接使用
        if (!TextUtils.isEmpty(cachedIPv6)) {
            SolarEngineLogger.debug(TAG, "IPv6 already cached: " + cachedIPv6);
            // The cached path reports success without timing, so requestDuration keeps its earlier
            // value, which is -1 on a new instance.
            onResultCallback(0);
            return;
        }
        // 检查是否为VG版本
        if (SolarEngineUtils.isVG()) { // 是VG版本
            // The VG path leaves cachedIPv6 as it is and reports -1 without timing.
            onResultCallback(-1); // 请求失败
            return;
        }
        // 记录开始时间
        requestStartTime = SystemClock.elapsedRealtime();
        try {
            // getDeviceV6 catches its own exceptions and returns an empty string, so a failed scan
            // arrives here as "" and reaches handlerError through the empty check.
            cachedIPv6 = V6Diff.getDeviceV6();
            if (TextUtils.isEmpty(cachedIPv6)) {
                handlerError(new Exception("IPv6 address is empty"));
            } else {
                // Only a non-empty address is stored, so a failed read never overwrites a stored
                // address.
                SharedPreferenceManager.getInstance().putString(SP_KEY_IPV6, cachedIPv6);
                handlerResult();
            }
        } catch (Exception e) {
            // Resetting to an empty string means listeners notified by handlerError receive ""
            // with error -1.
            cachedIPv6 = "";
            SolarEngineLogger.error(TAG, "request v6 error", e);
            handlerError(e);
        }
    }
}
