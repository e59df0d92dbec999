/*
 * Wraps a View.OnClickListener so that each click is tracked through trackAppClick on the view and
 * then handed to the wrapped listener. A flag keeps a click triggered from inside that listener,
 * such as performClick on the same view, from being tracked or delegated again.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * 埋点点击事件监听器包装类，用于自动追踪点击事件
 */
public class WrapperOnClickListener implements View.OnClickListener {
    public static final String TAG = "WrapperOnClickListener";
    /**
     * 被包装的原始监听器
     */
    public final View.OnClickListener source;

    /**
     * 点击事件处理标志
     */
    public boolean isClickHandled = false;

    public WrapperOnClickListener(View.OnClickListener source) {
        this.source = source;
    }

    /**
     * 重写点击事件
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        if (this.isClickHandled) {
            this.isClickHandled = false;
        } else {
            this.isClickHandled = true;
            try {
                if (Objects.isNotNull(this.source)) {
                    // A tracking failure is logged and the click still reaches the wrapped
                    // listener, whose own exception reaches the caller.
                    try {
                        SolarEngineAutoTrackUtil.trackAppClick(v);
                    } catch (Exception e) {
                        SolarEngineLogger.error(TAG,"onClick err",e);
                    }
                    // Tracking comes before delegation, so the click is recorded even if the
                    // wrapped listener then throws.
                    this.source.onClick(v);
                }
            } finally {
                this.isClickHandled = false;
            }
        }
    }
}
