/*
 * Exercises the analytics SDK's automatic behaviour through the shared base. The jobs covered are
 * sessions and their _appStart, _appEnd and _appInstall events driven by Robolectric activity
 * lifecycles, the SDK's timers on their own looper, crash capture through the default
 * uncaught-exception handler, forwarding of game events to a partner SDK under per-partner
 * strategies, auto-tracked screens and clicks, the WebView JavaScript bridge, and logging. Results
 * are read from the receiver, from partner and auto-track singleton fields, and from
 * WhalerGameHelper.INSTANCE.calls and AppLog fields. resetPartnersAndAutoTrack runs after each
 * test, before the base class's reset, to restore static state that restart does not clear.
 */
package com.reyun.solar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.WhalerGameHelper;
import com.reyun.solar.engine.autotrack.AutoTrackEventType;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.autotrack.SolarEngineScreenAutoTrack;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.h5bridge.SEJsAppInterface;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.lifecycle.ApplicationLifecycleManager;
import com.reyun.solar.engine.partner.AttributedResult;
import com.reyun.solar.engine.partner.InitializationParams.RangersAppLogSDKInitializationParams;
import com.reyun.solar.engine.partner.PartnerEventType;
import com.reyun.solar.engine.partner.PartnerSDK;
import com.reyun.solar.engine.partner.PartnerSDKInfo;
import com.reyun.solar.engine.partner.Result;
import com.reyun.solar.engine.partner.SolarEnginePartnerManager;
import com.reyun.solar.engine.partner.Strategy;
import com.reyun.solar.engine.partner.StrategyBuilder;
import com.reyun.solar.engine.partner.Utils;
import com.reyun.solar.engine.stub.ReceiverServer;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineFileLogger;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineTimer;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The analytics SDK's automatic jobs: lifecycle, crash capture, partner forwarding, auto-track, H5 bridge, logging. */
public class AutomaticJobsTest extends AnalyticsTestBase {

    @After
    public void resetPartnersAndAutoTrack() {
        ApplicationLifecycleManager.APP_EXIT_TIMEOUT = 30000;
        SolarEnginePartnerManager.instance = null;
        SolarEnginePartnerManager.partnersMap.clear();
        PartnerSDK.partnerInfos.clear();
        WhalerGameHelper.INSTANCE.calls.clear();
        AutoTrackManager.getInstance().disableAutoTrack();
        AutoTrackManager.getInstance().autoTrackIgnoredActivities = null;
        AutoTrackManager.getInstance().mIgnoredViewTypeList.clear();
        AutoTrackManager.getInstance().autoTrackInfo = null;
        SolarEngineLogger.DEBUG = null;
        SolarEngineLogger.shouldPrintLog = false;
    }

    /** Android starts the SDK's lifecycle provider from the manifest when the app's process starts. */
    private void startProcess() {
        // Acquiring a client for the provider's authority makes Robolectric create that provider;
        // the client is closed at once because only the creation matters.
        app.getContentResolver().acquireContentProviderClient("com.reyun.solar.SystemLifecycleContentProvider").close();
    }

    // job 4: install once, a session's _appStart and _appEnd with its duration, a new session after a long background
    @Test
    public void lifecycleTracksInstallStartEndAndNewSession() throws Exception {
        startProcess();
        // The activity is resumed before init, so the SDK starts with the app already in the
        // foreground.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        init(config());
        String firstSession = received("_appStart", 1).get(0).getString("_session_id");
        // Five seconds of main-looper time pass within the session, then a short real sleep, so
        // the ended session can show a _duration of at least 5000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(200);
        // Set low only after the session has begun; the @After restores it.
        ApplicationLifecycleManager.APP_EXIT_TIMEOUT = 500;
        activity.pause().stop();
        // The app spends 2 s of looper time plus 1 s of real time in the background, longer than
        // 500 ms, so resuming closes the first session and opens a second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        activity.start().resume();
        JSONObject end = received("_appEnd", 1).get(0);
        assertEquals(firstSession, end.getString("_session_id"));
        assertTrue(end.getJSONObject("properties").getLong("_duration") >= 5000);
        String secondSession = received("_appStart", 2).get(1).getString("_session_id");
        assertNotEquals(firstSession, secondSession);
        // The install is counted once across both sessions.
        assertEquals(1, named("_appInstall").size());
        // the process ends and the app starts again later: the last session's _appEnd is sent then
        reset();
        Thread.sleep(1000);
        init(config());
        // The second session's _appEnd, still stored, is sent by the next init, and no new install
        // is reported.
        assertEquals(secondSession, received("_appEnd", 1).get(0).getString("_session_id"));
        assertTrue(named("_appInstall").isEmpty());
    }

