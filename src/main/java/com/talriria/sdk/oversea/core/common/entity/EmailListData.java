/*
 * Wraps one list whose elements are themselves EmailListData; data stays null until setData is
 * called.
 */
package com.talriria.sdk.oversea.core.common.entity;

import java.util.ArrayList;

public class EmailListData {

    private ArrayList<EmailListData> data;

    public ArrayList<EmailListData> getData() {
        return data;
    }

    public void setData(ArrayList<EmailListData> data) {
        this.data = data;
    }
}
