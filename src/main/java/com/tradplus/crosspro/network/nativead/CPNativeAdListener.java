/*
 * Callbacks a native ad sends its owner; a successful load passes the loaded NativeAd.
 */
package com.tradplus.crosspro.network.nativead;

import com.tradplus.ads.base.common.TPError;

public interface CPNativeAdListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdLoadFailed(TPError tpError);

    void onShowFailed(TPError tpError);

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();
}
