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
import com.reyun.solar.engine.stub.ReceiverServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * An app that starts the analytics SDK against the receiver stand-in, which holds an attribution
 * and a deferred deep link for it; it opens a deep link and prints what came back and what the
 * stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsServerExample {

    @Test
    public void attributionAndDeepLinks() throws Exception {
        ReceiverServer receiver = new ReceiverServer().start();
        receiver.serve(ReceiverServer.ATTRIBUTION_PATH, new JSONObject().put("ua_data", new JSONObject()
                .put("user_data", new JSONObject().put("channel_id", "12").put("channel_name", "example-channel"))));
        receiver.serve(ReceiverServer.DEEPLINK_PATH, new JSONObject().put("sedp_link", "game://shop?item=gem").put("turl_id", "t-1"));
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        SolarEngineManager se = SolarEngineManager.getInstance();
        List<String> came = new ArrayList<>();
        int[] code = {-1};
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
        se.appDeeplinkOpenURI(Uri.parse("game://open?sedp_link=lnk-7&turl_id=t-7&se_from=push&level=3"));
        for (long end = System.currentTimeMillis() + 15000; came.size() < 3 && System.currentTimeMillis() < end; ) {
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
            System.out.println("[analytics] received " + event.optString("_event_name")
                    + (properties != null && properties.has("_sedp_link") ? " _sedp_link=" + properties.opt("_sedp_link") : ""));
        }
        receiver.stop();
    }
}
