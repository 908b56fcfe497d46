/*
 * Two steps: request an emailed reset code, then submit it.
 */
package app.contract;

public interface ForgetPasswordActions {
    void sendResetCode(String account, String email);
    void resetPassword(String account, String email, String code);
}
