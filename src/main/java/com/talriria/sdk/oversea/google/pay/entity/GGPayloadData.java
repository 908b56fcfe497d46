/*
 * A plain bean that Gson turns into JSON from its fields rather than its accessors, so account,
 * name and hasPay, which have setters but no getters here, still appear in the JSON.
 */
package com.talriria.sdk.oversea.google.pay.entity;

import com.google.gson.Gson;

/**
 * The local record of one Google Play payment: our order, then the Play purchase once paid.
 * toString gives JSON; it is stored encrypted in SharedPrefs and read back with Gson.
 */
public class GGPayloadData {
    private String goodsId;
    private String orderId;
    /**
     * The amount is kept as text, so Gson writes it as a quoted string and nothing here rounds or
     * parses it.
     */
    private String cost;
    private String currency;
    /**
     * pid and timePlus are primitives, so an unset value is 0, and that 0 is still written to the
     * JSON.
     */
    private int pid;
    private String name;
    private String account;
    private String payOrderId;
    private String token;
    private String originalJson;
    private String signature;
    private int timePlus;
    /**
     * Stays false until setHasPay(true) is called.
     */
    private boolean hasPay;

    public String getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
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

    public String getPayOrderId() {
        return payOrderId;
    }

    public int getPid() {
        return pid;
    }

    public String getSignature() {
        return signature;
    }

    public int getTimePlus() {
        return timePlus;
    }

    public String getToken() {
        return token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimePlus(int timePlus) {
        this.timePlus = timePlus;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Each call makes a new Gson. With its default settings, null String fields are left out
        // of the output, so a record written before the purchase fields are set has no token,
        // originalJson or signature keys.
        return new Gson().toJson(this);
    }
}
