/* Stand-in for the mediation host's load listener: the host receives an adapter's load result here. */
package com.tradplus.ads.base.adapter;

import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

public interface TPLoadAdapterListener {
    void loadAdapterLoaded(TPBaseAd tpBaseAd);

    void loadAdapterLoadFailed(TPError tpError);
}
