package com.talriria.sdk.oversea.core.http.entity;

/**
 * Parsed server reply. ret is the status flag, data holds the decoded data text and msg the
 * message. The constructor never sets state, so it stays 0 until setState is called.
 */
public class ResponseData {
    /**
     * These defaults last only until the constructor runs; data and msg then hold whatever it was
     * given.
     */
    private int ret = 0;
    private String data = "";
    private String msg = "";
    private int state = 0;

    public ResponseData(int ret, String data, String msg) {
        this.ret = ret;
        this.data = data;
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public int getState() {
        return state;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Login responses are logged through this, so the full data text ends up in the debug log.
        return "ResponseData{" +
                "ret=" + ret +
                ", data='" + data + '\'' +
                ", msg='" + msg + '\'' +
                ", state=" + state +
                '}';
    }
}
