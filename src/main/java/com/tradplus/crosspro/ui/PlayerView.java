/*
 * load builds a fresh MediaPlayer and prepares it asynchronously. Once prepared, it starts
 * playing, reports the start, and begins a polling loop on the view's handler that turns the
 * position into a percentage and quartile events. The surface callbacks attach the display whether
 * the surface comes before or after load. Completion stops the loop. An error, or detaching from
 * the window, releases the player.
 */
package com.tradplus.crosspro.ui;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.crosspro.manager.resource.CPLoader;
import com.tradplus.crosspro.network.base.CPError;
import com.tradplus.crosspro.network.base.CPErrorCode;

import java.io.File;

/**
 * Plays an ad video, from the cached file when there is one, and reports start, quartiles, end,
 * errors and clicks. It adds itself to the parent it is given.
 */
public class PlayerView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The polling period in milliseconds.
     */
    private static final long PROGRESS_INTERVAL = 200;
    private final OnPlayerListener mListener;
    private MediaPlayer mMediaPlayer;
    private CPAdResponse mCpAdResponse;
    private boolean mVideoMute;
    /**
     * The last quartile reported: 0, 25, 50 or 75. load resets it, so each play reports each
     * quartile once.
     */
    private int mReportedQuartile;
    private SurfaceHolder mSurfaceHolder;

    public interface OnPlayerListener {
        void onVideoPlayStart();

        void onVideoUpdateProgress(int progress);

        void onVideoPlayProgress(int progress);

        void onVideoPlayCompletion();

        void onVideoPlayEnd();

        void onVideoShowFailed(CPError cpError);

        void onVideoCloseClick();

        void onVideoClick();

        void onVideoSkip();
    }

    public PlayerView(ViewGroup parent, OnPlayerListener listener, boolean isChina, String adType) {
        super(parent.getContext());
        mListener = listener;
        getHolder().addCallback(this);
        // A tap anywhere on the video counts as a click.
        setOnClickListener(v -> mListener.onVideoClick());
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSetting(CPAdResponse cpAdResponse) {
        mCpAdResponse = cpAdResponse;
    }

    public void setVideoMute(boolean videoMute) {
        mVideoMute = videoMute;
        if (mMediaPlayer != null) {
            // Sets both channels to silent or full volume.
            float volume = videoMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public void load(String videoUrl) {
        // Releasing first drops any earlier player and its pending polls before a second load
        // replaces them.
        release();
        mReportedQuartile = 0;
        File cached = CPLoader.getCacheFile(getContext(), videoUrl);
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(cached.exists() ? cached.getAbsolutePath() : videoUrl);
        } catch (Exception e) {
            // If the data source cannot be set, the player is released and prepare never runs; the
            // failure is reported as videoLoadError.
            release();
            mListener.onVideoShowFailed(CPErrorCode.get(CPErrorCode.videoLoadError, "video load failed: " + e.getMessage()));
            return;
        }
        if (mCpAdResponse != null) {
            LogUtil.ownShow("play video of campaign " + mCpAdResponse.getCampaign_id());
        }
        // Applies a mute that was set before this player existed.
        setVideoMute(mVideoMute);
        // If the surface already exists, the display is attached here; otherwise surfaceCreated
        // attaches it.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        mMediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            mListener.onVideoPlayStart();
            postDelayed(mProgressRunnable, PROGRESS_INTERVAL);
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            removeCallbacks(mProgressRunnable);
            mListener.onVideoPlayCompletion();
            // Completion comes before end, which CPAdView relies on to reward before switching to
            // the end card.
            mListener.onVideoPlayEnd();
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            mListener.onVideoShowFailed(CPErrorCode.get(CPErrorCode.videoPlayError, "video play error " + what + "/" + extra));
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mMediaPlayer.prepareAsync();
    }

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without re-posting ends the loop. It ends on release, pause, or an unknown
            // duration, and only a new prepare in load starts it again.
            if (mMediaPlayer == null || !mMediaPlayer.isPlaying() || mMediaPlayer.getDuration() <= 0) {
                return;
            }
            // The long multiply keeps 100 × position from overflowing an int on long videos; 15000
            // ms of 60000 ms gives 25.
            int progress = (int) (100L * mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration());
            mListener.onVideoUpdateProgress(progress);
            // This catches up on skipped quartiles: with progress 60 and 0 reported, it reports 25
            // and then 50. It stops at 75, so 100 is never sent.
            while (mReportedQuartile < 75 && progress >= mReportedQuartile + 25) {
                mReportedQuartile += 25;
                mListener.onVideoPlayProgress(mReportedQuartile);
            }
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private void release() {
        // Callbacks are removed first, so no poll can touch a released player.
        removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window, for example when the screen closes, frees the player.
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached so the player does not keep drawing to a destroyed surface.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
