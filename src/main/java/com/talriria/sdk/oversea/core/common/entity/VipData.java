/*
 * Holds what a VIP view needs: an int status, background and button image strings, and two service
 * strings. Values are stored and returned unchanged, with status at 0 and the strings null until
 * their setters run. toString prints all five in declaration order.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class VipData {
    /**
     * Any int is accepted. This class gives no meaning to particular status values.
     */
    private int status;
    private String bg_image;
    private String button_image;
    private String service1;
    private String service2;

    public String getBg_image() {
        return bg_image;
    }

    public String getButton_image() {
        return button_image;
    }

    public String getService1() {
        return service1;
    }

    public String getService2() {
        return service2;
    }

    public int getStatus() {
        return status;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    public void setButton_image(String button_image) {
        this.button_image = button_image;
    }

    public void setService1(String service1) {
        this.service1 = service1;
    }

    public void setService2(String service2) {
        this.service2 = service2;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "VipData{" +
                "status=" + status +
                ", bg_image='" + bg_image + '\'' +
                ", button_image='" + button_image + '\'' +
                ", service1='" + service1 + '\'' +
                ", service2='" + service2 + '\'' +
                '}';
    }
}
