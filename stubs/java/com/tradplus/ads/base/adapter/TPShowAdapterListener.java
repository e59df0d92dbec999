/* Stand-in for the mediation host's show listener: the host hears a loaded ad's show events here. */
package com.tradplus.ads.base.adapter;

import com.tradplus.ads.base.common.TPError;

public interface TPShowAdapterListener {
    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdVideoError(TPError tpError);
}
