/*
 * Mutable bean describing one purchase, filled through setters and handed to TSdkAPI.pay. Unset
 * int fields read as 0 and unset strings as null. cost is held as text, so no number parsing or
 * rounding happens here.
 */
package com.talriria.sdk.oversea.core.api;

/**
 * 支付信息
 */
public class PayInfo {
    /**
     * The three int fields default to 0 when their setters are never called.
     */
    private int pid;
    private int sid;
    private int level;
    private String remark;
    private String roleName;
    private String productId;
    private String productName;
    private String channel_mark;
    private String currency;
    /**
     * cost is a string with no parsing here, so a value like "0.99" is kept exactly as written.
     */
    private String cost;
    private String roleId;
    private String areaName;

    public int getPid() {
        return pid;
    }

    public int getSid() {
        return sid;
    }

    public int getLevel() {
        return level;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getProductId() {
        return productId;
    }

    public String getChannel_mark() {
        return channel_mark;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCost() {
        return cost;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setChannel_mark(String channel_mark) {
        this.channel_mark = channel_mark;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        // Unset strings print as the text null, for example remark='null'; ints print their value,
        // 0 if never set.
        return "PayInfo{" +
                "pid=" + pid +
                ", sid=" + sid +
                ", level=" + level +
                ", remark='" + remark + '\'' +
                ", roleName='" + roleName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", channel_mark='" + channel_mark + '\'' +
                ", currency='" + currency + '\'' +
                ", cost='" + cost + '\'' +
                ", roleId='" + roleId + '\'' +
                ", areaName='" + areaName + '\'' +
                '}';
    }
}
