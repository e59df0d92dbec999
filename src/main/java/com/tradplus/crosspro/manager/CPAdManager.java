/*
 * A single instance, bound to the application context, keeps a concurrent map from campaign id to
 * the config that CPAdConfigController stores after a successful fetch. load takes that config's
 * video URL and non-empty end card URLs and hands them to CPLoader. With a China handler set, a
 * download first asks the user for confirmation; otherwise it goes straight to the system download
 * manager, with a receiver that opens the installer when that download finishes.
 */
package com.tradplus.crosspro.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.crosspro.manager.resource.CPLoader;
import com.tradplus.crosspro.network.base.CPErrorCode;
import com.tradplus.crosspro.ui.ApkConfirmCNPopupWindow;
import com.tradplus.crosspro.ui.ApkConfirmDialogCNActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the ad configs by campaign id, caches their creatives and downloads the promoted apps.
 */
public class CPAdManager {
    private static CPAdManager instance;
    private final Context mContext;
    private final Map<String, CPAdResponse> configs = new ConcurrentHashMap<>();

    private CPAdManager(Context context) {
        mContext = context;
    }

    /**
     * The application context is kept instead of the caller's, so the singleton does not hold an
     * activity; later calls ignore their context argument.
     */
    public static synchronized CPAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new CPAdManager(context.getApplicationContext());
        }
        return instance;
    }

    public CPAdResponse getCpAdConfig(String campaignId) {
        return campaignId == null ? null : configs.get(campaignId);
    }

    public void putCpAdConfig(String campaignId, CPAdResponse response) {
        configs.put(campaignId, response);
    }

    /**
     * Caches the campaign's video and end cards.
     */
    public void load(String campaignId, CPLoader.CPLoaderListener listener, String adSourceId) {
        CPAdResponse response = getCpAdConfig(campaignId);
        // Without a stored config the listener fails at once with the no-ad error, so a config
        // fetch for this campaign has to succeed first.
        if (response == null) {
            listener.onFailed(CPErrorCode.get(CPErrorCode.noADError, "no config for campaign " + campaignId));
            return;
        }
        List<String> urls = new ArrayList<>();
        // The video comes first, then the end cards in order; a video plus end cards with URLs "a"
        // and "" gives [video, a].
        if (!TextUtils.isEmpty(response.getVideo_url())) {
            urls.add(response.getVideo_url());
        }
        for (CPAdResponse.EndCardBean bean : response.getEnd_card()) {
            if (!TextUtils.isEmpty(bean.getUrl())) {
                urls.add(bean.getUrl());
            }
        }
        LogUtil.ownShow("load campaign " + campaignId + " resources " + urls + " for " + adSourceId);
        CPLoader.load(mContext, urls, listener);
    }

    /**
     * In China mode the user confirms the download first: in a popup over the current activity, or
     * else in a dialog activity.
     */
    public void startDownloadApp(String campaignId, CPAdResponse cpAdResponse, String url, String adSourceId) {
        if (TradPlus.invoker().getChinaHandler() == null) {
            realStartDownloadApp(adSourceId, cpAdResponse, url);
        } else if (GlobalTradPlus.getInstance().getActivity() != null) {
            ApkConfirmCNPopupWindow.start("", cpAdResponse, adSourceId, url);
        } else {
            ApkConfirmDialogCNActivity.start(mContext, "", cpAdResponse, url, adSourceId);
        }
    }

    /**
     * Downloads the APK with the system download manager and opens the installer when it is done.
     */
    public void realStartDownloadApp(String adSourceId, CPAdResponse cpAdResponse, String url) {
        final DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // With no config or no app name, the title falls back to the URL's last path segment, for
        // example "game.apk" from a URL ending in /files/game.apk.
        request.setTitle(cpAdResponse != null && cpAdResponse.getApp_name() != null ? cpAdResponse.getApp_name() : Uri.parse(url).getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
        // The receiver matches on this id, because ACTION_DOWNLOAD_COMPLETE is broadcast for every
        // finished download, not only this one.
        final long downloadId = downloadManager.enqueue(request);
        LogUtil.ownShow("download app " + url + " for " + adSourceId);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // The receiver unregisters only once its own download completes, so it stays
                // registered while that download is pending.
                mContext.unregisterReceiver(this);
                Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
                // getUriForDownloadedFile returns null when the download did not succeed, and then
                // no installer is opened.
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the installer is started from the application
                    // context, not an activity; the read grant lets the installer open the file's
                    // URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(install);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // RECEIVER_EXPORTED and the three-argument registerReceiver exist only from API 33, so
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }
}