    @Test
    public void shortBackgroundKeepsTheSession() throws Exception {
        startProcess();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        init(config());
        received("_appStart", 1);
        // The same 2 s plus 1 s in the background, but with the 30000 ms default timeout the
        // session continues.
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        activity.start().resume();
        se.track("later", null);
        // Waiting for a new event gives any _appStart or _appEnd caused by the resume time to
        // reach the receiver before counting.
        received("later", 1);
        assertEquals(1, named("_appStart").size());
        assertTrue(named("_appEnd").isEmpty());
    }

    // the timers behind sessions and attribution retries: a timer registered again under an id in use replaces the
    // earlier one, and unregister stops the newest
    @Test
    public void timerRegisteredAgainReplacesTheEarlierOne() {
        SolarEngineTimer timer = new SolarEngineTimer();
        // After init the timer has its own handler, whose looper the test drives and quits.
        timer.init();
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        // Both timers use id t with a 1000 ms delay and a 1000 ms period, and the second replaces
        // the first.
        timer.registerTimer("t", 1000, 1000, id -> first.incrementAndGet());
        timer.registerTimer("t", 1000, 1000, id -> second.incrementAndGet());
        ShadowLooper looper = shadowOf(timer.handler.getLooper());
        // 2 s of timer-looper time fires at 1 s and at 2 s, each on the second listener. After
        // unregister, the next 2 s fire nothing, so second stays 2 and first stays 0.
        looper.idleFor(Duration.ofSeconds(2));
        timer.unregisterTimer("t");
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(0, first.get());
        assertEquals(2, second.get());
        // Quitting the looper keeps its thread from outliving the test.
        timer.handler.getLooper().quit();
    }

    // a one-shot timer whose callback registers its id again, as the attribution retry does, leaves the new one running
    @Test
    public void oneShotTimerRegisteringItsIdAgainLeavesTheNewOne() {
        SolarEngineTimer timer = new SolarEngineTimer();
        timer.init();
        AtomicInteger fired = new AtomicInteger();
        // Fires once at 1 s and, from inside its own callback, registers a new one-shot timer
        // under the same id.
        timer.registerTimer("t", 1000, id -> timer.registerTimer("t", 1000, again -> fired.incrementAndGet()));
        ShadowLooper looper = shadowOf(timer.handler.getLooper());
        looper.idleFor(Duration.ofSeconds(1));
        // After the first fire the id still counts as running, now held by the timer registered
        // again.
        assertTrue(timer.isRunning("t"));
        // Unregistering before that timer's 1 s has passed means it never fires.
        timer.unregisterTimer("t");
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(0, fired.get());
        timer.handler.getLooper().quit();
    }

    // a session id that another process of the app created first gives way to the main process's own
    @Test
    public void mainProcessOpensItsOwnSessionAfterAnotherProcess() throws Exception {
        // Preferences are written before init: a session id from another process, with the flag
        // saying the main process did not create it.
        se.preInit(app, KEY);
        SharedPreferenceManager.getInstance().putString("session_id", "other-process");
        SharedPreferenceManager.getInstance().putBoolean("session_id_by_main_process", false);
        init(config());
        String session = received("_appStart", 1).get(0).optString("_session_id");
        // A new, non-empty id replaces it, and getSessionID gives the same id.
        assertFalse(session.isEmpty() || session.equals("other-process"));
        assertEquals(session, SolarEngine.getInstance().getSessionID());
    }

    // a start within the timeout whose last _appEnd is no longer stored opens a new session once in the foreground
    @Test
    public void startWithinTimeoutWithoutStoredAppEndOpensANewSession() throws Exception {
        init(config());
        received("_appStart", 1);
        reset();
        se.preInit(app, KEY);
        // The stored last app-end id points at an event that is no longer stored.
        SharedPreferenceManager.getInstance().putString(ApplicationLifecycleManager.KEY_LAST_APP_END_EVENT_ID, "gone");
        // The provider and a resumed activity put the app in the foreground before init.
        startProcess();
        Robolectric.buildActivity(Activity.class).setup();
        init(config());
        // Exactly one _appStart reaches the new receiver.
        assertEquals(1, received("_appStart", 1).size());
    }

