package app.contract;

public interface ActionCallback {

    /**
     * Completion reports a result code and message; cancel and retry are reported separately.
     */
    void onComplete(String resultCode, String message);
    void onCancel();
    void onRetry();
}
