package com.talriria.sdk.oversea.core.common.entity;

import java.util.ArrayList;

/**
 * One customer-service ticket with its conversation. title, title_type, role_name and
 * server_name are URL-encoded by the server; status is 0 new, 1 processing, 2 replied, 3 closed;
 * pic1..pic3 are relative image paths or empty.
 */
public class QuestionData {
    private String title;
    private String title_type;
    private String role_name;
    private String server_name;
    private int status;
    private String pic1;
    private String pic2;
    private String pic3;
    private ArrayList<ContentItem> content;

    /**
     * Returns the list itself, not a copy, so changes made by the caller change this ticket.
     */
    public ArrayList<ContentItem> getContent() {
        return content;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_name() {
        return server_name;
    }

    /**
     * There are no named constants; compare against the numbers in the class comment.
     */
    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_type() {
        return title_type;
    }
}
