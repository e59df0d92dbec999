/* Stand-in for the mediation host's loaded-ad base class; the host sets its show listener. */
package com.tradplus.ads.base.bean;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

import java.util.ArrayList;
import java.util.List;

public abstract class TPBaseAd {
    protected TPShowAdapterListener mShowListener;

    public void setShowListener(TPShowAdapterListener showListener) {
        mShowListener = showListener;
    }

    public void clean() {
    }

    public Object getNetworkObj() {
        return null;
    }

    public void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews) {
    }

    public TPNativeAdView getTPNativeView() {
        return null;
    }

    public List<View> getMediaViews() {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public int getNativeAdType() {
        return 0;
    }

    public View getRenderView() {
        return null;
    }
}
