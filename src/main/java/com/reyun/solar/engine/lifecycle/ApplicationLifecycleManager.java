/*
 * Tracks the app's foreground and background periods and keeps a pair of session events,
 * `_appStart` and `_appEnd`. The `_appEnd` event is stored once and then refreshed in place on
 * each timer tick until it is closed out. Activity start and stop callbacks from SystemLifecycle
 * change a counter. After a stop, a 500 ms delayed check on the main thread decides whether the
 * app has really gone to the background. On return it compares the time now with the last stored
 * heartbeat; if more than 30 s have passed, it finalizes the old `_appEnd` (status 1) and opens a
 * new session. At startup the constructor asks the event library for stored `_appEnd` rows. It
 * then either resumes the last one, or creates fresh events when the caller reports the exit
 * timeout.
 */
package com.reyun.solar.engine.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.core.AdDurationManager;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.DebugAssert;
import com.reyun.solar.engine.utils.NetworkManager;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.OsUtil;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineTimer;
import com.reyun.solar.engine.utils.TrackerUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * App Lifecycle Manager
 *
 * @hide
 */
public class ApplicationLifecycleManager implements SystemLifecycle.SystemLifecycleCallback
{
    public static final String TAG = "AppLifecycle";
    public static final String KEY_LAST_APP_END_EVENT_ID = "last_app_end_event_id";
    public static final String KEY_APP_EXIT_TIME = "app_exit_time";

    /**
     * Timeout in milliseconds, compared against the gap between now and the last heartbeat written
     * to KEY_APP_EXIT_TIME. It is static and not final, so any change affects every instance.
     */
    public static long APP_EXIT_TIMEOUT = 30000;
    /**
     * Delay before a stop with no running activities counts as going to the background. A start
     * within this window cancels the check.
     */
    public static final long BACKGROUND_DELAY = 500L;
    /**
     * Volatile because the timer listener reads it on the update executor thread, while the main
     * thread changes it.
     */
    public volatile boolean isBackground = false;

    /**
     * Measured on the elapsedRealtime clock, not wall time, so the duration stays correct when the
     * system clock changes. The DB callback may move it back to carry on an earlier duration.
     */
    public long appStartTime = 0;

    /**
     * The single `_appEnd` event being refreshed. It is replaced when a new session starts or an
     * earlier event is restored from the database.
     */
    public volatile SolarEngineEvent appEndEvent;

    /**
     * An empty or null value means no live session. onAppBecomeActiveI then creates new start and
     * end events instead of restarting the timer.
     */
    public volatile String appEndEventDataUpdateTimerID;

    /**
     * While true, coming to the foreground does not create events, because the database callback
     * is expected to restore the previous `_appEnd`. Only that callback sets it back to false,
     * also when it finds no event to restore.
     */
    public boolean awaitInitLoadDB;

    /**
     * Net count of started activities. It changes only through onStarted and onStopped.
     */
    public int activityStartCount = 0;
    public boolean isInForeground = false;

    /**
     * Runs the delayed background check on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The single thread that runs the `_appEnd` updates of every refresh listener of this manager.
     */
    public final Executor appEndUpdateExecutor = Executors.newSingleThreadExecutor();

    public ApplicationLifecycleManager(boolean appExitTimeout)
    {
        String appEndEventName = "_appEnd";
        // The selection argument passed to the event library along with the event name. It is
        // handed on as it is.
        String[] selectionArgs = new String[]{"0"};
        EventLibraryManager eventLibraryManager = SolarEngine.getInstance().getEventLibrary();

        // ID of the `_appEnd` event created most recently, saved by createAppStartAndEndEvent. The
        // database callback uses it to pick the matching stored row.
        String lastAppEndEventID = SharedPreferenceManager.getInstance().getString(KEY_LAST_APP_END_EVENT_ID, "");

        /* 如果App退到后台时间间隔在超时时间内,则无需创建App_Start事件与App_End事件 */
        /* 如果App没有退到后台或者退到后台但没有超时,则仅用有App_End事件,更新数据 */
        // Decided before the query is handed on, because the pool may answer before this
        // constructor goes on. Without an event library no database callback comes, so there is
        // nothing to wait for.
        awaitInitLoadDB = !appExitTimeout && eventLibraryManager != null;

        if (eventLibraryManager != null)
        {
            // The query result is delivered to AppEndCachedResult, which either finalizes or
            // resumes the matching stored `_appEnd`. The callback gets the timeout flag so it
            // knows which of the two to do.
            eventLibraryManager.getEventsByEventName(appEndEventName, selectionArgs, new AppEndCachedResult(this, appExitTimeout, lastAppEndEventID));
        }

        if (appExitTimeout)
        {
            // On timeout, new events are created right away, without resetting the session ID. The
            // old `_appEnd` is finalized by the database callback instead.
            createAppStartAndEndEvent(false);
        }

        SolarEngineLogger.debug(TAG, "ApplicationLifecycleManager: appExitTimeout: " + appExitTimeout + " eventLibrary: " + eventLibraryManager + " lastAppEndEventID: " + lastAppEndEventID);

        // Runs last, so that any replayed foreground start sees awaitInitLoadDB and the event
        // fields already set.
        bootstrapLifecycleI();
    }