    // the same when the database answers before the lifecycle manager has gone on: the event library's pool runs each
    // task at once, and the manager is made as init makes it, after a restart within the timeout
    @Test
    public void startWithinTimeoutOpensANewSessionWhenTheDatabaseAnswersFirst() throws Exception {
        startProcess();
        Robolectric.buildActivity(Activity.class).setup();
        init(config());
        received("_appStart", 1);
        SharedPreferenceManager.getInstance().putString(ApplicationLifecycleManager.KEY_LAST_APP_END_EVENT_ID, "gone");
        // execute runs each task on the calling thread, so work the lifecycle manager hands to
        // this pool completes before the call that queues it returns.
        SolarEngine.getInstance().getEventLibrary().getGlobal().getExecutorManager().executor =
                new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()) {
                    @Override
                    public void execute(Runnable task) {
                        task.run();
                    }
                };
        // Made with false as init makes it; the object is not kept, and its constructor's work
        // sends the new _appStart.
        new ApplicationLifecycleManager(false);
        // One _appStart from init plus one from this manager.
        assertEquals(2, received("_appStart", 2).size());
    }

    // job 6: an uncaught exception in SDK code is tracked before the previous handler runs
    @Test
    public void crashInSdkCodeIsTrackedBeforeThePreviousHandler() throws Exception {
        AtomicReference<Throwable> previous = new AtomicReference<>();
        AtomicInteger crashesKept = new AtomicInteger();
        // When the app's handler runs, it records how many _appCrash events the receiver holds
        // plus how many are stored, so a count above 0 shows the SDK tracked the crash before
        // handing it on.
        Thread.UncaughtExceptionHandler host = (thread, e) -> {
            crashesKept.set(named("_appCrash").size() + storedRows("_appCrash"));
            previous.set(e);
        };
        // Installed before init, so the handler init installs sits in front of this one.
        Thread.setDefaultUncaughtExceptionHandler(host);
        try {
            init(config());
            // Waits until init has replaced host as the default handler.
            waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() != host);
            // fromString with an unknown name throws IllegalArgumentException from SDK code on a
            // new thread, and that exception reaches the default handler.
            Thread crashing = new Thread(() -> Result.fromString("lost"));
            crashing.start();
            crashing.join();
            assertTrue(previous.get() instanceof IllegalArgumentException);
            assertTrue(crashesKept.get() > 0);
            String message = received("_appCrash", 1).get(0).getJSONObject("custom_properties").getString("sesdk_crash_msg");
            // The tracked message holds both the exception's message and the SDK frame that threw
            // it.
            assertTrue(message.contains("Unknown result: lost") && message.contains("partner.Result.fromString"));
            IllegalStateException appCrash = new IllegalStateException("app");
            // A stack made only of app frames.
            appCrash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.Game", "play", "Game.java", 1)});
            Thread other = new Thread(() -> { throw appCrash; });
            other.start();
            other.join();
            // The app's own crash still reaches host unchanged.
            assertSame(appCrash, previous.get());
            se.track("after", null);
            received("after", 1);
            // After a later event has arrived there is still one _appCrash, so the app crash was
            // not tracked.
            assertEquals(1, named("_appCrash").size());
        } finally {
            // Restores the handler for the whole JVM so later tests do not inherit the SDK's
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    private static int storedRows(String name) {
        // Counts the event_table rows with that name, that is events stored but not yet sent; 0
        // when the cursor has no row.
        SQLiteDatabase db = SolarEngine.getInstance().getEventLibrary().getGlobal().getDatabaseManager().database.getReadableDatabase();
        try (Cursor rows = db.rawQuery("SELECT COUNT(*) FROM event_table WHERE name = ?", new String[]{name})) {
            return rows.moveToFirst() ? rows.getInt(0) : 0;
        }
    }

    private void partnerInit(String channelId) throws Exception {
        // With a channel id, a cached attribution holding it and install_send true are written
        // before init. With null, attribution is left to the running SDK.
        if (channelId != null) {
            se.preInit(app, KEY);
            SharedPreferenceManager.getInstance().putString("attribution_cache", new JSONObject().put("channel_id", channelId).toString());
            SharedPreferenceManager.getInstance().putBoolean("install_send", true);
        }
        // Partner settings are registered before init; the first partner test checks that they
        // reached AppLog.
        RangersAppLogSDKInitializationParams params = new RangersAppLogSDKInitializationParams();
        params.setAppId("partner-app");
        params.setEnableAndroidId(true);
        params.setEnableEncryptAndCompress(true);
        params.setUriConstantFlag(RangersAppLogSDKInitializationParams.RAUriConstant.DEFAULT);
        PartnerSDK.setPartnerInfo(PartnerSDK.BYTEDANCE_RANGERS_APP_LOG, PartnerSDKInfo.buildRangersAppLogSDK(params));
        init(config().partners(Arrays.asList(PartnerSDK.BYTEDANCE_RANGERS_APP_LOG)));
    }

    private JSONObject play(String name, Strategy strategy) throws Exception {
        // Waits for one more _appStartPlay than already received, then picks this play by
        // _ectype_name, since earlier plays of the same test are on the receiver too; null if none
        // matches.
        se.trackAppStartPlay(new SEAppStartPlayModel.Builder().withEcTypeName(name).build(), StrategyBuilder.bytedance(strategy));
        for (JSONObject event : received("_appStartPlay", named("_appStartPlay").size() + 1)) {
            if (name.equals(event.getJSONObject("properties").optString("_ectype_name"))) {
                return event.getJSONObject("properties");
            }
        }
        return null;
    }

    // job 7: ALL, ONLY_SOLAR and (once attributed to the partner) Attributed
    @Test
    public void gameEventsGoToThePartnerAsTheStrategySays() throws Exception {
        partnerInit("514");
        assertEquals("partner-app", AppLog.config.appId);
        assertTrue(AppLog.config.androidIdEnabled && AppLog.encryptAndCompress);
        // With this cached channel id, ALL and Attributed are flagged and forwarded while
        // ONLY_SOLAR is not, and the partner records exactly the two forwarded plays, in order.
        assertTrue(play("all", Strategy.ALL).getBoolean("_is_reporting_to_bytedancesdk"));
        assertFalse(play("solar", Strategy.ONLY_SOLAR).getBoolean("_is_reporting_to_bytedancesdk"));
        assertTrue(play("attributed", Strategy.Attributed).getBoolean("_is_reporting_to_bytedancesdk"));
        assertEquals(Arrays.asList("startPlay [all, {}]", "startPlay [attributed, {}]"), WhalerGameHelper.INSTANCE.calls);
    }

    @Test
    public void attributedSendsOnlyToSolarWhenAttributedElsewhere() throws Exception {
        partnerInit("-1");
        // With this cached channel id, Attributed is not forwarded and the partner records
        // nothing.
        assertFalse(play("normal", Strategy.Attributed).getBoolean("_is_reporting_to_bytedancesdk"));
        assertTrue(WhalerGameHelper.INSTANCE.calls.isEmpty());
    }

    /** An event that a run queued under the given strategy for the partner and left in the cache. */
    private static JSONObject cachedPlay(String name, String strategy) throws Exception {
        // An entry shaped like the cache holds: the event type, the strategy map written as a JSON
        // string keyed by partner name, and the play's properties.
        return new JSONObject().put(SolarEnginePartnerManager.eventTypeName, PartnerEventType.startPlay.getValue())
                .put(SolarEnginePartnerManager.strategy_key, new JSONObject().put("BYTEDANCE_RANGERS_APP_LOG", strategy).toString())
                .put(SolarEnginePartnerManager.properties_key, new SEAppStartPlayModel.Builder().withEcTypeName(name).build().getProperties());
    }

    // events an earlier run cached are replayed once attribution is known; a strategy name no constant has goes to SolarEngine only
    @Test
    public void cachedEventsAreReplayedOnceAttributionIsKnown() throws Exception {
        // Two cached plays: one with the constant's exact name, and one in lower case, which
        // matches no Strategy constant.
        Utils.saveEventData(app, Arrays.asList(cachedPlay("cached", "Attributed"), cachedPlay("renamed", "attributed")));
        partnerInit("514");
        List<JSONObject> plays = received("_appStartPlay", 2);
        assertEquals(2, plays.size());
        for (JSONObject play : plays) {
            JSONObject properties = play.getJSONObject("properties");
            // Only the entry named cached is flagged as reported to the partner.
            assertEquals(properties.getString("_ectype_name").equals("cached"), properties.optBoolean("_is_reporting_to_bytedancesdk"));
        }
        assertEquals(Arrays.asList("startPlay [cached, {}]"), WhalerGameHelper.INSTANCE.calls);
        // Replaying empties the cache.
        assertTrue(Utils.loadEventData(app).isEmpty());
    }

    // an attribution without channel_id leaves the result open: the replayed events wait again, until the timeout
    @Test
    public void cachedEventsWaitWhileAttributionNamesNoChannel() throws Exception {
        Utils.saveEventData(app, Arrays.asList(cachedPlay("cached", "Attributed")));
        se.preInit(app, KEY);
        // Attribution is cached without a channel_id.
        SharedPreferenceManager.getInstance().putString("attribution_cache", new JSONObject().put("channel_name", "organic").toString());
        SharedPreferenceManager.getInstance().putBoolean("install_send", true);
        // null, so partnerInit keeps the preferences written above.
        partnerInit(null);
        // The replayed event is held again and is finally sent to SolarEngine only, and the cache
        // ends up empty.
        assertFalse(received("_appStartPlay", 1).get(0).getJSONObject("properties").getBoolean("_is_reporting_to_bytedancesdk"));
        assertTrue(Utils.loadEventData(app).isEmpty());
    }

    @Test
    public void attributedIsHeldUntilAttributionTimesOut() throws Exception {
        partnerInit(null);
        se.trackAppStartPlay(new SEAppStartPlayModel.Builder().withEcTypeName("held").build(), StrategyBuilder.bytedance(Strategy.Attributed));
        // The live list, not a copy, so the later assertions see it emptied.
        List<JSONObject> pending = SolarEnginePartnerManager.getInstance().pendingEventData;
        waitFor(() -> pending.size() == 1);
        assertEquals(1, pending.size());
        // After the attribution timeout the held event goes out unflagged, and the pending list is
        // emptied.
        assertFalse(received("_appStartPlay", 1).get(0).getJSONObject("properties").getBoolean("_is_reporting_to_bytedancesdk"));
        assertTrue(pending.isEmpty() && WhalerGameHelper.INSTANCE.calls.isEmpty());
    }

    // an event for two partners, Attributed for one, is held once and sent once to each
    @Test
    public void eventHeldForTwoPartnersIsSentOnce() throws Exception {
        partnerInit(null);
        // both uses Attributed for each of the two partners, and all uses ALL for the first and
        // Attributed for dummy; both plays end up held.
        se.trackAppStartPlay(new SEAppStartPlayModel.Builder().withEcTypeName("both").build(), StrategyBuilder.bytedance(Strategy.Attributed).dummy(Strategy.Attributed));
        se.trackAppStartPlay(new SEAppStartPlayModel.Builder().withEcTypeName("all").build(), StrategyBuilder.bytedance(Strategy.ALL).dummy(Strategy.Attributed));
        List<JSONObject> pending = SolarEnginePartnerManager.getInstance().pendingEventData;
        waitFor(() -> pending.size() >= 2);
        // Each held play reaches the receiver once; a later event confirms no duplicate came
        // after.
        received("_appStartPlay", 2);
        se.track("after", null);
        received("after", 1);
        assertEquals(2, named("_appStartPlay").size());
        // The partner receives only all, whose strategy for that partner was ALL.
        assertEquals(Arrays.asList("startPlay [all, {}]"), WhalerGameHelper.INSTANCE.calls);
    }

    // a failed attribution sends the held events to SolarEngine only
    @Test
    public void attributedIsSentWhenAttributionFails() throws Exception {
        partnerInit(null);
        se.trackAppStartPlay(new SEAppStartPlayModel.Builder().withEcTypeName("held").build(), StrategyBuilder.bytedance(Strategy.Attributed));
        List<JSONObject> pending = SolarEnginePartnerManager.getInstance().pendingEventData;
        waitFor(() -> pending.size() == 1);
        // From here on, requests to the attribution path are answered with the given status and
        // code.
        server.fail(ReceiverServer.ATTRIBUTION_PATH, 200, 1003);
        waitFor(() -> {
            // Each poll moves the system clock 2 s so timed retries come due, until the result
            // becomes OTHER.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            return SolarEnginePartnerManager.getInstance().attributedResult == AttributedResult.OTHER;
        });
        assertFalse(received("_appStartPlay", 1).get(0).getJSONObject("properties").getBoolean("_is_reporting_to_bytedancesdk"));
        assertTrue(pending.isEmpty() && WhalerGameHelper.INSTANCE.calls.isEmpty());
    }

    public static class IgnoredActivity extends Activity {
    }

    // job 8: screen views and clicks are tracked, ignored activities, views and view types are not
    @Test
    public void autoTrackTracksScreensAndClicksButNotIgnoredOnes() throws Exception {
        // Only screen and click auto-track are enabled.
        init(config().enableAutoTrackEvent(Arrays.asList(AutoTrackEventType.AutoTrackAppViewScreen, AutoTrackEventType.AutotrackAppClick)));
        received("_appStart", 1);
        // The ignore rules are registered before any activity starts.
        se.ignoreAutoTrackActivity(IgnoredActivity.class);
        se.ignoreViewType(ImageView.class);
        // The ignored activity goes through a full setup, so a screen view for it would be sent if
        // the ignore rule did not apply.
        Robolectric.buildActivity(IgnoredActivity.class).setup();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        Button pay = new Button(activity);
        Button ignored = new Button(activity);
        ImageView image = new ImageView(activity);
        LinearLayout layout = new LinearLayout(activity);
        for (View view : new View[]{pay, ignored, image}) {
            // Every view gets the same no-op listener, so the only difference between the three
            // clicks is the ignore rules.
            view.setOnClickListener(v -> { });
            layout.addView(view);
        }
        activity.setContentView(layout);
        se.setViewId(pay, "pay");
        se.setViewProperties(pay, new JSONObject().put("sku", "gem"));
        se.ignoreView(ignored);
        // Resumed only after the layout is set, giving one _appViewScreen for Activity.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        pay.performClick();
        ignored.performClick();
        image.performClick();
        JSONObject click = received("_applicationClick", 1).get(0);
        assertEquals("pay", click.getJSONObject("properties").getString("_element_id"));
        assertEquals("gem", click.getJSONObject("custom_properties").getString("sku"));
        assertEquals(1, received("_appViewScreen", 1).size());
        assertEquals(Activity.class.getName(), named("_appViewScreen").get(0).getJSONObject("properties").getString("_page_name"));
        // A later event makes sure nothing else arrived: still one click (pay) and one screen
        // view.
        se.track("after", null);
        received("after", 1);
        assertEquals(1, named("_applicationClick").size());
        assertEquals(1, named("_appViewScreen").size());
    }

    public static class ScreenActivity extends Activity implements SolarEngineScreenAutoTrack {
        /**
         * Set by the test after setup, before trackAppViewScreen reads it.
         */
        String url;

        public String getScreenUrl() {
            return url;
        }

        public JSONObject getScreenAutoTrackProperties() {
            // Copies url into the custom property screen, which the test uses to find each view.
            return new JSONObject(Collections.singletonMap("screen", url));
        }
    }

    // a screen view names the screen seen before it as its referrer
    @Test
    public void screenViewReferrerIsThePreviousScreensUrl() throws Exception {
        init(config());
        ScreenActivity home = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        ScreenActivity shop = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        home.url = "game://home";
        shop.url = "game://shop";
        // Manual screen views, home first, so the shop view's referrer is home's URL.
        se.trackAppViewScreen(home, null);
        se.trackAppViewScreen(shop, null);
        String referrer = null;
        for (JSONObject view : received("_appViewScreen", 2)) {
            if ("game://shop".equals(view.getJSONObject("custom_properties").optString("screen"))) {
                referrer = view.getJSONObject("properties").optString("_referrer_name");
            }
        }
        assertEquals("game://home", referrer);
    }

    // auto-tracked list clicks: a group click records the tapped group, the app's own item-click error reaches the app
    @Test
    public void autoTrackedListClicksRecordTheTappedGroupAndKeepTheAppsErrors() throws Exception {
        init(config().enableAutoTrackEvent(Arrays.asList(AutoTrackEventType.AutotrackAppClick)));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"gem"}));
        // The app's listener throws, and the assertion below expects that exception to come out of
        // performItemClick.
        list.setOnItemClickListener((parent, view, position, id) -> { throw new IllegalStateException("app"); });
        ExpandableListView groups = new ExpandableListView(activity);
        groups.setAdapter(new SimpleExpandableListAdapter(activity, Arrays.asList(Collections.singletonMap("name", "gems")),
                android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                Arrays.asList(Collections.<Map<String, String>>emptyList()), android.R.layout.simple_list_item_1, new String[0], new int[0]));
        // The group click is reported as handled by returning true.
        groups.setOnGroupClickListener((parent, view, position, id) -> true);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(list);
        layout.addView(groups);
        activity.setContentView(layout);
        // visible() attaches the window so the lists lay out the children that getChildAt returns.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // The app's own exception comes out unchanged.
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> list.performItemClick(list.getChildAt(0), 0, 0));
        assertEquals("app", error.getMessage());
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        // the two clicks are tracked on a pool, so they may reach the receiver in either order
        List<JSONObject> clicks = received("_applicationClick", 2);
        JSONObject listClick = clicks.get(0).getJSONObject("properties"), groupClick = clicks.get(1).getJSONObject("properties");
        // Swaps the two when the first received click is not the list's one.
        if (!"gem".equals(listClick.getString("_element_content"))) {
            JSONObject first = listClick;
            listClick = groupClick;
            groupClick = first;
        }
        assertEquals("gem", listClick.getString("_element_content"));
        // The tapped group's row is a TextView, as simple_expandable_list_item_1 is.
        assertEquals(TextView.class.getName(), groupClick.getString("_element_type"));
    }

    // job 9: the JavaScript interface answers with the SDK's ids and properties, and pushes changes
    @Test
    public void jsBridgeAnswersWithTheSdksIdsAndProperties() throws Exception {
        init(config());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        se.setJsBridge(webView);
        // The interface the SDK registered under SE_APP_JS_Bridge.
        SEJsAppInterface bridge = (SEJsAppInterface) shadowOf(webView).getJavascriptInterface("SE_APP_JS_Bridge");
        // A URL without the SDK's scheme and path leads to no JavaScript call.
        bridge.getSEAppData("other://getSEAppData?funcName=onData");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        bridge.getSEAppData("sesdk://interface/getSEAppData?funcName=onData");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js.startsWith("onData("));
        // The call looks like onData(<quoted JSON>): substring(7, length - 1) strips the 7
        // characters of "onData(" and the closing ")", and the tokener unquotes the string before
        // it is parsed.
        JSONObject data = new JSONObject((String) new JSONTokener(js.substring(7, js.length() - 1)).nextValue());
        assertEquals(KEY, data.getString("_appkey"));
        assertEquals(se.getDistinctId(), data.getString("_distinct_id"));
        assertEquals("1.3.1.1", data.getJSONObject("properties").getString("_lib_version"));
        // login pushes a JSON string holding only the new account id to the same function.
        se.login("acc1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onData(" + JSONObject.quote("{\"_account_id\":\"acc1\"}") + ")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    // job 10: logEnabled writes the SDK's log lines to logcat and to its log file
    @Test
    public void logEnabledWritesTheSdksLogLines() throws Exception {
        init(config());
        // Without logEnabled, no DEBUG line tagged SE. is logged.
        assertTrue(debugLines().isEmpty());
        reset();
        init(config().logEnabled());
        assertFalse(debugLines().isEmpty());
        File log = new File(SolarEngineLogger.getCurrentLogFilePath());
        // File writes happen on the file logger's executor, so the test waits until SE.Init shows
        // up.
        waitFor(() -> logFile(log).contains("SE.Init"));
        assertTrue(logFile(log).contains("SE.Init"));
        // file logging shut down, then started again by a later init, writes again
        SolarEngineLogger.shutdownFileLogging();
        SolarEngineFileLogger.getInstance().mExecutor.awaitTermination(5, TimeUnit.SECONDS);
        reset();
        Files.delete(log.toPath());
        init(config().logEnabled());
        File again = new File(SolarEngineLogger.getCurrentLogFilePath());
        waitFor(() -> logFile(again).contains("SE.Init"));
        assertTrue(logFile(again).contains("SE.Init"));
    }

    /**
     * Gives an empty string while the file does not exist yet, so waitFor keeps polling instead of
     * failing.
     */
    private static String logFile(File log) {
        try {
            return new String(Files.readAllBytes(log.toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Robolectric's captured log, filtered to DEBUG lines whose tag starts with SE.
     */
    private static List<ShadowLog.LogItem> debugLines() {
        List<ShadowLog.LogItem> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.DEBUG && item.tag.startsWith("SE.")) {
                lines.add(item);
            }
        }
        return lines;
    }
}
