package com.talriria.sdk.oversea.core.common.entity;

/**
 * One in-app mail in the list. title is URL-encoded by the server; status 0 means unread, 1 read.
 */
public class EmailData {
    private int id;
    private String title;
    private String times;
    private int status;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTimes() {
        return times;
    }

    public String getTitle() {
        return title;
    }
}
