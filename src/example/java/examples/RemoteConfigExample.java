/*
 * Starts the analytics SDK with remote config against a local rule server, then fetches values
 * through RemoteConfigManager and through the bridge UnityAndroidSeRemoteConfigManager.
 * Asynchronous answers are counted down on latches so the test waits for them, at most 15 seconds
 * each, before the fast lookups. Rules on the server depend on user and event properties, which
 * the test sets before fetching. The requests the rule server got are printed last, showing which
 * properties each one carried.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.reyun.remote.config.RemoteConfigManager;
import com.reyun.se.remote.config.unity.bridge.OnRemoteConfigReceivedAllDataForUnity;
import com.reyun.se.remote.config.unity.bridge.OnRemoteConfigReceivedDataForUnity;
import com.reyun.se.remote.config.unity.bridge.UnityAndroidSeRemoteConfigManager;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.stub.ReceiverServer;
import com.reyun.solar.engine.stub.RemoteConfigServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An app that starts the analytics SDK with remote config enabled against the rule-server
 * stand-in, fetches values async and fast (with defaults), then does the same as a Unity game
 * through the bridge, and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigExample {
    /**
     * One count per asynchronous fetch below; answer counts it down.
     */
    private final CountDownLatch answers = new CountDownLatch(3);

    @Test
    public void fetchRemoteConfig() throws Exception {
        RemoteConfigServer rules = new RemoteConfigServer();
        // org.json accepts the unquoted names and values. coins has no condition, theme needs user
        // property tier=gold and banner needs event property page=shop.
        rules.setRules(new JSONArray("[{name:coins,value:100},{name:theme,value:dark,user_properties:{tier:gold}},"
                + "{name:banner,value:sale,event_properties:{page:shop}}]"));
        // start returns the domain passed as the rule-server domain in CustomDomain.
        String ruleDomain = rules.start();
        ReceiverServer receiver = new ReceiverServer().start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        int[] code = {-1};
        SolarEngineManager.getInstance().preInit(app, "example-app-key");
        // Remote config is enabled with the cache merge type; the callback writes the init result
        // into code.
        SolarEngineManager.getInstance().initialize(app, "example-app-key", new SolarEngineConfig.Builder().enable2GReporting(true)
                .withRemoteConfig(new RemoteConfig(true, RemoteConfig.MergeType.WITH_CACHE, null, null, null))
                .withCustomDomain(new CustomDomain(true, receiver.getBaseUrl(), ruleDomain, null, null, null)).build(),
                result -> code[0] = result);
        // Pumps the main looper until the init callback writes a code or 15 seconds pass.
        for (long end = System.currentTimeMillis() + 15000; code[0] == -1 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("[remote config] init callback code: " + code[0]);

        RemoteConfigManager rc = RemoteConfigManager.getInstance();
        // Defaults supply welcome, which the server lacks, and a local coins of 10 next to the
        // server's 100.
        rc.setRemoteDefaultConfig(new JSONArray("[{name:welcome,value:hello},{name:coins,value:10}]"));
        // tier=gold matches the condition of the theme rule.
        rc.setRemoteConfigUserProperties(new JSONObject().put("tier", "gold"));
        rc.asyncFetchRemoteConfig(all -> answer("async all", all));
        rc.asyncFetchRemoteConfig("coins", value -> answer("async coins", value));
        rc.asyncFetchRemoteConfig("lives", 3, value -> answer("async lives (default 3)", value));
        // await gives up after 15 seconds, and the test goes on regardless of how many answers
        // came.
        answers.await(15, TimeUnit.SECONDS);
        System.out.println("[remote config] fast theme: " + rc.fastFetchRemoteConfig("theme"));
        System.out.println("[remote config] fast coins as int: " + rc.fastFetchRemoteConfig("coins", 0));
        System.out.println("[remote config] fast lives (default 3): " + rc.fastFetchRemoteConfig("lives", 3));
        System.out.println("[remote config] fast all: " + rc.fastFetchRemoteConfig());

        // the Unity game: strings in, strings out, callbacks proxied as AndroidJavaProxy does
        CountDownLatch unity = new CountDownLatch(2);
        // Sets page=shop, the condition of the banner rule, before the bridge fetches.
        UnityAndroidSeRemoteConfigManager.setRemoteConfigEventProperties("{\"page\":\"shop\"}");
        UnityAndroidSeRemoteConfigManager.asyncFetchRemoteConfig("banner", unityCallback(OnRemoteConfigReceivedDataForUnity.class, "unity async banner", unity));
        UnityAndroidSeRemoteConfigManager.asyncFetchRemoteConfig(unityCallback(OnRemoteConfigReceivedAllDataForUnity.class, "unity async all", unity));
        unity.await(15, TimeUnit.SECONDS);
        System.out.println("[remote config] unity fast coins: " + UnityAndroidSeRemoteConfigManager.fastFetchRemoteConfig("coins"));
        System.out.println("[remote config] unity fast lives (default \"3\"): " + UnityAndroidSeRemoteConfigManager.fastFetchRemoteConfig("lives", "3"));
        for (JSONObject request : rules.requests) {
            System.out.println("[remote config] rule server got user_properties=" + request.opt("user_properties")
                    + " event_properties=" + request.opt("event_properties"));
        }
        rules.stop();
        receiver.stop();
    }

    private void answer(String what, Object value) {
        System.out.println("[remote config] " + what + ": " + value);
        answers.countDown();
    }

    /**
     * Builds a dynamic proxy for a bridge callback interface: onResultForUnity prints its first
     * argument and counts down the latch; any other method runs on a plain Object, which covers
     * toString, hashCode and equals.
     */
    @SuppressWarnings("unchecked")
    private static <T> T unityCallback(Class<T> type, String what, CountDownLatch done) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (!"onResultForUnity".equals(method.getName())) {
                return method.invoke(new Object(), args);
            }
            System.out.println("[remote config] " + what + ": " + args[0]);
            done.countDown();
            return null;
        });
    }
}
