package com.reyun.solar.engine.utils;

import android.content.Context;

/**
 * Amazon advertising id. This build does not collect it, like GaidManager: init does nothing and
 * the getters return "".
 */
public class AmaZonManager {

    public static volatile AmaZonManager instance;

    public static AmaZonManager getInstance() {
        if (instance == null) {
            synchronized (AmaZonManager.class) {
                if (instance == null) {
                    instance = new AmaZonManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {

    }

    public String getAmazonId() {
        return "";
    }

    public String getAmazonIdLimitState() {
        return "";
    }
}
