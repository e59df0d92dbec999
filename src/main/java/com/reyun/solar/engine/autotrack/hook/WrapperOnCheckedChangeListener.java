/*
 * Wraps a CompoundButton checked-change listener so that each state change is tracked as a click
 * on the button and then passed to the wrapped listener. A flag stops nested calls from being
 * tracked twice.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.widget.CompoundButton;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * 埋点复选框状态变化监听器包装类，用于自动追踪复选框状态变化事件
 */
public class WrapperOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "WrapperOnCheckedChangeListener";
    /**
     * 被包装的原始监听器
     */
    public final CompoundButton.OnCheckedChangeListener source;

    /**
     * 点击事件处理标志
     */
    public boolean isClickHandled = false;

    public WrapperOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener source) {
        this.source = source;
    }

    /**
     * 重写复选框状态变化事件
     *
     * @param buttonView 复选框视图
     * @param isChecked  是否选中
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached when the wrapped listener causes a re-entrant call, for example by toggling the
        // same button; the inner call is dropped, so the wrapped listener never sees that change.
        if (this.isClickHandled) {
            this.isClickHandled = false;
        } else {
            this.isClickHandled = true;
            try {
                if (Objects.isNotNull(this.source)) {
                    // A tracking error is logged and not rethrown; the wrapped listener's own
                    // exception reaches the caller. The finally block clears the flag in either case.
                    try {
                        SolarEngineAutoTrackUtil.trackAppClick(buttonView);
                    } catch (Exception e) {
                        SolarEngineLogger.error(TAG,"onCheckedChanged err",e);
                    }
                    this.source.onCheckedChanged(buttonView, isChecked);
                }
            } finally {
                this.isClickHandled = false;
            }
        }
    }
}
