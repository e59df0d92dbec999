/*
 * Holds a first-time order event: the order ID, amount paid, currency, payment method and order
 * status. The constructor sets the event name to the order event type. Each accessor reads or
 * writes its public field directly, with no validation or conversion.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.EventType;

/**
 * 首次订单事件模型
 */
public class SEAppOrderFirstEventModel extends SEBaseFirstEventModel {

    public String orderId;         //订单ID
    /**
     * A plain double that carries no currency of its own, so it must be read together with
     * currencyType; it stays 0.0 when never set.
     */
    public double payAmount;       //支付金额
    public String currencyType;    //货币类型
    public String payType;         //支付方式
    public String status;          //订单状态

    /**
     * Fixes the event name to the order event type at creation.
     */
    public SEAppOrderFirstEventModel() {
        super.setEventName(EventType.TRACK_EVENT_TYPE_APPLICATION_ORDER.getEventName());
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getPayType() {
        return payType;
    }

    public String getStatus() {
        return status;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
