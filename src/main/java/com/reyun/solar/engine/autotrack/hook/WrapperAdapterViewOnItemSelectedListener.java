/*
 * Wraps an app's AdapterView item-selection listener so that each selection is recorded through
 * SolarEngineAutoTrackUtil.trackAppClick before the wrapped listener runs. Each callback has its
 * own flag, which is set while delegation runs and cleared afterwards. A call that arrives while
 * its flag is set, such as one triggered from inside the wrapped listener, only clears the flag.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;
import android.widget.AdapterView;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * 埋点列表项选中事件监听器包装类，用于自动追踪列表项选中事件
 */
public class WrapperAdapterViewOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public static final String TAG = "WrapperAdapterViewOnItemSelectedListener";
    /**
     * 被包装的原始监听器
     */
    public final AdapterView.OnItemSelectedListener source;

    /**
     * 点击事件处理标志
     */
    public boolean isClickHandled = false;
    /**
     * 空选项事件处理标志
     */
    public boolean isNothingSelected = false;

    public WrapperAdapterViewOnItemSelectedListener(AdapterView.OnItemSelectedListener source) {
        this.source = source;
    }

    /**
     * 重写列表项选中事件
     *
     * @param parent AdapterView对象
     * @param view 列表项视图
     * @param position 列表项索引
     * @param id 列表项ID
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A nested call made during delegation lands here and is neither tracked nor delegated, so
        // one selection is recorded once.
        if (this.isClickHandled) {
            this.isClickHandled = false;
        } else {
            this.isClickHandled = true;
            try {
                if (Objects.isNotNull(this.source)) {
                    // Tracking happens only when a wrapped listener exists, and it happens before
                    // that listener runs. A tracking failure is logged; the listener's own
                    // exception reaches the caller.
                    try {
                        SolarEngineAutoTrackUtil.trackAppClick(view);
                    } catch (Exception e) {
                        SolarEngineLogger.error(TAG,"onItemSelected err",e);
                    }
                    this.source.onItemSelected(parent, view, position, id);
                }
            } finally {
                this.isClickHandled = false;
            }
        }
    }

    /**
     * 重写空选项事件
     *
     * @param parent AdapterView对象
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Uses the same guard as onItemSelected with a separate flag, but nothing is tracked for
        // an empty selection.
        if (this.isNothingSelected) {
            this.isNothingSelected = false;
        } else {
            this.isNothingSelected = true;
            if (Objects.isNotNull(this.source)) {
                this.source.onNothingSelected(parent);
            }
            this.isNothingSelected = false;
        }
    }
}
