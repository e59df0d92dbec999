/*
 * Forwards the init result to the app's callback at most once per wrapper. The first
 * onInitializationCompleted call wins the compareAndSet, logs the code and forwards it; later
 * calls return silently.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps the app's init callback: a null callback is allowed, and each init call is answered once.
 */
public class DefaultOnInitializationCallback implements OnInitializationCallback {

    public final OnInitializationCallback callback;
    public final AtomicBoolean completed = new AtomicBoolean(false);

    public DefaultOnInitializationCallback(OnInitializationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInitializationCompleted(int code) {
        // Atomic, so two threads finishing init at the same moment still forward only one code.
        if (!completed.compareAndSet(false, true)) {
            return;
        }
        SolarEngineLogger.debug(SolarEngine.InitTag, "onInitializationCompleted code = " + code);
        if (callback != null) {
            callback.onInitializationCompleted(code);
        }
    }
}
