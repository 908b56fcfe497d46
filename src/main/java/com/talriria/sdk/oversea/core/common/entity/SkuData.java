package com.talriria.sdk.oversea.core.common.entity;

/**
 * One product of the server's product list (areaCommodity). commodity_id is the store product id.
 */
public class SkuData {
    private String commodity_id;
    /**
     * amount is text; parse it before arithmetic or numeric comparison.
     */
    private String amount;
    private String currency;
    private String name;

    public String getAmount() {
        return amount;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }
}
