/*
 * Tests CPInterstitialAd directly, with a listener that records each callback in calls. The
 * fullScreen argument picks the display: 1 starts CPAdActivity and 0 shows a HalfScreenDialog. The
 * tests cover readiness once cached and the callback order through video play, click and
 * dismissal. They also cover a show before load failing with code 301, and the events posted to
 * TPPushCenter and EventSendMessageUtil.
 */
package com.tradplus.ads.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.event.TPPushCenter;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.crosspro.network.base.CPError;
import com.tradplus.crosspro.network.interstitial.CPInterstitialAd;
import com.tradplus.crosspro.network.rewardvideo.CPRewardVideoAdListener;
import com.tradplus.crosspro.ui.CPAdActivity;
import com.tradplus.crosspro.ui.HalfScreenDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CPInterstitialAdTest extends CrossProHost {

    /**
     * Registers a campaign with a video and a type 11 end card. Every media source reports 2000
     * ms, so the video can end within the 3 s idled in the full-screen test.
     */
    private CPInterstitialAd interstitial(String id, int fullScreen) {
        server.putCampaign(id, campaign(id, "\"video_url\":\"" + server.url() + "/files/video.mp4\",\"end_card\":[{\"type\":\"11\",\"url\":\"" + server.url() + "/files/card.png\"}]"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        CPInterstitialAd ad = new CPInterstitialAd(activity, id, "unit-1", "asu-1", fullScreen);
        ad.setCpRewardVideoAdListener(new CPRewardVideoAdListener() {
            public void onInterstitialLoaded() { calls.add("loaded"); }
            public void onInterstitialFailed(TPError e) { calls.add("failed"); }
            public void onVideoShowFailed(CPError e) { calls.add("showFailed " + e.getCode()); }
            public void onInterstitialShown() { calls.add("shown"); }
            public void onVideoAdPlayStart() { calls.add("videoStart"); }
            public void onVideoAdPlayEnd() { calls.add("videoEnd"); }
            public void onInterstitialDismissed() { calls.add("dismissed"); }
            public void onInterstitialClicked() { calls.add("clicked"); }
        });
        return ad;
    }

    @Test
    public void interstitialIsReadyOnceCachedAndShowsInTheActivity() {
        CPInterstitialAd ad = interstitial("i1", 1);
        assertFalse(ad.isReady());
        ad.load();
        await(() -> calls.contains("loaded"));
        assertTrue(ad.isReady());
        // The first event posted to TPPushCenter must carry the ready value 21.
        assertEquals("21", TPPushCenter.getInstance().getEvents().get(0).toString().split("ready=")[1]);

        ad.show();
        // show starts CPAdActivity through an intent; building the activity from that intent runs
        // its lifecycle under Robolectric.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        CPAdActivity screen = Robolectric.buildActivity(CPAdActivity.class, intent).setup().get();
        // Three seconds of looper time let the 2 s video start and end before the clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // In the ad layout, child 0 reports a click and child 2 dismisses the ad, which fixes the
        // order asserted below.
        content.getChildAt(0).performClick();
        content.getChildAt(2).performClick();
        assertEquals(Arrays.asList("loaded", "shown", "videoStart", "videoEnd", "clicked", "dismissed"), calls);
        assertTrue(screen.isFinishing());
        assertTrue(EventSendMessageUtil.getInstance().getEvents().contains("AdVideoProgress75 [i1, ad-i1, asu-1]"));
        await(() -> server.trackingHits().size() == 2);
    }

    @Test
    public void showWithoutLoadFailsAndHalfScreenShowsInADialog() {
        CPInterstitialAd ad = interstitial("i2", 0);
        ad.show();
        // Show before load fails with code 301 and fires no other callback.
        assertEquals(Arrays.asList("showFailed 301"), calls);
        // Before any load the event carries null where the ad id goes.
        assertTrue(EventSendMessageUtil.getInstance().getEvents().contains("ShowEndAd [i2, null, 14, asu-1]"));

        ad.load();
        await(() -> calls.contains("loaded"));
        ad.show();
        // The dialog only appears after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        HalfScreenDialog dialog = (HalfScreenDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling dismisses the ad while the video is still playing, so neither videoEnd nor
        // clicked is recorded.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("showFailed 301", "loaded", "shown", "videoStart", "dismissed"), calls);
        assertFalse(dialog.isShowing());
    }
}
