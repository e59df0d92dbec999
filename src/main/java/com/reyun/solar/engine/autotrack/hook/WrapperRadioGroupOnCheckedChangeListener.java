/*
 * Wraps a RadioGroup checked-change listener. It tracks the group itself, not the individual radio
 * button, as the clicked view, then delegates with the new checkedId. A flag drops calls that
 * re-enter while delegation runs.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.widget.RadioGroup;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * 埋点单选按钮组状态变化监听器包装类，用于自动追踪单选按钮组状态变化事件
 */
public class WrapperRadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "WrapperRadioGroupOnCheckedChangeListener";
    /**
     * 被包装的原始监听器
     */
    public final RadioGroup.OnCheckedChangeListener source;

    /**
     * 点击事件处理标志
     */
    public boolean isClickHandled = false;

    public WrapperRadioGroupOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener source) {
        this.source = source;
    }

    /**
     * 重写单选按钮组状态变化事件
     *
     * @param group     单选按钮组
     * @param checkedId 选中的单选按钮ID
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A check made from inside the wrapped listener, for example group.check, re-enters here
        // and is ignored, so the wrapped listener sees only the outer change.
        if (this.isClickHandled) {
            this.isClickHandled = false;
        } else {
            this.isClickHandled = true;
            try {
                if (Objects.isNotNull(this.source)) {
                    // Tracking errors are logged and not rethrown; the wrapped listener's own
                    // exception reaches the caller. The finally block clears the flag.
                    try {
                        SolarEngineAutoTrackUtil.trackAppClick(group);
                    } catch (Exception e) {
                        SolarEngineLogger.error(TAG,"onCheckedChanged err",e);
                    }
                    this.source.onCheckedChanged(group, checkedId);
                }
            } finally {
                this.isClickHandled = false;
            }
        }
    }
}
