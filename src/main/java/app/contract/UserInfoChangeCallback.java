package app.contract;

public interface UserInfoChangeCallback {

    /**
     * Tells the listener the change was saved, or hands over the reason it failed.
     */
    void onChangeSuccess();
    /**
     * A failure carries a message; success carries no data at all.
     */
    void onChangeFail(String msg);
}
