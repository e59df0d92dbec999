/*
 * Holds the data for one purchase event: the order and payment fields shared with the order model,
 * plus product ID, name and count, a numeric payment status and a failure reason. It is filled in
 * one of two ways. The empty constructor followed by setters is one. The other is the full
 * constructor, which also hands custom properties to SEBaseEventModel. Every getter and setter
 * reads or writes one public field directly with no checks. Nulls, zero or negative counts and any
 * payStatus value are stored as given.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 购买事件
 */
public class SEPurchaseEventModel extends SEBaseEventModel
{
    /**
     * Public fields, like those of the order model, so values can be written directly and the
     * setters are a convenience only.
     */
    public String orderId;         //订单ID
    public double payAmount;      // 支付金额
    public String currencyType;    //卡币类型
    public String payType;         //支付方式
    public String productId;     //物品ID
    public String productName;     // 物品名
    /**
     * Int count that defaults to 0 after the empty constructor. Nothing here rejects zero or
     * negative values.
     */
    public int productNum;       //物品数量
    /**
     * Unlike the order model's String status, payment status here is an int. It defaults to 0 when
     * the empty constructor is used, and this class gives no meaning to any value.
     */
    public int payStatus;          // 支付状态
    /**
     * Free-text reason, left null unless it is passed to the full constructor or to setFailReason.
     */
    public String failReason;

    /**
     * Leaves the Strings null and payAmount, productNum and payStatus at zero, and never calls
     * setCustomProperties.
     */
    public SEPurchaseEventModel(){

    }

    public SEPurchaseEventModel(String orderId,
                         double payAmount,
                         String currencyType,
                         String payType,
                         String productId,
                         String productName,
                         int productNum,
                         int payStatus,
                         String failReason,
                         JSONObject customProperties
    )
    {
        // The nine fields are copied in parameter order, and no argument is checked or changed.
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.currencyType = currencyType;
        this.payType = payType;
        this.productId = productId;
        this.productName = productName;
        this.productNum = productNum;
        this.payStatus = payStatus;
        this.failReason = failReason;
        // Custom properties are stored by the base class, not here, and are set last, after the
        // purchase fields.
        setCustomProperties(customProperties);
    }

    /**
     * 获取卡币类型
     * @return 卡币类型
     */
    public String getCurrencyType() {
        return currencyType;
    }

    /**
     * 获取失败原因
     * @return 失败原因
     */
    public String getFailReason() {
        return failReason;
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
     * 获取支付状态
     * @return 支付状态
     */
    public int getPayStatus() {
        return payStatus;
    }

    /**
     * 查询支付类型
     * @return 支付类型
     */
    public String getPayType() {
        return payType;
    }

    /**
     * 获取购买商品ID
     * @return 购买商品ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 获取购买商品名称
     * @return 购买商品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 获取购买商品数量
     * @return 购买商品数量
     */
    public int getProductNum() {
        return productNum;
    }

    /**
     * 设置卡币类型
     * @param currencyType
     */
    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    /**
     * 设置失败原因
     * @param failReason
     */
    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    /**
     * 设置订单ID
     * @param orderId
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 设置支付金额
     * @param payAmount
     */
    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * 设置支付状态
     * @param payStatus
     */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * 设置支付类型
     * @param payType
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * 设置购买商品ID
     * @param productId
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 设置购买商品名称
     * @param productName
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 设置购买商品数量
     * @param productNum
     */
    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    @Override
    public String toString() {
        // Prints all nine purchase fields, with the numbers unquoted, as in productNum=2, and
        // leaves out custom properties. A null String shows as 'null' inside the quotes.
        return "SEPurchaseEventModel{" +
                "orderId='" + orderId + '\'' +
                ", payAmount=" + payAmount +
                ", currencyType='" + currencyType + '\'' +
                ", payType='" + payType + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productNum=" + productNum +
                ", payStatus=" + payStatus +
                ", failReason='" + failReason + '\'' +
                '}';
    }
}
