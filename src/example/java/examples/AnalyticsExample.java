package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

/**
 * An app (an Activity) that starts the analytics SDK against the receiver stand-in, tracks a few
 * events and user properties, flushes, and prints the init code and the events the stand-in got.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

    @Test
    public void trackAgainstTheReceiver() throws Exception {
        ReceiverServer receiver = new ReceiverServer().start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        SolarEngineManager se = SolarEngineManager.getInstance();
        int[] code = {-1};
        se.preInit(app, "example-app-key");
        se.initialize(app, "example-app-key", new SolarEngineConfig.Builder().enable2GReporting(true)
                .withCustomDomain(new CustomDomain(true, receiver.getBaseUrl(), null, null, null, null)).build(),
                result -> code[0] = result);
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
        for (long end = System.currentTimeMillis() + 15000; receiver.getEvents().size() < 8 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            se.reportEventImmediately();
            Thread.sleep(100);
        }
        System.out.println("[analytics] init callback code: " + code[0]);
        for (JSONObject event : receiver.getEvents()) {
            JSONObject properties = event.optJSONObject("properties");
            System.out.println("[analytics] received " + event.optString("_type") + " "
                    + event.optString("_event_name", event.optString("_userset_type"))
                    + " account=" + event.optString("_account_id")
                    + (properties != null && properties.has("_duration") ? " duration=" + properties.opt("_duration") : "")
                    + " custom=" + event.optJSONObject("custom_properties"));
        }
        receiver.stop();
    }
}
