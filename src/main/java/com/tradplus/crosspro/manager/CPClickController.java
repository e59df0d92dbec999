/*
 * startClick calls clickStart, reads the campaign's click URL, then either hands an APK link to
 * downloadApp or opens the link with an ACTION_VIEW intent, and always ends with clickEnd.
 */
package com.tradplus.crosspro.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.common.util.LogUtil;

/**
 * Performs a click: an APK link is handed back for download, any other link is opened.
 */
public class CPClickController {
    private final Context mContext;
    private final CPAdResponse mCpAdResponse;
    private final String mAdSourceId;

    public interface ClickStatusCallback {
        void clickStart();

        void clickEnd();

        void downloadApp(String url);
    }

    public CPClickController(Context context, CPAdResponse cpAdResponse, String adSourceId) {
        mContext = context;
        mCpAdResponse = cpAdResponse;
        mAdSourceId = adSourceId;
    }

    public void startClick(String requestId, ClickStatusCallback callback) {
        callback.clickStart();
        String url = mCpAdResponse.getClick_url();
        LogUtil.ownShow("click " + url + " for " + mAdSourceId);
        // An empty or null URL does nothing, but the callback still gets both clickStart and
        // clickEnd.
        if (!TextUtils.isEmpty(url)) {
            String path = Uri.parse(url).getPath();
            if (path != null && path.endsWith(".apk")) {
                callback.downloadApp(url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is required because mContext need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.ownShow("click open failed: " + e);
                }
            }
        }
        callback.clickEnd();
    }
}
