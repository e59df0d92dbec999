/*
 * Drives the SDK through the static UnityAndroidSeSDKManager calls, which take and return JSON
 * strings, and checks what reaches the local ReceiverServer and what comes back through callbacks.
 * config builds the config string, starting the server on first use and pointing customDomain's
 * receiverDomain at it. init calls preInit and then initialize with that string, and waits for the
 * init callback to answer 0. Attribution and deep-link callbacks are recorded as strings in
 * callbacks, a CopyOnWriteArrayList, so tests can match them with equals or contains.
 */
package com.reyun.solar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.stub.ReceiverServer;
import com.reyun.solar.engine.unity.bridge.UnityAndroidSeSDKManager;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Unity's calls through UnityAndroidSeSDKManager, with JSON strings, against the receiver stand-in. */
public class UnityBridgeTest extends AnalyticsTestBase {
    private final List<String> callbacks = new CopyOnWriteArrayList<>();

    private String config(String more) throws Exception {
        // The server is started lazily, so a test can call config first and register served
        // responses before init.
        if (server == null) {
            server = new ReceiverServer().start();
        }
        // more must be a JSON object string; every config adds 2G reporting and a sub library
        // version, which shows up in events as _sub_lib_version.
        return new JSONObject(more).put("isEnable2GReporting", true).put("sub_lib_version", "1.2.0.2")
                .put("customDomain", new JSONObject().put("enable", true).put("receiverDomain", server.getBaseUrl())).toString();
    }

    private void init(String more) throws Exception {
        init(null, more);
    }

    private void init(String userId, String more) throws Exception {
        UnityAndroidSeSDKManager.preInit(app, KEY);
        // The attribution callback is recorded as "attribution code data", and code::set receives
        // the init result.
        UnityAndroidSeSDKManager.initialize(app, KEY, userId, config(more), (c, data) -> callbacks.add("attribution " + c + " " + data), code::set);
        waitFor(() -> code.get() != -1);
        assertEquals(0, code.get());
    }

    private static JSONObject props(JSONObject event) {
        // optJSONObject returns null instead of throwing when the event has no properties object.
        return event.optJSONObject("properties");
    }

    private static JSONObject custom(JSONObject event) {
        return event.optJSONObject("custom_properties");
    }

    // job 1: preInit and initialize from JSON strings, with an account id; the init code and the attribution reach Unity
    @Test
    public void initializesFromJsonAndCallsBack() throws Exception {
        JSONObject userData = new JSONObject().put("channel_id", "7");
        // Called only to start the server, so the attribution response can be registered before
        // init.
        config("{}");
        server.serve(ReceiverServer.ATTRIBUTION_PATH, new JSONObject().put("ua_data", new JSONObject().put("user_data", userData)));
        // Passes uvis-5 as the user id.
        init("uvis-5", "{}");
        JSONObject start = received("_appStart", 1).get(0);
        // _sdk_type set to unity marks events sent through the bridge.
        assertEquals("unity", props(start).getString("_sdk_type"));
        assertEquals("1.2.0.2", props(start).getString("_sub_lib_version"));
        waitFor(() -> !callbacks.isEmpty());
        // Exactly one callback: code 0 with the user_data object, not the ua_data wrapper around
        // it.
        assertEquals(List.of("attribution 0 " + userData), callbacks);
        assertEquals(userData.toString(), UnityAndroidSeSDKManager.getAttribution());
    }

