/*
 * Drives the analytics SDK through its public calls under Robolectric and checks the uploaded
 * events that the local ReceiverServer records: their names, identifiers and properties, and how
 * many were sent. Most tests call init, which also expects the install event, then track events
 * and read them back with received, given the expected count, or with named. Before assertions
 * that count uploads or check for duplicates, tests call drain or settle. Several tests reach into
 * the SDK's Global object to block its executors, replace its report config or post handler
 * messages, so they depend on those internal fields.
 */
package com.reyun.solar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.infos.*;
import com.reyun.solar.engine.report.Decorate;
import com.reyun.solar.engine.report.ExecutorManager;
import com.reyun.solar.engine.report.Global;
import com.reyun.solar.engine.report.IEventProcessor;
import com.reyun.solar.engine.report.ReportDecorate;
import com.reyun.solar.engine.report.ReportManagerHandler;
import com.reyun.solar.engine.report.SolarEngineEventTable;
import com.reyun.solar.engine.report.TrackConfig;
import com.reyun.solar.engine.stub.ReceiverServer;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.utils.SharedPreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The analytics SDK as an app drives it, against the receiver stand-in. */
public class SolarEngineManagerTest extends AnalyticsTestBase {

    /**
     * Starts the SDK with the base class's config and expects one _appInstall event, so each test
     * that calls it begins after the first-launch event has arrived.
     */
    private void init() throws Exception {
        init(config());
        received("_appInstall", 1);
    }

    // job 1: preInit, initialize; a call made before init runs after it
    @Test
    public void initializeAnswersZeroAndRunsEarlierCalls() throws Exception {
        // Tracked before any preInit or initialize; the assertion after init shows the call was
        // held and then sent with its custom property a=1.
        se.track("early", new JSONObject().put("a", 1));
        init();
        // The init callback must have answered 0.
        assertEquals(0, code.get());
        assertEquals(1, received("early", 1).get(0).getJSONObject("custom_properties").getInt("a"));
    }

    // a value stored before preInit and stored again once it returns is the one a later start reads, whenever the
    // write queued before preInit runs
    @Test
    public void valueStoredAgainAfterPreInitIsKept() throws Exception {
        SharedPreferenceManager.getInstance().putString("k", "old");
        // The latch keeps a task on the common executor blocked, so anything queued behind it
        // cannot run until countDown.
        CountDownLatch held = new CountDownLatch(1);
        com.reyun.solar.engine.utils.ExecutorManager.executorCommon(() -> {
            try {
                held.await();
            } catch (InterruptedException ignored) {
            }
        });
        // preInit runs while that executor is held, so any work it queues there waits behind the
        // blocked task.
        se.preInit(app, KEY);
        // Written after preInit returns but before the held work is released; the final assertion
        // requires this value to win.
        SharedPreferenceManager.getInstance().putString("k", "new");
        held.countDown();
        restart();
        // A second preInit after restart reads the stored value, which must be "new" and not
        // "old".
        se.preInit(app, KEY);
        assertEquals("new", SharedPreferenceManager.getInstance().getString("k", ""));
    }

    @Test
    public void initFailsWithoutContextAppKeyOrPreInit() throws Exception {
        // A null context answers 103.
        se.initialize(null, KEY, null, code::set);
        assertEquals(103, code.get());
        // With a context but an empty app key, the answer is 102.
        se.initialize(app, "", null, code::set);
        assertEquals(102, code.get());
        // Context and key are now valid but this test never called preInit, so the answer is 101;
        // each call fixes the argument that failed in the call before it.
        se.initialize(app, KEY, null, code::set);
        assertEquals(101, code.get());
    }

