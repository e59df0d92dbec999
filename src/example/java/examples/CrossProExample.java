/*
 * Serves banner, native and interstitial campaigns from a local CPAdServer, then drives them
 * through the cross-promotion adapters. The helper load blocks on each load until its listener
 * fires and parks the ad in the ads array, which the test later reads to add views to a page,
 * click them and print assets. The interstitial is shown by building CPAdActivity from the intent
 * the show call started, because Robolectric records started activities instead of launching them.
 * Every wait goes through idle, which sleeps a little real time for background work and then
 * advances the main looper. The events, tracking hits and pushed events are printed at the end.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.event.TPPushCenter;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.network.CPADBannerAdapter;
import com.tradplus.ads.network.CPADNativeAdapter;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.ads.server.CPAdServer;
import com.tradplus.crosspro.R;
import com.tradplus.crosspro.manager.CPAdConfigController;
import com.tradplus.crosspro.manager.CPAdManager;
import com.tradplus.crosspro.network.base.CPError;
import com.tradplus.crosspro.network.interstitial.CPInterstitialAd;
import com.tradplus.crosspro.network.rewardvideo.CPRewardVideoAdListener;
import com.tradplus.crosspro.ui.CPAdActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the mediation host: loads a cross-promotion banner and a native video ad from the
 * ad-server stand-in, shows both in an activity and clicks them; loads an interstitial, shows it
 * in CPAdActivity, clicks and closes it; confirms an app download; and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossProExample {
    /**
     * Slot 0 holds the banner and slot 1 the native ad; load writes here only from
     * loadAdapterLoaded, so later reads of ads[0] and ads[1] need both loads to have succeeded.
     */
    private final TPBaseAd[] ads = new TPBaseAd[2];

    @Test
    public void run() throws Exception {
        // Every asset, landing and tracking URL below is built from this server's base URL, so all
        // traffic stays local and can be listed by trackingHits.
        CPAdServer server = new CPAdServer();
        String url = server.url();
        // The path is relative to the working directory, so the test must run from the project
        // root to find the drawable.
        server.putFile("banner.png", Files.readAllBytes(Paths.get("src/main/res/drawable/tp_ad.png")));
        // The video file is four bytes; playback goes through ShadowMediaPlayer, whose media info
        // comes from the provider set below.
        server.putFile("video.mp4", new byte[]{0, 0, 0, 24});
        // The fragment ends with a comma so each campaign can append its own fields before the
        // closing brace; the tracking URLs keep their placeholder tokens as written.
        String common = "\"title\":\"Space Game\",\"description\":\"Fly now\",\"button\":\"Install\",\"icon\":\"" + url + "/files/banner.png\","
                + "\"click_url\":\"" + url + "/landing\",\"imp_track_url_list\":[\"" + url + "/imp?imp=__TP_IMP_ID__\"],"
                + "\"click_track_url_list\":[\"" + url + "/clk?clk=__TP_CLK_ID__\"],";
        server.putCampaign("banner-1", "{" + common + "\"campaign_id\":\"banner-1\",\"ad_id\":\"ad-b\",\"material_type\":1,\"ad_size\":1,"
                + "\"end_card\":[{\"type\":\"7\",\"url\":\"" + url + "/files/banner.png\"}]}");
        server.putCampaign("native-1", "{" + common + "\"campaign_id\":\"native-1\",\"ad_id\":\"ad-n\",\"video_url\":\"" + url + "/files/video.mp4\","
                + "\"end_card\":[{\"type\":\"11\",\"url\":\"" + url + "/files/banner.png\"}]}");
        // Set before any load, so the config controller fetches from this server.
        CPAdConfigController.setConfigUrl(url + "/config");
        // Every data source reports a 4000 ms duration and no preparation delay, so video progress
        // can be driven by advancing the looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(page);

        // Loads run one after another; the third asks for a campaign the server does not hold, so
        // it should end in loadAdapterLoadFailed and store nothing.
        load(activity, new CPADBannerAdapter(), "banner", "banner-1", 0);
        load(activity, new CPADNativeAdapter(), "native", "native-1", 1);
        load(activity, new CPADBannerAdapter(), "missing banner", "no-such-campaign", -1);

        System.out.println("native assets: title=" + ads[1].getTPNativeView().getTitle() + " cta=" + ads[1].getTPNativeView().getCallToAction()
                + " media=" + ads[1].getTPNativeView().getMediaView().getClass().getSimpleName());
        // Both render views are cast to ViewGroup because their children are reached by index or
        // id below.
        ViewGroup banner = (ViewGroup) ads[0].getRenderView();
        ViewGroup nativeView = (ViewGroup) ads[1].getRenderView();
        page.addView(banner);
        page.addView(nativeView);
        // Advancing five seconds lets posted impression and video-progress work run before the
        // clicks.
        idle(Duration.ofSeconds(5));

        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        // Clicks the call-to-action button and then the tp_ad_chose view inside the native layout,
        // in that order.
        nativeView.findViewById(R.id.tp_native_cta_btn).performClick();
        nativeView.findViewById(R.id.tp_ad_chose).performClick();
        idle(Duration.ofMillis(500));

        // getNextStartedActivity removes the intent from the queue, so it returns the one started
        // by the clicks above; its data string is the URL opened.
        System.out.println("opened: " + shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // interstitial: load, show in CPAdActivity, click, close
        GlobalTradPlus.getInstance().setActivity(activity);
        // The interstitial campaign uses the same fragment and video as the native one, registered
        // only now, after the earlier loads.
        server.putCampaign("inter-1", "{" + common + "\"campaign_id\":\"inter-1\",\"ad_id\":\"ad-i\",\"video_url\":\"" + url + "/files/video.mp4\","
                + "\"end_card\":[{\"type\":\"11\",\"url\":\"" + url + "/files/banner.png\"}]}");
        CPInterstitialAd interstitial = new CPInterstitialAd(activity, "inter-1", "unit-1", "asu-inter", 1);
        // Set by both the loaded and the failed callback so the wait loop stops either way.
        boolean[] loaded = {false};
        interstitial.setCpRewardVideoAdListener(new CPRewardVideoAdListener() {
            public void onInterstitialLoaded() { System.out.println("interstitial: onInterstitialLoaded"); loaded[0] = true; }
            public void onInterstitialFailed(TPError e) { System.out.println("interstitial: onInterstitialFailed " + e); loaded[0] = true; }
            public void onVideoShowFailed(CPError e) { System.out.println("interstitial: onVideoShowFailed " + e.getCode()); }
            public void onInterstitialShown() { System.out.println("interstitial: onInterstitialShown"); }
            public void onVideoAdPlayStart() { System.out.println("interstitial: onVideoAdPlayStart"); }
            public void onVideoAdPlayEnd() { System.out.println("interstitial: onVideoAdPlayEnd"); }
            public void onInterstitialDismissed() { System.out.println("interstitial: onInterstitialDismissed"); }
            public void onInterstitialClicked() { System.out.println("interstitial: onInterstitialClicked"); }
        });
        System.out.println("interstitial: isReady before load = " + interstitial.isReady());
        interstitial.load();
        // At most 500 rounds of 10 ms looper time plus 10 ms real sleep, about five seconds each
        // way.
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            idle(Duration.ofMillis(10));
        }
        System.out.println("interstitial: isReady = " + interstitial.isReady());
        // show only records an intent; the next line builds CPAdActivity from that intent and runs
        // it through setup by hand.
        interstitial.show();
        CPAdActivity screen = Robolectric.buildActivity(CPAdActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        idle(Duration.ofSeconds(5));
        // The ad view is the first child of the content frame; its children 0 and 2 are clicked in
        // turn, matching the click and close steps.
        ViewGroup adView = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        adView.getChildAt(0).performClick();
        adView.getChildAt(2).performClick();
        // Prints whether the close click started finishing the activity.
        System.out.println("interstitial: screen finishing = " + screen.isFinishing());

        // download confirmation (China mode): an APK campaign's click asks first, then downloads
        TradPlus.invoker().setChinaHandler(new Object());
        // The APK campaign carries app name, version and developer, which the confirmation popup
        // shows.
        CPAdResponse apkAd = new CPAdResponse(new JSONObject("{\"campaign_id\":\"apk-1\",\"ad_id\":\"ad-a\",\"app_name\":\"Space Game\","
                + "\"app_version\":\"2.1\",\"developer_name\":\"Example Studio\",\"end_card\":[{\"type\":\"11\",\"url\":\"" + url + "/files/banner.png\"}]}"));
        // With a China handler set, this opens a popup asking first instead of enqueuing the
        // download at once.
        CPAdManager.getInstance(activity).startDownloadApp("apk-1", apkAd, url + "/files/app.apk", "asu-apk");
        // getLatestPopupWindow returns the most recent popup, which here is the confirmation
        // opened by the line above.
        android.view.View confirm = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        System.out.println("confirmation shows: " + ((TextView) confirm.findViewById(R.id.tp_tv_name)).getText() + " "
                + ((TextView) confirm.findViewById(R.id.tp_tv_version)).getText() + " " + ((TextView) confirm.findViewById(R.id.tp_tv_dev)).getText());
        // Confirming should hand a request to DownloadManager; the shadow's request count shows
        // whether one was queued.
        confirm.findViewById(R.id.tp_btn_download).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        System.out.println("downloads queued: " + shadowOf(downloads).getRequestCount());
        idle(Duration.ofMillis(500));

        System.out.println("events sent to the host:");
        // Lists what EventSendMessageUtil collected for the host during all steps above.
        EventSendMessageUtil.getInstance().getEvents().forEach(e -> System.out.println("  " + e));
        System.out.println("tracking hits on the ad server:");
        // Lists the impression, click and other hits the server recorded.
        server.trackingHits().forEach(h -> System.out.println("  " + h));
        System.out.println("events kept by the event centre:");
        TPPushCenter.getInstance().getEvents().forEach(e -> System.out.println("  " + e));
        // Stops the server only after every step, since loads and tracking hits above go through
        // it.
        server.stop();
    }

    /**
     * Configures the adapter with unit id unit-1, a listener and the campaign as placementId,
     * starts the load and pumps the looper until either callback sets done or about five seconds
     * pass; slot picks the ads entry written on success.
     */
    private void load(Activity activity, TPBaseAdapter adapter, String name, String campaignId, int slot) {
        // A one-element array so the listener's inner class can set it.
        boolean[] done = {false};
        adapter.setAdUnitId("unit-1");
        adapter.setAdapterListener(new TPLoadAdapterListener() {
            @Override
            public void loadAdapterLoaded(TPBaseAd ad) {
                System.out.println(name + ": loadAdapterLoaded " + ad.getClass().getSimpleName());
                ads[slot] = ad;
                done[0] = true;
                // The show listener is attached as soon as the ad arrives, so the later shown,
                // click and close events get logged under this name.
                ad.setShowListener(new TPShowAdapterListener() {
                    public void onAdShown() { System.out.println(name + ": onAdShown"); }
                    public void onAdClicked() { System.out.println(name + ": onAdClicked"); }
                    public void onAdClosed() { System.out.println(name + ": onAdClosed"); }
                    public void onAdVideoError(TPError e) { System.out.println(name + ": onAdVideoError " + e); }
                });
            }

            @Override
            public void loadAdapterLoadFailed(TPError error) {
                System.out.println(name + ": loadAdapterLoadFailed " + error);
                done[0] = true;
            }
        });
        Map<String, String> serviceExtras = new HashMap<>();
        serviceExtras.put("placementId", campaignId);
        // The source id is derived from the name with spaces replaced: missing banner becomes
        // asu-missing-banner.
        serviceExtras.put("adsource_placement_id", "asu-" + name.replace(' ', '-'));
        // The local extras map is empty; only the service extras carry the campaign.
        adapter.loadCustomAd(activity, new HashMap<>(), serviceExtras);
        for (int i = 0; i < 500 && !done[0]; i++) {
            idle(Duration.ofMillis(10));
        }
    }

    /**
     * Sleeps the real duration up to 100 ms so background threads such as network loads can
     * progress, then advances the main looper by the whole duration: 5 s sleeps 100 ms and
     * advances 5 s, 10 ms sleeps and advances 10 ms.
     */
    private static void idle(Duration duration) {
        try {
            Thread.sleep(duration.toMillis() > 100 ? 100 : duration.toMillis());
        } catch (InterruptedException ignore) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
