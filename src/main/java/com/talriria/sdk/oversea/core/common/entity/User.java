package com.talriria.sdk.oversea.core.common.entity;

/**
 * One saved account with its password, as kept in the local account list.
 */
public class User {
    private String account;
    private String pwd;

    /**
     * There are no setters, so a changed password means a new User.
     */
    public User(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
