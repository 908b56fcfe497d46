package com.talriria.sdk.oversea.core.floatwindow.event;

/**
 * EventBus payload: the value picked in a profile list, with the list type it came from.
 */
public class ListDateEvent {

    private String date;
    private int type;

    public ListDateEvent(String date, int type) {
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }
}
