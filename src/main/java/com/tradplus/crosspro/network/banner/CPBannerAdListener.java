/*
 * Callbacks a banner ad sends its owner: load result, show failure, click, close, impression.
 */
package com.tradplus.crosspro.network.banner;

import com.tradplus.ads.base.common.TPError;

public interface CPBannerAdListener {
    void onAdLoaded();

    void onAdLoadFailed(TPError tpError);

    void onShowFailed(TPError tpError);

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();
}
