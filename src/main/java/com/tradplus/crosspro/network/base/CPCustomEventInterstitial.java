/*
 * Base contract for interstitial adapters: subclasses load, report readiness, show and invalidate
 * an ad, and report results through the listener interface, while the class stores an optional
 * bidding callback that other code can set and read.
 */
package com.tradplus.crosspro.network.base;

import android.content.Context;

import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.util.BaseTimeOutAdapter;
import com.tradplus.ads.common.LifecycleListener;

import java.util.Map;

public abstract class CPCustomEventInterstitial extends BaseTimeOutAdapter {

    /**
     * Null until setCustomEventBidingCallback is called; the getter returns it unchanged.
     */
    private CustomEventBidingCallback customEventBidingCallback;


    protected abstract boolean isReadyInterstitial();
    protected abstract void showInterstitial();
    protected abstract LifecycleListener getLifecycleListener();
    protected abstract void loadInterstitial(Context context,
                                             CustomEventInterstitialListener customEventInterstitialListener,
                                             Map<String, Object> localExtras,
                                             Map<String, String> serverExtras);
    protected abstract void onInvalidate();
    /**
     * Events a loaded interstitial reports back, covering load success or failure, show, click,
     * dismiss, leaving the app and reward with its type and amount.
     */
    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();
        void onInterstitialFailed(TPError errorCode);
        void onInterstitialShown();
        void onInterstitialClicked();
        void onInterstitialDismissed();
        void onLeaveApplication();
        void onInterstitialLoad();
        void onInterstitialRewarded(String type, int amount);
    }
    /**
     * Carries bidding information as a single string.
     */
    public interface CustomEventBidingCallback  {
        void onBidingInfo(String info);
    }
    public void setCustomEventBidingCallback(CustomEventBidingCallback customEventBidingCallback) {
        this.customEventBidingCallback = customEventBidingCallback;
    }

    public CustomEventBidingCallback getCustomEventBidingCallback() {
        return customEventBidingCallback;
    }
}
