package app.contract;

public interface NoticeCallback {

    /**
     * Delivers a notice or a warning message to the listener.
     */
    void onNotice(String msg);
    void onWarning(String msg);

}
