package com.sybevio.app.sdk.framework;

/**
 * Stand-in for the pool aggregator framework's PoolLoginInfo (outside code that no registry
 * serves): the login the channel hands to PoolLoginChecker, given back to the game on success.
 */
public class PoolLoginInfo {

    private String token;
    private String timestamp;
    private String openId;
    private String custom;
    private String userName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
