package app.contract;

/**
 * 注册 回调接口
 */
public interface AccountRegisterCallback {

    /**
     * The failures arrive as messages, and onRegisterSuccess delivers the new account with its
     * password.
     */
    void onRegisterFail(String msg);
    void onLoginFail(String msg);
    void onRegisterSuccess(String account, String pwd);
    void onBindFail(String msg);
    void onBindSuccess();
    void onLoginSuccess();
    /**
     * Signals only that a code went out; no code or message is passed.
     */
    void onCodeSent();
    void onFail(String msg);
}
