/*
 * Plain data holder for an order record: twelve public string fields, a getter and setter for
 * each, and a toString that prints all of them. No field is checked or given a default, so any
 * unset field stays null.
 */
package com.talriria.sdk.oversea.google.pay.entity;

/**
 * The fields are public and also have accessors, so code may read or write them either way with
 * the same effect. Snake_case names such as p_id and role_id are used as they stand in the
 * accessor names.
 */
public class RegOrder {
    public String account;            //用户ID
    public String p_id;               //游戏ID
    public String s_id;               //区服ID
    public String role_id;            //角色ID
    public String name;               //道具名称
    public String remark;             //自定义数据
    public String channel;            //渠道标识
    /**
     * productId is a separate field from p_id, which the comments mark as the game id.
     */
    public String productId;          //产品id
    public String channel_mark;       //渠道标记
    /**
     * The amount is held as a string, so this class does no parsing, rounding or currency math;
     * its format is whatever the caller set.
     */
    public String amount;             //本地订单金额
    public String currency;          //本地订单币种
    public String pay_order;       //支付订单号

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannel_mark() {
        return channel_mark;
    }

    public void setChannel_mark(String channel_mark) {
        this.channel_mark = channel_mark;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPay_order() {
        return pay_order;
    }

    public void setPay_order(String pay_order) {
        this.pay_order = pay_order;
    }

    @Override
    public String toString() {
        // Each field is printed inside single quotes, so an unset field shows as 'null' and an
        // empty one as ''. Values are not escaped, so a quote inside a value is printed as is.
        return "RegOrder{" +
                "account='" + account + '\'' +
                ", p_id='" + p_id + '\'' +
                ", s_id='" + s_id + '\'' +
                ", role_id='" + role_id + '\'' +
                ", name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", channel='" + channel + '\'' +
                ", productId='" + productId + '\'' +
                ", channel_mark='" + channel_mark + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                ", pay_order='" + pay_order + '\'' +
                '}';
    }
}
