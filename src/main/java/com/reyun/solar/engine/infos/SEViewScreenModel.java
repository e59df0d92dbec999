/*
 * Holds the Activity whose page was viewed, together with custom properties; both are set in the
 * constructor.
 */
package com.reyun.solar.engine.infos;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 页面浏览事件模型
 */
public class SEViewScreenModel extends SEBaseEventModel {

    /**
     * A strong reference, so a model kept alive after its Activity finishes also keeps that
     * Activity in memory.
     */
    public Activity activity;

    /**
     * 页面浏览构造器
     *
     * @param activity         当前页面的 Activity
     * @param customProperties 自定义属性
     */
    public SEViewScreenModel(Activity activity, JSONObject customProperties) {
        this.activity = activity;
        super.setCustomProperties(customProperties);
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "SEViewScreenModel{" + "activity=" + activity + ", customProperties=" + getCustomProperties() + '}';
    }
}
