/*
 * Stand-in for the mediation host's event sender: it records each event it is sent, and
 * pushTrackToServer really requests each tracking URL, saving the given event when one fails.
 */
package com.tradplus.ads.pushcenter.event;

import android.content.Context;

import com.tradplus.ads.base.event.TPPushCenter;
import com.tradplus.ads.pushcenter.event.request.EventShowEndRequest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventSendMessageUtil {
    private static final EventSendMessageUtil instance = new EventSendMessageUtil();
    private final List<String> events = new ArrayList<>();

    public static EventSendMessageUtil getInstance() {
        return instance;
    }

    private synchronized void record(String name, Object... args) {
        events.add(name + " " + Arrays.toString(args));
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void clear() {
        events.clear();
    }

    public void sendLoadAdNetworkStart(Context context, String campaignId, String asuId) {
        record("LoadAdNetworkStart", campaignId, asuId);
    }

    public void sendOpenAPIStart(Context context, String campaignId, String asuId, String adId) {
        record("OpenAPIStart", campaignId, asuId, adId);
    }

    public void sendShowAdStart(Context context, String campaignId, String adId, String asuId) {
        record("ShowAdStart", campaignId, adId, asuId);
    }

    public void sendShowEndAd(Context context, String campaignId, String adId, String code, String asuId) {
        record("ShowEndAd", campaignId, adId, code, asuId);
    }

    public void sendClickAd(Context context, String campaignId, String adId, String asuId) {
        record("ClickAd", campaignId, adId, asuId);
    }

    public void sendAdVideoClose(Context context, String campaignId, String adId, String code, String asuId) {
        record("AdVideoClose", campaignId, adId, code, asuId);
    }

    public void sendAdVideoStart(Context context, String campaignId, String adId, String asuId) {
        record("AdVideoStart", campaignId, adId, asuId);
    }

    public void sendAdVideoProgress25(Context context, String campaignId, String adId, String asuId) {
        record("AdVideoProgress25", campaignId, adId, asuId);
    }

    public void sendAdVideoProgress50(Context context, String campaignId, String adId, String asuId) {
        record("AdVideoProgress50", campaignId, adId, asuId);
    }

    public void sendAdVideoProgress75(Context context, String campaignId, String adId, String asuId) {
        record("AdVideoProgress75", campaignId, adId, asuId);
    }

    public void sendThirdCheckStart(Context context, String campaignId, String adId, String asuId, boolean isClick, String url) {
        record("ThirdCheckStart", campaignId, adId, asuId, isClick, url);
    }

    public void sendDownloadApkConfirm(Context context, String campaignId, String adId, String code, String asuId) {
        record("DownloadApkConfirm", campaignId, adId, code, asuId);
    }

    public void pushTrackToServer(Context context, final List<String> urls, final EventShowEndRequest failEvent) {
        if (urls == null || urls.isEmpty()) return;
        new Thread(() -> {
            for (String url : urls) {
                int code = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    code = conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception ignore) {
                }
                if (code < 200 || code >= 300) {
                    TPPushCenter.getInstance().saveCrossEvent(failEvent);
                }
            }
        }).start();
    }
}
