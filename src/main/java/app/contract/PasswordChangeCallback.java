/*
 * Outcome of a password change: success, or the error text.
 */
package app.contract;

public interface PasswordChangeCallback {

    void onSuccess();
    void onError(String msg);
}
