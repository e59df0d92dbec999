/*
 * Holds a login event's method, status and custom properties, all fixed in the constructor. Unlike
 * SEAppLoginFirstEventModel, it has no checkId or event name.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 登录事件
 */
public class SELoginEventModel extends SEBaseEventModel {

    public String loginType;     //登录方式
    public String status;        //登录状态

    /**
     * Takes the values as given; null is accepted for any argument.
     */
    public SELoginEventModel(String loginType, String status, JSONObject customProperties) {
        this.loginType = loginType;
        this.status = status;
        setCustomProperties(customProperties);
    }

    /**
     * 获取登录方式
     * @return 登录方式
     */
    public String getLoginType() {
        return loginType;
    }

    /**
     * 获取登录状态
     * @return 登录状态
     */
    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Prints only loginType and status; customProperties does not appear.
        return "SELoginEventModel{" +
                "loginType='" + loginType + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
