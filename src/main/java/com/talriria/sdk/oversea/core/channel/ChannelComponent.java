/*
 * Plain holder for one component entry read from the channel config: channel and module serve as
 * its two lookup keys in ChannelConfig, and value carries the class name that ComponentFactory
 * instantiates by reflection.
 */
package com.talriria.sdk.oversea.core.channel;

public final class ChannelComponent {
    private String module;
    private String channel;
    private String value;
    /**
     * desc has a setter but no getter, so within this class only toString reads it.
     */
    private String desc;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getModule() {
        return module;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "RSComponent{" +
                "module='" + module + '\'' +
                ", channel='" + channel + '\'' +
                ", value='" + value + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
