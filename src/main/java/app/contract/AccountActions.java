package app.contract;

/**
 * All methods return nothing; outcomes arrive later through callbacks.
 */
public interface AccountActions {

    /**
     * Deleting takes the uid and account of the login; both loads report back through
     * UserDataCallback.
     */
    void deleteAccount(String uid, String account);
    void loadBindInfo();
    void loadUserInfo();
}
