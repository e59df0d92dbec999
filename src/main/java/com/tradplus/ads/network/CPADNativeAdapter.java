/*
 * Loads a native ad through CPNativeAd. loadCustomAd reads the placement settings from
 * serviceExtras and the image-download and mute options from mediaExtras. It then creates the SDK
 * ad, attaches a listener, applies the mute setting and calls load. On success the listener wraps
 * the NativeAd in a CPADNativeAd, keeps it in cpadNativeAd and passes it to downloadAndCallback.
 * Later show-failed, click, close and impression events are routed through that object to its show
 * listener. clean() detaches the listener so that later SDK callbacks no longer reach this
 * adapter.
 */
package com.tradplus.ads.network;

import android.content.Context;
import android.util.Log;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.crosspro.network.nativead.CPNativeAd;
import com.tradplus.crosspro.network.nativead.CPNativeAdListener;
import com.tradplus.crosspro.network.nativead.NativeAd;

import java.util.Map;

public class CPADNativeAdapter extends TPNativeAdapter {
    private static final String TAG = "CrossProNative";
    public static final long TIME_DELTA = 10000;
    private long timeoutValue = 3 * 3600 * 1000;//3h
    private CPNativeAd cpNativeAd;
    /**
     * 1 means muted, because the value is turned into setVideoMute(mVideoMute == 1). The default
     * therefore mutes video, and any other integer unmutes it.
     */
    private int mVideoMute = 1;
    private String campaignId;
    private String adSourceId;
    private String name;
    /**
     * Passed to downloadAndCallback as its flag. It becomes true only when mediaExtras carries the
     * exact string "true".
     */
    private boolean mNeedDownloadImg = false;
    private CPADNativeAd cpadNativeAd;


    @Override
    public void loadCustomAd(Context context, Map<String, Object> mediaExtras, Map<String, String> serviceExtras) {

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
        if (mediaExtras != null && mediaExtras.size()>0) {
            // The value is compared with the String "true" exactly. A missing key or any other
            // string leaves the flag false.
            if (mediaExtras.containsKey("need_down_load_img"))
                mNeedDownloadImg = "true".equals((String) mediaExtras.get("need_down_load_img"));
            if (mediaExtras.containsKey("video_mute")) {
                // The value is cast to Integer and unboxed, so the caller must supply an integer.
                mVideoMute = (Integer) mediaExtras.get("video_mute");
                Log.i(TAG, "VideoMute: " + mVideoMute);
            }

        }

        cpNativeAd = new CPNativeAd(context,campaignId,getAdUnitId(),adSourceId);
        cpNativeAd.setCpNativeAdListener(new CPNativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                Log.i(TAG, "onAdLoaded: ");
                // A success callback without an ad object is treated as a load failure.
                if (nativeAd==null){
                    if (mLoadAdapterListener!=null){
                        mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Didn't find valid adv.Show Failed"));
                    }
                    return;
                }
                // The wrapper is kept in a field because the event callbacks below forward to it.
                cpadNativeAd = new CPADNativeAd(context,nativeAd,cpNativeAd);
                // The result is delivered through the inherited downloadAndCallback with the
                // image-download flag, not directly to mLoadAdapterListener.
                downloadAndCallback(cpadNativeAd,mNeedDownloadImg);
            }

            @Override
            public void onAdLoadFailed(TPError tPError) {
                Log.i(TAG, "onAdLoadFailed: ");
                if (mLoadAdapterListener!=null){
                    if (tPError!=null)
                    Log.i(TAG, "onAdLoadFailed errorCode : "+tPError.getErrorCode() + ", errorMessage : "+tPError.getErrorMessage());
                    // The SDK error is forwarded unchanged, even when it is null. The null check
                    // above guards only the log line.
                    mLoadAdapterListener.loadAdapterLoadFailed(tPError);
                }

            }

            @Override
            public void onShowFailed(TPError tPError) {
                Log.i(TAG, "onShowFailed: ");
                if (cpadNativeAd!=null){
                    // The SDK's code and message are only logged. The error passed on always
                    // carries the fixed message with no code copied from the SDK.
                    TPError crossProError = new TPError("Didn't find valid adv.Show Failed");
                    if (tPError!=null){
                        Log.i(TAG, "onShowFailed code : "+tPError.getErrorCode() + "，desc : "+tPError.getErrorMessage() );
                    }

                    cpadNativeAd.onAdVideoError(crossProError);
                }
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (cpadNativeAd!=null){
                    cpadNativeAd.onAdClicked();
                }

            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (cpadNativeAd!=null){
                    cpadNativeAd.onAdClosed();
                }
            }

            @Override
            public void onAdImpression() {
                Log.i(TAG, "onAdImpression: ");
                if (cpadNativeAd!=null){
                    cpadNativeAd.onAdShown();
                }
            }
        });
        // Mute is set before load() so that the setting is in place when loading starts.
        cpNativeAd.setVideoMute(mVideoMute==1);
        cpNativeAd.load();

    }

    @Override
    public void clean() {
        if(cpNativeAd != null){
            // Clears the listener before dropping the reference, so pending SDK callbacks stop
            // reaching this adapter. cpadNativeAd is kept.
            cpNativeAd.setCpNativeAdListener(null);
            cpNativeAd = null;
        }

    }

    @Override
    public String getNetworkVersion() {
        // No SDK version is reported for this network.
        return null;
    }

    @Override
    public String getNetworkName() {
        // Returns the "name" value from serviceExtras, which is null until loadCustomAd has run
        // with that key.
        return name;
    }
}
