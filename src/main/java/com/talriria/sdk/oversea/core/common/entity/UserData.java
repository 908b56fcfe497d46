/*
 * Plain profile record whose fields are all private text read through getters. Only area, crea_num
 * and communication_type have setters, so those three are the only ones code can change after
 * loading. A field the response leaves out reads as null.
 */
package com.talriria.sdk.oversea.core.common.entity;

import java.io.Serializable;

/**
 * The player's profile as the server returns it from selectInfo. Serializable so the welcome page
 * can hand it to the profile page in a Bundle.
 */
public class UserData implements Serializable {
    private String account;
    private String name;
    private String gender;
    private String address;
    private String birthday;
    private String tel;
    private String third_name;
    private String email;
    private String area;
    private String crea_num;
    private String communication_type;

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCommunication_type() {
        return communication_type;
    }

    public String getCrea_num() {
        return crea_num;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getThird_name() {
        return third_name;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCommunication_type(String communication_type) {
        this.communication_type = communication_type;
    }

    public void setCrea_num(String crea_num) {
        this.crea_num = crea_num;
    }
}
