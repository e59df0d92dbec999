package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.reyun.solar.engine.DeferredDeepLinkCallback;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.stub.ReceiverServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An app (an Activity) that starts the analytics SDK against the receiver stand-in, tracks a few
 * events and user properties, opens a deep link, flushes, and prints the init code, the attribution
 * and deep links that came back, the requests and the events the stand-in got.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

    @Test
    public void trackAgainstTheReceiver() throws Exception {
        ReceiverServer receiver = new ReceiverServer().start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        SolarEngineManager se = SolarEngineManager.getInstance();
        int[] code = {-1};
        // The stand-in holds an attribution and a deferred deep link for this app.
        receiver.serve(ReceiverServer.ATTRIBUTION_PATH, new JSONObject().put("ua_data", new JSONObject()
                .put("user_data", new JSONObject().put("channel_id", "12").put("channel_name", "example-channel"))));
        receiver.serve(ReceiverServer.DEEPLINK_PATH, new JSONObject().put("sedp_link", "game://shop?item=gem").put("turl_id", "t-1"));
        List<String> came = new ArrayList<>();
        SolarEngineConfig config = new SolarEngineConfig.Builder().enable2GReporting(true).enableDeferredDeeplink(true)
                .withCustomDomain(new CustomDomain(true, receiver.getBaseUrl(), null, null, null, null)).build();
        config.setOnAttributionListener(new OnAttributionListener() {
            public void onAttributionSuccess(JSONObject data) {
                came.add("attribution: " + data);
            }

            public void onAttributionFail(int reason) {
                came.add("attribution failed: " + reason);
            }
        });
        se.setDeferredDeepLinkCallback(new DeferredDeepLinkCallback() {
            public void onReceivedSuccess(JSONObject data) {
                came.add("deferred deep link: " + data);
            }

            public void onReceivedFailed(int reason) {
                came.add("deferred deep link failed: " + reason);
            }
        });
        se.setDeepLinkCallback((result, info) -> came.add("deep link code " + result + ": " + info));
        se.preInit(app, "example-app-key");
        se.initialize(app, "example-app-key", config, result -> code[0] = result);
        for (long end = System.currentTimeMillis() + 15000; code[0] == -1 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        se.login("player-1");
        se.setSuperProperties(app, "vip", true);
        se.trackAppRegister(new SERegisterEventModel("phone", "success", null));
        se.track("open_shop", new JSONObject().put("shop", "main"));
        se.track("order-1", 6.0, "CNY", "alipay", "gem-pack", "gems", 1, 1, "", null);
        se.eventStart("level_1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        se.eventFinish("level_1", null);
        se.userInit(new JSONObject().put("age", 20));
        se.userAdd(new JSONObject().put("coins", 5));
        se.appDeeplinkOpenURI(Uri.parse("game://open?sedp_link=lnk-7&turl_id=t-7&se_from=push&level=3"));
        for (long end = System.currentTimeMillis() + 15000; (receiver.getEvents().size() < 9 || came.size() < 3)
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            se.reportEventImmediately();
            Thread.sleep(100);
        }
        System.out.println("[analytics] init callback code: " + code[0]);
        for (String line : came) {
            System.out.println("[analytics] " + line);
        }
        System.out.println("[analytics] getAttribution: " + se.getAttribution());
        for (String path : new String[]{ReceiverServer.DEEPLINK_PATH, ReceiverServer.ATTRIBUTION_PATH}) {
            for (ReceiverServer.Received request : receiver.getRequests(path)) {
                System.out.println("[analytics] stand-in got " + path + " Sig=" + request.headers.get("sig") + " " + request.body);
            }
        }
        for (JSONObject event : receiver.getEvents()) {
            JSONObject properties = event.optJSONObject("properties");
            System.out.println("[analytics] received " + event.optString("_type") + " "
                    + event.optString("_event_name", event.optString("_userset_type"))
                    + " account=" + event.optString("_account_id")
                    + (properties != null && properties.has("_duration") ? " duration=" + properties.opt("_duration") : "")
                    + (properties != null && properties.has("_sedp_link") ? " sedp_link=" + properties.opt("_sedp_link") : "")
                    + " custom=" + event.optJSONObject("custom_properties"));
        }
        receiver.stop();
    }
}
