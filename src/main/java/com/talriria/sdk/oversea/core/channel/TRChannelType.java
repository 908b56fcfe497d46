package com.talriria.sdk.oversea.core.channel;

/**
 * Each constant's channel name equals its declared name; getChannel returns that string, which
 * callers can compare with the channel keys in the channel config.
 */
public enum TRChannelType {
    Google("Google"),
    Facebook("Facebook"),
    Kochava("Kochava"),
    AllChannel("AllChannel"),
    Appsflyer("Appsflyer");

    private String channelName;
    private TRChannelType(String type){
        this.channelName=type;
    }

    public String getChannel() {
        return channelName;
    }
}
