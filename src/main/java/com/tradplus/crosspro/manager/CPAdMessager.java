package com.tradplus.crosspro.manager;

import com.tradplus.crosspro.network.base.CPError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the events of a shown ad screen to the ad that opened it, by the key the ad registered.
 */
public class CPAdMessager {
    private static final CPAdMessager instance = new CPAdMessager();
    private final Map<String, OnEventListener> listeners = new ConcurrentHashMap<>();

    public interface OnEventListener {
        void onShow();

        void onVideoShowFailed(CPError cpError);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onClose();

        void onClick();

        void onReward();
    }

    public static CPAdMessager getInstance() {
        return instance;
    }

    public void setListener(String key, OnEventListener listener) {
        listeners.put(key, listener);
    }

    public OnEventListener getListener(String key) {
        return listeners.get(key);
    }

    public void removeListener(String key) {
        listeners.remove(key);
    }
}
