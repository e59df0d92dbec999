/*
 * Wraps an ExpandableListView group-click listener: it tracks the click, then returns the wrapped
 * listener's result. A flag set during delegation makes any re-entrant call return false without
 * tracking.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;
import android.widget.ExpandableListView;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * 埋点扩展列表组点击事件监听器包装类，用于自动追踪扩展列表组点击事件
 */
public class WrapperOnGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public static final String TAG = "WrapperOnGroupClickListener";
    /**
     * 被包装的原始监听器
     */
    public final ExpandableListView.OnGroupClickListener source;

    /**
     * 点击事件处理标志
     */
    public boolean isClickHandled = false;

    public WrapperOnGroupClickListener(ExpandableListView.OnGroupClickListener source) {
        this.source = source;
    }

    /**
     * 重写扩展列表组点击事件
     *
     * @param parent         ExpandableListView对象
     * @param view           组视图
     * @param groupPosition  组索引
     * @return boolean 是否处理了点击事件
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // A skipped nested call returns false, which leaves ExpandableListView free to run its
        // default expand or collapse for the group.
        if (this.isClickHandled) {
            this.isClickHandled = false;
            return false;
        } else {
            this.isClickHandled = true;
            try {
                if (!Objects.isNotNull(this.source)) {
                    return false;
                }
                // Like the child-click wrapper, this tracks the clicked group view. A tracking
                // failure is logged and the wrapped listener still answers; an exception from that
                // listener reaches the caller. The finally block still clears the flag.
                try {
                    SolarEngineAutoTrackUtil.trackAppClick(view);
                } catch (Exception e) {
                    SolarEngineLogger.error(TAG,"onGroupClick err",e);
                }
                return this.source.onGroupClick(parent, view, groupPosition, id);
            } finally {
                this.isClickHandled = false;
            }
        }
    }
}
