/*
 * Loads and shows a cross-promotion interstitial for one campaign and reports each stage to a
 * CPRewardVideoAdListener while logging tracking events. load first fetches the campaign config,
 * then asks CPAdManager to load its resources, and only after the config arrives does it record
 * the ad id used by later events. show registers a message listener under a key made from the
 * config key and the current time, then opens either a full-screen activity or a half-screen
 * dialog with that same time so their events reach this listener. isReady checks that the end card
 * and video resources exist and logs a readiness state code. The listener and direction should be
 * set before load and show, since both read them.
 */
package com.tradplus.crosspro.network.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.common.TPDataManager;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.event.TPPushCenter;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.common.util.DeviceUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.network.CPErrorUtil;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.ads.pushcenter.event.request.EventLoadEndRequest;
import com.tradplus.ads.pushcenter.event.request.EventReadyRequest;
import com.tradplus.ads.pushcenter.event.utils.EventPushMessageUtils;
import com.tradplus.ads.pushcenter.utils.RequestUtils;
import com.tradplus.crosspro.manager.CPAdConfigController;
import com.tradplus.crosspro.manager.CPAdManager;
import com.tradplus.crosspro.manager.CPAdMessager;
import com.tradplus.crosspro.manager.resource.CPLoader;
import com.tradplus.crosspro.manager.resource.CPResourceStatus;
import com.tradplus.crosspro.network.base.CPBaseAd;
import com.tradplus.crosspro.network.base.CPError;
import com.tradplus.crosspro.network.base.CPErrorCode;
import com.tradplus.crosspro.network.rewardvideo.CPRewardVideoAdListener;
import com.tradplus.crosspro.ui.CPAdActivity;
import com.tradplus.crosspro.ui.HalfScreenDialog;

public class CPInterstitialAd extends CPBaseAd {
    /**
     * Every callback in this class checks it for null, so with no listener set, results are
     * dropped silently.
     */
    private CPRewardVideoAdListener cpRewardVideoAdListener;
    /**
     * Stays null until the config load succeeds, so events sent earlier carry a null ad id.
     */
    private String mAdId;
    /**
     * A value of 1 selects the full-screen activity in show; any other value selects the
     * half-screen dialog.
     */
    private int full_screen;
    /**
     * Defaults to 0 until setDirection is called; it is passed to the config load and to both
     * display paths.
     */
    private int direction;


    public CPInterstitialAd(Context context, String campaignId, String adUnitId, String adSourceId, int full_screen) {
        super(context, campaignId, adUnitId, adSourceId);
        this.full_screen = full_screen;
    }

