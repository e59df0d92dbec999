/*
 * Holds a first-time purchase event, which adds product ID, product name and quantity to the order
 * fields, plus an integer payment status and a failure reason. The constructor sets the event name
 * to the purchase event type, and the base class supplies the checkId and custom properties.
 * Accessors read and write the public fields directly, with no checks between fields.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.EventType;

/**
 * 首次购买事件模型
 */
public class SEAppPurFirstEventModel extends SEBaseFirstEventModel {

    public String orderId;         //订单ID
    /**
     * Carries no currency of its own; it pairs with currencyType.
     */
    public double payAmount;       //支付金额
    public String currencyType;    //货币类型
    public String payType;         //支付方式
    public String productId;       //物品ID
    public String productName;     //物品名
    /**
     * productNum and payStatus are ints that default to 0 when never set, so an unset value cannot
     * be told apart from an explicit 0.
     */
    public int productNum;         //物品数量
    public int payStatus;          //支付状态
    public String failReason;      //失败原因

    /**
     * Fixes the event name to the purchase event type at creation.
     */
    public SEAppPurFirstEventModel() {
        super.setEventName(EventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE.getEventName());
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPayType() {
        return payType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }
}
