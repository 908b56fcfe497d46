/*
 * Bean for one activity entry with an int id and two image strings; id reads 0 and both strings
 * read null until set, and toString prints all three fields.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class ActivityData {
    private int id;
    private String img;
    private String img_url;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    @Override
    public String toString() {
        return "ActivityData{" +
                "id=" + id +
                ", img='" + img + '\'' +
                ", img_url='" + img_url + '\'' +
                '}';
    }
}
