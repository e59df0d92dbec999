/*
 * Base class for the cross-promotion ad tests, acting as the mediation host. Before each test it
 * clears the CPAdManager singleton and both event recorders, starts a local CPAdServer holding an
 * image and a video file, and points the config URL at it. It also installs a fresh activity, and
 * after each test it stops the server. Subclasses build campaign JSON with campaign(), run an
 * adapter with start() or load(), poll with await(), and read the outcome from calls, loadedAd and
 * loadError.
 */
package com.tradplus.ads.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.event.TPPushCenter;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.ads.server.CPAdServer;
import com.tradplus.crosspro.manager.CPAdConfigController;
import com.tradplus.crosspro.manager.CPAdManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Plays the mediation host for the adapter tests: the ad-server stand-in, a listener, waiting. */
public abstract class CrossProHost {
    /**
     * New for each test; its url() is the base of every campaign, file and tracking URL.
     */
    protected CPAdServer server;
    protected Activity activity;
    /**
     * Callback names in arrival order from both the load and show listeners; tests compare the
     * whole list.
     */
    protected final List<String> calls = new ArrayList<>();
    /**
     * Set on loaded, as loadError is on failed; load waits until one of them is non-null.
     */
    protected TPBaseAd loadedAd;
    protected TPError loadError;
    /**
     * Passed to loadCustomAd as the local extras; empty unless a test fills it.
     */
    protected final Map<String, Object> mediaExtras = new HashMap<>();

    @Before
    public void startHost() throws Exception {
        Field instance = CPAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes each test build a new manager against its own server and
        // config URL.
        instance.set(null, null);
        // The recorders are process-wide singletons and tests check what they contain, so they
        // must start empty.
        EventSendMessageUtil.getInstance().clear();
        TPPushCenter.getInstance().clear();
        server = new CPAdServer();
        // The path is relative to the working directory, so the tests must run from the module
        // root.
        server.putFile("card.png", Files.readAllBytes(Paths.get("src/main/res/drawable/tp_ad.png")));
        server.putFile("video.mp4", new byte[]{0, 0, 0, 24});
        CPAdConfigController.setConfigUrl(server.url() + "/config");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalTradPlus.getInstance().setActivity(activity);
        // Reset so only a test that sets a handler gets the APK confirmation popup.
        TradPlus.invoker().setChinaHandler(null);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** A campaign whose fields are given as JSON members, with tracking and click URLs on the server. */
    protected String campaign(String id, String fields) {
        String url = server.url();
        // Title, button, icon and URLs are fixed. The __TP_..._ID__ placeholders are left for the
        // SDK to fill. fields are appended after the click tracking list, so they must be JSON
        // members with no leading comma. For example, id c1 yields ad_id ad-c1.
        return "{\"campaign_id\":\"" + id + "\",\"ad_id\":\"ad-" + id + "\",\"title\":\"Game\",\"description\":\"Play now\","
                + "\"button\":\"Install\",\"icon\":\"" + url + "/files/card.png\",\"click_url\":\"" + url + "/landing\","
                + "\"imp_track_url_list\":[\"" + url + "/imp?req=__TP_REQ_ID__&imp=__TP_IMP_ID__\"],"
                + "\"click_track_url_list\":[\"" + url + "/clk?clk=__TP_CLK_ID__\"]," + fields + "}";
    }

    /**
     * Returns after either callback or after five seconds, whichever comes first, so the caller's
     * assertion is what reports a missing result.
     */
    protected void load(TPBaseAdapter adapter, String campaignId) {
        start(adapter, campaignId);
        await(() -> loadedAd != null || loadError != null);
    }

    protected void start(TPBaseAdapter adapter, String campaignId) {
        adapter.setAdUnitId("unit-1");
        adapter.setAdapterListener(new TPLoadAdapterListener() {
            @Override
            public void loadAdapterLoaded(TPBaseAd tpBaseAd) {
                calls.add("loaded");
                loadedAd = tpBaseAd;
                // The show listener is attached at load time so shown, clicked and closed land in
                // the same list right after loaded.
                tpBaseAd.setShowListener(new TPShowAdapterListener() {
                    public void onAdShown() { calls.add("shown"); }
                    public void onAdClicked() { calls.add("clicked"); }
                    public void onAdClosed() { calls.add("closed"); }
                    public void onAdVideoError(TPError e) { calls.add("videoError"); }
                });
            }

            @Override
            public void loadAdapterLoadFailed(TPError tpError) {
                calls.add("failed");
                loadError = tpError;
            }
        });
        Map<String, String> serviceExtras = new HashMap<>();
        // placementId selects the campaign on the server; asu-1 is the ad source id that appears
        // in recorded events and in TPDataManager lookups.
        serviceExtras.put("placementId", campaignId);
        serviceExtras.put("adsource_placement_id", "asu-1");
        adapter.loadCustomAd(activity, mediaExtras, serviceExtras);
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    protected static void await(BooleanSupplier condition) {
        // Wall-clock deadline. The looper is idled each round so posted callbacks run, and on
        // timeout or interrupt the method returns without error.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // A short real sleep gives background work such as downloads time to post back to
                // the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
