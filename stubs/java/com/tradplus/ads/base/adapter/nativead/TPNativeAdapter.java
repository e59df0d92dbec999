/*
 * Stand-in for the mediation host's native adapter base class. downloadAndCallback fetches the
 * ad's icon and main image first when asked to, then hands the ad to the load listener.
 */
package com.tradplus.ads.base.adapter.nativead;

import android.text.TextUtils;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.base.common.TPTaskManager;

public abstract class TPNativeAdapter extends TPBaseAdapter {

    public void downloadAndCallback(final TPBaseAd tpBaseAd, boolean needDownloadImg) {
        if (!needDownloadImg) {
            if (mLoadAdapterListener != null) mLoadAdapterListener.loadAdapterLoaded(tpBaseAd);
            return;
        }
        new Thread(() -> {
            TPNativeAdView view = tpBaseAd.getTPNativeView();
            if (view != null) {
                for (String url : new String[]{view.getIconImageUrl(), view.getMainImageUrl()}) {
                    if (!TextUtils.isEmpty(url)) TPImageLoader.getInstance().getBitmap(url);
                }
            }
            TPTaskManager.getInstance().runOnMainThread(() -> {
                if (mLoadAdapterListener != null) mLoadAdapterListener.loadAdapterLoaded(tpBaseAd);
            });
        }).start();
    }
}
