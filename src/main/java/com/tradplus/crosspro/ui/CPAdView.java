/*
 * The constructor stacks three layers: a full-size end-card image, a video layout over it when the
 * campaign has a video URL, and a close button on top. start reports the impression and starts
 * playback. The player listener switches to the end card when the video ends, is skipped or fails.
 * Every event goes to the ad registered in CPAdMessager under mKey. close reports the close,
 * removes that key and then runs mOnClosed, which finishes the activity or dismisses the dialog.
 */
package com.tradplus.crosspro.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tradplus.ads.base.common.TPDataManager;
import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.ads.pushcenter.event.request.EventShowEndRequest;
import com.tradplus.ads.pushcenter.event.utils.EventPushMessageUtils;
import com.tradplus.crosspro.R;
import com.tradplus.crosspro.manager.CPAdManager;
import com.tradplus.crosspro.manager.CPAdMessager;
import com.tradplus.crosspro.manager.CPClickController;
import com.tradplus.crosspro.manager.resource.CPLoader;
import com.tradplus.crosspro.network.base.CPError;
import com.tradplus.crosspro.ui.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of a shown interstitial, in CPAdActivity or HalfScreenDialog: the video, then the
 * end card, a close button, and the events of each, reported to the ad through CPAdMessager.
 */
public class CPAdView extends FrameLayout {
    private final CPAdResponse mCpAd;
    /**
     * The campaign key joined with the show time, for example key "abc" and time 42 give "abc42".
     * Two shows of one campaign therefore get separate listeners, and the ad must register under
     * exactly this string.
     */
    private final String mKey;
    private final String mAdSourceId;
    private final Runnable mOnClosed;
    private final ImageView mEndCardView;
    private final ImageView mCloseView;
    /**
     * mPlayLayout and mPlayerView stay null when the campaign has no video, and each use checks
     * for that.
     */
    private RelativeLayout mPlayLayout;
    private PlayerView mPlayerView;

