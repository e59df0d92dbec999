/*
 * Adapts a CPBannerAd to the mediation banner-adapter contract. loadCustomAd reads the placement
 * settings from serviceExtras, builds the CPBannerAd, attaches a listener and starts the load. The
 * listener sends the load result to mLoadAdapterListener. It sends show-failed, click, close and
 * impression events to the TPBannerAdImpl that it creates when the load succeeds. Events that
 * arrive before that object exists are dropped by null checks. cpBannerAd is shared with clean(),
 * so a load callback that arrives after clean() is reported as a failure.
 */
package com.tradplus.ads.network;

import android.content.Context;
import android.util.Log;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.crosspro.network.banner.CPBannerAdListener;
import com.tradplus.crosspro.network.open.CPBannerAd;

import java.util.Map;

public class CPADBannerAdapter extends TPBannerAdapter {
    private static final String TAG = "CPAdBannerAdapter";
    private TPBannerAdImpl mTpBannerAd;
    private CPBannerAd cpBannerAd;
    private String name;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> mediaExtras, Map<String, String> serviceExtras) {

        // adSourceId stays "" unless the "adsource_placement_id" key is present. campaignId is
        // overwritten by get(), which returns null when "placementId" is absent.
        String campaignId="";
        String adSourceId="";
        if (serviceExtras != null && serviceExtras.size()>0) {
            campaignId = serviceExtras.get("placementId");
            name = serviceExtras.get("name");
            if (serviceExtras.containsKey("adsource_placement_id")){
                adSourceId = serviceExtras.get("adsource_placement_id");
            }

        } else {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
                return;
            }
        }

        // The mediation ad unit id from getAdUnitId() is passed alongside the campaign and
        // ad-source ids.
        cpBannerAd = new CPBannerAd(context,campaignId,getAdUnitId(),adSourceId);
        cpBannerAd.setAdListener(new CPBannerAdListener(){

            @Override
            public void onAdLoadFailed(TPError errorCode) {
                Log.i(TAG, "onAdLoadFailed: ");
                // The generic message survives only when the SDK error is null. Otherwise the
                // SDK's code and message replace it.
                TPError crossProError = new TPError("Third-party network failed to provide an ad.");
                if (errorCode!=null){
                    String code = errorCode.getErrorCode();
                    String message = errorCode.getErrorMessage();
                    crossProError.setErrorMessage(message);
                    crossProError.setErrorCode(code);
                    Log.i(TAG, "code :" + code + ", message :"+message );
                }
                loadFailed(mLoadAdapterListener,crossProError);
            }

            @Override
            public void onShowFailed(TPError errorCode) {
                Log.i(TAG, "onShowFailed: ");
                TPError crossProError = new TPError("Didn't find valid adv.Show Failed");
                if (errorCode!=null){
                    String code = errorCode.getErrorCode();
                    String message = errorCode.getErrorMessage();
                    crossProError.setErrorMessage(message);
                    crossProError.setErrorCode(code);
                    Log.i(TAG, "code :" + code + ", message :"+message );
                }
                // Show failures go to the banner object rather than the load listener. If loading
                // never succeeded, the event is dropped.
                if (mTpBannerAd != null) {
                    mTpBannerAd.onAdShowFailed(crossProError);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded: ");
                // clean() may have nulled cpBannerAd before this callback arrives, so a late
                // success is reported as a failure.
                if (cpBannerAd==null){
                    loadFailed(mLoadAdapterListener,new TPError("Third-party network failed to provide an ad."));
                    return;
                }
                // The wrapper is kept in mTpBannerAd so that later click, close, impression and
                // show-failed callbacks can reach it.
                mTpBannerAd = new TPBannerAdImpl(null,cpBannerAd);
                mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mTpBannerAd!=null){
                    mTpBannerAd.adClicked();
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (mTpBannerAd != null)
                    mTpBannerAd.adClosed();
            }

            @Override
            public void onAdImpression() {
                Log.i(TAG, "onAdImpression: ");
                if (mTpBannerAd != null)
                    mTpBannerAd.adShown();
            }

        });
        cpBannerAd.loadAd();

    }

    /**
     * A null listener makes the failure a no-op.
     */
    private void loadFailed(TPLoadAdapterListener listener, TPError tpError) {
        if (listener != null) {
            listener.loadAdapterLoadFailed(tpError);
        }
    }

    @Override
    public void clean() {
        // Destroys the SDK ad and drops the reference, so a later onAdLoaded reports failure
        // instead of wrapping a destroyed ad.
        if (cpBannerAd != null) {
            cpBannerAd.onDestroy();
            cpBannerAd = null;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on the load timeout, not on any state of cpBannerAd.
        return !isAdsTimeOut();
    }

    @Override
    public String getNetworkName() {
        // Returns the "name" value from serviceExtras, which is null until loadCustomAd has run
        // with that key.
        return name;
    }

    @Override
    public String getNetworkVersion() {
        return "27.15.3.0";
    }
}
