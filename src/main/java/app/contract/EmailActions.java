/*
 * Requests to list in-app messages, and to open or delete one by id.
 */
package app.contract;

/**
 *
 * @描述:站内信 接口
 */
public interface EmailActions {
    void loadEmails();
    void loadEmailContent(String emailId);
    void deleteEmail(String emailId);

}
