/*
 * Carries one notice as three strings (a title, a body and an id), each stored and returned
 * unchanged through its setter and getter, with toString listing all three.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class NoticeData {
    private String title;
    private String content;
    private String nid;

    public String getContent() {
        return content;
    }

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Unset fields show as null in this text.
        return "NoticeData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", nid='" + nid + '\'' +
                '}';
    }
}
