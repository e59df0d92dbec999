/*
 * Tests CPADNativeAdapter and CPNativeAd. A video campaign exposes its title, image URL and a
 * PlayerView as assets, renders in the built-in template, and reports video progress events. Its
 * CTA and close clicks reach the host listener. A layout built by the host can register its own
 * click views, and the expiry time is read from the campaign config.
 */
package com.tradplus.ads.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.crosspro.R;
import com.tradplus.crosspro.network.nativead.CPNativeAd;
import com.tradplus.crosspro.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CPADNativeAdapterTest extends CrossProHost {

    @Test
    public void nativeVideoAdRendersInTheTemplatePlaysAndReportsToTheHost() {
        // Every media source reports a 4000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        server.putCampaign("n1", campaign("n1", "\"video_url\":\"" + server.url() + "/files/video.mp4\",\"end_card\":[{\"type\":\"11\",\"url\":\"" + server.url() + "/files/card.png\"}]"));
        load(new CPADNativeAdapter(), "n1");
        TPNativeAdView assets = loadedAd.getTPNativeView();
        assertEquals("Game", assets.getTitle());
        assertEquals(server.url() + "/files/card.png", assets.getMainImageUrl());
        assertTrue(assets.getMediaView() instanceof PlayerView);

        ViewGroup render = (ViewGroup) loadedAd.getRenderView();
        activity.setContentView(render);
        await(() -> calls.contains("shown"));
        // Advancing the main looper 5 s runs the 4 s video past its 75% mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> events = EventSendMessageUtil.getInstance().getEvents();
        assertTrue(events.contains("AdVideoStart [n1, ad-n1, asu-1]"));
        assertTrue(events.contains("AdVideoProgress75 [n1, ad-n1, asu-1]"));

        render.findViewById(R.id.tp_native_cta_btn).performClick();
        render.findViewById(R.id.tp_ad_chose).performClick();
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), calls);
        // Two tracking hits: the impression and the click.
        await(() -> server.trackingHits().size() == 2);
    }

    @Test
    public void nativeAdRegistersTheHostsOwnLayout() {
        server.putCampaign("n2", campaign("n2", "\"end_card\":[]"));
        load(new CPADNativeAdapter(), "n2");
        ViewGroup own = new android.widget.LinearLayout(activity);
        android.widget.TextView title = new android.widget.TextView(activity);
        title.setText(loadedAd.getTPNativeView().getTitle());
        own.addView(title);
        // title is in the click-view list, so its click reaches the host as clicked.
        loadedAd.registerClickView(own, new java.util.ArrayList<>(Arrays.asList(title)));
        activity.setContentView(own);
        await(() -> calls.contains("shown"));
        title.performClick();
        // No closed entry, as the host layout has no close view.
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), calls);
    }

    @Test
    public void expireTimeComesFromTheConfigInSecondsOrDefaultsToThreeHours() {
        server.putCampaign("n3", campaign("n3", "\"ad_expire_time\":600"));
        load(new CPADNativeAdapter(), "n3");
        // The config loaded for n3 gives 600 s, which becomes 600,000 ms. A campaign id with no
        // config falls back to 3 hours, that is 10,800,000 ms.
        assertEquals(600_000L, new CPNativeAd(activity, "n3", "unit-1", null).getExpreTime());
        assertEquals(3 * 3600_000L, new CPNativeAd(activity, "other", "unit-1", null).getExpreTime());
    }
}
