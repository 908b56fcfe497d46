/*
 * Creates a channel config only through its nested Builder. The constructor is private and copies
 * channelId and channelName from the builder passed to build(), and the class exposes no setters.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class SDKChannelConfig {

    private String channelName,channelId;

    private SDKChannelConfig(Builder builder){
        channelId = builder.channelId;
        channelName = builder.channelName;
    }

    public static class Builder {

        private String channelId,channelName;


        public Builder(){

        }

        public Builder setChannelId(String channelId){
            return this;
        }

        public Builder setChannelName(String channelName){
            return this;
        }

        public SDKChannelConfig build() {
            return new SDKChannelConfig(this);
        }
    }
}
