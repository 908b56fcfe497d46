/*
 * Results of email binding: code sent or failed, and bind or unbind succeeded or failed.
 */
package app.contract;

public interface BindCallback {

    void onCodeSent();
    void onSuccess();
    void onError(String msg);
    void onCodeError(String msg);
}
