/*
 * Both checks look up CPLoader cache files through the global app context, and both return false
 * when that context is null. End cards count only if at least one exists and every one is cached.
 * A video counts if it is cached or if the campaign has no video URL.
 */
package com.tradplus.crosspro.manager.resource;

import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.network.response.CPAdResponse;

/**
 * Tells whether a campaign's creatives are in the CPLoader cache.
 */
public class CPResourceStatus {

    public static boolean isEndCardExist(CPAdResponse cpAdResponse) {
        // An empty end-card list means not ready, not vacuously ready.
        if (cpAdResponse == null || cpAdResponse.getEnd_card().isEmpty()) {
            return false;
        }
        for (CPAdResponse.EndCardBean bean : cpAdResponse.getEnd_card()) {
            if (!isCached(bean.getUrl())) {
                return false;
            }
        }
        return true;
    }

    /** A campaign without a video needs none. */
    public static boolean isVideoExist(CPAdResponse cpAdResponse) {
        return cpAdResponse != null && (TextUtils.isEmpty(cpAdResponse.getVideo_url()) || isCached(cpAdResponse.getVideo_url()));
    }

    private static boolean isCached(String url) {
        Context context = GlobalTradPlus.getInstance().getContext();
        return context != null && !TextUtils.isEmpty(url) && CPLoader.getCacheFile(context, url).exists();
    }
}
