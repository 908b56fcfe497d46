package app.contract;

/**
 * 用户管理 回调
 */
public interface UserInfoCallback {

    /**
     * The info results arrive as params strings, and onAccountInfo delivers an account with its
     * password.
     */
    void onUserInfo(String params);
    void onPlatformResult(String params);
    void onAccountInfo(String account, String pwd);
    void onRealNameResult(String params);
    void onCancel();
    void onRetry();
    void onLogout();
    void onFail(String msg);
}
