/*
 * Drives CPADBannerAdapter through the CrossProHost harness for three creative kinds, chosen by
 * material_type and ad_size: an image banner, a native-style layout, and HTML in a WebView. It
 * checks the listener order loaded, shown, clicked, closed. It checks the impression and click
 * tracking requests, whose placeholders are filled from TPDataManager ids. It also checks the
 * errors for a missing image, empty HTML, an unknown campaign and an unreachable config server.
 */
package com.tradplus.ads.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tradplus.ads.base.common.TPDataManager;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.crosspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CPADBannerAdapterTest extends CrossProHost {

    /**
     * Attaching the render view to the activity is what brings the shown callback; the first child
     * is the creative container the tests click into.
     */
    private ViewGroup showBanner() {
        ViewGroup banner = (ViewGroup) loadedAd.getRenderView();
        activity.setContentView(banner);
        await(() -> calls.contains("shown"));
        return (ViewGroup) banner.getChildAt(0);
    }

    @Test
    public void imageBannerLoadsShowsClicksAndCloses() {
        // material_type 1, ad_size 1 and an end card of type 7 give the plain image banner.
        server.putCampaign("c1", campaign("c1", "\"material_type\":1,\"ad_size\":1,\"end_card\":[{\"type\":\"7\",\"url\":\"" + server.url() + "/files/card.png\"}]"));
        load(new CPADBannerAdapter(), "c1");
        ViewGroup creative = showBanner();
        // These ids, stored under ad source id asu-1, are the values substituted for
        // __TP_REQ_ID__, __TP_IMP_ID__ and __TP_CLK_ID__.
        TPDataManager.Ids ids = TPDataManager.getInstance().getIds("asu-1");
        await(() -> server.trackingHits().size() == 1);
        // Exactly one impression hit, with both placeholders replaced.
        assertEquals(Arrays.asList("/imp?req=" + ids.getRequest_id() + "&imp=" + ids.getImpression_id()), server.trackingHits());
        assertTrue(EventSendMessageUtil.getInstance().getEvents().contains("ShowEndAd [c1, ad-c1, 1, asu-1]"));

        creative.getChildAt(0).performClick();
        await(() -> server.trackingHits().size() == 2);
        assertEquals("/clk?clk=" + ids.getClick_id(), server.trackingHits().get(1));
        // The click opens the campaign's click_url through an activity intent.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(server.url() + "/landing", opened.getDataString());

        ((ViewGroup) creative.getChildAt(1)).getChildAt(0).performClick();
        // The close control sits inside the creative's second child; closing also empties the
        // creative container.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), calls);
        assertEquals(0, creative.getChildCount());
    }

    @Test
    public void nativeStyleBannerUsesTheLayoutOfItsSize() {
        // ad_size 3 with an end card of type 11 selects the native-style layout with title, main
        // image, CTA and close views.
        server.putCampaign("c2", campaign("c2", "\"material_type\":1,\"ad_size\":3,\"end_card\":[{\"type\":\"11\",\"url\":\"" + server.url() + "/files/card.png\"}]"));
        load(new CPADBannerAdapter(), "c2");
        ViewGroup creative = showBanner();
        assertEquals("Game", ((TextView) creative.findViewById(R.id.tp_banner_title)).getText().toString());
        assertTrue(creative.findViewById(R.id.tp_banner_main_image) != null);
        creative.findViewById(R.id.tp_banner_cta_btn).performClick();
        creative.findViewById(R.id.tp_banner_close).performClick();
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), calls);
    }

    @Test
    public void htmlBannerLoadsWhenThePageFinishesAndClicksOnALink() {
        // html_content travels Base64 encoded; NO_WRAP keeps line breaks out of the JSON string,
        // and the adapter decodes it before loading.
        String html = Base64.encodeToString("<a href='x'>Play</a>".getBytes(), Base64.NO_WRAP);
        server.putCampaign("c3", campaign("c3", "\"material_type\":2,\"ad_size\":1,\"html_content\":\"" + html + "\""));
        CPADBannerAdapter adapter = new CPADBannerAdapter();
        // start rather than load, because loaded only arrives once the page finishes, and load
        // would sit out its five-second wait first.
        start(adapter, "c3");
        await(() -> banner(adapter).getChildCount() > 0);
        // Adding the WebView alone reports nothing to the host.
        assertEquals(0, calls.size());
        WebView web = (WebView) banner(adapter).getChildAt(0);
        assertEquals("<a href='x'>Play</a>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Robolectric's WebView does not run the page, so the test calls the client's
        // onPageFinished itself, and that is what reports loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(Arrays.asList("loaded"), calls);
        // Following a link from the page is reported as a click.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.test/x");
        assertEquals("clicked", calls.get(1));
    }

    @Test
    public void htmlBannerWithoutContentFailsTheLoad() {
        server.putCampaign("c5", campaign("c5", "\"material_type\":2,\"ad_size\":1,\"html_content\":\"\""));
        load(new CPADBannerAdapter(), "c5");
        assertEquals(Arrays.asList("failed"), calls);
        // An empty html_content fails the load at once with this message.
        assertEquals("html content is empty or OS version < 19", loadError.getErrorMessage());
    }

    private static ViewGroup banner(CPADBannerAdapter adapter) {
        try {
            // The HTML banner's container is reachable only through this private field, since
            // loadedAd is still null before the page finishes.
            java.lang.reflect.Field f = CPADBannerAdapter.class.getDeclaredField("cpBannerAd");
            f.setAccessible(true);
            return (ViewGroup) f.get(adapter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void missingCreativeFailsTheLoad() {
        // gone.png is never put on the server, so the image download fails and the load reports
        // 301.
        server.putCampaign("c4", campaign("c4", "\"material_type\":1,\"ad_size\":1,\"end_card\":[{\"type\":\"7\",\"url\":\"" + server.url() + "/files/gone.png\"}]"));
        load(new CPADBannerAdapter(), "c4");
        assertEquals("301", loadError.getErrorCode());
        assertEquals("Third-party network failed to provide an ad.", loadError.getTpErrorCode());
    }

    @Test
    public void unknownCampaignAndFailedRequestFailWithTheConfigError() {
        load(new CPADBannerAdapter(), "none");
        assertEquals("404", loadError.getErrorCode());
        assertEquals("no such campaign", loadError.getErrorMessage());
        // Stopping the server turns the next config request into a network failure, reported as -1
        // rather than 404. loadError is cleared so load's await waits for the new result.
        server.stop();
        loadError = null;
        load(new CPADNativeAdapter(), "none");
        assertEquals("-1", loadError.getErrorCode());
        assertEquals("Can not init config data.", loadError.getTpErrorCode());
    }
}
