/*
 * Tests the confirmation shown before an APK campaign downloads, in two forms: a popup window
 * raised by a banner click once a China handler is set, and a dialog inside
 * ApkConfirmDialogCNActivity. Both fill in the app name, version, developer and privacy link from
 * the campaign JSON. Both open the privacy URL as an activity start and report a
 * DownloadApkConfirm event. Its third item is 2 on download and 1 on cancel.
 */
package com.tradplus.ads.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.crosspro.R;
import com.tradplus.crosspro.ui.ApkConfirmDialogCNActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApkConfirmTest extends CrossProHost {
    /**
     * Shared app-info JSON members; the trailing comma lets callers append end_card before
     * campaign() closes the object.
     */
    private static final String APP = "\"app_name\":\"Space\",\"app_version\":\"2.1\",\"developer_name\":\"Studio\",\"app_privacy_url\":\"https://privacy.test\","
            + "\"app_rank_url\":\"https://rank.test\",\"material_type\":1,\"ad_size\":1,";

    @Test
    public void apkBannerClickInChinaModeConfirmsInAPopupAndDownloads() {
        // With a non-null handler the banner click leads to the confirmation popup; CrossProHost
        // sets it back to null before each test.
        TradPlus.invoker().setChinaHandler(new Object());
        String card = server.url() + "/files/card.png";
        // Replacing /landing with /files/app.apk makes the campaign's click URL point at an APK
        // file on the test server.
        server.putCampaign("d1", campaign("d1", APP + "\"end_card\":[{\"type\":\"7\",\"url\":\"" + card + "\"}]").replace("/landing", "/files/app.apk"));
        load(new CPADBannerAdapter(), "d1");
        ViewGroup banner = (ViewGroup) loadedAd.getRenderView();
        activity.setContentView(banner);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        // The popup exists only after the main looper has run, so the test waits for it rather
        // than reading it at once.
        await(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);

        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("Space", ((TextView) content.findViewById(R.id.tp_tv_name)).getText().toString());
        assertEquals("Studio", ((TextView) content.findViewById(R.id.tp_tv_dev)).getText().toString());
        content.findViewById(R.id.tp_btn_privacy).performClick();
        assertEquals("https://privacy.test", shadowOf(activity).getNextStartedActivity().getDataString());
        content.findViewById(R.id.tp_btn_download).performClick();
        // The event lists campaign id, ad id, an action code (2 for download) and the ad source
        // id.
        assertTrue(EventSendMessageUtil.getInstance().getEvents().contains("DownloadApkConfirm [d1, ad-d1, 2, asu-1]"));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Starting the download also closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void dialogActivityShowsTheAppAndCancels() throws Exception {
        CPAdResponse cpAd = new CPAdResponse(new JSONObject(campaign("d2", APP + "\"end_card\":[]")));
        // The started intent is captured and passed to Robolectric so the activity runs its real
        // lifecycle and builds its dialog.
        ApkConfirmDialogCNActivity.start(activity, "", cpAd, server.url() + "/files/app.apk", "asu-1");
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        ApkConfirmDialogCNActivity screen = Robolectric.buildActivity(ApkConfirmDialogCNActivity.class, intent).setup().get();
        ShadowDialog dialog = shadowOf(ShadowDialog.getLatestDialog());
        assertEquals("2.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tp_tv_version)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tp_btn_privacy).performClick();
        assertEquals("https://privacy.test", shadowOf(screen).getNextStartedActivity().getDataString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tp_btn_cancel).performClick();
        // Cancel reports action code 1, against 2 for download in the banner test.
        assertTrue(EventSendMessageUtil.getInstance().getEvents().contains("DownloadApkConfirm [d2, ad-d2, 1, asu-1]"));
        assertTrue(screen.isFinishing());
        // Cancel both finishes the activity and dismisses its dialog.
        assertTrue(dialog.hasBeenDismissed());
    }
}
