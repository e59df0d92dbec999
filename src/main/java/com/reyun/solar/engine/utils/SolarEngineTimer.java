/*
 * Schedules one-shot and repeating callbacks on one background HandlerThread, keyed by string ids.
 * registerTimer replaces any timer with the same id, stores a TimerWrapper in the map and posts
 * it. The wrapper runs the listener on the handler thread, reposts itself when it has a period,
 * and removes its own entry after a one-shot run. unregisterTimer removes the entry, marks the
 * wrapper cancelled and drops its pending post. init must run before registerTimer, since handler
 * is null until then.
 */
package com.reyun.solar.engine.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SolarEngineTimer {

    public Handler handler;
    public final ConcurrentHashMap<String,TimerWrapper> map  = new ConcurrentHashMap<>();

    public interface TimerListener {
        void onTimer(String id);
    }

    public SolarEngineTimer() {

    }

    /**
     * Starts the thread every callback runs on.
     */
    public void init() {
        HandlerThread thread = new HandlerThread("SolarEngineTimer");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public boolean isRunning(String timerID) {

        if (TextUtils.isEmpty(timerID)) {
            return false;
        }

        TimerWrapper wrapper = map.get(timerID);
        // A timer counts as running from registration until it is unregistered or, if one-shot,
        // until it has fired.
        return wrapper != null && !wrapper.cancelled;
    }

    /**
     * 注册计时器
     * @param initialDelay 首次延时
     * */
    public void registerTimer(long initialDelay, TimerListener listener) {
        // The random id is not returned, so this timer cannot be queried or cancelled.
        registerTimer(UUID.randomUUID().toString(), initialDelay, 0L, listener);
    }

    /**
     * 注册计时器
     * @param timerID 计时器标识id
     * @param initialDelay 首次延时
     * */
    public void registerTimer(String timerID, long initialDelay, TimerListener
            listener) {
        registerTimer(timerID, initialDelay, 0L, listener);
    }

    /**
     * 注册计时器
     * @param timerID 计时器标识id
     * @param initialDelay 首次延时
     * @param period 周期
     * */
    public void registerTimer(String timerID,long initialDelay, long period
            ,TimerListener listener) {

       if (TextUtils.isEmpty(timerID)) {
           // The generated id is never handed back to the caller.
           timerID = UUID.randomUUID().toString();
       }

        // A timer already registered under this id is cancelled and replaced.
        unregisterTimer(timerID);
        TimerWrapper wrapper = new TimerWrapper(this, timerID, period, listener);

        map.put(timerID, wrapper);

        // A period of 0 or less means one-shot: initialDelay 1000 with period 5000 fires at about
        // 1s, 6s, 11s; with period 0 it fires once at 1s.
        handler.postDelayed(wrapper, initialDelay);
    }

    /**
     * 取消计时器
     * @param timerID 计时器id
     * */
    public void unregisterTimer(String timerID) {
        if (TextUtils.isEmpty(timerID)) return;

        TimerWrapper wrapper = map.remove(timerID);

        if (wrapper != null) {
            // The flag covers a wrapper that is already running: if it reposts itself after this,
            // its next run sees the flag and returns.
            wrapper.cancel();
            handler.removeCallbacks(wrapper);
        }
    }


    public static class TimerWrapper implements Runnable {
        public final SolarEngineTimer timer;
        public final String timerID;
        public final long period;
        public final TimerListener listener;

        /**
         * Set by whichever thread unregisters and read on the handler thread at the start of each
         * run.
         */
        public boolean cancelled = false;

        public TimerWrapper(SolarEngineTimer timer, String timerID, long period,
                            TimerListener listener) {
            this.timer = timer;
            this.timerID = timerID;
            this.period = period;
            this.listener = listener;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {

            if (cancelled) {
                return;
            }

            // A listener exception is logged and does not stop a repeating timer.
            try {
                listener.onTimer(this.timerID);
            } catch (Exception e) {
                SolarEngineLogger.error("SolarEngineTimer", "Error in timer callback", e);
            }

            if (period > 0) {
                // The next run is timed from the end of this callback, so each interval grows by
                // the callback's duration.
                timer.handler.postDelayed(this, period);
            } else {
                // A one-shot timer removes itself, so isRunning turns false after it fires; a newer
                // timer that its callback registered under the same id keeps its entry.
                timer.map.remove(this.timerID, this);
            }
        }
    }

}