    // job 2: every kind of event from JSON reaches the receiver with the fields TrackUtil maps
    @Test
    public void tracksEveryEventKindFromJson() throws Exception {
        init("{}");
        UnityAndroidSeSDKManager.trackCustomEvent("evt", "{\"k\":1}");
        UnityAndroidSeSDKManager.trackCustomEventWithPreEventData("pre", "{\"k\":2}", "{\"_pay_amount\":3,\"x\":1}");
        // Underscore keys map onto event fields, and _customProperties becomes custom_properties.
        UnityAndroidSeSDKManager.trackImpEvent("{\"_ad_platform\":\"admob\",\"_ad_type\":1,\"_ad_ecpm\":2.5,\"_is_rendered\":true,\"_customProperties\":{\"c\":1}}");
        UnityAndroidSeSDKManager.trackPurchaseEvent("{\"_order_id\":\"o1\",\"_pay_amount\":9.9,\"_product_num\":2,\"_pay_status\":1}");
        UnityAndroidSeSDKManager.trackRegisterEvent("{\"_reg_type\":\"mail\",\"_status\":\"success\"}");
        UnityAndroidSeSDKManager.trackLoginEvent("{\"_login_type\":\"phone\",\"_status\":\"success\"}");
        UnityAndroidSeSDKManager.trackOrderEvent("{\"_order_id\":\"o2\",\"_pay_amount\":1.5,\"_pay_type\":\"card\"}");
        UnityAndroidSeSDKManager.trackAdClickEvent("{\"_ad_platform\":\"admob\",\"_ad_id\":\"a1\",\"_ad_type\":2}");
        UnityAndroidSeSDKManager.trackAppAttrEvent("{\"_adnetwork\":\"net\",\"_adcampaign_id\":\"c1\",\"_adcreative_name\":\"cr\"}");
        UnityAndroidSeSDKManager.trackAppReEngagement("{\"r\":1}");
        // _event_type picks the first-event kind: a custom event named by _custom_event_name, then
        // _appAttr and _appOrder, so two _appAttr and two _appOrder events are expected in total.
        UnityAndroidSeSDKManager.trackFirstEvent("{\"_event_type\":\"_custom_event\",\"_custom_event_name\":\"first\",\"_first_event_check_id\":\"c\",\"_customProperties\":{\"f\":1}}");
        UnityAndroidSeSDKManager.trackFirstEvent("{\"_event_type\":\"_appAttr\",\"_adcampaign_id\":\"c2\",\"_first_event_check_id\":\"a\"}");
        UnityAndroidSeSDKManager.trackFirstEvent("{\"_event_type\":\"_appOrder\",\"_order_id\":\"o3\",\"_pay_amount\":4,\"_first_event_check_id\":\"o\"}");
        // createTimerEvent returns a string handle that trackTimerEvent takes later.
        String timer = UnityAndroidSeSDKManager.createTimerEvent("timer", "{\"t\":1}");
        UnityAndroidSeSDKManager.eventStart("level");
        // Both timers span this 1.5 second advance of the main looper, so both durations must be
        // 1500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        UnityAndroidSeSDKManager.trackTimerEvent(timer);
        UnityAndroidSeSDKManager.eventFinish("level", "{\"l\":1}");

        assertEquals(1, custom(received("evt", 1).get(0)).getInt("k"));
        assertEquals(3, props(received("pre", 1).get(0)).getInt("_pay_amount"));
        JSONObject imp = received("_appImp", 1).get(0);
        assertEquals(2.5, props(imp).getDouble("_ad_ecpm"), 0);
        assertTrue(props(imp).getBoolean("_is_rendered"));
        assertEquals(1, custom(imp).getInt("c"));
        assertEquals(2, props(received("_appPur", 1).get(0)).getInt("_product_num"));
        assertEquals("mail", props(received("_appReg", 1).get(0)).getString("_reg_type"));
        assertEquals("phone", props(received("_appLogin", 1).get(0)).getString("_login_type"));
        Set<String> orders = new HashSet<>();
        // Joining order id and pay type in a set checks both orders whatever their arrival order;
        // the first-event order has an empty _pay_type, so its key is just o3.
        for (JSONObject order : received("_appOrder", 2)) {
            orders.add(props(order).getString("_order_id") + props(order).getString("_pay_type"));
        }
        assertEquals(Set.of("o2card", "o3"), orders);
        assertEquals("a1", props(received("_appClick", 1).get(0)).getString("_ad_id"));
        Set<String> campaigns = new HashSet<>();
        for (JSONObject attr : received("_appAttr", 2)) {
            // optString gives an empty string for the first-event attr, which has no creative
            // name, so its key is just c2.
            campaigns.add(props(attr).getString("_adcampaign_id") + props(attr).optString("_adcreative_name"));
        }
        assertEquals(Set.of("c1cr", "c2"), campaigns);
        assertEquals(1, custom(received("_appReEngagement", 1).get(0)).getInt("r"));
        assertEquals(1, custom(received("first", 1).get(0)).getInt("f"));
        JSONObject timed = received("timer", 1).get(0);
        assertEquals(1, custom(timed).getInt("t"));
        assertEquals(1500, props(timed).getLong("_duration"));
        assertEquals(1500, props(received("level", 1).get(0)).getLong("_duration"));
    }

