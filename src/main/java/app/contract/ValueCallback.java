package app.contract;

public interface ValueCallback {

    /**
     * Delivers one keyed string value to the listener.
     */
    void onValue(String key, String value);
}
