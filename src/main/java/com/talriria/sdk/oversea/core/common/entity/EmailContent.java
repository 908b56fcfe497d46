package com.talriria.sdk.oversea.core.common.entity;

/**
 * The body of one in-app mail. content is URL-encoded HTML; times is the send time as text.
 */
public class EmailContent {
    private String content;
    private String times;

    public String getContent() {
        return content;
    }

    public String getTimes() {
        return times;
    }
}
