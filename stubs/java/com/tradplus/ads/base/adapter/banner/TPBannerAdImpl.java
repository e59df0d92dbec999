/* Stand-in for the mediation host's banner ad: it holds the banner view and relays show events. */
package com.tradplus.ads.base.adapter.banner;

import android.view.View;

import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

public class TPBannerAdImpl extends TPBaseAd {
    private final Object networkObj;
    private final View bannerView;

    public TPBannerAdImpl(Object networkObj, View bannerView) {
        this.networkObj = networkObj;
        this.bannerView = bannerView;
    }

    @Override
    public Object getNetworkObj() {
        return networkObj;
    }

    @Override
    public View getRenderView() {
        return bannerView;
    }

    public void adShown() {
        if (mShowListener != null) mShowListener.onAdShown();
    }

    public void adClicked() {
        if (mShowListener != null) mShowListener.onAdClicked();
    }

    public void adClosed() {
        if (mShowListener != null) mShowListener.onAdClosed();
    }

    public void onAdShowFailed(TPError tpError) {
        if (mShowListener != null) mShowListener.onAdVideoError(tpError);
    }
}