    // job 3: user properties and super properties from JSON strings
    @Test
    public void setsUserAndSuperPropertiesFromJson() throws Exception {
        init("{}");
        UnityAndroidSeSDKManager.userInit("{\"u\":1}");
        UnityAndroidSeSDKManager.userUpdate("{\"u\":2}");
        UnityAndroidSeSDKManager.userAdd("{\"n\":3}");
        UnityAndroidSeSDKManager.userAppend("{\"l\":[\"a\"]}");
        // userUnset takes a JSON array of key names.
        UnityAndroidSeSDKManager.userUnset("[\"u\",\"n\"]");
        // Delete type 1 arrives as userDeleteByVisitorId.
        UnityAndroidSeSDKManager.userDelete(1);
        assertEquals(1, custom(received("userInit", 1).get(0)).getInt("u"));
        assertEquals(2, custom(received("userUpdate", 1).get(0)).getInt("u"));
        assertEquals(3, custom(received("userAdd", 1).get(0)).getInt("n"));
        assertEquals("a", custom(received("userAppend", 1).get(0)).getJSONArray("l").getString(0));
        // The unset keys appear in custom_properties; only n is checked here.
        assertTrue(custom(received("userUnset", 1).get(0)).has("n"));
        assertEquals(1, received("userDeleteByVisitorId", 1).size());

        // Super properties come as a JSON object string, and 1.5 keeps its double value.
        UnityAndroidSeSDKManager.setSuperProperties(app, "{\"s\":\"v\",\"d\":1.5}");
        UnityAndroidSeSDKManager.trackCustomEvent("a", null);
        drain();
        UnityAndroidSeSDKManager.unsetSuperProperty(app, "s");
        UnityAndroidSeSDKManager.trackCustomEvent("b", null);
        drain();
        UnityAndroidSeSDKManager.clearSuperProperties(app);
        UnityAndroidSeSDKManager.trackCustomEvent("c", null);
        JSONObject a = custom(received("a", 1).get(0));
        assertEquals("v", a.getString("s"));
        assertEquals(1.5, a.getDouble("d"), 0);
        JSONObject b = custom(received("b", 1).get(0));
        assertFalse(b.has("s"));
        assertTrue(b.has("d"));
        assertFalse(custom(received("c", 1).get(0)).has("d"));
    }

    // job 4: identity, settings and queries
    @Test
    public void setsIdentityAndAnswersQueries() throws Exception {
        // The preset is set by its type name as a string before init, so the install event carries
        // from=unity.
        UnityAndroidSeSDKManager.setPresetEvent("SEPresetEventTypeAppInstall", "{\"from\":\"unity\"}");
        init("{}");
        UnityAndroidSeSDKManager.setVisitorID("visitor-1");
        UnityAndroidSeSDKManager.login("account-1");
        UnityAndroidSeSDKManager.setChannel("store");
        UnityAndroidSeSDKManager.setGDPRArea(true);
        assertEquals("visitor-1", UnityAndroidSeSDKManager.getVisitorID());
        assertEquals("account-1", UnityAndroidSeSDKManager.getAccountID());
        assertTrue(SolarEngine.getInstance().isGDPRArea());
        JSONObject preset = new JSONObject(UnityAndroidSeSDKManager.getPresetProperties());
        assertEquals("store", preset.getString("_channel"));
        assertEquals("account-1", preset.getString("_account_id"));
        assertEquals(preset.getString("_distinct_id"), UnityAndroidSeSDKManager.getDistinctId());
        // The bridge reports its own version string, which is checked separately from the library
        // version in events.
        assertEquals("1.3.1.0", UnityAndroidSeSDKManager.getSDKVersion());
        assertEquals("unity", custom(received("_appInstall", 1).get(0)).getString("from"));
        UnityAndroidSeSDKManager.trackCustomEvent("after", "{}");
        JSONObject after = received("after", 1).get(0);
        assertEquals("account-1", after.getString("_account_id"));
        assertEquals("visitor-1", after.getString("_visitor_id"));
        assertEquals("store", props(after).getString("_channel"));
        UnityAndroidSeSDKManager.logout();
        // After logout the account id reads back as an empty string.
        assertEquals("", UnityAndroidSeSDKManager.getAccountID());
    }

