/*
 * Holds a registration event's method and status as plain Strings, on top of SEBaseEventModel. It
 * is filled through the empty constructor and the setters, or through the full constructor, which
 * also passes custom properties to the base class. Nothing is validated.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 注册事件
 */
public class SERegisterEventModel extends SEBaseEventModel
{

    public String regType;        //注册方式
    public String status;        //注册状态

    /**
     * Leaves regType and status null and does not touch the custom properties.
     */
    public SERegisterEventModel(){

    }

    public SERegisterEventModel(String regType, String status,JSONObject customProperties)
    {
        this.regType = regType;
        this.status = status;
        // Custom properties are passed unchanged to the base class's setter.
        setCustomProperties(customProperties);
    }

    /**
     * 获取注册方式
     * @return
     */
    public String getRegType() {
        return regType;
    }

    /**
     * 获取注册状态
     * @return
     */
    public String getStatus() {
        return status;
    }


    /**
     * 设置注册方式
     * @param regType
     */
    public void setRegType(String regType) {
        this.regType = regType;
    }

    /**
     * 设置注册状态
     * @param status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints only the two registration fields. Custom properties are not included.
        return "SERegisterEventModel{" +
                "regType='" + regType + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
