/*
 * Callbacks of a rewarded video ad: load success or TPError failure, video show failure with a
 * CPError, shown, play start and end, dismissal, click.
 */
package com.tradplus.crosspro.network.rewardvideo;

import com.tradplus.ads.base.common.TPError;
import com.tradplus.crosspro.network.base.CPError;

public interface CPRewardVideoAdListener {
    void onInterstitialLoaded();

    void onInterstitialFailed(TPError tpError);

    void onVideoShowFailed(CPError cpError);

    void onInterstitialShown();

    void onVideoAdPlayStart();

    void onVideoAdPlayEnd();

    void onInterstitialDismissed();

    void onInterstitialClicked();
}
