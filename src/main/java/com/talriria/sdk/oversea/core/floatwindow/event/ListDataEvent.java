package com.talriria.sdk.oversea.core.floatwindow.event;

/**
 * EventBus payload: the value picked in a profile list, with the list type it came from.
 */
public class ListDataEvent {

    /**
     * Both fields are set only in the constructor, so a posted event never changes.
     */
    private String data;
    private int type;

    public ListDataEvent(String data, int type) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