    private void bootstrapLifecycleI()
    {
        // Registering this object only helps with activity events that come later. That is why the
        // cached foreground state and start count are read next and replayed through onStarted,
        // for activities that started before the SDK was set up.
        SystemLifecycle systemLifecycle = SystemLifecycle.getSingletonInstance();
        /* SDK初始化监听Activity生命周期 */
        systemLifecycle.overwriteCallback(ApplicationLifecycleManager.this);
        /* 这一代码很有必要,因为SolarEngine的初始化时机可能不在SystemLifecycle注册监听之前 */
        Boolean isForeground = systemLifecycle.foregroundOrElseBackgroundCached();
        int startCount = systemLifecycle.activityStartCountCached();
        if (isForeground != null && isForeground)
        {
            // Passes the whole cached count at once. onStarted adds the count only after its zero
            // check, so onAppBecomeActiveI runs exactly once here.
            onStarted(startCount);
        }
    }

    /**
     * Opens a new session. It tracks `_appStart`, creates and tracks a new `_appEnd`, saves that
     * event's ID, and starts the refresh timer under a random new timer ID. The boolean controls
     * only whether the session ID is reset first.
     */
    private void createAppStartAndEndEvent(boolean resetSessionId)
    {
        if (resetSessionId)
        {
            //App session sync
            SolarEngine.getInstance().resetSessionID();
        }

        isBackground = false;

        appStartTime = SystemClock.elapsedRealtime();

        /* App Start Event */
        SolarEngineEvent appStartEvent = SolarEngineEventFactory.createSolarEngineEventAppStart();
        SolarEngine.getInstance().getTrackManager().trackEvent(appStartEvent);

        /* App End Event */
        appEndEvent = SolarEngineEventFactory.createSolarEngineEventAppEnd();
        // Saved before tracking, so that after a restart the database callback can recognise this
        // event among the stored `_appEnd` rows.
        SharedPreferenceManager.getInstance().putString(KEY_LAST_APP_END_EVENT_ID, appEndEvent.getEventID());
        SolarEngine.getInstance().getTrackManager().trackEvent(appEndEvent);

        /* App End Event Update */
        appEndEventDataUpdateTimerID = UUID.randomUUID().toString();
        // A random ID per session means the timer of an earlier session is never reused. Creating
        // the listener also runs one update at once.
        startAppEndUpdateTimer(appEndEventDataUpdateTimerID, this);

        SolarEngineLogger.debug(TAG, "createAppStartAndEndEvent: appStartEvent: " + (appStartEvent == null ? "null" : appStartEvent.getEventID()) + " appEndEvent: " + (appEndEvent.getEventID() + " appEndEventDataUpdateTimerID: " + appEndEventDataUpdateTimerID));
    }

    /**
     * Closes out the current `_appEnd`. Setting its status to 1 and updating it, as the callback
     * comment puts it, makes it eligible for upload. The exit time is set to 0 first, so any later
     * isAppBackgroundTimeout check reports a timeout. For example, with now at 1,700,000,000,000,
     * now minus 0 is far above 30000.
     */
    private void handlerAppBackgroundTimeout()
    {
        SharedPreferenceManager.getInstance().putLong(KEY_APP_EXIT_TIME, 0);

        // Read once into a local, because the volatile field can be replaced by another thread
        // during the method.
        SolarEngineEvent appEndEvent = this.appEndEvent;
        if (appEndEvent == null)
        {
            return;
        }

        appEndEvent.setStatus(Command.REPORT_STATUS_WAITING);

        SolarEngineLogger.debug(TAG, "handlerAppBackgroundTimeout update app end event: " + appEndEvent.getEventID() + " " + appEndEvent.getStatus());

        appEndEvent.getTracker().updateEvent(appEndEvent);
    }

