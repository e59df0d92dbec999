package com.reyun.solar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.core.AttributionManager;
import com.reyun.solar.engine.core.SeSecurityUtils;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.infos.DeeplinkInfo;
import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.stub.ReceiverServer;
import com.reyun.solar.engine.utils.SharedPreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The analytics SDK's server-driven jobs (settings, attribution, deep links, held events) against the receiver stand-in. */
public class ServerJobsTest extends AnalyticsTestBase {
    /**
     * Holds -1 until onAttributionFail fires, so waits poll for any other value.
     */
    private final AtomicInteger attrFail = new AtomicInteger(-1);
    /**
     * Stays null until onAttributionSuccess stores the user data.
     */
    private final AtomicReference<JSONObject> attr = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // A new receiver per test, so the request counts asserted below start empty.
        server = new ReceiverServer().start();
    }

    /** preInit, then the cached settings that a previous run left, naming the stand-in, fetched requestAgoMs ago. */
    private void cacheSettings(JSONObject settings, long requestAgoMs) throws Exception {
        se.preInit(app, KEY);
        settings.put("receiverDomain", server.getBaseUrl()).put("ruleDomain", server.getBaseUrl())
                .put("receiverSDKLogDomain", server.getBaseUrl()).put("enableTcp", 0);
        SharedPreferenceManager.getInstance().putString("setting_data", settings.toString());
        // Backdates the fetch time. For example, 3601_000 is 3601 s ago, which the tests treat as
        // expired, while 599_000 against a settingInterval of 600 stays fresh.
        SharedPreferenceManager.getInstance().putLong("setting_request_time", System.currentTimeMillis() - requestAgoMs);
    }

    private SolarEngineConfig.Builder custom() {
        return new SolarEngineConfig.Builder().withCustomDomain(new CustomDomain(true, server.getBaseUrl(), null, null, null, null));
    }

    private void start(SolarEngineConfig.Builder builder) throws Exception {
        // 2G reporting is switched on here so the settings test can watch the served settings turn
        // it off.
        SolarEngineConfig config = builder.enable2GReporting(true).build();
        config.setOnAttributionListener(new OnAttributionListener() {
            public void onAttributionSuccess(JSONObject data) {
                attr.set(data);
            }

            public void onAttributionFail(int reason) {
                attrFail.set(reason);
            }
        });
        // Resets the code so the wait below sees only this initialize's result.
        code.set(-1);
        se.preInit(app, KEY);
        se.initialize(app, KEY, config, code::set);
        waitFor(() -> code.get() != -1);
        assertEquals(0, code.get());
    }

    /** An app restart: the SDK's work stopped and its singletons dropped; what it stored stays. */
    private void restartApp() throws Exception {
        // Clears the listener results so callbacks after the next start are judged on their own.
        restart();
        attrFail.set(-1);
        attr.set(null);
    }

    // job 1: an expired cache is refreshed from the rule server, stored and applied
    @Test
    public void settingsAreFetchedCachedAndApplied() throws Exception {
        cacheSettings(new JSONObject(), 3601_000);
        JSONObject served = new JSONObject().put("receiverDomain", server.getBaseUrl()).put("ruleDomain", server.getBaseUrl())
                .put("enableTcp", 0).put("attRetryLimit", 3).put("isEnable2GReporting", 0);
        server.serve(ReceiverServer.SETTING_PATH, served);
        start(new SolarEngineConfig.Builder());
        // The settings request body must carry the app key given to preInit and initialize.
        assertEquals(KEY, server.awaitRequests(ReceiverServer.SETTING_PATH, 1, 10000).get(0).body.getString("_appkey"));
        // Polls because the fetched settings are applied asynchronously after the request.
        waitFor(() -> !SolarEngine.getInstance().getConfig().isEnable2GReporting());
        assertEquals(false, SolarEngine.getInstance().getConfig().isEnable2GReporting());
        // A result of 15 would mean the key was missing; 3 proves the served value was applied.
        assertEquals(3, SettingManager.getInstance().getInt("attRetryLimit", 15));
        // The cache must hold the served JSON exactly as sent.
        assertEquals(served.toString(), SharedPreferenceManager.getInstance().getString("setting_data", ""));
    }

    // an expired cache naming TCP hosts (enableTcp 1): the settings request goes over TCP, where a failed try is
    // retried three times (the TCP stack's count), then over HTTP
    @Test
    public void settingsRequestRetriesTcpThreeTimesThenUsesHttp() throws Exception {
        AtomicInteger tcpTries = new AtomicInteger();
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        String closed;
        // Takes a free port and closes it at once, so connections to the closed address are
        // refused.
        try (ServerSocket unused = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            closed = loopback + ":" + unused.getLocalPort();
        }
        try (ServerSocket tcp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Counts each TCP connection and closes it without replying, so every try fails. The
            // loop ends when closing the server socket makes accept throw.
            new Thread(() -> {
                while (true) {
                    try (Socket connection = tcp.accept()) {
                        tcpTries.incrementAndGet();
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            JSONObject settings = new JSONObject();
            cacheSettings(settings, 3601_000);
            // The settings object already holds the HTTP domains from cacheSettings. The TCP keys
            // are added afterwards, so the stored string must be written again.
            settings.put("enableTcp", 1).put("tcpRuleDomain", loopback + ":" + tcp.getLocalPort())
                    .put("tcpReceiverDomain", closed).put("tcpGatewayDomain", closed);
            SharedPreferenceManager.getInstance().putString("setting_data", settings.toString());
            start(new SolarEngineConfig.Builder());
            // The HTTP request comes only after the TCP tries are used up, so waiting here keeps
            // the counting socket open until then.
            server.awaitRequests(ReceiverServer.SETTING_PATH, 1, 10000);
        }
        // Four connections: one first try plus three retries.
        assertEquals(4, tcpTries.get());
    }

    // settings cache freshness: a cache younger than settingInterval is used without a request
    @Test
    public void freshSettingsCacheIsUsedWithoutRequest() throws Exception {
        // 599 s old against a 600 s interval, one second short of expiry.
        cacheSettings(new JSONObject().put("settingInterval", 600), 599_000);
        start(new SolarEngineConfig.Builder());
        // The install event shows that initialization finished before the check that no settings
        // request was made.
        assertEquals(1, received("_appInstall", 1).size());
        assertEquals(0, server.getRequests(ReceiverServer.SETTING_PATH).size());
    }

    // the SDK's own log records are uploaded, unless the settings turn them off with disableRecordLog
    @Test
    public void sdkLogRecordsAreUploadedUnlessDisabled() throws Exception {
        // An age of 0 keeps the cache fresh, so no fetched settings replace it.
        cacheSettings(new JSONObject(), 0);
        start(new SolarEngineConfig.Builder());
        EventLibraryManager log = SolarEngine.getInstance().getLogReporter();
        assertNotNull(log);
        // Flushes inside each poll so pending log records are pushed out on every check.
        waitFor(() -> {
            log.flush();
            return !named("sesdk_recordLog").isEmpty();
        });
        assertEquals(KEY, named("sesdk_recordLog").get(0).getJSONObject("custom_properties").getString("user_appkey"));

        restartApp();
        // On the second run the reporter is null rather than simply idle.
        cacheSettings(new JSONObject().put("disableRecordLog", 1), 0);
        start(new SolarEngineConfig.Builder());
        assertNull(SolarEngine.getInstance().getLogReporter());
    }

    // job 2: after the install upload, a signed request; the result reaches the listener, getAttribution and the cache
    @Test
    public void attributionIsRequestedSignedDeliveredAndCached() throws Exception {
        JSONObject userData = new JSONObject().put("channel_id", "7").put("adgroup", "g1");
        // The served payload nests user_data under ua_data, but the listener and getAttribution
        // return only the inner object.
        server.serve(ReceiverServer.ATTRIBUTION_PATH, new JSONObject().put("ua_data", new JSONObject().put("user_data", userData)));
        start(custom());
        waitFor(() -> attr.get() != null);
        assertEquals(userData.toString(), attr.get().toString());
        assertEquals(userData.toString(), se.getAttribution().toString());
        ReceiverServer.Received request = server.getRequests(ReceiverServer.ATTRIBUTION_PATH).get(0);
        JSONObject body = request.body;
        // Builds the signed string from the app key, distinct id, id type and timestamp, joined as
        // sorted key=value pairs. Its HMAC-MD5 must match the sig header.
        String signed = "_appkey=" + KEY + "&_distinct_id=" + body.getString("_distinct_id") + "&_distinct_id_type="
                + body.getString("_distinct_id_type") + "&_ts=" + body.getString("_ts");
        assertEquals(SeSecurityUtils.getHmacMd5Str(signed, SeSecurityUtils.getHmacKey()), request.headers.get("sig"));

        restartApp();
        start(custom());
        waitFor(() -> attr.get() != null);
        assertEquals(userData.toString(), attr.get().toString());
        // Still one request after the restart, so the second success was served from the cache.
        assertEquals(1, server.getRequests(ReceiverServer.ATTRIBUTION_PATH).size());
    }

    // attribution codes: retries until attRetryLimit (1002), a final server status, past attValidity (1004)
    @Test
    public void attributionFailureCodes() throws Exception {
        cacheSettings(new JSONObject().put("attRetryLimit", 2), 0);
        // HTTP 200 with code 0 counts as no data yet, so the SDK keeps retrying up to
        // attRetryLimit.
        server.fail(ReceiverServer.ATTRIBUTION_PATH, 200, 0);
        start(new SolarEngineConfig.Builder());
        server.awaitRequests(ReceiverServer.ATTRIBUTION_PATH, 1, 10000);
        // After the first request no failure is reported, because a retry is still pending.
        assertEquals(-1, attrFail.get());
        waitFor(() -> {
            // Each poll moves the Robolectric clock forward 2 s so the retry timer can fire.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            return attrFail.get() != -1;
        });
        assertEquals(1002, attrFail.get());
        // Two requests reach the limit of 2, and the listener hears 1002.
        assertEquals(2, server.getRequests(ReceiverServer.ATTRIBUTION_PATH).size());

        restartApp();
        // A server code of 1003 is final: the listener receives it as the reason, without retries.
        server.fail(ReceiverServer.ATTRIBUTION_PATH, 200, 1003);
        start(custom());
        waitFor(() -> attrFail.get() != -1);
        assertEquals(1003, attrFail.get());

        restartApp();
        se.preInit(app, KEY);
        // Sets the first attribution request 16 days back. 16*24*3600*1000 is 1,382,400,000 ms,
        // past the validity window, which gives 1004.
        SharedPreferenceManager.getInstance().putLong("first_request_attr_time", System.currentTimeMillis() - 16L * 24 * 3600 * 1000);
        start(custom());
        waitFor(() -> attrFail.get() != -1);
        assertEquals(1004, attrFail.get());
        // Three requests in all: two from the first run, one from the second, and none from this
        // expired run.
        assertEquals(3, server.getRequests(ReceiverServer.ATTRIBUTION_PATH).size());
    }

    // attribution asked for once, without polling: a reply without data is the outcome, and the listener hears 1002
    @Test
    public void attributionWithoutPollingFailsAfterItsOneRequest() throws Exception {
        server.fail(ReceiverServer.ATTRIBUTION_PATH, 200, 0);
        start(custom());
        AtomicInteger once = new AtomicInteger(-1);
        // A separate manager with its own callback, so its result does not pass through the app's
        // attribution listener.
        AttributionManager manager = new AttributionManager();
        manager.init(new AttributionManager.OnAttributionCallback() {
            public void onAttributionSuccess(JSONObject json) {
            }

            public void onAttributionFail(int reason) {
                once.set(reason);
            }
        });
        // The one-shot request: its single data-less reply ends in 1002 with no retries.
        manager.requestAttribution(false);
        waitFor(() -> once.get() != -1);
        assertEquals(1002, once.get());
    }

    // job 3: a link that opened the app reaches the callback and is tracked as _appReEngagement
    @Test
    public void deepLinkIsParsedCalledBackAndTracked() throws Exception {
        List<Object[]> results = new CopyOnWriteArrayList<>();
        se.setDeepLinkCallback((c, info) -> results.add(new Object[]{c, info}));
        start(custom());
        // sedp_link, turl_id and se_from map to their own fields; any other query parameter, such
        // as level, goes into customParams.
        se.appDeeplinkOpenURI(Uri.parse("game://open?sedp_link=lnk&turl_id=t9&se_from=ad&level=3"));
        assertEquals(1, received("_appReEngagement", 1).size());
        waitFor(() -> !results.isEmpty());
        // Code 0 means the link parsed successfully.
        assertEquals(0, results.get(0)[0]);
        DeeplinkInfo info = (DeeplinkInfo) results.get(0)[1];
        assertEquals("lnk", info.sedpLink);
        assertEquals("t9", info.turlId);
        assertEquals("ad", info.from);
        assertEquals("3", info.customParams.getString("level"));
    }

    // deep-link error codes: empty link 1, not a hierarchical link with a scheme 2
    @Test
    public void deepLinkErrorCodes() throws Exception {
        List<Object[]> results = new CopyOnWriteArrayList<>();
        se.setDeepLinkCallback((c, info) -> results.add(new Object[]{c, info}));
        start(custom());
        // An empty link gives 1, an opaque mailto link gives 2, and a relative link without a
        // scheme gives 2.
        se.appDeeplinkOpenURI(Uri.parse(""));
        se.appDeeplinkOpenURI(Uri.parse("mailto:someone"));
        se.appDeeplinkOpenURI(Uri.parse("open?x=1"));
        waitFor(() -> results.size() == 3);
        for (int i = 0; i < 3; i++) {
            // Results arrive in call order, so index 0 is the empty link. Every error passes a
            // null info.
            assertEquals(i == 0 ? 1 : 2, results.get(i)[0]);
            assertNull(results.get(i)[1]);
        }
    }

    // job 3 (deferred): requested on the first start and handed to its callback
    @Test
    public void deferredDeepLinkIsRequestedAndHandedOver() throws Exception {
        AtomicReference<JSONObject> deferred = new AtomicReference<>();
        se.setDeferredDeepLinkCallback(new DeferredDeepLinkCallback() {
            public void onReceivedSuccess(JSONObject data) {
                deferred.set(data);
            }

            public void onReceivedFailed(int c) {
            }
        });
        JSONObject link = new JSONObject().put("sedp_link", "game://level/5").put("turl_id", "t1");
        server.serve(ReceiverServer.DEEPLINK_PATH, link);
        // The deferred request is made only when enableDeferredDeeplink is on.
        start(custom().enableDeferredDeeplink(true));
        waitFor(() -> deferred.get() != null);
        assertEquals(link.toString(), deferred.get().toString());
        assertEquals(KEY, server.getRequests(ReceiverServer.DEEPLINK_PATH).get(0).body.getString("_appkey"));
    }

    // job 5: events held for the install upload (itself held for the deferred link) go out once it fails
    @Test
    public void heldEventsAreReleasedWhenTheDeferredLinkFails() throws Exception {
        AtomicInteger failed = new AtomicInteger(-1);
        se.setDeferredDeepLinkCallback(new DeferredDeepLinkCallback() {
            public void onReceivedSuccess(JSONObject data) {
            }

            public void onReceivedFailed(int c) {
                failed.set(c);
            }
        });
        // HTTP 500 with code 500 makes the deferred link fail, and its callback receives 1104.
        server.fail(ReceiverServer.DEEPLINK_PATH, 500, 500);
        start(custom().enableDeferredDeeplink(true));
        // Tracked while the install upload is still held for the deferred link.
        se.track("held", new JSONObject());
        received("held", 1);
        List<String> names = new ArrayList<>();
        for (JSONObject event : server.getEvents()) {
            names.add(event.optString("_event_name"));
        }
        assertEquals(1104, failed.get());
        // indexOf returns -1 when an event is missing, so the first clause also proves _appInstall
        // was sent before held.
        assertTrue(names.indexOf("_appInstall") >= 0 && names.indexOf("_appInstall") < names.indexOf("held"));
    }
}
