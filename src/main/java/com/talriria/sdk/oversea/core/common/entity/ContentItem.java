package com.talriria.sdk.oversea.core.common.entity;

/**
 * One message of a ticket's conversation. type 1 is the player, any other value is staff.
 */
public class ContentItem {
    private String add_time;
    private String content;
    private int type;

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