    public CPAdView(Context context, CPAdResponse cpAd, long showTime, String adSourceId, int adType, boolean canSkip, Runnable onClosed) {
        super(context);
        mCpAd = cpAd;
        mKey = cpAd.getKey() + showTime;
        mAdSourceId = adSourceId;
        mOnClosed = onClosed;

        mEndCardView = new ImageView(context);
        mEndCardView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A tap on the end card takes the same click path as a tap on the video.
        mEndCardView.setOnClickListener(v -> click());
        // Added first, so the video layout and close button added later draw above it.
        addView(mEndCardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(cpAd.getVideo_url())) {
            // The end card stays hidden while the video plays; showEndCard makes it visible.
            mEndCardView.setVisibility(View.GONE);
            mPlayLayout = new RelativeLayout(context);
            // PlayerView adds itself to mPlayLayout, so only the layout has to be added here.
            mPlayerView = new PlayerView(mPlayLayout, mPlayerListener, false, String.valueOf(adType));
            addView(mPlayLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            showEndCard();
        }

        mCloseView = new ImageView(context);
        mCloseView.setImageResource(R.drawable.tp_bg_banner_close);
        mCloseView.setOnClickListener(v -> close());
        // The close button shows at once if skipping is allowed or there is no video. Otherwise it
        // appears when the video ends or fails.
        mCloseView.setVisibility(canSkip || mPlayerView == null ? View.VISIBLE : View.GONE);
        int size = ViewUtil.dp2px(context, 30);
        LayoutParams closeParams = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        // A 30 dp square with a 15 dp margin on every side, pinned to the top right corner.
        closeParams.setMargins(size / 2, size / 2, size / 2, size / 2);
        addView(mCloseView, closeParams);
    }

    /**
     * The listener is looked up on every event rather than cached, so it is null once close has
     * removed it or if the ad never registered. Every caller checks for that.
     */
    private CPAdMessager.OnEventListener listener() {
        return CPAdMessager.getInstance().getListener(mKey);
    }

    /** Called once the screen is up: the impression, then the video. */
    public void start() {
        if (listener() != null) {
            listener().onShow();
        }
        EventSendMessageUtil.getInstance().sendShowEndAd(getContext(), mCpAd.getCampaign_id(), mCpAd.getAd_id(), "1", mAdSourceId);
        // Impression trackers, sent with isClick false so a failed push is logged as a show
        // failure.
        sendTrack(mCpAd.getImp_track_url_list(), false);
        if (mPlayerView != null) {
            // setSetting must come before load, so that load can log the campaign.
            mPlayerView.setSetting(mCpAd);
            mPlayerView.load(mCpAd.getVideo_url());
        }
    }

    /**
     * Only the first end card is used. The cached copy from CPLoader comes first; otherwise the
     * image is fetched by URL. With no end card or an empty URL, the view is shown blank.
     */
    private void showEndCard() {
        if (mPlayLayout != null) {
            mPlayLayout.setVisibility(View.GONE);
        }
        mEndCardView.setVisibility(View.VISIBLE);
        List<CPAdResponse.EndCardBean> endCards = mCpAd.getEnd_card();
        if (endCards.isEmpty() || TextUtils.isEmpty(endCards.get(0).getUrl())) {
            return;
        }
        String url = endCards.get(0).getUrl();
        File cached = CPLoader.getCacheFile(getContext(), url);
        if (cached.exists()) {
            // decodeFile returns null for an unreadable file, which leaves the image empty.
            mEndCardView.setImageBitmap(BitmapFactory.decodeFile(cached.getPath()));
        } else {
            TPImageLoader.getInstance().loadImage(mEndCardView, url);
        }
    }

    /**
     * startClick runs synchronously: the click event goes out in clickStart, and an APK link goes
     * to CPAdManager's download. After it returns, the click trackers and onClick follow.
     */
    private void click() {
        new CPClickController(getContext(), mCpAd, mAdSourceId).startClick("", new CPClickController.ClickStatusCallback() {
            @Override
            public void clickStart() {
                EventSendMessageUtil.getInstance().sendClickAd(getContext(), mCpAd.getCampaign_id(), mCpAd.getAd_id(), mAdSourceId);
            }

            @Override
            public void clickEnd() {
            }

            @Override
            public void downloadApp(String url) {
                CPAdManager.getInstance(getContext()).startDownloadApp(mCpAd.getCampaign_id(), mCpAd, url, mAdSourceId);
            }
        });
        sendTrack(mCpAd.getClick_track_url_list(), true);
        if (listener() != null) {
            listener().onClick();
        }
    }

    /**
     * Removing the key before mOnClosed means any event fired while the host closes finds no
     * listener, so the ad hears onClose last.
     */
    public void close() {
        EventSendMessageUtil.getInstance().sendAdVideoClose(getContext(), mCpAd.getCampaign_id(), mCpAd.getAd_id(), "1", mAdSourceId);
        if (listener() != null) {
            listener().onClose();
        }
        CPAdMessager.getInstance().removeListener(mKey);
        mOnClosed.run();
    }

    /**
     * Each tracker URL has its three macros filled from the TPDataManager ids of this ad source,
     * and its start is logged. The whole list is then pushed with a failure event of the click or
     * show kind. For example, "…?r=__TP_REQ_ID__" with request id "7" becomes "…?r=7". A null list
     * still pushes an empty list.
     */
    private void sendTrack(List<String> trackList, boolean isClick) {
        List<String> urls = new ArrayList<>();
        TPDataManager.Ids ids = TPDataManager.getInstance().getIds(mAdSourceId);
        if (trackList != null) {
            for (String url : trackList) {
                String replaced = url.replace("__TP_REQ_ID__", ids.getRequest_id())
                        .replace("__TP_IMP_ID__", ids.getImpression_id())
                        .replace("__TP_CLK_ID__", ids.getClick_id());
                EventSendMessageUtil.getInstance().sendThirdCheckStart(getContext(), mCpAd.getCampaign_id(), mCpAd.getAd_id(), mAdSourceId, isClick, replaced);
                urls.add(replaced);
            }
        }
        EventShowEndRequest failEvent = new EventShowEndRequest(getContext(), (isClick ? EventPushMessageUtils.EventPushStats.EV_CLICK_PUSH_FAILED
                : EventPushMessageUtils.EventPushStats.EV_SHOW_PUSH_FAILED).getValue());
        failEvent.setCampaign_id(mCpAd.getCampaign_id());
        failEvent.setAd_id(mCpAd.getAd_id());
        failEvent.setAsu_id(mAdSourceId);
        EventSendMessageUtil.getInstance().pushTrackToServer(getContext(), urls, failEvent);
    }

    private final PlayerView.OnPlayerListener mPlayerListener = new PlayerView.OnPlayerListener() {
        @Override
        public void onVideoPlayStart() {
            EventSendMessageUtil.getInstance().sendAdVideoStart(getContext(), mCpAd.getCampaign_id(), mCpAd.getAd_id(), mAdSourceId);
            if (listener() != null) {
                listener().onVideoPlayStart();
            }
        }

        @Override
        public void onVideoUpdateProgress(int progress) {
        }

        @Override
        public void onVideoPlayProgress(int progress) {
            EventSendMessageUtil util = EventSendMessageUtil.getInstance();
            // PlayerView reports quartiles as exactly 25, 50 and 75, so equality tests are enough.
            if (progress == 25) {
                util.sendAdVideoProgress25(getContext(), mCpAd.getCampaign_id(), mCpAd.getAd_id(), mAdSourceId);
            } else if (progress == 50) {
                util.sendAdVideoProgress50(getContext(), mCpAd.getCampaign_id(), mCpAd.getAd_id(), mAdSourceId);
            } else if (progress == 75) {
                util.sendAdVideoProgress75(getContext(), mCpAd.getCampaign_id(), mCpAd.getAd_id(), mAdSourceId);
            }
        }

        @Override
        public void onVideoPlayCompletion() {
            // PlayerView calls completion before end on a natural finish, so the reward comes
            // before onVideoPlayEnd.
            if (listener() != null) {
                listener().onReward();
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (listener() != null) {
                listener().onVideoPlayEnd();
            }
            // At the end of the video, the close button appears even when skipping was not
            // allowed.
            mCloseView.setVisibility(View.VISIBLE);
            showEndCard();
        }

        @Override
        public void onVideoShowFailed(CPError cpError) {
            if (listener() != null) {
                listener().onVideoShowFailed(cpError);
            }
            // On a failure the screen also falls back to the end card and a visible close button,
            // so the user can still leave.
            mCloseView.setVisibility(View.VISIBLE);
            showEndCard();
        }

        @Override
        public void onVideoCloseClick() {
            close();
        }

        @Override
        public void onVideoClick() {
            click();
        }

        @Override
        public void onVideoSkip() {
            // A skip ends like a normal play but grants no reward, because onVideoPlayCompletion
            // is not called.
            onVideoPlayEnd();
        }
    };
}
