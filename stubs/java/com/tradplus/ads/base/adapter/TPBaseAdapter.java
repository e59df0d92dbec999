/*
 * Stand-in for the mediation host's adapter base class. The host creates an adapter, sets its ad
 * unit id and load listener, and calls loadCustomAd; a loaded ad counts as timed out once the
 * host's ad-cache time has passed since the listener was set.
 */
package com.tradplus.ads.base.adapter;

import android.content.Context;
import android.os.SystemClock;

import java.util.Map;

public abstract class TPBaseAdapter {
    /** The host's ad-cache time. */
    public static final long ADS_TIMEOUT = 30 * 60 * 1000;
    protected TPLoadAdapterListener mLoadAdapterListener;
    private String adUnitId;
    private long loadStartTime;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdapterListener(TPLoadAdapterListener listener) {
        mLoadAdapterListener = listener;
        loadStartTime = SystemClock.elapsedRealtime();
    }

    public boolean isAdsTimeOut() {
        return SystemClock.elapsedRealtime() - loadStartTime > ADS_TIMEOUT;
    }

    public abstract void loadCustomAd(Context context, Map<String, Object> mediaExtras, Map<String, String> serviceExtras);

    public abstract void clean();

    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    public boolean isReady() {
        return !isAdsTimeOut();
    }
}
