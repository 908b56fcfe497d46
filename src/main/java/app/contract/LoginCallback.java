/*
 * Login outcome: a numeric login type on success, error text otherwise.
 */
package app.contract;

/**
 * Login 回调接口
 */
public interface LoginCallback {

    void onLoginSuccess(int loginPlatId);

    void onLoginError(String msg);
}