    /**
     * Marks the app as backgrounded and pauses all SDK timers. The refresh listener sees
     * isBackground on its next run and unregisters its timer after one last update.
     */
    private void onAppBackgroundI()
    {
        SolarEngineLogger.debug(TAG, "===============App onAppBackgroundI===============");

        isBackground = true;

        SolarEngine.getInstance().pauseAllTimers();

        AdDurationManager.getInstance().onAppBackground();
    }

    /**
     * Called once each time the activity count leaves zero. After a timeout it finalizes the old
     * session. Unless the database restore is still pending, it then either starts a new session
     * or restarts the refresh timer.
     */
    private void onAppBecomeActiveI()
    {
        SolarEngineLogger.debug(TAG, "===============App onAppBecomeActiveI===============");

        if (isBackground)
        {
            // For example, if the last heartbeat was at 1,000,000 ms and the app returns at
            // 1,040,000 ms, the 40,000 ms gap is above 30,000, so the old `_appEnd` is closed.
            // Clearing the timer ID below then forces a new session.
            if (isAppBackgroundTimeout())
            {
                /* 超时情况下重置 */
                handlerAppBackgroundTimeout();
                appEndEventDataUpdateTimerID = "";
            }

            SolarEngine.getInstance().resumeAllTimers();

            AdDurationManager.getInstance().onAppForeground();
        }

        // Cleared before the awaitInitLoadDB return, so refresh ticks already count the app as
        // foreground while the database load is still pending.
        isBackground = false;

        /* 等待数据库加载App End Event完成前提前返回 */
        if (awaitInitLoadDB)
        {
            return;
        }

        if (TextUtils.isEmpty(appEndEventDataUpdateTimerID))
        {
            /* 首次激活或后台超时后重新创建事件,需要进行App会话同步 */
            createAppStartAndEndEvent(true);
        }
        else
        {
            /* Timer可以被取消(App退到后台),所以这里重新开启 */
            startAppEndUpdateTimer(appEndEventDataUpdateTimerID, this);
        }
    }

    /**
     * Ends the wait for the database when it gave back no `_appEnd` to restore. A foreground start
     * that the wait held back then opens a new session.
     */
    private void endAwaitInitLoadDB()
    {
        if (awaitInitLoadDB)
        {
            awaitInitLoadDB = false;
            if (isInForeground)
            {
                onAppBecomeActiveI();
            }
        }
    }

    /**
     * The zero check happens before the count is added, so only the move from no started
     * activities to some triggers onAppBecomeActiveI. Any pending background check is cancelled,
     * so a quick stop followed by a start does not count as going to the background.
     */
    private void onStarted(int count)
    {
        if (activityStartCount == 0 && !isInForeground)
        {
            isInForeground = true;
            onAppBecomeActiveI();
        }
        activityStartCount += count;
        handler.removeCallbacks(checkBackgroundRunnable);
    }

    private void onStopped()
    {
        // The check is posted at zero or below, but the runnable itself only acts when the count
        // is exactly 0 and the app is marked as in the foreground.
        activityStartCount -= 1;
        if (activityStartCount <= 0)
        {
            handler.postDelayed(checkBackgroundRunnable, BACKGROUND_DELAY);
        }
    }

    /**
     * Skips registration when a timer with this ID is already running, so repeated foreground
     * changes do not stack listeners. Each new registration builds a new listener, on the manager's
     * one update executor, and that constructor runs one update right away on the caller's
     * thread.
     */
    private void startAppEndUpdateTimer(String timerID, ApplicationLifecycleManager manager)
    {
        if (SolarEngine.getInstance().getTimer().isRunning(timerID))
        {
            SolarEngineLogger.debug(TAG, "startAppEndUpdateTimer: appEndEventDataUpdateTimerID is running: " + timerID);
        }
        else
        {
            SolarEngineLogger.debug(TAG, "startAppEndUpdateTimer: appEndEventDataUpdateTimerID: " + timerID);
            SolarEngine.getInstance().getTimer().registerTimer(timerID, 1000, 1000, new AppEndEventDataUpdateTimerListener(manager));
        }
    }

