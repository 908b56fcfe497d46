/*
 * A bean filled only through setters. toString hands the whole object to Gson, so the JSON keys
 * are exactly the field names.
 */
package com.talriria.sdk.oversea.google.pay.entity;

import com.google.gson.Gson;

/**
 * One product's details as reported to the game; toString gives a JSON object, joined
 * into the JSON array of result 5011.
 */
public class SkuDetail {
    private String productId;
    private String title;
    private String description;
    private String price;
    /**
     * The snake-case field name is the JSON key itself, so renaming this field changes the output.
     */
    private String price_currency_code;
    private String type;
    private String skuDetailsToken;

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSkuDetailsToken(String skuDetailsToken) {
        this.skuDetailsToken = skuDetailsToken;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Fields left null are omitted by Gson's default settings rather than written as null.
        return new Gson().toJson(this);
    }
}
