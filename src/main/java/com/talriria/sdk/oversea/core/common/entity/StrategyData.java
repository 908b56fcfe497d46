/*
 * Groups one category, given by its type number and display name, with the list of StrategyItem
 * entries under it.
 */
package com.talriria.sdk.oversea.core.common.entity;

import java.util.ArrayList;

public class StrategyData {
    private int type;
    private String type_name;
    /**
     * The getter returns this same list, not a copy, and the field stays null until setLists is
     * called.
     */
    private ArrayList<StrategyItem> lists;

    public ArrayList<StrategyItem> getLists() {
        return lists;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setLists(ArrayList<StrategyItem> lists) {
        this.lists = lists;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
