package com.reyun.solar.engine.core;

import android.text.TextUtils;

import com.reyun.solar.engine.utils.SharedPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * First-occurrence flags of events: _is_first_time (first event of that name on this install) and
 * _is_first_day (the calendar day of the first SDK start).
 */
public class FirstUtil {

    public static volatile FirstUtil instance;

    public static FirstUtil getInstance() {
        if (instance == null) {
            synchronized (FirstUtil.class) {
                if (instance == null) {
                    instance = new FirstUtil();
                }
            }
        }
        return instance;
    }

    private static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    public synchronized boolean isFirstDay() {
        SharedPreferenceManager preferences = SharedPreferenceManager.getInstance();
        if (!preferences.getBoolean("is_frist_day", true)) {
            return false;
        }
        long now = System.currentTimeMillis();
        long firstDayStartTime = preferences.getLong("frist_day_start_time", 0);
        if (firstDayStartTime <= 0) {
            preferences.putLong("frist_day_start_time", now);
            return true;
        }
        boolean isFirstDay = TextUtils.equals(formatDate(firstDayStartTime), formatDate(now));
        if (!isFirstDay) {
            preferences.putBoolean("is_frist_day", false);
        }
        return isFirstDay;
    }

    /**
     * True only for the first event of this name; the name is remembered at once.
     */
    public synchronized boolean getIsFirstTimeAndUpdate(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        // Not "se_first_" + name: trackFirstEvent keeps its check ids under that key.
        String key = "_is_first_time_" + eventName;
        boolean isFirstTime = !SharedPreferenceManager.getInstance().getBoolean(key, false);
        if (isFirstTime) {
            SharedPreferenceManager.getInstance().putBoolean(key, true);
        }
        return isFirstTime;
    }
}
