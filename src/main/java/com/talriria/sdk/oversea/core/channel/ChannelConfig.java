/*
 * Groups ChannelComponent objects into a two-level sorted map, keyed by channel first and module
 * second, and keeps the config's version string; ChannelConfigParser fills it, and getComponents
 * returns the live map held in the field.
 */
package com.talriria.sdk.oversea.core.channel;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * channel配置：按channel、再按module存放组件
 */
public final class ChannelConfig {
    private String version;
    /**
     * Both levels are TreeMaps, so keys iterate in case-sensitive String order, e.g. "Appsflyer",
     * then "Facebook", then "Google".
     */
    private SortedMap<String, SortedMap<String, ChannelComponent>> components = new TreeMap<>();

    public SortedMap<String, SortedMap<String, ChannelComponent>> getComponents() {
        return components;
    }

    public void addComponent(ChannelComponent component) {
        if (null == component) {
            return;
        }
        String channel = component.getChannel();
        // A second component with the same channel and module replaces the first in the inner map;
        // a null channel or module throws NullPointerException, because a naturally ordered
        // TreeMap rejects null keys.
        if (components.containsKey(channel)) {
            components.get(channel).put(component.getModule(), component);
        } else {
            SortedMap<String, ChannelComponent> subComponents = new TreeMap<>();
            subComponents.put(component.getModule(), component);
            components.put(channel, subComponents);
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RSChannelConfig{" +
                "version='" + version + '\'' +
                ", supportedComponents=" + components +
                '}';
    }
}
