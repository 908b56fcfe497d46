package com.talriria.sdk.oversea.core.common.entity;

/**
 * One game guide inside a StrategyData group. nid identifies its page.
 */
public class StrategyItem {
    private int nid;
    private String title;
    /**
     * addtime stays text; nothing here parses it.
     */
    private String addtime;

    public String getAddtime() {
        return addtime;
    }

    public int getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }
}
