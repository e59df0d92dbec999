package com.tradplus.crosspro.network.base;

import android.content.Context;
import android.text.TextUtils;

/**
 * Holds the ids of one cross-promotion ad: the campaign, the mediation ad unit and the ad source.
 */
public abstract class CPBaseAd {
    protected Context mContext;
    protected String campaignId;
    protected String adUnitId;
    protected String adSourceId;

    public CPBaseAd(Context context, String campaignId, String adUnitId, String adSourceId) {
        this.mContext = context;
        this.campaignId = campaignId;
        this.adUnitId = adUnitId;
        this.adSourceId = adSourceId;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean checkIsReadyParams() {
        return mContext != null && !TextUtils.isEmpty(campaignId);
    }

    public abstract void load();

    public abstract void show();

    public abstract boolean isReady();
}
