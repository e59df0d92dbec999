/*
 * Wraps one loaded NativeAd as a TPBaseAd. The constructor copies the ad's text, image URLs, video
 * URL and player view into a TPNativeAdView, which is the asset model that getTPNativeView
 * returns. Click registration and the rendered view are delegated to the CPNativeAd that loaded
 * the ad. The public onAd* methods are called by the adapter's SDK listener and relay each event
 * to mShowListener when one is set.
 */
package com.tradplus.ads.network;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.crosspro.network.nativead.CPNativeAd;
import com.tradplus.crosspro.network.nativead.NativeAd;
import com.tradplus.crosspro.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class CPADNativeAd extends TPBaseAd{
    private static final String TAG = "CrossProNative";
    private CPNativeAd mCPNative;
    private TPNativeAdView mTPNativeAdView;
    private NativeAd mNativeAd;
    /**
     * Both references are stored before the asset view is built, so getNetworkObj,
     * registerClickView and getRenderView work as soon as construction returns.
     */
    public CPADNativeAd(Context context,NativeAd nativeAd,CPNativeAd cpNativeAd){
        mCPNative = cpNativeAd;
        mNativeAd = nativeAd;
        initNativeAd(context,nativeAd);
    }

    /**
     * Each asset is copied only when it is non-empty or non-null. For example, an ad with no video
     * URL leaves the view's video URL at its default.
     */
    private void initNativeAd(Context context, NativeAd crossProNativeAd) {
        mTPNativeAdView = new TPNativeAdView();
        String button = crossProNativeAd.getButton();
        if (!TextUtils.isEmpty(button)){
            mTPNativeAdView.setCallToAction(button);
        }

        String description = crossProNativeAd.getDescription();
        if (!TextUtils.isEmpty(description)){
            mTPNativeAdView.setSubTitle(description);
        }

        String icon = crossProNativeAd.getIcon();
        if (!TextUtils.isEmpty(icon)){
            mTPNativeAdView.setIconImageUrl(icon);
        }

        String title = crossProNativeAd.getTitle();
        if (!TextUtils.isEmpty(title)){
            mTPNativeAdView.setTitle(title);
        }

        String videoUrl = crossProNativeAd.getVideo_url();
        if (!TextUtils.isEmpty(videoUrl)){
            mTPNativeAdView.setVideoUrl(videoUrl);
        }

        // The SDK's own player view becomes the media view, so video plays through it rather than
        // through a view built from the URL.
        PlayerView playerView = crossProNativeAd.getPlayerView();
        if (playerView!=null){
            mTPNativeAdView.setMediaView(playerView);
        }

        // The end-card URL is what serves as the main image of the asset view.
        String endCardUrl = crossProNativeAd.getEndCard();
        if (!TextUtils.isEmpty(endCardUrl)){
            mTPNativeAdView.setMainImageUrl(endCardUrl);
        }

    }

    /**
     * Releases nothing itself. The CPNativeAd belongs to the adapter, whose clean() detaches its
     * listener.
     */
    @Override
    public void clean() {
        
    }

    @Override
    public Object getNetworkObj(){
        // Returns the raw NativeAd data object, not the CPNativeAd that loaded it.
        return mNativeAd;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> arrayList) {
        // The caller's container and click views are handed to the SDK ad, which then reports
        // clicks back through the adapter's listener.
        if (mCPNative!=null){
            mCPNative.registerView(viewGroup, arrayList);
        }

    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }

    /**
     * No separate media views are returned. The player view, when present, is exposed through the
     * TPNativeAdView instead.
     */
    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    @Override
    public int getNativeAdType() {
        return 1;
    }


    @Override
    public View getRenderView() {
        // The view comes from the CPNativeAd, not from the copied assets.
        return mCPNative.getRenderView();
    }


    /**
     * mShowListener is null-checked because these relays can run while no show listener is set.
     */
    public void onAdClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }

    public void onAdShown() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    public void onAdClosed() {
        if (mShowListener != null) {
            mShowListener.onAdClosed();
        }
    }

    public void onAdVideoError(TPError tPError) {
        if (mShowListener != null) {
            mShowListener.onAdVideoError(tPError);
        }
    }
}
