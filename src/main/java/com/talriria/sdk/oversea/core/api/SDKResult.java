package com.talriria.sdk.oversea.core.api;

/**
 * Result handed to TSdkCallback: code (for example 1001 init, 2001 login, 5001 pay), data (often
 * null, otherwise JSON text) and msg.
 */
public class SDKResult {
    public int code;
    /**
     * Null when a result has no payload, as in every 5012 from the SKU query; check before
     * parsing.
     */
    public String data;
    public String msg;

    public SDKResult(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "SDKResult{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
