/*
 * Placeholder GAID interface: setGaid and init do nothing, and every getter returns an empty
 * string or null whatever was set, so callers must handle both.
 */
package com.reyun.solar.engine.identifier.gaid;

import android.content.Context;

/**
 * 暂时只提供接口
 */

public class GaidManager {

    public void setGaid(String gaid) {

    }

    public void init(Context context) {

    }

    public String getGaid() {
        return "";
    }

    public Integer getGaidRetryTime() {
        return null;
    }

    public Long getGaidDuration() {
        return null;
    }

    public String getGaidLimitState() {
        return "";
    }

    public String getGaidResultString() {
        return "";
    }
}