    /**
     * Refreshes the properties that can change during a session: network type and channel. It then
     * applies the SDK's source and `_appEnd` settings through TrackerUtils. If the channel set in
     * the SDK is empty, it falls back to the channel that OsUtil reads under the key shown.
     */
    public static void updateAppEndEvent(SolarEngineEvent appEndEvent)
    {
        /* 更新网络类型与渠道属性 */
        appEndEvent.putPropertyEvent("_network_type", NetworkManager.networkType(SolarEngine.getInstance().getContext()));

        String channel = SolarEngine.getInstance().getChannel();
        if (Objects.isEmpty(channel))
        {
            appEndEvent.putPropertyEvent("_channel", OsUtil.getAppChannel(SolarEngine.getInstance().getContext(), "UMENG_CHANNEL"));
        }
        else
        {
            appEndEvent.putPropertyEvent("_channel", channel);
        }

        /* 配置SDK相关参数 和 App End的Event */
        TrackerUtils.configSDKSource(appEndEvent);
        TrackerUtils.configAppEndEvent(appEndEvent);
    }

    /**
     * Compares wall-clock time with the last saved heartbeat. If no heartbeat was ever saved, the
     * default of 0 means this always reports a timeout.
     */
    public boolean isAppBackgroundTimeout()
    {
        long appExitTime = SharedPreferenceManager.getInstance().getLong(KEY_APP_EXIT_TIME, 0);
        return System.currentTimeMillis() - appExitTime > APP_EXIT_TIMEOUT;
    }

