/*
 * Changes a password given the old, new and confirmed new values.
 */
package app.contract;

public interface PasswordChangeActions {
    void changePassword(String account, String oldPassword, String newPassword, String confirmPassword);
}
