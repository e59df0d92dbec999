/*
 * Wraps an app's AdapterView item-click listener so that each item click is first reported through
 * SolarEngineAutoTrackUtil.trackAppClick and then forwarded to the original listener.
 * handlerAdapterViewListView and handlerAdapterViewGridView install it in place of that listener.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;
import android.widget.AdapterView;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

public class WrapperAdapterViewOnItemClick implements AdapterView.OnItemClickListener {
    public static final String TAG = "WrapperAdapterViewOnItemClick";
    public final AdapterView.OnItemClickListener source;

    // 防止同一次点击被重复处理
    public boolean isClickHandled = false;

    public WrapperAdapterViewOnItemClick(AdapterView.OnItemClickListener source) {
        this.source = source;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag is true only while a call is running. A nested call made during tracking or
        // during the original callback clears it and returns without tracking or forwarding, and
        // finally resets it after every outer call.
        if (isClickHandled) {
            isClickHandled = false;
            return;
        }
        isClickHandled = true;
        try {
            if (Objects.isNotNull(source)) {
                // 先采集点击事件，再回调原监听器
                // A tracking failure is logged and the original listener still runs; an exception
                // from that listener is the app's own and reaches the caller.
                try {
                    SolarEngineAutoTrackUtil.trackAppClick(view);
                } catch (Exception e) {
                    SolarEngineLogger.error(TAG, "onItemClick err", e);
                }
                source.onItemClick(parent, view, position, id);
            }
        } finally {
            isClickHandled = false;
        }
    }
}
