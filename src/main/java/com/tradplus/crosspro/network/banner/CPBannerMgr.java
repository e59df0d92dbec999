/*
 * Loads a campaign banner into a caller-supplied FrameLayout and reports its lifecycle to a
 * CPBannerAdListener and to event tracking. load fetches the campaign config, then parseAssets
 * builds one of three creatives: an image banner from a size-matched end card, a native banner
 * from NativeBannerFactory, or a base64-decoded HTML banner in a WebView. The image and native
 * paths report onAdLoaded after the campaign resources load, while the HTML path reports it when
 * the WebView finishes. addViewToBanner sizes the creative from the width and height set by
 * setBannerWidthAndHeight, adds close and ad badges and wires click views. A one-shot layout
 * listener then triggers notifyShow, whose impression tracking runs at most once through
 * mIsShowing, while adClicked sends click tracking; both fill URL placeholders through
 * replaceTrackIds.
 */
package com.tradplus.crosspro.network.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tradplus.ads.base.common.TPDataManager;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.base.common.TPTaskManager;
import com.tradplus.ads.base.event.TPPushCenter;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.base.util.PrivacyDataInfo;
import com.tradplus.ads.common.TaskUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.network.CPErrorUtil;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.ads.pushcenter.event.request.EventLoadEndRequest;
import com.tradplus.ads.pushcenter.event.request.EventShowEndRequest;
import com.tradplus.ads.pushcenter.event.utils.EventPushMessageUtils;
import com.tradplus.ads.pushcenter.utils.RequestUtils;
import com.tradplus.crosspro.R;
import com.tradplus.crosspro.manager.CPAdConfigController;
import com.tradplus.crosspro.manager.CPAdManager;
import com.tradplus.crosspro.manager.CPClickController;
import com.tradplus.crosspro.manager.resource.CPLoader;
import com.tradplus.crosspro.network.banner.views.BannerHtmlWebView;
import com.tradplus.crosspro.network.banner.views.BaseWebView;
import com.tradplus.crosspro.network.banner.views.NativeBannerFactory;
import com.tradplus.crosspro.network.base.CPBaseAd;
import com.tradplus.crosspro.network.base.CPError;
import com.tradplus.crosspro.ui.util.ViewUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one load into one container; the flags below are never reset, so a second
 * load on the same instance keeps the earlier state.
 */
public class CPBannerMgr extends CPBaseAd {


    private static final String TAG = "CrossProBanner";
    private CPBannerAdListener mCPBannerAdListener;
    private CPAdResponse cpAdResponse;
    private FrameLayout bannerView;
    private String mAdId;
    /**
     * Compared with 1 only in showNativeBanner, where it decides whether the factory builds its
     * own close button; no code here changes it.
     */
    private int isShowClose = 1;

    /**
     * Latches true on the first notifyShow, so show-start, impression tracking and onAdImpression
     * go out at most once per instance. The HTML path and registerView can each install a layout
     * listener that calls notifyShow.
     */
    private boolean mIsShowing = false;
    // Set when parseAssets cannot build the creative; its failure ends the load, so the resource
    // load is not started to report a second outcome.
    private boolean mLoadFailed = false;
    /**
     * Banner size in dp. Both stay 0 for unknown size codes, and addViewToBanner then falls back
     * to MATCH_PARENT by WRAP_CONTENT.
     */
    private int width;
    private int height;

    /**
     * The container is kept as is; if it is null, addViewToBanner skips attaching the creative and
     * visibilityTracker only logs.
     */
    public CPBannerMgr(Context context, FrameLayout bannerContainer, String campaignId, String adUnitId, String adSourceId) {
        super(context, campaignId, adUnitId, adSourceId);
        this.bannerView = bannerContainer;
    }