    public final Runnable checkBackgroundRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Checks again after the delay, because an activity start in between would have raised
            // the count or set the foreground flag. This keeps moves between activities from
            // counting as going to the background.
            if (activityStartCount == 0 && isInForeground)
            {
                isInForeground = false;
                onAppBackgroundI();
            }
        }
    };


    @Override
    public void onActivityLifecycle(boolean started)
    {

        // Exceptions from the counter handling are logged and not rethrown into the lifecycle
        // caller.
        try
        {
            if (started)
            {
                onStarted(1);
            }
            else
            {
                onStopped();
            }

        }
        catch (Exception e)
        {
            SolarEngineLogger.error(TAG, "onActivityLifecycle Exception = ", e);
        }

    }


    /**
     * Handles the result of the constructor's database query. Only the stored event whose ID
     * matches the saved last ID is used. After a timeout it is marked for upload. Otherwise it
     * becomes the live `_appEnd` again, and its duration continues from where it stopped.
     */
    public static class AppEndCachedResult implements EventLibraryManager.EventLibraryDatabaseResultListener
    {
        public final boolean isAppEndTimeout;
        public final String lastAppEndEventID;
        public final ApplicationLifecycleManager manager;

        public AppEndCachedResult(ApplicationLifecycleManager manager, boolean isAppEndTimeout, String lastAppEndEventID)
        {
            this.manager = manager;
            this.isAppEndTimeout = isAppEndTimeout;
            this.lastAppEndEventID = lastAppEndEventID;
        }

        @Override
        public void onDatabaseResult(List<SolarEngineEvent> result)
        {
            // A null or empty result restores nothing, so the wait ends here.
            if (result == null || result.isEmpty())
            {
                manager.endAwaitInitLoadDB();
                return;
            }

            for (SolarEngineEvent event : result)
            {
                if (event == null)
                {
                    DebugAssert.emit("event is null");
                    continue;
                }

                SolarEngineLogger.debug(TAG, "onDatabaseResult AppEndEvent: " + event.getEventID() + " " + event.getStatus() + " lastAppEndEventID: " + lastAppEndEventID + " isAppEndTimeout: " + isAppEndTimeout);

                if (TextUtils.equals(event.getEventID(), lastAppEndEventID))
                {
                    // The matching event is passed to its tracker's notice before it is changed
                    // either way.
                    event.getTracker().notice(event);

                    if (isAppEndTimeout)
                    {
                        SolarEngineLogger.debug(TAG, "onDatabaseResult AppEndEvent is timeout, will be reported");
                        /* 重置状态使其符合上传条件 */
                        event.setStatus(Command.REPORT_STATUS_WAITING);
                        event.getTracker().updateEvent(event);
                    }
                    else
                    {
                        SolarEngineLogger.debug(TAG, "onDatabaseResult AppEndEvent is not timeout, won`t be reported");

                        // Moves the start time back by the stored duration, so the next refresh
                        // continues counting. For example, a stored _duration of 120000 at
                        // elapsedRealtime 500000 gives a start of 380000. One second later the
                        // refresh computes 501000 − 380000 = 121000.
                        manager.appStartTime = SystemClock.elapsedRealtime() - getDuration(event);
                        manager.appEndEvent = event;
                        manager.appEndEventDataUpdateTimerID = UUID.randomUUID().toString();

                        manager.startAppEndUpdateTimer(manager.appEndEventDataUpdateTimerID, manager);

                        // The restore clears the wait itself, so endAwaitInitLoadDB below has
                        // nothing left to do. After this, foreground changes restart this
                        // restored session's timer instead of creating new events.
                        manager.awaitInitLoadDB = false;
                    }
                }
            }
            // No stored event matched the saved ID: the wait ends without a restore.
            manager.endAwaitInitLoadDB();
        }

        /**
         * Returns the stored _duration, or 0 when it is missing or cannot be read as a long. A
         * failed read is logged and not thrown.
         */
        private long getDuration(SolarEngineEvent event)
        {
            long duration = 0L;
            try
            {
                JSONObject propertyEvent = event.getPropertyEvent();
                duration = propertyEvent.has("_duration") ? propertyEvent.getLong("_duration") : duration;
            }
            catch (Exception e)
            {
                SolarEngineLogger.error(TAG, "Exception = " + e);
            }
            return duration;
        }
    }

    /**
     * Keeps the current `_appEnd` up to date on each tick. It serializes updates on the manager's
     * single-thread executor, so two updates never overlap. It also writes the
     * heartbeat used for the background timeout.
     */
    public static class AppEndEventDataUpdateTimerListener implements SolarEngineTimer.TimerListener
    {
        public final Executor executor;

        public final ApplicationLifecycleManager manager;

        public AppEndEventDataUpdateTimerListener(ApplicationLifecycleManager manager)
        {
            this.manager = manager;
            this.executor = manager.appEndUpdateExecutor;

            // Runs one update at once, on the constructing thread, so a new or restored `_appEnd`
            // gets a timestamp and properties before the first tick.
            handlerAppEndUpdate();
        }

        private void handlerAppEndUpdate()
        {
            try
            {
                update();

                SolarEngineEvent appEndEvent = manager.appEndEvent;
                // Once the app is in the background this run is the last. It stops the timer after
                // writing the final state, and onAppBecomeActiveI registers the timer again later.
                if (manager.isBackground && Objects.isNotEmpty(manager.appEndEventDataUpdateTimerID))
                {
                    SolarEngine.getInstance().getTimer().unregisterTimer(manager.appEndEventDataUpdateTimerID);
                }
                // Saves the refreshed event through its tracker. Any exception in this method is
                // only logged.
                appEndEvent.getTracker().updateEvent(appEndEvent);
            }
            catch (Exception exception)
            {
                SolarEngineLogger.error(TAG, "Exception: " + exception.getMessage());
            }
        }

        private void update()
        {
            try
            {
                // One wall-clock reading is used for the event timestamp, _ts, _out and the saved
                // exit time, so all four always agree.
                long currentTimeMillis = System.currentTimeMillis();

                SolarEngineEvent appEndEvent = manager.appEndEvent;
                if (appEndEvent == null)
                {
                    return;
                }
                appEndEvent.setTimestamp(currentTimeMillis);
                appEndEvent.updateProperty("_ts", currentTimeMillis);
                appEndEvent.updateProperty("_out", currentTimeMillis);

                // The duration grows only while the app is in the foreground. A run after going to
                // the background keeps the last value.
                if (!manager.isBackground)
                {
                    long duration = SystemClock.elapsedRealtime() - manager.appStartTime;
                    // Values outside 0 to 86,400,000 ms, one day, are stored as 0. For example, a
                    // start at 1,000,000 and a reading at 1,065,000 give 65,000. A result below
                    // zero, such as after elapsedRealtime restarts, becomes 0.
                    if (duration < 0 || duration > 86400L * 1000L)
                    {
                        duration = 0L;
                    }

                    appEndEvent.putPropertyEvent("_duration", duration);
                }
                updateAppEndEvent(appEndEvent);

                // App Exit Time
                SharedPreferenceManager.getInstance().putLong(KEY_APP_EXIT_TIME, currentTimeMillis);
            }
            catch (Exception exception)
            {
                SolarEngineLogger.error(TAG, "Exception: " + exception.getMessage());
            }
        }

        @Override
        public void onTimer(String timerID)
        {
            SolarEngineEvent appEndEvent = manager.appEndEvent;
            if (appEndEvent == null)
            {
                return;
            }

            // Moves the work off the timer's thread onto this listener's executor. Ticks that
            // arrive while an update is running are queued and not dropped.
            executor.execute(this::handlerAppEndUpdate);
        }
    }
}
