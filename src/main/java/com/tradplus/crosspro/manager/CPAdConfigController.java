/*
 * Builds a request URL from the campaign, ad unit, source, ad type, request type and direction,
 * and fetches it on a new thread. A 200 body is parsed there into a CPAdResponse. The result is
 * posted to the main thread, which stores the parsed config in CPAdManager before telling the
 * listener; every other outcome reaches onError. setConfigUrl has to be called before loadConfig,
 * or every load fails.
 */
package com.tradplus.crosspro.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.network.response.CPAdResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a campaign's ad config from the ad server, stores it in CPAdManager and then calls back
 * on the main thread.
 */
public class CPAdConfigController {
    /**
     * Used for both the connect and the read timeout, in milliseconds: 15 * 1000 is 15 seconds
     * each.
     */
    private static final int TIMEOUT = 15 * 1000;
    /** The address of the ad server's config endpoint. */
    private static String sConfigUrl;
    private OnConfigListener mOnConfigListener;

    public interface OnConfigListener {
        void onSuccess(String response);

        void onError(int code, String msg);
    }

    public static void setConfigUrl(String configUrl) {
        sConfigUrl = configUrl;
    }

    public void setOnConfigListener(OnConfigListener onConfigListener) {
        mOnConfigListener = onConfigListener;
    }

    public void loadConfig(Context context, String campaignId, String adUnitId, String adSourceId, String adType, int reqType) {
        loadConfig(context, campaignId, adUnitId, adSourceId, adType, reqType, 0);
    }

    public void loadConfig(Context context, final String campaignId, String adUnitId, String adSourceId, String adType, int reqType, int direction) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A null config URL is not rejected here; the thread throws instead, and onError gets code
        // -1 with the message "config url is not set".
        final String url = sConfigUrl == null ? null : Uri.parse(sConfigUrl).buildUpon()
                .appendQueryParameter("campaign_id", campaignId)
                .appendQueryParameter("adunit_id", adUnitId)
                .appendQueryParameter("asu_id", adSourceId)
                .appendQueryParameter("ad_type", adType)
                .appendQueryParameter("req_type", String.valueOf(reqType))
                .appendQueryParameter("direction", String.valueOf(direction))
                .build().toString();
        new Thread(() -> {
            // Stays -1 when the request fails before a response code arrives, such as on a connect
            // timeout.
            int code = -1;
            String body;
            CPAdResponse response = null;
            try {
                if (url == null) {
                    throw new IllegalStateException("config url is not set");
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                code = conn.getResponseCode();
                // A non-200 reply reads the error stream so its body still reaches onError; read
                // turns a null stream into an empty body.
                body = read(code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream());
                conn.disconnect();
                if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 body that is not valid JSON throws here, so response stays null and
                    // onError gets code 200 with the parse error's message.
                    response = new CPAdResponse(new JSONObject(body));
                }
            } catch (Exception e) {
                body = String.valueOf(e.getMessage());
            }
            final int resultCode = code;
            final String resultBody = body;
            final CPAdResponse result = response;
            mainHandler.post(() -> {
                // The config is stored before the listener runs, so onSuccess can already find it
                // in CPAdManager.
                if (result != null) {
                    CPAdManager.getInstance(appContext).putCpAdConfig(campaignId, result);
                }
                if (mOnConfigListener == null) return;
                if (result != null) {
                    mOnConfigListener.onSuccess(resultBody);
                } else {
                    mOnConfigListener.onError(resultCode, resultBody);
                }
            });
        }).start();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) return "";
        // Copies in 4 KB chunks until read returns no more bytes, closes the stream itself, and
        // decodes the whole body as UTF-8.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
