/*
 * Wraps an ExpandableListView child-click listener: it tracks the clicked child view, then returns
 * the wrapped listener's answer on whether the click was handled. A flag blocks re-entrant calls
 * while the wrapped listener runs.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;
import android.widget.ExpandableListView;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * 埋点扩展列表子项点击事件监听器包装类，用于自动追踪扩展列表子项点击事件
 */
public class WrapperOnChildClickListener implements ExpandableListView.OnChildClickListener {
    public static final String TAG = "WrapperOnChildClickListener";
    /**
     * 被包装的原始监听器
     */
    public final ExpandableListView.OnChildClickListener source;

    /**
     * 点击事件处理标志
     */
    public boolean isClickHandled = false;

    public WrapperOnChildClickListener(ExpandableListView.OnChildClickListener source) {
        this.source = source;
    }

    /**
     * 重写扩展列表子项点击事件
     *
     * @param parent         ExpandableListView对象
     * @param view           子项视图
     * @param groupPosition  父项索引
     * @param childPosition  子项索引
     * @return boolean 是否处理了点击事件
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // A nested call made during delegation is skipped and reports the click as not handled.
        if (this.isClickHandled) {
            this.isClickHandled = false;
            return false;
        } else {
            this.isClickHandled = true;
            try {
                // With no wrapped listener, nothing is tracked and the click is reported as
                // unhandled.
                if (!Objects.isNotNull(this.source)) {
                    return false;
                }
                // An exception from tracking is logged and the wrapped listener still answers; an
                // exception from that listener reaches the caller. The finally block still clears
                // the flag, so the next click is processed normally.
                try {
                    SolarEngineAutoTrackUtil.trackAppClick(view);
                } catch (Exception e) {
                    SolarEngineLogger.error(TAG,"onChildClick err",e);
                }
                return this.source.onChildClick(parent, view, groupPosition, childPosition, id);
            } finally {
                this.isClickHandled = false;
            }
        }
    }
}
