/*
 * A FrameLayout that hosts a cross-promotion banner by creating a CPBannerMgr in its constructor
 * and passing itself to it; setAdListener, loadAd and onDestroy each forward to that manager and
 * do nothing if it is null.
 */
package com.tradplus.crosspro.network.open;

import android.content.Context;
import android.widget.FrameLayout;

import com.tradplus.crosspro.network.banner.CPBannerAdListener;
import com.tradplus.crosspro.network.banner.CPBannerMgr;

public class CPBannerAd extends FrameLayout {

    private CPBannerMgr cpBannerMgr;

    public CPBannerAd(Context context, String campaignId,
                      String adUnitId, String adSourceId) {
        super(context);

        // The manager receives a reference to this view together with the campaign, ad unit and ad
        // source ids.
        cpBannerMgr = new CPBannerMgr(context, this, campaignId, adUnitId, adSourceId);
    }

    public void setAdListener(CPBannerAdListener adListener) {
        if (cpBannerMgr != null) {
            cpBannerMgr.setCPBannerAdListener(adListener);
        }
    }

    public void loadAd() {
        if (cpBannerMgr != null) {
            cpBannerMgr.load();
        }
    }

    public void onDestroy() {
        if (cpBannerMgr != null) {
            cpBannerMgr.onDestroy();
        }
    }
}
