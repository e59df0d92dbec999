/* Stand-in for the mediation host's banner adapter base class. */
package com.tradplus.ads.base.adapter.banner;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPBannerAdapter extends TPBaseAdapter {
}
