/*
 * Loads and renders a cross-promotion native ad. load() fetches the campaign config, builds a
 * NativeAd from its creative fields and preloads resources through CPAdManager, then reports the
 * result to the listener. getRenderView() builds the view, and registerView wires click and close
 * handlers, starts any embedded PlayerView and waits for a global layout pass to report the
 * impression. Impression reporting is guarded by mIsShowing, so the video start callback and the
 * layout callback together fire third-party tracks and onAdImpression at most once per instance.
 * Clicks go through adClicked, which starts CPClickController and sends click tracks whose
 * placeholder ids are filled from TPDataManager.
 */
package com.tradplus.crosspro.network.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.common.TPDataManager;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.event.TPPushCenter;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.common.TaskUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.network.CPErrorUtil;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.ads.pushcenter.event.request.EventLoadEndRequest;
import com.tradplus.ads.pushcenter.event.request.EventShowEndRequest;
import com.tradplus.ads.pushcenter.event.utils.EventPushMessageUtils;
import com.tradplus.ads.pushcenter.utils.RequestUtils;
import com.tradplus.crosspro.manager.CPAdConfigController;
import com.tradplus.crosspro.manager.CPAdManager;
import com.tradplus.crosspro.manager.CPClickController;
import com.tradplus.crosspro.manager.resource.CPLoader;
import com.tradplus.crosspro.network.base.CPBaseAd;
import com.tradplus.crosspro.network.base.CPError;
import com.tradplus.crosspro.network.base.CPErrorCode;
import com.tradplus.crosspro.network.nativead.views.NativeFactory;
import com.tradplus.crosspro.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Native Ad
 */

public class CPNativeAd extends CPBaseAd {

    /**
     * Receives load, show, impression, click and close callbacks; every call site checks it for
     * null, so it may be left unset.
     */
    private CPNativeAdListener cpNativeAdListener;
    /**
     * View built by createNative; adClose reads it to detach the view from its parent.
     */
    private ViewGroup mRenderView;
    /**
     * Campaign config set in load's success path; it stays null until then, which is why the show
     * and click tracking paths check it.
     */
    private CPAdResponse cpAdResponse;
    /**
     * Creative fields copied from the response; each checkCPAdNativeAd call replaces it, and
     * createNative passes it to NativeFactory.
     */
    protected NativeAd mNativeAd;
    /**
     * Applied to the first PlayerView found in registerView, so setVideoMute must be called before
     * registerView to take effect.
     */
    private boolean videoMute = true;
    private static final String TAG = "CrossPro";
    /**
     * Ad id from the config, used in most event reports; null until load succeeds.
     */
    private String mAdId;
    /** whether show track is sent */
    private boolean mIsShowing = false;

