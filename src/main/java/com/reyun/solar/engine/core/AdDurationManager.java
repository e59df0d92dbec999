/*
 * Measures how long each ad stays on screen, keyed by a unique id the caller supplies, using
 * SystemClock.elapsedRealtime() so that changes to the wall clock have no effect.
 * recordAdShowStart stamps the start time. onAppBackground and onAppForeground are called on app
 * lifecycle changes; they stamp and then add up the background spans of every ad that still has a
 * start time. calculateAdDuration consumes the start time and the background totals and returns
 * the elapsed time minus the time spent in the background. The three maps are shared state between
 * these calls, and each entry is keyed by the same unique id.
 */
package com.reyun.solar.engine.core;

import android.os.SystemClock;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告播放时长管理器
 */
public class AdDurationManager {
    
    public static final String TAG = "AdDurationManager";
    
    // 广告唯一ID的Key
    public static final String AD_SHOW_UNIQUE_ID = "_ad_unique_id";
    
    // 存储广告唯一ID和开始播放时间的映射 使用SystemClock.elapsedRealtime()获取时间
    public final ConcurrentHashMap<String, Long> adStartTimes = new ConcurrentHashMap<>();
    /**
     * Per ad, the elapsedRealtime at which the app last went to the background; it is present only
     * while the app is in the background and is removed on foreground or when the duration is
     * calculated.
     */
    public final ConcurrentHashMap<String, Long> backgroundStartTimes = new ConcurrentHashMap<>();
    /**
     * Per ad, the sum in milliseconds of finished background spans; onAppForeground adds to it and
     * calculateAdDuration consumes it.
     */
    public final ConcurrentHashMap<String, Long> totalBackgroundTime = new ConcurrentHashMap<>();

    public volatile static AdDurationManager instance = null;
    
    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static AdDurationManager getInstance() {
        if (instance == null) {
            synchronized (AdDurationManager.class) {
                if (instance == null) {
                    instance = new AdDurationManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 记录广告开始播放
     */
    public void recordAdShowStart(String uniqueId) {
        if (uniqueId == null || uniqueId.trim().isEmpty()) {
            SolarEngineLogger.warn(TAG, "UniqueId is null or empty, cannot record ad show start");
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        // Recording the same id again overwrites the earlier start, so the duration is measured
        // from the latest call.
        adStartTimes.put(uniqueId, startTime);
        SolarEngineLogger.debug(TAG, "Recorded ad show start: " + uniqueId + " at " + startTime);
    }
    
    /**
     * 计算广告播放时长 同时扣除后台暂停的时间
     */
    public long calculateAdDuration(String uniqueId) {
        // 验证uniqueId参数
        if (uniqueId == null || uniqueId.trim().isEmpty()) {
            SolarEngineLogger.warn(TAG, "UniqueId is null or empty, cannot calculate duration");
            return -1;
        }
        
        // The start is removed rather than read, so each start is measured once; a second call for
        // the same id returns -1.
        Long startTime = adStartTimes.remove(uniqueId);
        if (startTime == null) {
            SolarEngineLogger.warn(TAG, "No start time found for uniqueId: " + uniqueId);
            return -1;
        }
        
        long endTimeElapsed = SystemClock.elapsedRealtime();
        long duration = endTimeElapsed - startTime;
        
        // 边界值检查 - 负数表示时间回退，返回0
        if (duration < 0) {
            SolarEngineLogger.warn(TAG, "Invalid duration (negative): " + duration + " for uniqueId: " + uniqueId);
            return 0;
        }
        
        // 合理性检查：播放时长不应该超过24小时（86400000毫秒）
        if (duration > 86400000L) {
            // Both range checks return 0, which is distinct from the -1 returned for a missing id
            // or start, and they return before any background entries for the id are removed.
            SolarEngineLogger.warn(TAG, "Duration too long: " + duration + "ms for uniqueId: " + uniqueId);
            return 0;
        }

        // 扣除后台暂停的时间
        Long totalBgTime = totalBackgroundTime.remove(uniqueId);
        // Example: start at 1000 ms, background at 3000, foreground at 8000 gives a total of 5000;
        // ending at 10000 returns (10000 - 1000) - 5000 = 4000 ms.
        if (totalBgTime != null && totalBgTime > 0) {
            duration -= totalBgTime;
            SolarEngineLogger.debug(TAG, "Subtracted background time: " + totalBgTime + "ms for uniqueId: " + uniqueId);
        }
        
        // 检查当前是否还在后台
        Long bgStartTime = backgroundStartTimes.remove(uniqueId);
        // A background stamp that is still pending means the duration is being calculated while
        // the app is in the background, so the open span up to now is also subtracted and the
        // stamp is cleared.
        if (bgStartTime != null) {
            // 应用在后台，扣除这段后台时间
            long currentBgTime = SystemClock.elapsedRealtime() - bgStartTime;
            if (currentBgTime > 0) {
                duration -= currentBgTime;
                SolarEngineLogger.debug(TAG, "Subtracted current background time: " + currentBgTime + "ms for uniqueId: " + uniqueId);
            }
        }
        
        SolarEngineLogger.debug(TAG, "Calculated ad duration: " + duration + "ms for uniqueId: " + uniqueId);
        return duration;
    }
    
    /**
     * 应用进入后台时调用；记录后台开始时间
     */
    public void onAppBackground() {
        long backgroundTime = SystemClock.elapsedRealtime();
        for (String uniqueId : adStartTimes.keySet()) {
            // Every ad with a start time gets the same stamp; calling this twice without a
            // foreground call in between moves the stamp to the later time.
            backgroundStartTimes.put(uniqueId, backgroundTime);
            SolarEngineLogger.debug(TAG, "App background, recorded background start time for uniqueId: " + uniqueId);
        }
    }
    
    /**
     * 应用回到前台时调用 计算后台时长并累计
     */
    public void onAppForeground() {
        long foregroundTime = SystemClock.elapsedRealtime();
        for (String uniqueId : adStartTimes.keySet()) {
            // Only ads that received a background stamp are credited; an ad started while the app
            // was in the background has no stamp and gets nothing added.
            Long bgStartTime = backgroundStartTimes.remove(uniqueId);
            if (bgStartTime != null) {
                long bgDuration = foregroundTime - bgStartTime;
                if (bgDuration > 0) {
                    Long existingTotal = totalBackgroundTime.get(uniqueId);
                    long total = (existingTotal != null ? existingTotal : 0L) + bgDuration;
                    totalBackgroundTime.put(uniqueId, total); // 累计后台时长
                    SolarEngineLogger.debug(TAG, "App foreground, added background time: " + bgDuration + "ms for uniqueId: " + uniqueId);
                }
            }
        }
    }
    
    /**
     * 清理所有记录
     */
    public void clearAllRecords() {
        // Drops all in-flight measurements; later calculateAdDuration calls for those ids return
        // -1.
        adStartTimes.clear();
        backgroundStartTimes.clear();
        totalBackgroundTime.clear();
        SolarEngineLogger.debug(TAG, "Cleared all ad duration records");
    }
    
    /**
     * 获取当前记录数量
     */
    public int getRecordCount() {
        // Counts only ads whose start is recorded and not yet consumed by calculateAdDuration.
        return adStartTimes.size();
    }
}