    // job 2: every kind of event reaches the receiver with its common and device properties
    @Test
    public void tracksEveryEventKind() throws Exception {
        init();
        // A real Activity is built so the click and view-screen calls have a view and a screen to
        // work with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject props = new JSONObject().put("k", "v");
        se.trackAppRegister(new SERegisterEventModel("phone", "success", props));
        se.trackAppLogin(new SELoginEventModel("phone", "success", props));
        // The track overloads differ by arguments: six here give _appOrder, ten give _appPur, nine
        // with an eCPM give _appImp, five give _appClick and twelve give _appAttr, in the same
        // order as the names array below.
        se.track("o1", 6.0, "CNY", "alipay", "paid", props);
        se.track("o1", 6.0, "CNY", "alipay", "p1", "gem", 1, 1, "", props);
        se.track("csj", "topon", 1, "app1", "ad1", 2.5, "CNY", true, props);
        se.track("csj", "topon", 1, "ad1", props);
        se.track("net", "sub", "acc", "accName", "camp", "campName", "offer", "offerName", "cr", "crName", "plat", props);
        se.track("custom", props);
        // _pay_amount passed as preset data lands in properties rather than custom_properties, as
        // the check on customPre further down shows.
        se.track(new SECustomEventModel("customPre", new JSONObject().put("_pay_amount", 1), props));
        se.trackAppStartPlay(new SEAppStartPlayModel.Builder().withCustomProperties(props).build());
        se.trackAppEndPlay(new SEAppEndPlayModel.Builder().build());
        se.trackAppUpdateLevel(new SEAppUpdateLevelModel.Builder().build());
        se.trackAppAdShowStart(new SEAppAdShowStartModel.Builder().build());
        se.trackAppAdShowEnd(new SEAppAdShowEndModel.Builder().build());
        se.trackAppAdButtonClick(new SEAppAdButtonClickModel.Builder().build());
        se.trackAppGameInitInfo(new SEAppGameInitInfoModel.Builder().build());
        se.trackAppGetCoins(new SEAppGetCoinsModel.Builder().build());
        se.trackAppCostCoins(new SEAppCostCoinsModel.Builder().build());
        se.trackAppAchieveLevel(new SEAppAchieveLevelModel.Builder().withStageNumber(2).build());
        // A Button on the activity is the clicked view; the resulting event is named
        // _applicationClick.
        se.trackAppClick(new Button(activity), props);
        se.trackAppViewScreen(activity, props);
        SEAppReEngagementModel reEngagement = new SEAppReEngagementModel();
        reEngagement.sedpLink = "page1";
        se.trackAppReEngagement(reEngagement);
        se.trackABtestShunt("exp1", "group1", 1);
        // Each name must arrive once, carrying the app key and the library version in properties.
        String[] names = {"_appReg", "_appLogin", "_appOrder", "_appPur", "_appImp", "_appClick", "_appAttr", "custom",
                "customPre", "_appStartPlay", "_appEndPlay", "_appUpdateLevel", "_appAdShowStart", "_appAdShowEnd",
                "_appAdButtonClick", "_appGameInitInfo", "_appGetCoins", "_appCostCoins", "_appAchieveLevel",
                "_applicationClick", "_appViewScreen", "_appReEngagement", "_abtesting_shunt"};
        for (String name : names) {
            JSONObject event = received(name, 1).get(0);
            assertEquals(name, KEY, event.getString("_appkey"));
            // The expected library version is hard-coded here and has to match the SDK under test.
            assertEquals(name, "1.3.1.1", event.getJSONObject("properties").getString("_lib_version"));
        }
        assertEquals("v", named("_appViewScreen").get(0).getJSONObject("custom_properties").getString("k"));
        assertEquals(1, named("customPre").get(0).getJSONObject("properties").getInt("_pay_amount"));
        // A repeated _event_id among all recorded events, the install event included, fails the
        // test, so any event uploaded twice is caught.
        Set<String> sent = new HashSet<>();
        for (JSONObject event : server.getEvents()) {
            assertTrue("sent once", sent.add(event.getString("_event_id")));
        }
    }