    public CPNativeAd(Context context, String campaignId, String adUnitId, String adSourceId) {
        super(context, campaignId, adUnitId, adSourceId);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Asynchronous: results reach the listener from the config controller's callbacks, not through
     * a return value.
     */
    @Override
    public void load() {
        LogUtil.ownShow("OpenAPIStart...");
        CPAdConfigController configController = new CPAdConfigController();
        configController.setOnConfigListener(new CPAdConfigController.OnConfigListener() {
            @Override
            public void onSuccess(String response) {
                // Reads the config for campaignId from CPAdManager rather than parsing the
                // response string passed to this callback.
                cpAdResponse = CPAdManager.getInstance(getContext()).getCpAdConfig(campaignId);
                mAdId = cpAdResponse.getAd_id();
                // Stores the ids for adSourceId, which replaceTrackIds later reads to fill the
                // tracking placeholders.
                TPDataManager.getInstance().putIds(adSourceId);
                EventSendMessageUtil.getInstance().sendLoadAdNetworkStart(getContext(), campaignId, adSourceId);
                // Null only when button, icon, title and description are all empty; a video or an
                // end card alone is not enough.
                final NativeAd cpAdNative = checkCPAdNativeAd(cpAdResponse);
                if (cpAdNative == null) {
                    // Records a load-end event with a fixed error text and the elapsed time, then
                    // fails the load without preloading any resources.
                    EventLoadEndRequest loadEndRequest = new EventLoadEndRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_LOAD_AD_END.getValue());
                    loadEndRequest.setCampaign_id(campaignId);
                    loadEndRequest.setAsu_id(adSourceId);
                    loadEndRequest.setError_code("必传素材为空");
                    loadEndRequest.setLoad_time(RequestUtils.getInstance().countRuntime(loadEndRequest.getCreateTime()) + "");
                    TPPushCenter.getInstance().saveCrossEvent(loadEndRequest);
                    if (cpNativeAdListener != null) {
                        cpNativeAdListener.onAdLoadFailed(new TPError("必传素材为空"));
                    }
                    return;
                }
                // Preloads the campaign's resources; onAdLoaded is delivered with the NativeAd
                // built above only after that succeeds.
                CPAdManager.getInstance(getContext()).load(campaignId, new CPLoader.CPLoaderListener() {
                    @Override
                    public void onSuccess() {
                        if (cpNativeAdListener != null) {
                            cpNativeAdListener.onAdLoaded(cpAdNative);
                        }
                    }

                    @Override
                    public void onFailed(CPError cpError) {
                        if (cpNativeAdListener != null) {
                            cpNativeAdListener.onAdLoadFailed(CPErrorUtil.getTradPlusErrorCode(cpError));
                        }
                    }
                }, adSourceId);
            }

            // Sends the start events ahead of a load-end event carrying the parsed error code; all
            // of this, including the events, is skipped when no listener is set.
            @Override
            public void onError(int code, String msg) {
                if (cpNativeAdListener != null) {
                    EventSendMessageUtil.getInstance().sendOpenAPIStart(getContext(), "", adSourceId, "");
                    EventSendMessageUtil.getInstance().sendLoadAdNetworkStart(getContext(), campaignId, adSourceId);

                    EventLoadEndRequest loadEndRequest = new EventLoadEndRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_LOAD_AD_END.getValue());
                    loadEndRequest.setCampaign_id(campaignId);
                    loadEndRequest.setAsu_id(adSourceId);
                    loadEndRequest.setError_code(TPError.parseErrorCode(code));
                    loadEndRequest.setLoad_time(RequestUtils.getInstance().countRuntime(loadEndRequest.getCreateTime()) + "");
                    TPPushCenter.getInstance().saveCrossEvent(loadEndRequest);

                    cpNativeAdListener.onAdLoadFailed(CPErrorUtil.getErrorCode(code, msg));
                }
            }
        });
        // Starts the asynchronous config request; the listener set above continues the flow.
        configController.loadConfig(getContext(), campaignId, adUnitId, adSourceId, "1", 0);
    }

    @Override
    public void show() {

    }

    /**
     * Copies each non-empty creative field into a fresh NativeAd held in mNativeAd. Example: a
     * response with only a video_url and no button, icon, title or description still gets a
     * PlayerView attached, but the method returns null while mNativeAd keeps the partly filled
     * object.
     */
    private NativeAd checkCPAdNativeAd(CPAdResponse response) {
        mNativeAd = new NativeAd();
        String mButton = response.getButton();
        if (!TextUtils.isEmpty(mButton)) {
            mNativeAd.setButton(mButton);
        }
        String mIcon = response.getIcon();
        if (!TextUtils.isEmpty(mIcon)) {
            mNativeAd.setIcon(mIcon);
        }
        String mTitle = response.getTitle();
        if (!TextUtils.isEmpty(mTitle)) {
            mNativeAd.setTitle(mTitle);
        }
        String mDesc = response.getDescription();
        if (!TextUtils.isEmpty(mDesc)) {
            mNativeAd.setDescription(mDesc);
        }
        String mVideo_url = response.getVideo_url();
        if (!TextUtils.isEmpty(mVideo_url)) {
            mNativeAd.setVideo_url(mVideo_url);
            // The PlayerView is attached only when a video URL is present.
            setPlayerVideo(response, mNativeAd);
        }
        List<CPAdResponse.EndCardBean> endCardBeans = response.getEnd_card();
        if (endCardBeans != null && !endCardBeans.isEmpty()) {
            // Only the first end card's URL is used; later entries are ignored.
            String endCardUrl = endCardBeans.get(0).getUrl();
            if (!TextUtils.isEmpty(endCardUrl)) {
                mNativeAd.setEndCard(endCardUrl);
            }
        }
        if (TextUtils.isEmpty(mButton) && TextUtils.isEmpty(mIcon) && TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mDesc)) {
            return null;
        }
        return mNativeAd;
    }

    /**
     * Builds a PlayerView inside a new RelativeLayout and maps its callbacks to tracking. Video
     * start enters the impression path, quartile progress sends quartile events, failure reports a
     * show failure, and a click goes through adClicked.
     */
    private void setPlayerVideo(CPAdResponse cpAdResponse, NativeAd nativeAd) {
        RelativeLayout playLayout = new RelativeLayout(getContext());
        PlayerView playerView = new PlayerView(playLayout, new PlayerView.OnPlayerListener() {
            @Override
            public void onVideoPlayStart() {
                LogUtil.ownShow("onVideoPlayStart...");
                EventSendMessageUtil.getInstance().sendAdVideoStart(getContext(), campaignId, mAdId, adSourceId);
                notifyShow();
            }

            @Override
            public void onVideoUpdateProgress(int progress) {

            }

            @Override
            public void onVideoPlayProgress(int progress) {
                // Only the exact values 25, 50 and 75 report; any other value, such as 30, falls
                // through the switch with no effect.
                switch (progress) {
                    case 25:
                        LogUtil.ownShow("onVideoProgress25.......");
                        EventSendMessageUtil.getInstance().sendAdVideoProgress25(getContext(), campaignId, mAdId, adSourceId);
                        break;
                    case 50:
                        LogUtil.ownShow("onVideoProgress50.......");
                        EventSendMessageUtil.getInstance().sendAdVideoProgress50(getContext(), campaignId, mAdId, adSourceId);
                        break;
                    case 75:
                        LogUtil.ownShow("onVideoProgress75.......");
                        EventSendMessageUtil.getInstance().sendAdVideoProgress75(getContext(), campaignId, mAdId, adSourceId);
                        break;
                }
            }

            @Override
            public void onVideoPlayCompletion() {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoShowFailed(CPError cpError) {
                // The listener gets the error description first, then showFailed maps the error
                // code to a show-end report.
                if (cpNativeAdListener != null) {
                    cpNativeAdListener.onShowFailed(new TPError(cpError.getDesc()));
                }
                Log.i(TAG, "onVideoShowFailed: errorCode :" + cpError.getCode() + ", errorMsg :" + cpError.getDesc());
                showFailed(cpError);
            }

            @Override
            public void onVideoCloseClick() {

            }

            @Override
            public void onVideoClick() {
                // Clicks that arrive before the config has loaded are ignored, since adClicked
                // reads the response.
                if (cpAdResponse != null) {
                    adClicked();
                }
            }

            @Override
            public void onVideoSkip() {

            }
        }, TradPlus.invoker().getChinaHandler() != null, "1");
        nativeAd.setPlayerView(playerView);
    }

    /**
     * Reports the show end event for a video show failure.
     */
    private void showFailed(CPError cpError) {
        // Maps each of four CPErrorCode values to its own code string in the show-end event; any
        // other code sends no show-end report.
        if (cpError.getCode().equals(CPErrorCode.videoLoadError)) {
            EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "20", adSourceId);
        } else if (cpError.getCode().equals(CPErrorCode.videoPlayError)) {
            EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "24", adSourceId);
        } else if (cpError.getCode().equals(CPErrorCode.timeOutError)) {
            EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "3", adSourceId);
        } else if (cpError.getCode().equals(CPErrorCode.noADError)) {
            EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "5", adSourceId);
        }
    }

    /**
     * Reached from both the video start callback and the first global layout pass. The flag lets
     * only the first call send tracks and onAdImpression. It is set before the null checks, so a
     * first call made without a response or context still marks the impression as handled.
     */
    private void notifyShow() {
        if (mIsShowing) {
            return;
        }
        mIsShowing = true;
        if (cpAdResponse != null && getContext() != null) {
            //send third party show track
            sendTrackStart(getContext(), false);
            // pushTrackToServer receives the same placeholder-filled impression URLs, together
            // with a show-end request tagged with the show push-failed stat.
            EventShowEndRequest showEndRequest = new EventShowEndRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_SHOW_PUSH_FAILED.getValue());
            showEndRequest.setCampaign_id(campaignId);
            showEndRequest.setAd_id(mAdId);
            showEndRequest.setAsu_id(adSourceId);
            EventSendMessageUtil.getInstance().pushTrackToServer(getContext(), replaceTrackIds(cpAdResponse.getImp_track_url_list()), showEndRequest);
        }

        if (cpNativeAdListener != null) {
            cpNativeAdListener.onAdImpression();
        }
    }

    /**
     * Builds the ad view from the response and mNativeAd, then registers it with the factory's
     * click views; a null view means no registration and no show events.
     */
    private void createNative(CPAdResponse cpAdResponse) {
        NativeFactory nativeFactory = new NativeFactory();
        mRenderView = nativeFactory.createNative(getContext(), cpAdResponse, mNativeAd);
        if (mRenderView == null) {
            return;
        }

        registerView(mRenderView, nativeFactory.getClickViews());
    }

    /**
     * 替换跟踪链接中的占位符后send
     */
    private void sendTrackStart(Context context, boolean isClick) {
        // Picks click or impression URLs by isClick. A missing or empty URL list sends nothing,
        // because replaceTrackIds returns an empty list for null input.
        List<String> trackUrls = replaceTrackIds(isClick ? cpAdResponse.getClick_track_url_list() : cpAdResponse.getImp_track_url_list());
        if (trackUrls == null) {
            return;
        }
        for (int i = 0; i < trackUrls.size(); i++) {
            // One third-party check event is sent per URL, using the response's own campaign and
            // ad ids.
            EventSendMessageUtil.getInstance().sendThirdCheckStart(context, cpAdResponse.getCampaign_id(), cpAdResponse.getAd_id(), adSourceId, isClick, trackUrls.get(i));
        }
    }

    /**
     * 替换
     */
    private List<String> replaceTrackIds(List<String> trackUrls) {
        // Substitutes the request, impression and click ids stored by putIds for adSourceId into
        // each URL. Example: a URL ending in ?r=__TP_REQ_ID__, with a stored request id of abc,
        // becomes ?r=abc; URLs without placeholders pass through unchanged, and order is kept.
        List<String> list = new ArrayList<>();
        TPDataManager tpDataManage = TPDataManager.getInstance();
        if (trackUrls != null) {
            for (int i = 0; i < trackUrls.size(); i++) {
                String checkUrl = trackUrls.get(i);
                String replacedUrl = checkUrl.replace("__TP_REQ_ID__", tpDataManage.getIds(adSourceId).getRequest_id())
                        .replace("__TP_IMP_ID__", tpDataManage.getIds(adSourceId).getImpression_id())
                        .replace("__TP_CLK_ID__", tpDataManage.getIds(adSourceId).getClick_id());
                LogUtil.ownShow("cross pro url = " + replacedUrl);
                list.add(replacedUrl);
            }
        }
        return list;
    }

    public void registerView(ViewGroup adLayout, List<View> clickViews) {
        // The show-start event is sent first, before any check on adLayout. A null layout then
        // fails the show with code 14. Otherwise the first PlayerView is configured and loaded,
        // click listeners are bound and the impression tracker is armed.
        EventSendMessageUtil.getInstance().sendShowAdStart(getContext(), campaignId, mAdId, adSourceId);
        if (adLayout == null) {
            if (cpNativeAdListener != null) {
                cpNativeAdListener.onShowFailed(new TPError("registerView adLayout is null"));
            }
            EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "14", adSourceId);
            return;
        }
        try {
            ArrayList<View> allChildView = new ArrayList<>();
            getAllChildByViewGroup(adLayout, allChildView);
            // Only the first PlayerView in the collected order is set up with the response, video
            // URL and mute setting; the loop stops there.
            for (View view : allChildView) {
                if (view instanceof PlayerView) {
                    ((PlayerView) view).setSetting(cpAdResponse);
                    ((PlayerView) view).load(cpAdResponse.getVideo_url());
                    ((PlayerView) view).setVideoMute(videoMute);
                    break;
                }
            }
            registerViewClick(allChildView, clickViews, onClickListener);
        } catch (Exception e) {
            Log.v(TAG, "register view click exception:" + e);
        }
        // The impression is reported later, on layout, not here.
        visibilityTracker(adLayout);
        EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "1", adSourceId);
    }

    /**
     * 跟踪view显示
     */
    private void visibilityTracker(ViewGroup adLayout) {
        // Reports the impression on the next global layout pass rather than at once. If the
        // observer is no longer alive, no layout-based impression is reported.
        final ViewTreeObserver viewTreeObserver = adLayout.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            return;
        }
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewTreeObserver.isAlive()) {
                    // Removing the listener first keeps later layout passes from calling it again;
                    // notifyShow's flag covers the case where the video start already reported.
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                Log.i(TAG, "mIsShowing = " + mIsShowing);
                notifyShow();
            }
        });
    }

    /**
     * adview close
     */
    public void adClose() {
        // The listener is notified and the close event is sent before the view is removed.
        if (cpNativeAdListener != null) {
            cpNativeAdListener.onAdClosed();
        }
        EventSendMessageUtil.getInstance().sendAdVideoClose(getContext(), campaignId, mAdId, "1", adSourceId);
        // The render view is detached from its parent only while it is attached to a window.
        if (mRenderView != null && mRenderView.getWindowToken() != null) {
            if (mRenderView.getParent() != null) {
                ((ViewGroup) mRenderView.getParent()).removeView(mRenderView);
            }
        }
    }

    /**
     * ad click
     */
    public void adClicked() {
        final boolean[] clickStart = {true};
        // The click is handed to CPClickController first. Click tracking and onAdClicked then run
        // at once, without waiting for the controller's callbacks.
        CPClickController cpClickController = new CPClickController(getContext(), cpAdResponse, adSourceId);
        cpClickController.startClick("", new CPClickController.ClickStatusCallback() {

            @Override
            public void clickStart() {
                EventSendMessageUtil.getInstance().sendClickAd(getContext(), campaignId, cpAdResponse.getAd_id(), adSourceId);
                clickStart[0] = true;
            }

            @Override
            public void clickEnd() {
                clickStart[0] = false;
            }

            @Override
            public void downloadApp(final String url) {
                // The download is started on the UI thread through TaskUtils, whatever thread the
                // callback uses.
                TaskUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CPAdManager.getInstance(getContext()).startDownloadApp(campaignId, cpAdResponse, url, adSourceId);
                    }
                });

            }
        });
        // Follows the same track pattern as notifyShow, using click URLs and the click push-failed
        // stat. Nothing limits this to once, so every click sends its tracks again.
        if (cpAdResponse != null && getContext() != null) {
            //send third party click track
            sendTrackStart(getContext(), true);
            EventShowEndRequest showEndRequest = new EventShowEndRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_CLICK_PUSH_FAILED.getValue());
            showEndRequest.setCampaign_id(cpAdResponse.getCampaign_id());
            showEndRequest.setAd_id(cpAdResponse.getAd_id());
            showEndRequest.setAsu_id(adSourceId);
            EventSendMessageUtil.getInstance().pushTrackToServer(getContext(), replaceTrackIds(cpAdResponse.getClick_track_url_list()), showEndRequest);
        }
        if (cpNativeAdListener != null) {
            cpNativeAdListener.onAdClicked();
        }
    }

    /**
     * Shared click handler; an Exception thrown in adClicked is swallowed rather than passed into
     * the host view's click dispatch.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                adClicked();
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * Bound to views tagged CP_CLOSE; exceptions from adClose are swallowed in the same way.
     */
    View.OnClickListener onCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                adClose();
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * With an explicit clickViews list, only views inside the registered layout get handlers. A
     * view whose String tag is CP_CLOSE gets the close handler instead of the click handler. With
     * a null list every descendant becomes clickable, with no close detection.
     */
    protected void registerViewClick(ArrayList<View> allChildView, List<View> clickViews,
                                     View.OnClickListener onClickListener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                if (!allChildView.contains(view)) {
                    continue;
                }
                if (view.getTag() != null && view.getTag() instanceof String && TextUtils.equals(view.getTag().toString(), "CP_CLOSE")) {
                    view.setOnClickListener(onCloseClickListener);
                } else {
                    view.setOnClickListener(onClickListener);
                }
            }
        } else {
            for (View v : allChildView) {
                v.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Collects descendants depth-first, adding a child group's descendants before the group
     * itself; the root is not added. Example: root containing group A, which contains view B,
     * gives the list [B, A].
     */
    protected void getAllChildByViewGroup(ViewGroup viewGroup, ArrayList<View> allChildViews) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                getAllChildByViewGroup((ViewGroup) child, allChildViews);
            }
            allChildViews.add(child);
        }
    }

    /**
     * Returns milliseconds. The config's ad_expire_time is taken as seconds, so 600 gives 600000.
     * A missing config or a non-positive value falls back to three hours, 10800000 ms.
     */
    public long getExpreTime() {
        CPAdResponse response = CPAdManager.getInstance(getContext()).getCpAdConfig(campaignId);
        if (response != null && response.getAd_expire_time() > 0) {
            return response.getAd_expire_time() * 1000;
        }
        return 3 * 60 * 60 * 1000;
    }

    /**
     * Each call builds a new view through createNative, which also registers it and sends show
     * events, so calling this twice creates and registers two views.
     */
    public ViewGroup getRenderView() {
        createNative(cpAdResponse);
        return mRenderView;
    }

    public CPNativeAdListener getCpNativeAdListener() {
        return cpNativeAdListener;
    }

    public void setCpNativeAdListener(CPNativeAdListener cpNativeAdListener) {
        this.cpNativeAdListener = cpNativeAdListener;
    }

    /**
     * Affects only PlayerViews set up by later registerView calls.
     */
    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

}
