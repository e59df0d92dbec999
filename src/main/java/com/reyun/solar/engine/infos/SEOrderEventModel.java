/*
 * Holds the data for one order event: order ID, payment amount, currency type, payment method and
 * order status, on top of whatever SEBaseEventModel carries. Callers either use the empty
 * constructor and then the setters, or the full constructor, which also passes custom properties
 * to the base class. Getters and setters read and write the public fields directly with no checks,
 * so nulls, empty strings and any amount, including negative ones, are stored exactly as given.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 订单事件
 */
public class SEOrderEventModel extends SEBaseEventModel
{

    /**
     * The fields are public, so callers can also write them directly without the setters, and
     * nothing keeps the two paths in sync beyond sharing the same field.
     */
    public String orderId;         //订单ID
    public double payAmount;      // 支付金额
    public String currencyType;    //卡币类型
    public String payType;         //支付方式
    public String status;       //订单状态

    /**
     * Leaves every String null and payAmount at 0.0, and never calls setCustomProperties, so the
     * custom properties stay whatever the base class starts with.
     */
    public SEOrderEventModel(){

    }

    public SEOrderEventModel(String orderId,
                             double payAmount,
                             String currencyType,
                             String payType,
                             String status,
                             JSONObject customProperties
    )
    {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.currencyType = currencyType;
        this.payType = payType;
        this.status = status;
        // Custom properties are not kept in this class: they go to the base class's setter, after
        // the order fields are assigned.
        setCustomProperties(customProperties);
    }


    /**
     * 获取货币类型
     * @return 货币类型
     */
    public String getCurrencyType() {
        return currencyType;
    }

    /**
     * 查询订单ID
     * @return 订单ID
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 查询支付金额
     * @return 金额
     */
    public double getPayAmount() {
        return payAmount;
    }

    /**
     * 查询支付类型
     * @return 支付类型
     */
    public String getPayType() {
        return payType;
    }

    /**
     * 查询支付状态
     * @return 支付状态
     */
    public String getStatus() {
        return status;
    }

    /**
     * 设置货币类型
     * @param currencyType 货币类型
     */
    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    /**
     * 设置订单ID
     * @param orderId 订单ID
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 设置支付金额
     * @param payAmount 支付金额
     */
    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * 设置支付类型
     * @param payType 支付类型
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * 设置支付状态
     * @param status 支付状态
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Custom properties and base-class data are left out, and a null field prints inside the
        // quotes, as in orderId='null'.
        return "SEOrderEventModel{" +
                "orderId='" + orderId + '\'' +
                ", payAmount=" + payAmount +
                ", currencyType='" + currencyType + '\'' +
                ", payType='" + payType + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