    @Override
    public void load() {
        LogUtil.ownShow("OpenAPIStart...");
        // The config loads asynchronously. On success, the cached config for campaignId is read
        // back from CPAdManager instead of parsing the response string.
        CPAdConfigController cpAdConfigController = new CPAdConfigController();
        cpAdConfigController.setOnConfigListener(new CPAdConfigController.OnConfigListener() {
            @Override
            public void onSuccess(String response) {
                //请求成功
                cpAdResponse = CPAdManager.getInstance(getContext()).getCpAdConfig(campaignId);
                // The ids must be stored for adSourceId before any tracking runs, because
                // replaceTrackIds reads them back to fill the URL placeholders.
                TPDataManager.getInstance().putIds(adSourceId);
                EventSendMessageUtil.getInstance().sendLoadAdNetworkStart(getContext(), campaignId, adSourceId);
                // Without a config, a load-end event carrying the error text is saved and the load
                // fails before any creative or resource loading starts.
                if (cpAdResponse == null) {
                    EventLoadEndRequest loadEndRequest = new EventLoadEndRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_LOAD_AD_END.getValue());
                    loadEndRequest.setCampaign_id(campaignId);
                    loadEndRequest.setAsu_id(adSourceId);
                    loadEndRequest.setError_code("必传素材为空");
                    loadEndRequest.setLoad_time("" + RequestUtils.getInstance().countRuntime(loadEndRequest.getCreateTime()));
                    TPPushCenter.getInstance().saveCrossEvent(loadEndRequest);
                    if (mCPBannerAdListener != null) {
                        mCPBannerAdListener.onAdLoadFailed(new TPError("必传素材为空"));
                    }
                    return;
                }
                mAdId = cpAdResponse.getAd_id();

                // Builds and attaches the creative before the resource load begins. If the build
                // fails, parseAssets has already reported onAdLoadFailed, so the early return
                // avoids a second outcome.
                boolean isHtmlBanner = parseAssets(cpAdResponse);
                if (mLoadFailed) {
                    return;
                }

                //再拿交叉推广广告资源
                CPAdManager.getInstance(getContext()).load(campaignId, new CPLoader.CPLoaderListener() {
                    @Override
                    public void onSuccess() {
                        // For HTML banners the WebView's onLoaded reports success, so this success
                        // is dropped to avoid a second onAdLoaded. A resource failure is still
                        // reported for every creative type.
                        if (mCPBannerAdListener != null && !isHtmlBanner) {
                            Log.i(TAG, "CPAdManager load onAdLoaded: ");
                            mCPBannerAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onFailed(CPError cpError) {
                        if (mCPBannerAdListener != null) {
                            mCPBannerAdListener.onAdLoadFailed(CPErrorUtil.getTradPlusErrorCode(cpError));
                        }
                    }
                }, adSourceId);
            }

            @Override
            public void onError(int code, String msg) {

                // The open-API-start, load-start and load-end events are sent only when a listener
                // is set, so a config error with no listener is not recorded at all.
                if (mCPBannerAdListener != null) {
                    EventSendMessageUtil.getInstance().sendOpenAPIStart(getContext(), "", adSourceId, "");

                    //注入的广告开始
                    EventSendMessageUtil.getInstance().sendLoadAdNetworkStart(getContext(), campaignId, adSourceId);

                    EventLoadEndRequest loadEndRequest = new EventLoadEndRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_LOAD_AD_END.getValue());
                    loadEndRequest.setCampaign_id(campaignId);
                    loadEndRequest.setAsu_id(adSourceId);
                    loadEndRequest.setError_code(TPError.parseErrorCode(code));
                    loadEndRequest.setLoad_time("" + RequestUtils.getInstance().countRuntime(loadEndRequest.getCreateTime()));
                    TPPushCenter.getInstance().saveCrossEvent(loadEndRequest);

                    mCPBannerAdListener.onAdLoadFailed(CPErrorUtil.getErrorCode(code, msg));
                }
            }
        });
        // Kicks off the asynchronous config request; the listener set above handles both outcomes.
        cpAdConfigController.loadConfig(getContext(), campaignId, adUnitId, adSourceId, "4", 0);
    }


