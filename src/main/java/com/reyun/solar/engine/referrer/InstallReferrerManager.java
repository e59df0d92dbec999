/*
 * Holds the install-referrer values for the Google Play and Meta channels behind a lazily created
 * process-wide singleton. init tells SolarEngine's dependency manager that both referrer
 * dependencies are ready. Every getter returns a fixed value: 0, an empty string, false or null.
 */
package com.reyun.solar.engine.referrer;

import android.content.Context;

import com.reyun.solar.engine.core.SolarEngine;

import org.json.JSONObject;

public class InstallReferrerManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile InstallReferrerManager referrerManager;

    //GP渠道参数 & MetaInstall参数
    public static InstallReferrerManager getInstance(){
        // The outer check skips the lock after the first creation. The inner check stops two
        // threads that both saw null from each making an instance.
        if (referrerManager == null) {
            synchronized (InstallReferrerManager.class) {
                if (referrerManager == null) {
                    referrerManager = new InstallReferrerManager();
                }
            }
        }
        return referrerManager;
    }

    /**
     * 从落地页到渠道应用上报的时间戳
     */
    public long getGPReferrerClickTimestampSeconds() {
        return 0;
    }

    /**
     * 从落地页到渠道应用上报的时间戳
     */
    public long getGPReferrerClickTimestampServerSeconds() {
        return 0;
    }

    /**
     * 从应用商店或者官网到渠道应用上报的时间戳
     */
    public long getGPInstallBeginTimestampSeconds() {
        return 0;
    }

    /**
     * 从应用商店或者官网到渠道应用上报的时间戳
     */
    public long getGPInstallBeginTimestampServerSeconds() {
        return 0;
    }

    /**
     * 一个名为install_referrer的字符串字段，其中包含从应用商店或者官网到  渠道应用 请求参数
     */
    public String getGPInstallReferrer() {
        return "";
    }

    public String getGPInstallVersion() {
        return "";
    }

    public boolean getGPInstantParam() {
        return false;
    }

    public void init(Context context) {
        SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("google_install_referrer");
        SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("meta_install_referrer");
    }

    /**
     * Meta Install 参数
     */
    public JSONObject getMetaInstallReferrer() {
        return null;
    }
}
