/*
 * Records one completed in-app purchase: the store's and the backend's order numbers, the raw
 * transaction JSON with its signature, the billing point and channel, and the paid currency and
 * amount. Every field is a String stored and returned unchanged. Nothing here parses the JSON or
 * checks the signature. There is no toString, so printing an instance shows only the default
 * Object text.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class PurchaseData {
    private String gg_orderId;//Google订单号
    private String orderId;//后台订单号
    private String originalJson;//INApp交易后返回数据
    private String signature;//签名,验证用

    private String pid;//计费点
    private String channelMark;//渠道

    private String goodsId;//交易ID
    private String currency;//交易货币代码
    /**
     * Kept as text like the other money fields, so no rounding happens between set and get.
     */
    private String cost;//交易货币金额

    public String getChannelMark() {
        return channelMark;
    }

    public String getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGg_orderId() {
        return gg_orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPid() {
        return pid;
    }

    public String getSignature() {
        return signature;
    }

    public void setChannelMark(String channelMark) {
        this.channelMark = channelMark;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGg_orderId(String gg_orderId) {
        this.gg_orderId = gg_orderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
