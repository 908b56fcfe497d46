/*
 * Gathers the data for one recharge order in a single mutable object: account and session values,
 * the chosen product with its price and currency, and the server and role it is for. Amount is
 * kept as a String, so no arithmetic or rounding happens here and the text reaches readers exactly
 * as set. Fields have no checks or links between them. A caller sets what it has, and unset values
 * keep Java defaults (null, 0, false). toString lists every field in declaration order.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class OrderData {
    private String account;
    private String order_id;
    private String url;
    private String uid;
    private String token;

    private int type;//充值类型

    private String product_id;//充值档次ID
    private String product_name;//档次名称
    private String amount;//档次价格
    private String currency;//货币
    private int pid;
    /**
     * Defaults to false until setBranch is called, and isBranch reads it back unchanged.
     */
    private boolean branch;

    /**
     * Server, area and role fields mirror ones that RoleData also holds, so an order can be tied
     * to one character. This class copies nothing from RoleData itself; each value must be set
     * here.
     */
    private int sid;
    private String areaName;
    private String roleName;
    private String roleId;
    private int level;
    public String getAccount() {
        return account;
    }

    public String getAmount() {
        return amount;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCurrency() {
        return currency;
    }

    public int getLevel() {
        return level;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getPid() {
        return pid;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getSid() {
        return sid;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBranch() {
        return branch;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Takes the price as text with no parsing, so a value such as "4.99" is kept exactly and a
     * malformed one is not rejected here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBranch(boolean branch) {
        this.branch = branch;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The int and boolean fields print without quotes, string fields print inside single
        // quotes, and null strings print as null.
        return "OrderData{" +
                "account='" + account + '\'' +
                ", order_id='" + order_id + '\'' +
                ", url='" + url + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", type=" + type +
                ", product_id='" + product_id + '\'' +
                ", product_name='" + product_name + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                ", pid=" + pid +
                ", branch=" + branch +
                ", sid=" + sid +
                ", areaName='" + areaName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", level=" + level +
                '}';
    }
}
