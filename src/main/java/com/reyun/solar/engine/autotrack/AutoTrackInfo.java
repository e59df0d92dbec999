/*
 * Holds the title and URL last recorded for the current page as two mutable public fields with
 * plain getters and setters.
 */
package com.reyun.solar.engine.autotrack;

/**
 * 用于记录当前页面
 */
public class AutoTrackInfo {

    public String lastTitle;
    public String lastUrl;

    public String getLastTitle() {
        return lastTitle;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public void setLastTitle(String lastTitle) {
        this.lastTitle = lastTitle;
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }
}