    /**
     * Returns true for HTML banners, meaning any material type other than 1. Example: ad_size 3
     * sets 300 by 250 dp and maps to material size "9". An end card of type "9" gives an image
     * banner; otherwise the type "11" URL feeds a native banner.
     */
    private boolean parseAssets(CPAdResponse item) {
        boolean isHtmlBanner = false;
        int adSizeType = item.getAd_size();
        setBannerWidthAndHeight(adSizeType);
        int materialType = item.getMaterial_type();
        if (1 == materialType) {

            String endCardUrl = "";
            String endCardBigPicUrl = "";
            String materialSize = calculateAdSize(String.valueOf(adSizeType));


            // When several end cards match, the last one wins, because each match overwrites the
            // URL.
            List<CPAdResponse.EndCardBean> end_card = item.getEnd_card();
            for (CPAdResponse.EndCardBean bean : end_card) {
                if (bean != null) {
                    String type = bean.getType();
                    if (!TextUtils.isEmpty(type)) {
                        if (materialSize.equals(type)) {
                            endCardUrl = bean.getUrl();
                        }
                        if ("11".equals(type)) {
                            endCardBigPicUrl = bean.getUrl();
                        }
                    }
                }
            }

            LogUtil.ownShow("materialType:" + materialType + ", materialSize :" + materialSize, TAG);

            // The native banner is the fallback when no end card matches the size. Its big-picture
            // URL is still "" if no type "11" entry was found.
            if (TextUtils.isEmpty(endCardUrl)) {
                LogUtil.ownShow("use endCardBigPic to nativebanner:" + endCardBigPicUrl, TAG);
                showNativeBanner(materialSize, endCardBigPicUrl, item);
            } else {
                LogUtil.ownShow("use endCardUrl to Media banner:" + endCardUrl, TAG);
                showImageBanner(endCardUrl);
            }
        } else {
            isHtmlBanner = true;
            String html = "";
            String base64HtmlStr = item.getHtml_content();
            if (!TextUtils.isEmpty(base64HtmlStr)) {
                byte[] htmlByte = new byte[0];
                //对base64格式的数据进行解码。
                if (PrivacyDataInfo.getInstance().getOSVersion() >= 19) {
                    htmlByte = Base64.decode(base64HtmlStr.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                }

                if (PrivacyDataInfo.getInstance().getOSVersion() >= 19) {
                    html = new String(htmlByte, StandardCharsets.UTF_8);
                }
            }
            LogUtil.ownShow("use htmlurl to show banner:" + html, TAG);
            if (!TextUtils.isEmpty(html)) {
                showHtmlBanner(html);
            } else {
                // Marks the load as failed so load returns before starting the resource load.
                mLoadFailed = true;
                if (mCPBannerAdListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    tpError.setErrorMessage("html content is empty or OS version < 19");
                    mCPBannerAdListener.onAdLoadFailed(tpError);
                }
            }
        }
        return isHtmlBanner;
    }

    /**
     * The image loads asynchronously into the ImageView. It is passed as the only click view, so
     * clicks elsewhere in the wrapper do nothing, except on the ad badge that addViewToBanner
     * appends.
     */
    private void showImageBanner(String endCardUrl) {
        ImageView imageView = new ImageView(getContext());
        TPImageLoader.getInstance().loadImage(imageView, endCardUrl);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(imageView);

        ArrayList<View> views = new ArrayList<>();
        views.add(imageView);

        addViewToBanner(frameLayout, null, views);
    }

    private void showHtmlBanner(final String html) {

        // The WebView is created and attached on the main thread. visibilityTracker below runs
        // right away on the calling thread against the outer container, so the impression can fire
        // at its next layout pass.
        TPTaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BaseWebView view = new BannerHtmlWebView(getContext());
                view.setLoadListener(new BaseWebView.InnerHtmlLoadListener() {
                    @Override
                    public void onLoaded() {
                        if (mCPBannerAdListener != null) {
                            mCPBannerAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onJump(String url) {

                    }

                    @Override
                    public void onClicked() {
                        adClicked();
                    }

                    @Override
                    public void onDestory() {

                    }
                });
                view.loadHtmlResponse(html);
                // Passing null click views skips registerView; clicks reach adClicked through the
                // WebView's onClicked callback instead.
                addViewToBanner(view, null, null);
            }
        });
        visibilityTracker(bannerView);
    }