    // job 5: deep link and delayed deep link callbacks carry the code and the data as a string
    @Test
    public void callsBackWithDeepLinks() throws Exception {
        JSONObject link = new JSONObject().put("sedp_link", "game://level/5").put("turl_id", "t1");
        config("{}");
        // The server answers the deep-link path with this object, and the delayed deep-link
        // callback must deliver it unchanged as its data string.
        server.serve(ReceiverServer.DEEPLINK_PATH, link);
        UnityAndroidSeSDKManager.setDeepLinkCallback((c, data) -> callbacks.add("deeplink " + c + " " + data));
        UnityAndroidSeSDKManager.setDelayDeepLinkCallback((c, data) -> callbacks.add("delay " + c + " " + data));
        // delayDeeplinkEnable turns on the delayed deep-link lookup that answers with the served
        // object.
        init("{\"delayDeeplinkEnable\":true}");
        // sedp_link, turl_id and se_from map to sedpLink, turlId and from; any other query
        // parameter, here x=y, goes into customParams.
        UnityAndroidSeSDKManager.handleSchemeUrl("game://open?sedp_link=L&turl_id=T&se_from=F&x=y");
        waitFor(() -> callbacks.size() >= 2);
        assertTrue(callbacks.contains("deeplink 0 {\"sedpLink\":\"L\",\"turlId\":\"T\",\"from\":\"F\",\"customParams\":{\"x\":\"y\"}}"));
        assertTrue(callbacks.contains("delay 0 " + link));
        // Handling the scheme URL also tracks _appReEngagement, with turl_id as _turl_id.
        assertEquals("T", props(received("_appReEngagement", 1).get(0)).getString("_turl_id"));
    }

    // initialize checks context, app key and both JSON strings before it starts the SDK
    @Test
    public void initializeRejectsEmptyAppKeyAndBadJson() throws Exception {
        UnityAndroidSeSDKManager.preInit(app, KEY);
        // Each call has one bad argument: a null context, an empty key, malformed config JSON, and
        // a second JSON argument that is an array instead of an object.
        UnityAndroidSeSDKManager.initialize(null, KEY, null, config("{}"), null, code::set);
        UnityAndroidSeSDKManager.initialize(app, "", null, config("{}"), null, code::set);
        UnityAndroidSeSDKManager.initialize(app, KEY, null, "{not json", null, code::set);
        UnityAndroidSeSDKManager.initialize(app, KEY, null, config("{}"), "[]", null, code::set);
        // Idling the main looper lets anything these calls posted run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // code still holds -1, so none of the four calls reached the init callback, and the SDK
        // never finished initializing.
        assertEquals(-1, code.get());
        assertFalse(SolarEngine.getInstance().isInitSuccess());
    }

    // bad JSON is dropped, empty data rejected, missing fields take their defaults
    @Test
    public void dropsBadEventJsonAndDefaultsMissingFields() throws Exception {
        init("{}");
        // Malformed properties JSON drops the custom event entirely.
        UnityAndroidSeSDKManager.trackCustomEvent("bad", "{oops");
        // An empty event name is rejected.
        UnityAndroidSeSDKManager.trackCustomEvent("", "{}");
        UnityAndroidSeSDKManager.trackPurchaseEvent("");
        // A first event without _event_type sends nothing.
        UnityAndroidSeSDKManager.trackFirstEvent("{\"_order_id\":\"no-type\"}");
        // userUpdate needs a JSON object, so an array is dropped; userUnset needs an array, so an
        // object is dropped.
        UnityAndroidSeSDKManager.userUpdate("[1]");
        UnityAndroidSeSDKManager.userUnset("{}");
        UnityAndroidSeSDKManager.setSuperProperties(app, "{oops");
        // An empty properties string makes createTimerEvent return null instead of a handle.
        assertNull(UnityAndroidSeSDKManager.createTimerEvent("timer", ""));
        // The literal string null counts as no properties, so "plain" is still sent.
        UnityAndroidSeSDKManager.trackCustomEvent("plain", "null");
        // An empty object still sends a login event, with its missing fields set to empty strings.
        UnityAndroidSeSDKManager.trackLoginEvent("{}");
        // Unlike a custom event, a malformed re-engagement string still sends the event.
        UnityAndroidSeSDKManager.trackAppReEngagement("{oops");
        assertEquals(1, received("plain", 1).size());
        JSONObject login = props(received("_appLogin", 1).get(0));
        assertEquals("", login.getString("_login_type"));
        assertEquals("", login.getString("_status"));
        assertEquals(1, received("_appReEngagement", 1).size());
        // These absence checks come after the waits for "plain", _appLogin and _appReEngagement.
        assertTrue(named("bad").isEmpty());
        assertTrue(named("_appPur").isEmpty() && named("_appOrder").isEmpty() && named("userUpdate").isEmpty() && named("userUnset").isEmpty());
    }
}
