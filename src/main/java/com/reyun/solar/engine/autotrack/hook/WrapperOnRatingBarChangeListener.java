/*
 * Wraps a RatingBar change listener. It tracks each rating change as a click on the bar before
 * delegating, whether or not fromUser is true. A flag drops re-entrant calls made while the
 * wrapped listener runs.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.widget.RatingBar;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * 埋点评分条状态变化监听器包装类，用于自动追踪评分条状态变化事件
 */
public class WrapperOnRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
    public static final String TAG = "WrapperOnRatingBarChangeListener";
    /**
     * 被包装的原始监听器
     */
    public final RatingBar.OnRatingBarChangeListener source;

    /**
     * 点击事件处理标志
     */
    public boolean isClickHandled = false;

    public WrapperOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener source) {
        this.source = source;
    }

    /**
     * 重写评分条状态变化事件
     *
     * @param ratingBar 评分条视图
     * @param rating    当前评分
     * @param fromUser  是否由用户触发
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating set from inside the wrapped listener, for example with setRating on the same
        // bar, comes back here and is neither tracked nor delegated.
        if (this.isClickHandled) {
            this.isClickHandled = false;
        } else {
            this.isClickHandled = true;
            try {
                if (Objects.isNotNull(this.source)) {
                    // Tracking failures are logged and swallowed; the wrapped listener's own
                    // exception reaches the caller. The finally block resets the flag for the next
                    // change.
                    try {
                        SolarEngineAutoTrackUtil.trackAppClick(ratingBar);
                    } catch (Exception e) {
                        SolarEngineLogger.error(TAG,"onRatingChanged err",e);
                    }
                    this.source.onRatingChanged(ratingBar, rating, fromUser);
                }
            } finally {
                this.isClickHandled = false;
            }
        }
    }
}
