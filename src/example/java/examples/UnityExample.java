/*
 * Drives UnityAndroidSeSDKManager's static bridge API under Robolectric, against a local
 * ReceiverServer that is given JSON answers for the attribution and deep-link paths. playUnity
 * registers the callbacks and pre-initializes. It then initializes with a JSON config whose custom
 * receiver domain is the server's base URL, and makes tracking, user, login and query calls with
 * JSON strings. waitFor pumps the main looper while it polls, so work posted to the main thread
 * runs during each wait. The test ends by flushing until the server holds at least nine events and
 * printing selected fields of each one.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.reyun.solar.engine.stub.ReceiverServer;
import com.reyun.solar.engine.unity.bridge.OnAttributionReceivedDataForUnity;
import com.reyun.solar.engine.unity.bridge.OnDeepLinkCallBack;
import com.reyun.solar.engine.unity.bridge.OnDelayDeepLinkCallBack;
import com.reyun.solar.engine.unity.bridge.OnUnityInitCompletedCallback;
import com.reyun.solar.engine.unity.bridge.UnityAndroidSeSDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Unity's part: its C# callbacks as Java classes, and its calls of UnityAndroidSeSDKManager's
 * static methods with JSON strings, against the receiver stand-in; prints each callback and what
 * the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /** The C# side's init and attribution callbacks. */
    static class UnityCallbacks implements OnUnityInitCompletedCallback, OnAttributionReceivedDataForUnity {
        /**
         * Volatile so the poll in waitFor sees the write from whichever thread delivers the init
         * callback.
         */
        volatile boolean initDone;

        @Override
        public void onInitializationCompleted(int code) {
            System.out.println("[unity] init completed: " + code);
            // waitFor(() -> callbacks.initDone) returns once this is set; until then it keeps
            // idling the main looper for up to 15 seconds.
            initDone = true;
        }

        @Override
        public void onResultForUnity(int code, String data) {
            System.out.println("[unity] attribution: " + code + " " + data);
        }
    }

    /** The C# side's deep-link callback. */
    static class DeepLink implements OnDeepLinkCallBack {
        @Override
        public void onReceived(int code, String data) {
            System.out.println("[unity] deep link: " + code + " " + data);
        }
    }

    /** The C# side's delayed deep-link callback. */
    static class DelayDeepLink implements OnDelayDeepLinkCallBack {
        @Override
        public void onReceived(int code, String data) {
            System.out.println("[unity] delayed deep link: " + code + " " + data);
        }
    }

    @Test
    public void playUnity() throws Exception {
        ReceiverServer server = new ReceiverServer().start();
        // The attribution path answers with a ua_data object that nests user_data holding
        // channel_id and adgroup.
        server.serve(ReceiverServer.ATTRIBUTION_PATH, new JSONObject().put("ua_data",
                new JSONObject().put("user_data", new JSONObject().put("channel_id", "7").put("adgroup", "g1"))));
        server.serve(ReceiverServer.DEEPLINK_PATH, new JSONObject().put("sedp_link", "mygame://level/5").put("turl_id", "t-0"));
        Context context = RuntimeEnvironment.getApplication();
        UnityCallbacks callbacks = new UnityCallbacks();
        // customDomain, with enable true and receiverDomain set to the server's base URL, is the
        // setting tied to the local server whose getEvents is read at the end.
        String config = new JSONObject().put("isEnable2GReporting", true).put("delayDeeplinkEnable", true)
                .put("sub_lib_version", "1.2.0.2")
                .put("customDomain", new JSONObject().put("enable", true).put("receiverDomain", server.getBaseUrl()))
                .toString();

        // Both deep-link callbacks are set before preInit and initialize, so they are in place by
        // the time init runs.
        UnityAndroidSeSDKManager.setDeepLinkCallback(new DeepLink());
        UnityAndroidSeSDKManager.setDelayDeepLinkCallback(new DelayDeepLink());
        // preInit comes first; per OnInitializationCallback, init without it completes with code
        // 101.
        UnityAndroidSeSDKManager.preInit(context, "unity-app-key");
        // One UnityCallbacks object is passed as both the init and the attribution callback, so
        // initDone and the attribution print come from the same instance.
        UnityAndroidSeSDKManager.initialize(context, "unity-app-key", "player-42", config, "{\"enable\":false}", callbacks, callbacks);
        // If init never completes, waitFor gives up after 15 seconds and the test goes on
        // regardless.
        waitFor(() -> callbacks.initDone);

        UnityAndroidSeSDKManager.setSuperProperties(context, "{\"server\":\"eu-1\"}");
        UnityAndroidSeSDKManager.trackCustomEvent("level_up", "{\"level\":3}");
        UnityAndroidSeSDKManager.trackPurchaseEvent("{\"_order_id\":\"o-1\",\"_pay_amount\":4.99,\"_currency_type\":\"USD\",\"_product_id\":\"gems\",\"_product_num\":1,\"_pay_status\":1}");
        UnityAndroidSeSDKManager.trackAppAttrEvent("{\"_adnetwork\":\"net\",\"_adcampaign_id\":\"camp-1\"}");
        // createTimerEvent returns a string handle that trackTimerEvent takes back; the looper
        // clock is advanced 3 seconds in between, and _duration is among the fields printed for
        // received events.
        String match = UnityAndroidSeSDKManager.createTimerEvent("match", "{\"mode\":\"duel\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        UnityAndroidSeSDKManager.trackTimerEvent(match);
        UnityAndroidSeSDKManager.userInit("{\"nickname\":\"neo\"}");
        UnityAndroidSeSDKManager.userAdd("{\"coins\":10}");
        UnityAndroidSeSDKManager.login("player-42");
        UnityAndroidSeSDKManager.setChannel("store");
        System.out.println("[unity] visitor id: " + UnityAndroidSeSDKManager.getVisitorID());
        System.out.println("[unity] account id: " + UnityAndroidSeSDKManager.getAccountID());
        System.out.println("[unity] distinct id: " + UnityAndroidSeSDKManager.getDistinctId());
        System.out.println("[unity] SDK version: " + UnityAndroidSeSDKManager.getSDKVersion());
        System.out.println("[unity] preset properties: " + UnityAndroidSeSDKManager.getPresetProperties());
        // sedp_link, turl_id and se_from travel as query parameters here; _sedp_link, _turl_id and
        // _se_from are among the fields printed per event.
        UnityAndroidSeSDKManager.handleSchemeUrl("mygame://open?sedp_link=shop&turl_id=t-1&se_from=ad&item=sword");

        // The flush is repeated on every poll, not once, because events may still be queued when
        // an earlier flush runs. Nine is only a lower bound: every received event is printed
        // afterwards.
        waitFor(() -> {
            UnityAndroidSeSDKManager.reportEventImmediately();
            return server.getEvents().size() >= 9;
        });
        for (JSONObject event : server.getEvents()) {
            JSONObject fields = new JSONObject();
            JSONObject properties = event.optJSONObject("properties");
            // When properties is null or lacks a key, putOpt gets a null value and adds nothing,
            // so each printed object holds only the keys that event has.
            for (String key : new String[]{"_sdk_type", "_sub_lib_version", "_channel", "_order_id", "_pay_amount", "_currency_type",
                    "_product_id", "_adnetwork", "_adcampaign_id", "_sedp_link", "_turl_id", "_se_from", "_duration"}) {
                fields.putOpt(key, properties == null ? null : properties.opt(key));
            }
            // Records without _event_name fall back to _userset_type as their label.
            System.out.println("[receiver] " + event.optString("_event_name", event.optString("_userset_type"))
                    + " account=" + event.optString("_account_id") + " " + fields + " custom=" + event.optJSONObject("custom_properties"));
        }
        System.out.println("[unity] getAttribution: " + UnityAndroidSeSDKManager.getAttribution());
        server.stop();
    }

    /**
     * Polls done every 50 ms for at most 15 seconds and returns without error on timeout, leaving
     * the caller to go on.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass, so if done is already true the looper is not
        // idled at all.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Idling runs the tasks already posted to the main looper, which is where main-thread
            // callbacks are delivered in this test.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