    // an event that has no tracker yet still describes itself
    @Test
    public void eventWithoutTrackerDescribesItself() {
        // Built without a tracker, so toString must print tracker = null instead of failing.
        assertTrue(new SolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_START).toString().contains("tracker = null"));
    }

    // the install event carries the OAID lookup's duration and attempt count
    @Test
    public void installCarriesTheOaidLookupsDurationAndAttempts() throws Exception {
        // The OaidManager singleton is primed before init so the install event reads these values:
        // 1500 must come through as get_oaid_duration and 2 as oaid_retry_times.
        OaidManager.getInstance().oaidAllDuration = 1500;
        OaidManager.getInstance().oaidAttemptTimes = 2;
        try {
            init();
            JSONObject custom = named("_appInstall").get(0).getJSONObject("custom_properties");
            assertEquals(1500, custom.getLong("get_oaid_duration"));
            assertEquals(2, custom.getInt("oaid_retry_times"));
        } finally {
            // Nulling the static field in finally, even when an assertion fails, keeps these
            // primed values from reaching later tests.
            OaidManager.oaidManager = null;
        }
    }

    // job 3, and a timer that was never started
    @Test
    public void timerEventsCarryTheirDuration() throws Exception {
        init();
        se.eventStart("level");
        // The boss timer is created before the clock moves, so its duration also covers the full
        // advance.
        TrackEvent boss = se.createTimerEvent("boss", null);
        // Advancing the main looper's clock by 3 seconds is the only time that passes, so both
        // finished timers must report _duration 3000 exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        se.eventFinish("level", null);
        se.trackTimerEvent(boss);
        // Finishing a name that was never started still sends an event, only without _duration.
        se.eventFinish("never", null);
        assertEquals(3000, received("level", 1).get(0).getJSONObject("properties").getLong("_duration"));
        assertEquals(3000, received("boss", 1).get(0).getJSONObject("properties").getLong("_duration"));
        assertFalse(received("never", 1).get(0).getJSONObject("properties").has("_duration"));
    }

    // job 4: a first event of any kind is sent once per check id, and carries it
    @Test
    public void firstEventIsSentOncePerCheckId() throws Exception {
        init();
        // c1 is repeated to test de-duplication: across three rounds each of the two first-event
        // kinds should go out once for c1 and once for c2, two apiece.
        for (String checkId : new String[]{"c1", "c1", "c2"}) {
            SECustomFirstEventModel first = new SECustomFirstEventModel();
            first.setEventName("firstPay");
            first.setCheckId(checkId);
            se.trackFirstEvent(first);
            SEAppOrderFirstEventModel order = new SEAppOrderFirstEventModel();
            order.setCheckId(checkId);
            se.trackFirstEvent(order);
            // Rounds are drained one at a time, so the repeated c1 is handled after the first c1.
            drain();
        }
        // every order has been sent, and every update is done: a row set back to waiting would go with "after"
        received("_appOrder", 2);
        settle();
        se.track("after", null);
        received("after", 1);
        assertEquals(2, named("firstPay").size());
        // Collecting check ids into a set makes the check independent of the order in which orders
        // arrive.
        Set<String> orderChecks = new HashSet<>();
        for (JSONObject order : named("_appOrder")) {
            orderChecks.add(order.getString("_first_event_check_id"));
        }
        assertEquals(2, named("_appOrder").size());
        assertEquals(Set.of("c1", "c2"), orderChecks);
    }

    // an event whose dependencies turn ready before it is stored is sent once, whether the update they queue runs
    // before its store (a high-priority event is sent at once) or after it was sent in a flush
    @Test
    public void eventReadyBeforeItsStoreIsSentOnce() throws Exception {
        init();
        settle();
        // Purchase and order events are built through the factory instead of the public track
        // calls, so the test can call the processor steps in a chosen order.
        SolarEngineEvent purchase = SolarEngineEventFactory.createSolarEngineEventPurchase(new SEPurchaseEventModel());
        SolarEngineEvent order = SolarEngineEventFactory.createSolarEngineEventOrder(new SEOrderEventModel());
        purchase.getTracker().trackEvent(purchase);
        order.getTracker().trackEvent(order);
        IEventProcessor processor = SolarEngine.getInstance().getEventLibrary().getGlobal().getEventProcessor();
        // updateEvent for the purchase runs before its trackEvent; this is the case where
        // dependencies turn ready before the event is stored.
        processor.updateEvent(purchase);
        processor.trackEvent(purchase);
        processor.trackEvent(order);
        settle();
        // Exactly one _appPur after settling shows that the early update did not cause a second
        // send.
        assertEquals(1, named("_appPur").size());
        received("_appOrder", 1);
        settle();
        // The order's update comes after it was already sent; tracking "after" and waiting for it
        // gives any resend time to arrive before the count is checked.
        processor.updateEvent(order);
        se.track("after", null);
        received("after", 1);
        assertEquals(1, named("_appOrder").size());
    }

    // a batch in flight when the report manager's start-up pass comes is sent once: that pass resets rows an
    // earlier run left in flight, and it runs before this run's first batch
    @Test
    public void batchInFlightAtStartUpPassIsSentOnce() throws Exception {
        init();
        settle();
        Global global = SolarEngine.getInstance().getEventLibrary().getGlobal();
        CountDownLatch sending = new CountDownLatch(1);
        // Fills every report thread with tasks blocked on the latch, so no upload started after
        // this can finish before countDown.
        for (int i = 0; i < ExecutorManager.TRACK_THREAD_MAX_SIZE; i++) {
            global.getExecutorManager().report(() -> {
                try {
                    sending.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // "held" is tracked and flushed while all report threads are blocked, so its batch stays
        // in flight.
        se.track("held", null);
        drain();
        drain(global.getExecutorManager().executor);
        se.reportEventImmediately();
        drain(global.getExecutorManager().executor);
        // Posting MESSAGE_INIT by hand replays the report manager's start-up pass while that batch
        // is in flight; idling the handler's looper runs it at once.
        global.getReportManager().handler.sendEmptyMessage(ReportManagerHandler.MESSAGE_INIT);
        shadowOf(global.getReportManager().handler.getLooper()).idle();
        drain(global.getExecutorManager().executor);
        // A second flush after the pass would send "held" again if the pass had reset its row.
        se.reportEventImmediately();
        drain(global.getExecutorManager().executor);
        // Releasing the latch lets the blocked tasks and every queued upload run.
        sending.countDown();
        received("held", 1);
        settle();
        // One copy of "held" shows the start-up pass left this run's in-flight row alone.
        assertEquals(1, named("held").size());
    }

    // job 5: user properties arrive as userset events
    @Test
    public void userPropertiesArriveAsUsersetEvents() throws Exception {
        init();
        se.userInit(new JSONObject().put("age", 20));
        se.userUpdate(new JSONObject().put("age", 21));
        se.userAppend(new JSONObject().put("tags", "a"));
        se.userAdd(new JSONObject().put("coins", 5));
        se.userUnset("tags");
        // A delete by account id arrives under the name userDeleteByAccountId.
        se.userDelete(SEUserDeleteType.DELETE_BY_ACCOUNTID);
        // Only userUpdate is checked for its value, 21; the other kinds need only have _type set
        // to userset.
        assertEquals(21, received("userUpdate", 1).get(0).getJSONObject("custom_properties").getInt("age"));
        for (String type : new String[]{"userInit", "userAppend", "userAdd", "userUnset", "userDeleteByAccountId"}) {
            assertEquals("userset", received(type, 1).get(0).getString("_type"));
        }
    }

    // job 6: super and preset-event properties are merged into later events until removed
    @Test
    public void superAndPresetPropertiesMergeIntoLaterEvents() throws Exception {
        se.preInit(app, KEY);
        // The preset is set between preInit and init, so the install event that init sends already
        // carries from=preset.
        se.setPresetEventProperties(PresetEventType.AppInstall, new JSONObject().put("from", "preset"));
        init();
        assertEquals("preset", named("_appInstall").get(0).getJSONObject("custom_properties").getString("from"));
        se.setSuperProperties(app, "vip", true);
        se.setSuperProperties(app, "tier", "gold");
        se.track("e1", null);
        // Draining between steps ties each event to the super properties in place when it was
        // tracked.
        drain();
        se.unsetSuperProperty(app, "tier");
        se.track("e2", null);
        drain();
        se.clearSuperProperties(app);
        se.track("e3", null);
        JSONObject e1 = received("e1", 1).get(0).getJSONObject("custom_properties");
        JSONObject e2 = received("e2", 1).get(0).getJSONObject("custom_properties");
        JSONObject e3 = received("e3", 1).get(0).getJSONObject("custom_properties");
        assertTrue(e1.getBoolean("vip"));
        assertEquals("gold", e1.getString("tier"));
        assertTrue(e2.getBoolean("vip"));
        assertFalse(e2.has("tier"));
        // After clearSuperProperties, even vip, which was never unset on its own, is gone.
        assertFalse(e3.has("vip"));
    }

    // job 7: identity shows in later events and in the preset properties
    @Test
    public void identityShowsInLaterEvents() throws Exception {
        init();
        se.login("acc1");
        se.setVisitorID("visitor1");
        se.setChannel("store1");
        se.setGDPRArea(true);
        se.track("in", null);
        // Drained before logout so "in" is built while the account is logged in.
        drain();
        se.logout();
        se.track("out", null);
        JSONObject in = received("in", 1).get(0);
        JSONObject out = received("out", 1).get(0);
        assertEquals("acc1", in.getString("_account_id"));
        assertEquals("visitor1", in.getString("_visitor_id"));
        assertEquals("store1", in.getJSONObject("properties").getString("_channel"));
        // The distinct id in the event must match what getDistinctId returns afterwards.
        assertEquals(se.getDistinctId(), in.getString("_distinct_id"));
        // After logout the event has no _account_id field at all, not an empty one.
        assertFalse(out.has("_account_id"));
        JSONObject preset = se.getPresetProperties();
        assertEquals("visitor1", preset.getString("_visitor_id"));
        assertEquals(se.getDistinctId(), preset.getString("_distinct_id"));
    }

    // an initialize that takes a user id sets it as the visitor id
    @Test
    public void initializeWithUserIdSetsTheVisitorId() throws Exception {
        se.preInit(app, KEY);
        // This overload takes the user id as its third argument.
        se.initialize(app, KEY, "user-7", config().build(), code::set);
        // Waits until the init callback has changed code from -1.
        waitFor(() -> code.get() != -1);
        awaitInitThread();
        assertEquals("user-7", received("_appInstall", 1).get(0).getString("_visitor_id"));
        assertEquals("user-7", se.getVisitorID());
    }

    @Test
    public void failedUploadIsKeptAndRetried() throws Exception {
        init();
        settle();
        // The port is kept so a new server can be started on the address the SDK already uses.
        int port = new java.net.URL(server.getBaseUrl()).getPort();
        // With the server stopped, no upload of "kept" can succeed.
        server.stop();
        se.track("kept", null);
        // Opens the SDK's own SQLite store so the test can watch the stored row's status.
        SQLiteDatabase db = SolarEngine.getInstance().getEventLibrary().getGlobal().getDatabaseManager().database.getReadableDatabase();
        // The test waits for status 1 before flushing, then for status 4 once the flush has failed
        // against the stopped server; the row must still be there.
        waitFor(() -> status(db, "kept") == 1);
        se.reportEventImmediately();
        waitFor(() -> status(db, "kept") == 4);
        assertEquals(4, status(db, "kept"));
        // Restarting on the same port lets the SDK retry without any config change.
        server = new ReceiverServer(port).start();
        List<JSONObject> kept = received("kept", 1);
        assertEquals(1, kept.size());
        // A solarEngine_report_count above 1 shows that the arrival was a retry of the stored row,
        // not a new event.
        assertTrue(kept.get(0).getJSONObject("custom_properties").getInt("solarEngine_report_count") > 1);
    }

    // a batch whose request body comes out empty ends as a failed upload: its event is kept and sent again
    @Test
    public void batchWithEmptyBodyIsKeptAndRetried() throws Exception {
        init();
        settle();
        Global global = SolarEngine.getInstance().getEventLibrary().getGlobal();
        AtomicBoolean emptied = new AtomicBoolean();
        // Subclasses ReportDecorate with the current config's signing flag, so only the request
        // body differs.
        Decorate decorate = new ReportDecorate(((ReportDecorate) global.config.decorate).isSigned) {
            @Override
            public Decorate getDecorate() {
                // Returns itself so the report path uses this subclass's overrides.
                return this;
            }

            @Override
            public JSONArray decorateRequestBody(List<SolarEngineEventTable> eventTables) {
                // getAndSet makes only the first call return an empty array; later batches get the
                // normal body, so the retry of "kept" can go through.
                return emptied.getAndSet(true) ? super.decorateRequestBody(eventTables) : new JSONArray();
            }
        };
        // Replaces the live config but keeps its request queue, so uploads still reach the same
        // receiver.
        global.config = new TrackConfig.Builder().withDecorate(decorate).withRequestQueue(global.config.requestQueue).build();
        se.track("kept", null);
        // One arrival of "kept", together with emptied being true, means the empty first attempt
        // failed and the event was sent again.
        assertEquals(1, received("kept", 1).size());
        assertTrue(emptied.get());
    }

    /**
     * Returns the status of the first event_table row with this name, or 0 when there is no such
     * row; try-with-resources closes the cursor.
     */
    private static int status(SQLiteDatabase db, String name) {
        try (Cursor row = db.rawQuery("SELECT status FROM event_table WHERE name = ?", new String[]{name})) {
            return row.moveToFirst() ? row.getInt(0) : 0;
        }
    }

    @Test
    public void uploadsInBatchesOfFiveOrOnFlush() throws Exception {
        init();
        // the start's events and the flushes that init's wait asked for are sent
        settle();
        // Baseline upload count after start-up, compared against below.
        int uploads = server.getUploadHeaders().size();
        // the batch fills from the SDK's own pending count, which may count a start event twice (ReportManager.init)
        int needed = 5 - SolarEngine.getInstance().getEventLibrary().getGlobal().getReportManager().currentCount.get();
        // For example, with currentCount at 2, needed is 3: b1 and b2 are tracked here, and b3
        // below is the fifth event that fills the batch.
        for (int i = 1; i < needed; i++) {
            se.track("b" + i, null);
        }
        drain();
        settle();
        // No upload yet while the batch is one event short of five.
        assertEquals(uploads, server.getUploadHeaders().size());
        se.track("b" + needed, null);
        waitFor(() -> server.getUploadHeaders().size() > uploads);
        settle();
        // Filling the batch adds exactly one upload.
        assertEquals(uploads + 1, server.getUploadHeaders().size());
        assertEquals(1, named("b" + needed).size());
        // "flushed" alone is nowhere near five events; its arrival and one more upload show it
        // went out in its own upload without waiting for a full batch.
        se.track("flushed", null);
        assertEquals(1, received("flushed", 1).size());
        settle();
        assertEquals(uploads + 2, server.getUploadHeaders().size());
    }
}