    /**
     * Work is asynchronous: the result comes later through the listener, not from this method.
     */
    @Override
    public void load() {
        LogUtil.ownShow("OpenAPIStart...");//1.打印OpenAPI加载开始日志
        CPAdConfigController mCPAdConfigController = new CPAdConfigController();
        mCPAdConfigController.setOnConfigListener(new CPAdConfigController.OnConfigListener() {
            @Override
            public void onSuccess(String response) {
                // Reads the config the controller has just stored; a null config here would throw,
                // since getAd_id is called on it directly.
                CPAdResponse cpAdConfig = CPAdManager.getInstance(getContext()).getCpAdConfig(campaignId);
                mAdId = cpAdConfig.getAd_id();

                TPDataManager.getInstance().putIds(adSourceId);//2.缓存数据
                EventSendMessageUtil.getInstance().sendLoadAdNetworkStart(getContext(), campaignId, adSourceId);//3.打印发起广告加载日志
                // Resource load success or failure is turned into the listener's loaded or failed
                // callback, with CPError mapped to a TPError.
                CPAdManager.getInstance(getContext()).load(campaignId, new CPLoader.CPLoaderListener() {
                    @Override
                    public void onSuccess() {
                        if (cpRewardVideoAdListener != null) {
                            cpRewardVideoAdListener.onInterstitialLoaded();//4.广告资源加载成功
                        }
                    }

                    @Override
                    public void onFailed(CPError cpError) {
                        if (cpRewardVideoAdListener != null) {
                            cpRewardVideoAdListener.onInterstitialFailed(CPErrorUtil.getTradPlusErrorCode(cpError));//5.广告资源加载失败
                        }
                    }
                }, adSourceId);
            }

            @Override
            public void onError(int code, String msg) {
                // The start and end tracking events below are sent only when a listener is set,
                // and the end event carries the failure code and the time since the request object
                // was created.
                if (cpRewardVideoAdListener != null) {
                    EventSendMessageUtil.getInstance().sendOpenAPIStart(getContext(), "", adSourceId, "");//1.打印OpenAPI加载开始日志
                    EventSendMessageUtil.getInstance().sendLoadAdNetworkStart(getContext(), campaignId, adSourceId);//3.打印发起广告加载日志
                    EventLoadEndRequest eventLoadEndRequest = new EventLoadEndRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_LOAD_AD_END.getValue());
                    eventLoadEndRequest.setCampaign_id(campaignId);
                    eventLoadEndRequest.setAsu_id(adSourceId);
                    eventLoadEndRequest.setError_code(TPError.parseErrorCode(code));
                    eventLoadEndRequest.setLoad_time("" + RequestUtils.getInstance().countRuntime(eventLoadEndRequest.getCreateTime()));
                    TPPushCenter.getInstance().saveCrossEvent(eventLoadEndRequest);
                    cpRewardVideoAdListener.onInterstitialFailed(CPErrorUtil.getErrorCode(code, msg));
                }
            }
        });
        mCPAdConfigController.loadConfig(getContext(), campaignId, adUnitId, adSourceId, "2", 0, direction);
    }

    /**
     * Returns the config's expire time in seconds converted to milliseconds, or three hours when
     * there is no config or the value is not positive. For example 600 gives 600000 ms, while 0
     * gives 3 * 60 * 60 * 1000 = 10800000 ms.
     */
    public long getExpreTime() {
        CPAdResponse cpAdConfig = CPAdManager.getInstance(getContext()).getCpAdConfig(campaignId);
        if (cpAdConfig != null && cpAdConfig.getAd_expire_time() > 0) {
            return cpAdConfig.getAd_expire_time() * 1000;
        } else {
            return 3 * 60 * 60 * 1000;
        }
    }

    @Override
    public void show() {
        EventSendMessageUtil.getInstance().sendShowAdStart(getContext(), campaignId, mAdId, adSourceId);//1.打印发起展示日志
        try {
            CPAdResponse cpAdConfig = CPAdManager.getInstance(getContext()).getCpAdConfig(campaignId);
            // A missing context or config ends the show at once with a failure callback and an end
            // event.
            if (mContext == null || cpAdConfig == null) {
                if (cpRewardVideoAdListener != null) {
                    cpRewardVideoAdListener.onVideoShowFailed(CPErrorCode.get(CPErrorCode.noADError, "context = null!"));
                    //展示失败：context为空
                    EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "14", adSourceId);//2.发送展示结束日志
                }
                return;
            }
            // The same timestamp goes into the listener key and the start call below, so displayed
            // events can be matched to this listener; two shows of one campaign in the same
            // millisecond would share a key.
            long time = System.currentTimeMillis();
            CPAdMessager.getInstance().setListener(cpAdConfig.getKey() + time, new CPAdMessager.OnEventListener() {
                @Override
                public void onShow() {
                    //11.发送展示开始回调
                    if (cpRewardVideoAdListener != null) {
                        cpRewardVideoAdListener.onInterstitialShown();
                    }
                }

                @Override
                public void onVideoShowFailed(CPError cpError) {
                    //12.发送展示失败回调
                    if (cpRewardVideoAdListener != null) {
                        cpRewardVideoAdListener.onVideoShowFailed(cpError);
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    //14.发送视频播放开始回调
                    if (cpRewardVideoAdListener != null) {
                        cpRewardVideoAdListener.onVideoAdPlayStart();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    //15.发送视频播放结束回调
                    if (cpRewardVideoAdListener != null) {
                        cpRewardVideoAdListener.onVideoAdPlayEnd();
                    }
                }

                @Override
                public void onClose() {
                    //16.发送关闭回调
                    if (cpRewardVideoAdListener != null) {
                        cpRewardVideoAdListener.onInterstitialDismissed();
                    }
                }

                @Override
                public void onClick() {
                    //17.发送点击回调
                    if (cpRewardVideoAdListener != null) {
                        cpRewardVideoAdListener.onInterstitialClicked();
                    }
                }

                // Reward events are ignored for this interstitial.
                @Override
                public void onReward() {
                }
            });
            // Orientation is passed as 2 for landscape and 1 for portrait to both display paths.
            boolean isScreenLandscapeOrientation = DeviceUtils.isScreenLandscapeOrientation(getContext());
            if (full_screen == 1) {
                CPAdActivity.start(getContext(), cpAdConfig, isScreenLandscapeOrientation ? 2 : 1, time, adSourceId, 1, true,direction);
            } else {
                // Screen size comes from the global context, and the dialog needs the current
                // activity from the same global holder.
                DisplayMetrics dm = GlobalTradPlus.getInstance().getContext().getResources().getDisplayMetrics();
                Activity activity = GlobalTradPlus.getInstance().getActivity();
                if (activity != null) {
                    HalfScreenDialog halfScreenDialog = new HalfScreenDialog(activity);
                    halfScreenDialog.start(cpAdConfig, isScreenLandscapeOrientation ? 2 : 1, time, adSourceId, true, dm.widthPixels, dm.heightPixels,direction);
                    halfScreenDialog.setCanceledOnTouchOutside(false);
                    halfScreenDialog.show();
                } else {
                    if (cpRewardVideoAdListener != null) {
                        cpRewardVideoAdListener.onVideoShowFailed(new CPError("100", "context = null!"));
                        //展示失败：activity为空
                    }

                }
            }


        } catch (Exception e) {
            // Any exception while showing becomes a failure callback carrying the exception
            // message, followed by an end event.
            e.printStackTrace();
            if (cpRewardVideoAdListener != null) {
                cpRewardVideoAdListener.onVideoShowFailed(CPErrorCode.get(CPErrorCode.exception, e.getMessage()));
                //展示失败
                EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), campaignId, mAdId, "2", adSourceId);//2.发送展示结束日志
            }
        }

    }

    /**
     * Returns true only when both the end card and the video exist; every path except a false
     * checkIsReadyParams records a readiness event.
     */
    @Override
    public boolean isReady() {
        EventReadyRequest readyRequest = new EventReadyRequest(getContext(), EventPushMessageUtils.EventPushStats.EV_ISREADY.getValue());
        // A null context counts as not loaded: state "1" is logged and false is returned.
        if (mContext == null) {
            //未加载
            readyRequest.setIs_ad_ready("1");
            readyRequest.setAsu_id(adSourceId);
            readyRequest.setCampaign_id(campaignId);
            readyRequest.setAd_id(mAdId);
            TPPushCenter.getInstance().saveCrossEvent(readyRequest);
            return false;
        }
        try {
            if (checkIsReadyParams()) {
                CPAdResponse cpAdConfig = CPAdManager.getInstance(mContext).getCpAdConfig(campaignId);
                boolean endCardExist = CPResourceStatus.isEndCardExist(cpAdConfig);
                boolean videoExist = CPResourceStatus.isVideoExist(cpAdConfig);
                String state;
                // The end card is checked first: missing end card gives "21" whether or not the
                // video exists, end card present but video missing gives "20", and both present
                // gives "1". For example, both present logs "1" and returns true.
                if (!endCardExist) {
                    state = "21";
                } else if (!videoExist) {
                    state = "20";
                } else {
                    state = "1";
                }
                readyRequest.setIs_ad_ready(state);
                readyRequest.setAsu_id(adSourceId);
                readyRequest.setCampaign_id(campaignId);
                readyRequest.setAd_id(mAdId);
                TPPushCenter.getInstance().saveCrossEvent(readyRequest);

                return endCardExist && videoExist;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the event is logged with state "1" and the method falls through to
            // return false.
            readyRequest.setIs_ad_ready("1");
            readyRequest.setAsu_id(adSourceId);
            readyRequest.setCampaign_id(campaignId);
            readyRequest.setAd_id(mAdId);
            TPPushCenter.getInstance().saveCrossEvent(readyRequest);
        }
        // Also reached when checkIsReadyParams is false, and in that case no event is logged.
        return false;
    }

    public CPRewardVideoAdListener getCpRewardVideoAdListener() {
        return cpRewardVideoAdListener;
    }

    public void setCpRewardVideoAdListener(CPRewardVideoAdListener cpRewardVideoAdListener) {
        this.cpRewardVideoAdListener = cpRewardVideoAdListener;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Must be called before load and show to take effect, since both read the field when they run.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }
}
