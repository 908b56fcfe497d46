/*
 * Holds one service record with an int id and an int status, a title, and two time values kept as
 * strings, each returned unchanged by its getter. There is no toString.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class ServiceData {
    private int id;
    private String title;
    /**
     * Kept as text. Nothing here parses or compares these times, so their format is whatever the
     * setter received.
     */
    private String add_time;
    private String re_time;
    private int status;

    public String getAdd_time() {
        return add_time;
    }

    public int getId() {
        return id;
    }

    public String getRe_time() {
        return re_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRe_time(String re_time) {
        this.re_time = re_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
