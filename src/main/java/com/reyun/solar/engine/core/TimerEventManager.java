/*
 * Measures the time between a start mark and a later query, keeping the start per key in shared
 * preferences as a SystemClock.elapsedRealtime value in milliseconds.
 */
package com.reyun.solar.engine.core;

import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.utils.SharedPreferenceManager;

public class TimerEventManager {

    public static void addEventStart(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        SharedPreferenceManager.getInstance().putLong(key, currentTime);
    }

    public static long getDuration(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0l;
        }
        // 判断缓存是否存在
        long cacheTime = SharedPreferenceManager.getInstance().getLong(key, 0l);
        // A key that was never started reads back as 0 and yields 0; the mark is not cleared, so
        // repeated calls keep measuring from it, e.g. start 1000 and now 3500 give 2500.
        if (cacheTime == 0l) {
            return 0l;
        }
        // 计算时间差
        long currentTime = SystemClock.elapsedRealtime();
        return currentTime - cacheTime;
    }

}
