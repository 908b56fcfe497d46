/*
 * Holds one account's login details as plain mutable fields: credentials, the identity values kept
 * with them, contact data, two status strings and the channel number used to log in. No field is
 * checked or derived. Each getter returns what the last setter or constructor stored, so unset
 * strings stay null and bind_channel stays 0. toString joins every field, in declaration order,
 * into one line.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class LoginData {
    private String account;
    private String pwd;
    private String name;
    private String uid;
    private String token;
    private String email;
    private String tel;
    private String bind_status;
    private String account_status;

    private int bind_channel;//客户登录时所使用的账号渠道

    /**
     * Leaves every field at its default, for callers that fill the object through setters.
     */
    public LoginData() {}

    /**
     * Fills only the four identity fields. Token, email, tel and both status strings stay null,
     * and bind_channel stays 0, until their setters run.
     */
    public LoginData(String account, String pwd, String name, String uid) {
        this.account = account;
        this.pwd = pwd;
        this.name = name;
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public String getAccount_status() {
        return account_status;
    }

    public int getBind_channel() {
        return bind_channel;
    }

    public String getBind_status() {
        return bind_status;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getTel() {
        return tel;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    /**
     * Stored as given with no range check, so any int is accepted, including 0, which is also the
     * value before any call.
     */
    public void setBind_channel(int bind_channel) {
        this.bind_channel = bind_channel;
    }

    public void setBind_status(String bind_status) {
        this.bind_status = bind_status;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // String fields that were never set print as null rather than being left out.
        return "LoginData{" +
                "account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                ", name='" + name + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", email='" + email + '\'' +
                ", tel='" + tel + '\'' +
                ", bind_status='" + bind_status + '\'' +
                ", account_status='" + account_status + '\'' +
                ", bind_channel='" + bind_channel + '\'' +
                '}';
    }
}
