package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.bytedance.applog.game.WhalerGameHelper;

import com.reyun.solar.engine.DeferredDeepLinkCallback;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.autotrack.AutoTrackEventType;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.infos.SEAppOrderFirstEventModel;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.partner.InitializationParams.RangersAppLogSDKInitializationParams;
import com.reyun.solar.engine.partner.PartnerSDK;
import com.reyun.solar.engine.partner.PartnerSDKInfo;
import com.reyun.solar.engine.partner.Strategy;
import com.reyun.solar.engine.partner.StrategyBuilder;
import com.reyun.solar.engine.stub.ReceiverServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An app (an Activity) that starts the analytics SDK against the receiver stand-in, tracks a few
 * events and user properties, has a click auto-tracked, a game event sent to the partner SDK and a
 * session ended by a long background, opens a deep link, flushes, and prints the init code, the
 * attribution and deep links that came back, the requests and events the receiver stand-in got and
 * the calls the partner SDK stand-in got.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

    @Test
    public void trackAgainstTheReceiver() throws Exception {
        ReceiverServer receiver = new ReceiverServer().start();
        // Android starts the SDK's lifecycle provider, declared in the manifest, when the process starts.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.reyun.solar.SystemLifecycleContentProvider").close();
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        Activity app = main.get();
        PartnerSDK.setPartnerInfo(PartnerSDK.BYTEDANCE_RANGERS_APP_LOG,
                PartnerSDKInfo.buildRangersAppLogSDK(new RangersAppLogSDKInitializationParams()));
        SolarEngineManager se = SolarEngineManager.getInstance();
        int[] code = {-1};
        // The stand-in holds an attribution and a deferred deep link for this app.
        receiver.serve(ReceiverServer.ATTRIBUTION_PATH, new JSONObject().put("ua_data", new JSONObject()
                .put("user_data", new JSONObject().put("channel_id", "12").put("channel_name", "example-channel"))));
        receiver.serve(ReceiverServer.DEEPLINK_PATH, new JSONObject().put("sedp_link", "game://shop?item=gem").put("turl_id", "t-1"));
        List<String> came = new ArrayList<>();
        SolarEngineConfig config = new SolarEngineConfig.Builder().enable2GReporting(true).enableDeferredDeeplink(true)
                .enableAutoTrackEvent(Arrays.asList(AutoTrackEventType.AutoTrackAppViewScreen, AutoTrackEventType.AutotrackAppClick))
                .partners(Collections.singletonList(PartnerSDK.BYTEDANCE_RANGERS_APP_LOG))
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
        // The SDK starts the session (and auto-track) on its init thread: wait for its _appStart.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && receiver.getEvents().stream().noneMatch(event -> "_appStart".equals(event.optString("_event_name"))); ) {
            se.reportEventImmediately();
            Thread.sleep(100);
        }
        se.login("player-1");
        se.setSuperProperties(app, "vip", true);
        se.trackAppRegister(new SERegisterEventModel("phone", "success", null));
        se.track("open_shop", new JSONObject().put("shop", "main"));
        se.track("order-1", 6.0, "CNY", "alipay", "gem-pack", "gems", 1, 1, "", null);
        // the first order, tracked twice with one check id: sent once
        for (int i = 0; i < 2; i++) {
            SEAppOrderFirstEventModel firstOrder = new SEAppOrderFirstEventModel();
            firstOrder.setCheckId("first-order-A");
            se.trackFirstEvent(firstOrder);
        }
        se.eventStart("level_1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        se.eventFinish("level_1", null);
        se.userInit(new JSONObject().put("age", 20));
        se.userAdd(new JSONObject().put("coins", 5));
        se.appDeeplinkOpenURI(Uri.parse("game://open?sedp_link=lnk-7&turl_id=t-7&se_from=push&level=3"));
        // The player opens the shop and after 5 s taps Buy (tracked by auto-track), starts a level
        // (also sent to the partner SDK), then leaves the app for over 30 s and comes back: the
        // session ends with _appEnd and its duration, and a new one starts.
        ActivityController<Activity> shop = Robolectric.buildActivity(Activity.class).create();
        Button buy = new Button(shop.get());
        buy.setText("Buy");
        buy.setOnClickListener(v -> System.out.println("[analytics] the app's own click listener ran"));
        shop.get().setContentView(buy);
        se.setViewId(buy, "buy_button");
        se.setViewProperties(buy, new JSONObject().put("sku", "gem-pack"));
        shop.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        buy.performClick();
        se.trackAppStartPlay(new SEAppStartPlayModel.Builder().withEcTypeName("level_2").build(), StrategyBuilder.bytedance(Strategy.ALL));
        shop.pause().stop();
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(31000);
        main.start().resume();
        for (long end = System.currentTimeMillis() + 15000; (receiver.getEvents().size() < 17 || came.size() < 3)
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
            StringBuilder shown = new StringBuilder();
            for (String key : new String[]{"_duration", "_page_name", "_element_id", "_is_reporting_to_bytedancesdk", "_sedp_link"}) {
                if (properties != null && properties.has(key)) {
                    shown.append(' ').append(key.substring(1)).append('=').append(properties.opt(key));
                }
            }
            System.out.println("[analytics] received " + event.optString("_type") + " "
                    + event.optString("_event_name", event.optString("_userset_type"))
                    + " session=" + event.optString("_session_id").substring(0, 8)
                    + " account=" + event.optString("_account_id") + shown
                    + (event.has("_first_event_check_id") ? " check_id=" + event.optString("_first_event_check_id") : "")
                    + " custom=" + event.optJSONObject("custom_properties"));
        }
        System.out.println("[analytics] partner SDK stand-in got: " + WhalerGameHelper.INSTANCE.calls);
        receiver.stop();
    }
}
