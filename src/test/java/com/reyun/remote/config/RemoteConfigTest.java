/*
 * Runs the remote-config SDK end to end under Robolectric. Each test starts the analytics SDK with
 * remote config on or off, points rule fetches at a rule server that serves a fixed rule list and
 * records each request body, and then reads values through the async, synchronous and
 * string-bridge calls. init sets up the rule server only once per test instance but builds a new
 * receiver on every call. reset stops both servers, clears the analytics SDK and the remote-config
 * singletons and keeps what was stored, so a second init inside one test starts as after an app
 * restart. Request counts on rules.requests show how many fetches each call caused.
 */
package com.reyun.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.reyun.remote.config.flow.UserDefaultHelper;
import com.reyun.se.remote.config.unity.bridge.UnityAndroidSeRemoteConfigManager;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.AnalyticsTestBase;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.stub.ReceiverServer;
import com.reyun.solar.engine.stub.RemoteConfigServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The remote-config SDK as an app (and Unity) drives it, started by the analytics SDK, against the rule-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Passed to both preInit and initialize; the first fetch must carry it as _appkey.
     */
    private static final String KEY = "app-key";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance; reset does not touch it and clears only the RCGlobal, RCFast
     * and UserDefaultHelper instances.
     */
    private final RemoteConfigManager rc = RemoteConfigManager.getInstance();
    /**
     * -1 means the init callback has not answered yet; init polls until it changes, and the tests
     * expect 0 after a successful start.
     */
    private final AtomicInteger code = new AtomicInteger(-1);
    private final RemoteConfigServer rules = new RemoteConfigServer();
    /**
     * Replaced on each init, so a second init after reset gets a new receiver.
     */
    private ReceiverServer receiver;
    /**
     * Null until the first init starts the rule server; it stays set after reset, so a later init
     * reuses the domain.
     */
    private String ruleDomain;

    private void init(boolean enable) throws Exception {
        // Only the first init of a test instance loads the rules and starts the server. After
        // reset stops it, a second init points at the same domain with nothing listening, which is
        // how the cached-value test runs without the server.
        if (ruleDomain == null) {
            // Per the assertions, color and level come back on every fetch, vip only when user
            // properties hold tier gold, and banner only when event properties hold page shop; an
            // untargeted fetch therefore yields just color and level.
            rules.setRules(new JSONArray("[{name:color,value:red},{name:level,value:3},"
                    + "{name:vip,value:true,user_properties:{tier:gold}},{name:banner,value:sale,event_properties:{page:shop}}]"));
            ruleDomain = rules.start();
        }
        receiver = new ReceiverServer().start();
        SolarEngineManager.getInstance().preInit(app, KEY);
        // Events go to the receiver and rule fetches go to ruleDomain; the enable flag and
        // WITH_CACHE merge go into RemoteConfig, and code::set stores the init result.
        SolarEngineManager.getInstance().initialize(app, KEY, new SolarEngineConfig.Builder().enable2GReporting(true)
                .withRemoteConfig(new RemoteConfig(enable, RemoteConfig.MergeType.WITH_CACHE, null, null, null))
                .withCustomDomain(new CustomDomain(true, receiver.getBaseUrl(), ruleDomain, null, null, null)).build(), code::set);
        // Polls for up to 10 s; if the callback never answers, code stays -1 and the caller's
        // assertEquals(0, ...) fails.
        waitFor(() -> code.get() != -1);
    }

    /**
     * Returns as soon as done holds, or after 10 s without failing; the caller's assertions report
     * the timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Robolectric's main looper runs posted callbacks only when idled, so each round runs
            // what is due and then sleeps 20 ms to let worker threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Bounded: a callback that never fires ends in a TimeoutException after 10 s instead of
     * hanging the test.
     */
    private static <T> T await(CompletableFuture<T> result) throws Exception {
        return result.get(10, TimeUnit.SECONDS);
    }

    @After
    public void reset() throws Exception {
        rules.stop();
        if (receiver != null) {
            receiver.stop();
        }
        // restart stops the analytics SDK's threads and drops its singletons. The three
        // remote-config singletons are nulled here so the next getInstance builds them again from
        // what was stored.
        AnalyticsTestBase.restart();
        RCGlobal.instance = null;
        RCFast.instance = null;
        UserDefaultHelper.instance = null;
    }

    // job 1: the route starts remote config, its first fetch releases remote_config_init
    @Test
    public void initWithRemoteConfigFetchesOnceAndCompletes() throws Exception {
        init(true);
        assertEquals(0, code.get());
        assertTrue(RCGlobal.getInstance().isSupportRc);
        // One init gives one request: the first fetch is made by initialize itself, and it is what
        // lets the init callback answer 0.
        assertEquals(1, rules.requests.size());
        assertEquals(KEY, rules.requests.get(0).getString("_appkey"));
    }

    // job 2: all values, one key, one key with a default (a key the server lacks gives the default, or null)
    @Test
    public void asyncFetchAnswersWithServerValuesOrDefault() throws Exception {
        init(true);
        CompletableFuture<JSONObject> all = new CompletableFuture<>();
        rc.asyncFetchRemoteConfig(all::complete);
        // No targeting properties are set, so only the untargeted rules come back.
        assertEquals("{\"color\":\"red\",\"level\":3}", await(all).toString());
        CompletableFuture<Object> one = new CompletableFuture<>();
        rc.asyncFetchRemoteConfig("level", one::complete);
        assertEquals(3, await(one));
        CompletableFuture<Object> missing = new CompletableFuture<>();
        rc.asyncFetchRemoteConfig("absent", missing::complete);
        // A key the server lacks gives null when no default is passed.
        assertNull(await(missing));
        CompletableFuture<String> typed = new CompletableFuture<>();
        // With a String default the answer is a String, so the number 3 arrives as "3".
        rc.asyncFetchRemoteConfig("level", "none", typed::complete);
        assertEquals("3", await(typed));
        CompletableFuture<Integer> fallback = new CompletableFuture<>();
        rc.asyncFetchRemoteConfig("absent", 7, fallback::complete);
        assertEquals(7, (int) await(fallback));
        // Each of the five async calls fetched again: 1 request from init plus 5 gives 6.
        assertEquals(6, rules.requests.size());
    }

    // job 3: the synchronous calls read what the last fetch stored, also after a restart without the server
    @Test
    public void fastFetchReadsFetchedAndCachedValues() throws Exception {
        init(true);
        assertEquals("red", rc.fastFetchRemoteConfig("color"));
        // level read with a double default comes back as 3.0; the delta of 0 demands exact
        // equality.
        assertEquals(3.0, rc.fastFetchRemoteConfig("level", 0.0), 0);
        assertEquals("x", rc.fastFetchRemoteConfig("absent", "x"));
        // Two keys, color and level, were stored by init's fetch.
        assertEquals(2, rc.fastFetchRemoteConfig().length());
        // reset stops the rule server and drops the singletons; the second init finds no server,
        // still answers 0, and color is read from what the first run stored.
        reset();
        code.set(-1);
        init(true);
        assertEquals(0, code.get());
        assertEquals("red", rc.fastFetchRemoteConfig("color"));
    }

    // job 4: targeting properties go with the request, defaults fill what the server lacks, bad input is dropped
    @Test
    public void propertiesTargetRulesAndDefaultsFillGaps() throws Exception {
        init(true);
        rc.setRemoteConfigUserProperties(new JSONObject("{tier:gold}"));
        rc.setRemoteConfigEventProperties(new JSONObject("{page:shop}"));
        // The nested value is not accepted, so request 1 (request 0 is init's) still carries tier
        // gold from the first call.
        rc.setRemoteConfigUserProperties(new JSONObject("{tier:{nested:1}}"));
        // color blue loses to the server's red, while sound fills a key the server does not
        // return.
        rc.setRemoteDefaultConfig(new JSONArray("[{name:color,value:blue},{name:sound,value:on}]"));
        CompletableFuture<JSONObject> all = new CompletableFuture<>();
        rc.asyncFetchRemoteConfig(all::complete);
        JSONObject values = await(all);
        assertEquals("{\"tier\":\"gold\"}", rules.requests.get(1).getJSONObject("user_properties").toString());
        assertEquals(true, values.get("vip"));
        assertEquals("sale", values.get("banner"));
        assertEquals("red", values.get("color"));
        assertEquals("on", values.get("sound"));
    }

    // bad default configs are rejected and leave the earlier defaults
    @Test
    public void badDefaultConfigIsIgnored() throws Exception {
        init(true);
        rc.setRemoteDefaultConfig(new JSONArray("[{name:sound,value:on}]"));
        // Rejected in turn: an empty array, an entry without a name, an empty name, an entry
        // without a value, and an entry that is not an object.
        for (String bad : new String[]{"[]", "[{value:1}]", "[{name:'',value:1}]", "[{name:a}]", "[1]"}) {
            rc.setRemoteDefaultConfig(new JSONArray(bad));
        }
        // Only the earlier valid default is left.
        assertEquals("{\"sound\":\"on\"}", UserDefaultHelper.getInstance().getRemoteDefaultConfig().toString());
    }

    // remote config disabled: init still completes, nothing is fetched or answered
    @Test
    public void disabledRemoteConfigAnswersNothing() throws Exception {
        init(false);
        assertEquals(0, code.get());
        // If the callback ran, code would become 99; it stays 0 and no request reached the rule
        // server.
        rc.asyncFetchRemoteConfig("color", o -> code.set(99));
        // With remote config off, the synchronous call gives null even when a default is passed.
        assertNull(rc.fastFetchRemoteConfig("color", "x"));
        assertTrue(rules.requests.isEmpty());
        assertEquals(0, code.get());
    }

    // job 5: the Unity bridge does the same from strings; a key without a value gives an empty string
    @Test
    public void unityBridgeWorksWithStrings() throws Exception {
        init(true);
        // Same setup as the property test, but the defaults and properties are passed as JSON
        // text.
        UnityAndroidSeRemoteConfigManager.setRemoteDefaultConfig("[{\"name\":\"sound\",\"value\":\"on\"}]");
        UnityAndroidSeRemoteConfigManager.setRemoteConfigUserProperties("{\"tier\":\"gold\"}");
        UnityAndroidSeRemoteConfigManager.setRemoteConfigEventProperties("{\"page\":\"shop\"}");
        CompletableFuture<String> one = new CompletableFuture<>();
        UnityAndroidSeRemoteConfigManager.asyncFetchRemoteConfig("vip", one::complete);
        assertEquals("true", await(one));
        CompletableFuture<String> absent = new CompletableFuture<>();
        UnityAndroidSeRemoteConfigManager.asyncFetchRemoteConfig("absent", absent::complete);
        // A missing key gives an empty string instead of null.
        assertEquals("", await(absent));
        CompletableFuture<String> all = new CompletableFuture<>();
        UnityAndroidSeRemoteConfigManager.asyncFetchRemoteConfig(all::complete);
        assertEquals("sale", new JSONObject(await(all)).getString("banner"));
        assertEquals("3", UnityAndroidSeRemoteConfigManager.fastFetchRemoteConfig("level"));
        assertEquals("", UnityAndroidSeRemoteConfigManager.fastFetchRemoteConfig("absent"));
        assertEquals("on", UnityAndroidSeRemoteConfigManager.fastFetchRemoteConfig("sound", "off"));
        assertEquals("d", UnityAndroidSeRemoteConfigManager.fastFetchRemoteConfig("absent", "d"));
        // Five keys: color, level, vip and banner stored by the targeted fetch, plus sound from
        // the defaults.
        assertEquals(5, new JSONObject(UnityAndroidSeRemoteConfigManager.fastFetchRemoteConfig()).length());
    }
}
