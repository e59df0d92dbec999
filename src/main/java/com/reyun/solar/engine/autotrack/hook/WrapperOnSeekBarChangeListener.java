/*
 * Wraps a SeekBar listener. Progress changes and touch starts are only passed on to the wrapped
 * listener, while a click is tracked just once per drag, in onStopTrackingTouch. Each callback has
 * its own flag, so re-entry into one does not block the others.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.widget.SeekBar;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * 滑动条状态变化监听器包装类，用于自动追踪滑动条状态变化事件
 */
public class WrapperOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "WrapperOnSeekBarChangeListener";
    /**
     * 被包装的原始监听器
     */
    public final SeekBar.OnSeekBarChangeListener source;

    /**
     * 点击事件处理标志
     */
    public boolean isClickHandled = false;
    /**
     * 开始触摸事件处理标志
     */
    public boolean isStartTrackingTouch = false;
    /**
     * 进度变化事件处理标志
     */
    public boolean isProgressChanged = false;

    public WrapperOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener source) {
        this.source = source;
    }

    /**
     * 重写进度变化事件
     *
     * @param seekBar  滑动条视图
     * @param progress 当前进度
     * @param fromUser 是否由用户触发
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A nested progress change, for example setProgress called from the wrapped listener, is
        // swallowed here. This method has no try block, so an exception from the wrapped listener
        // propagates to the caller.
        if (this.isProgressChanged) {
            this.isProgressChanged = false;
        } else {
            this.isProgressChanged = true;
            if (Objects.isNotNull(this.source)) {
                this.source.onProgressChanged(seekBar, progress, fromUser);
            }
            this.isProgressChanged = false;
        }
    }

    /**
     * 重写开始触摸事件
     *
     * @param seekBar 滑动条视图
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The start of a touch is delegated without tracking and is guarded by its own flag.
        if (this.isStartTrackingTouch) {
            this.isStartTrackingTouch = false;
        } else {
            this.isStartTrackingTouch = true;
            if (Objects.isNotNull(this.source)) {
                this.source.onStartTrackingTouch(seekBar);
            }
            this.isStartTrackingTouch = false;
        }
    }

    /**
     * 重写停止触摸事件
     *
     * @param seekBar 滑动条视图
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.isClickHandled) {
            this.isClickHandled = false;
        } else {
            this.isClickHandled = true;
            try {
                if (Objects.isNotNull(this.source)) {
                    // Tracking happens once, when the touch ends, with the bar as the clicked
                    // view, rather than on every progress step of the drag. Tracking failures are
                    // logged and swallowed; the wrapped listener's own exception reaches the
                    // caller. The finally block resets only isClickHandled.
                    try {
                        SolarEngineAutoTrackUtil.trackAppClick(seekBar);
                    } catch (Exception e) {
                        SolarEngineLogger.error(TAG,"onStopTrackingTouch err",e);
                    }
                    this.source.onStopTrackingTouch(seekBar);
                }
            } finally {
                this.isClickHandled = false;
            }
        }
    }
}
