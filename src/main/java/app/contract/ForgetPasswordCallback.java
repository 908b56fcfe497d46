/*
 * Outcomes of a password reset; success delivers the account and the server-issued password.
 */
package app.contract;

public interface ForgetPasswordCallback {

    void onCodeSent();
    void onResetSuccess(String account, String newPassword);
    void onFail(String msg);
}