    private void showNativeBanner(String materialSize, String endCardBigPicUrl, CPAdResponse item) {
        NativeBannerFactory nativeBannerFactory = new NativeBannerFactory();
        nativeBannerFactory.setShowClose(isShowClose == 1);
        ViewGroup adLayout = nativeBannerFactory.createNativeBanner(getContext(), item, endCardBigPicUrl, materialSize);
        // A null layout ends the load as failed, and nothing is attached to the container.
        if (adLayout == null) {
            mLoadFailed = true;
            if (mCPBannerAdListener != null) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                tpError.setErrorMessage("nativeBannerFactory adLayout == null or context == null");
                mCPBannerAdListener.onAdLoadFailed(tpError);
            }
            return;
        }
        ImageView closeIcon = nativeBannerFactory.getCloseImageView();
        ArrayList<View> clickViews = nativeBannerFactory.getClickViews();
        addViewToBanner(adLayout, closeIcon, clickViews);
    }


    /**
     * Attaches the creative centered in the container. Example: size code 4 gives 728 by 90 dp,
     * converted to pixels by dp2px. The close and badge overlays are added to the creative itself,
     * not to the container.
     */
    private void addViewToBanner(ViewGroup child, ImageView closeImageView, ArrayList<View> views) {
        FrameLayout.LayoutParams bannerParams;

        if (width > 0 && height > 0) {
            bannerParams = new FrameLayout.LayoutParams(ViewUtil.dp2px(getContext(), width),
                    ViewUtil.dp2px(getContext(), height));
        } else {
            bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        bannerParams.gravity = Gravity.CENTER;

        LogUtil.ownShow("addViewToBanner width:" + width + ", height :" + height, TAG);
        if (bannerView != null) {
            bannerView.addView(child, bannerParams);
        }

        // The factory's close icon is used when present; otherwise a 15 dp close button is built
        // at the top right. Either way, closing sends a close event, calls onAdClosed and empties
        // the creative, which stays attached to the container.
        if (closeImageView != null) {
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventSendMessageUtil.getInstance().sendAdVideoClose(getContext(), campaignId, mAdId, "1", adSourceId);

                    if (mCPBannerAdListener != null) {
                        mCPBannerAdListener.onAdClosed();
                    }

                    if (child != null) {
                        child.removeAllViews();
                    }
                }
            });
        } else {
            ImageView mImageView = new ImageView(getContext());
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventSendMessageUtil.getInstance().sendAdVideoClose(getContext(), campaignId, mAdId, "1", adSourceId);

                    if (mCPBannerAdListener != null) {
                        mCPBannerAdListener.onAdClosed();
                    }
                    if (child != null) {
                        child.removeAllViews();
                    }
                }
            });
            mImageView.setBackgroundResource(R.drawable.tp_bg_banner_close);

            RelativeLayout closeLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams imageP = new RelativeLayout.LayoutParams(ViewUtil.dp2px(getContext(), 15.0F), ViewUtil.dp2px(getContext(), 15.0F));
            imageP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imageP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeLayout.addView(mImageView, imageP);
            if (child != null) {
                child.addView(closeLayout);
            }
        }


        // The ad badge is added only when no factory close icon exists: image and HTML banners, or
        // a native banner without one. It sits 16 by 10 dp at the bottom right and joins the click
        // views, so tapping it also counts as a click.
        if (closeImageView == null) {
            ImageView adImageView = new ImageView(getContext());
            adImageView.setBackgroundResource(R.drawable.tp_bg_banner_ad);
            RelativeLayout adLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams mBottomP = new RelativeLayout.LayoutParams(ViewUtil.dp2px(getContext(), 16.0F), ViewUtil.dp2px(getContext(), 10.0F));
            mBottomP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adLayout.addView(adImageView, mBottomP);
            if (child != null) {
                child.addView(adLayout);
            }
            if (views != null) {
                views.add(adImageView);
            }
        }
        // Only the HTML path passes null here. It gets no click registration and relies on the
        // tracker installed in showHtmlBanner.
        if (views != null) {
            registerView(child, views);
        }
    }

    /**
     * With no view group, it reports a show failure to the listener and sends a show-end event
     * with code "14", then stops before any click or visibility setup.
     */
    private void registerView(ViewGroup viewGroup, ArrayList<View> views) {

        if (viewGroup == null) {
            if (mCPBannerAdListener != null) {
                mCPBannerAdListener.onShowFailed(new TPError("registerView viewGroup is null"));
            }
            EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "14", adSourceId);
            return;
        }
        try {
            ArrayList<View> viewArrayList = new ArrayList<>();
            // Collects every descendant first, because registerViewClick attaches the listener
            // only to click views found in that list. Views outside the creative's tree are
            // skipped.
            getAllChildByViewGroup(viewGroup, viewArrayList);
            registerViewClick(viewArrayList, views, onClickListener);
        } catch (Exception e) {
            Log.v(TAG, "register view click exception:" + e);
        }
        visibilityTracker(viewGroup);
    }

    /**
     * Treats the first global layout of the group as the banner being shown; no on-screen or
     * visible-area check is made.
     */
    private void visibilityTracker(ViewGroup viewGroup) {
        if (viewGroup == null) {
            Log.v(TAG, "visibilityTracker bannerView == null, 无法监测展示状态:");
            return;
        }
        final ViewTreeObserver viewTreeObserver = viewGroup.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            return;
        }
        // A one-shot listener: it removes itself on its first call, while the observer is still
        // alive, and then calls notifyShow.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                notifyShow();
            }
        });
    }

    /**
     * Order: show-start event, latch, third-party track-start events and a push of the impression
     * URLs, a show-end event with "1", then onAdImpression.
     */
    private void notifyShow() {

        if (mIsShowing) {
            return;
        }
        EventSendMessageUtil.getInstance().sendShowAdStart(getContext(), campaignId, mAdId, adSourceId);
        mIsShowing = true;
        // Without a config or context, the impression URLs are skipped, but the show-end event and
        // onAdImpression still fire.
        if (cpAdResponse != null && getContext() != null) {
            sendTrackStart(getContext(), false);

            EventShowEndRequest showEndRequest = new EventShowEndRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_SHOW_PUSH_FAILED.getValue());
            showEndRequest.setCampaign_id(campaignId);
            showEndRequest.setAd_id(mAdId);
            showEndRequest.setAsu_id(adSourceId);
            EventSendMessageUtil.getInstance().pushTrackToServer(getContext(), replaceTrackIds(cpAdResponse.getImp_track_url_list()), showEndRequest);
        }
        EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "1", adSourceId);

        if (mCPBannerAdListener != null) {
            mCPBannerAdListener.onAdImpression();
        }
    }

    /**
     * If clickViews is null, every collected view gets the listener. Otherwise only click views
     * that are also in allChildViews get it.
     */
    protected void registerViewClick(final ArrayList<View> allChildViews, final List<View> clickViews, View.OnClickListener onClickListener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                if (!allChildViews.contains(v)) {
                    continue;
                }
                v.setOnClickListener(onClickListener);
            }
        } else {
            for (View v : allChildViews) {
                v.setOnClickListener(onClickListener);
            }
        }

    }

    /**
     * Shared by all registered click views. Any Throwable from adClicked is printed and not
     * rethrown into the view's click handling.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                adClicked();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Walks depth-first and adds each nested ViewGroup after its own children; the root group
     * itself is never added.
     */
    protected void getAllChildByViewGroup(ViewGroup viewGroup, ArrayList<View> viewArrayList) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                getAllChildByViewGroup((ViewGroup) child, viewArrayList);
            }
            viewArrayList.add(child);
        }
    }


    /**
     * Starts the click controller first. Its callbacks send the click event when the click starts
     * and start the app download on the UI thread. The tracking and onAdClicked below run as soon
     * as startClick returns, without waiting for those callbacks.
     */
    public void adClicked() {

        CPClickController cpClickController = new CPClickController(getContext(), cpAdResponse, adSourceId);
        final boolean[] isClicked = {true};
        cpClickController.startClick("", new CPClickController.ClickStatusCallback() {
            @Override
            public void clickStart() {
                // cpAdResponse is read here without a null check, unlike the tracking block below.
                EventSendMessageUtil.getInstance().sendClickAd(getContext(), campaignId, cpAdResponse.getAd_id(), adSourceId);
                isClicked[0] = true;
            }

            @Override
            public void clickEnd() {
                isClicked[0] = false;
            }

            @Override
            public void downloadApp(String url) {
                TaskUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CPAdManager.getInstance(getContext()).startDownloadApp(campaignId, cpAdResponse, url, adSourceId);
                    }
                });
            }
        });

        // Click tracking mirrors notifyShow, using the click URL list and the click-failure event
        // type.
        if (cpAdResponse != null && getContext() != null) {
            sendTrackStart(getContext(), true);

            EventShowEndRequest showEndRequest = new EventShowEndRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_CLICK_PUSH_FAILED.getValue());
            showEndRequest.setCampaign_id(cpAdResponse.getCampaign_id());
            showEndRequest.setAd_id(cpAdResponse.getAd_id());
            showEndRequest.setAsu_id(adSourceId);
            EventSendMessageUtil.getInstance().pushTrackToServer(getContext(), replaceTrackIds(cpAdResponse.getClick_track_url_list()), showEndRequest);
        }

        if (mCPBannerAdListener != null) {
            mCPBannerAdListener.onAdClicked();
        }
    }

    /**
     * Reads cpAdResponse without a null check, so callers check it first. It sends one track-start
     * event per URL after placeholder replacement.
     */
    private void sendTrackStart(Context context, boolean isClick) {

        List<String> trackList = replaceTrackIds(isClick ? cpAdResponse.getClick_track_url_list() : cpAdResponse.getImp_track_url_list());

        if (trackList != null) {
            for (int i = 0; i < trackList.size(); i++) {
                EventSendMessageUtil.getInstance().sendThirdCheckStart(context, cpAdResponse.getCampaign_id(), cpAdResponse.getAd_id(), adSourceId, isClick, trackList.get(i));
            }
        }
    }

    /**
     * 上报的链接进行动态参数替换
     */
    private List<String> replaceTrackIds(List<String> trackList) {
        // Returns a new list and never null; it is empty for a null input. Each URL has all three
        // placeholders replaced with ids stored by putIds during load. Example:
        // "...?r=__TP_REQ_ID__" gets the stored request id in place of the placeholder.
        List<String> mNewTrackList = new ArrayList<>();
        TPDataManager mDataManager = TPDataManager.getInstance();
        if (trackList != null) {
            for (int i = 0; i < trackList.size(); i++) {
                String replacedUrl = trackList.get(i).replace("__TP_REQ_ID__", mDataManager.getIds(adSourceId).getRequest_id())
                        .replace("__TP_IMP_ID__", mDataManager.getIds(adSourceId).getImpression_id())
                        .replace("__TP_CLK_ID__", mDataManager.getIds(adSourceId).getClick_id());
                LogUtil.ownShow("cross pro url = " + replacedUrl);
                mNewTrackList.add(replacedUrl);
            }
        }
        return mNewTrackList;
    }

    public CPBannerAdListener getCPBannerAdListener() {
        return mCPBannerAdListener;
    }

    public void setCPBannerAdListener(CPBannerAdListener mCPBannerAdListener) {
        this.mCPBannerAdListener = mCPBannerAdListener;
    }

    /**
     * Maps a size code to an end-card type string: "2" to "8", "3" to "9", "4" to "10", and "1" or
     * any other value to "7". parseAssets compares the result with each end card's type.
     */
    public String calculateAdSize(String adSize) {
        String mAdSize;
        if ("2".equals(adSize)) {
            mAdSize = "8";
        } else if ("3".equals(adSize)) {
            mAdSize = "9";
        } else if ("4".equals(adSize)) {
            mAdSize = "10";
        } else {
            mAdSize = "7";
        }
        return mAdSize;
    }


    /**
     * Unknown codes match no case and leave width and height as they were, which is 0 on a fresh
     * instance.
     */
    private void setBannerWidthAndHeight(int netSize) {
        /** 尺寸 1: 320x50，2: 320x90，3: 300x250，4: 728x90 */
        switch (netSize) {
            case 1:
                width = 320;
                height = 50;
                break;
            case 2:
                width = 320;
                height = 90;
                break;
            case 3:
                width = 300;
                height = 250;
                break;
            case 4:
                width = 728;
                height = 90;
                break;
        }
    }

    /**
     * Returns true in every case, without checking load state.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Does nothing; the creative is attached to the container during load.
     */
    @Override
    public void show() {

    }

    /**
     * Empties the container and drops the reference. After this, addViewToBanner no longer
     * attaches anything, and visibilityTracker on the container returns early.
     */
    public void onDestroy() {
        if (null != bannerView) {
            bannerView.removeAllViews();
            bannerView = null;
        }
    }
}
