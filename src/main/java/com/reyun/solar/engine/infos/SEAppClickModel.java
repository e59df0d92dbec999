/*
 * Carries the clicked View together with the custom properties kept by the base model; toString
 * prints the view's own string form next to those properties, with no copying of either.
 */
package com.reyun.solar.engine.infos;

import android.view.View;

import org.json.JSONObject;

/**
 * 控件点击事件模型
 */
public class SEAppClickModel extends SEBaseEventModel {

    public View view;

    /**
     * 控件点击构造器
     *
     * @param view             被点击的控件
     * @param customProperties 自定义属性
     */
    public SEAppClickModel(View view, JSONObject customProperties) {
        this.view = view;
        super.setCustomProperties(customProperties);
    }

    public View getView() {
        return view;
    }

    @Override
    public String toString() {
        return "SEAppClickModel{" + "view=" + view + ", customProperties=" + getCustomProperties() + '}';
    }
}
