package app.contract;

import java.io.File;

public interface FeedbackActions {

    /**
     * Feedback can be plain text or a ticket with up to three attached files. Log upload and type
     * or description lookups are separate calls.
     */
    void cancelFeedback();
    void submitFeedback(String content);
    void submitFeedbackWithFiles(String language, String type, String desc, String ticket, String serverId,
                                 String roleName, String uid, File file1, File file2, File file3);
    void uploadLog(int pltId, String userId);
    void sendFeedbackType(String severType, int severId, String robotKey);
    void sendFeedbackDesc(String uid, String type);
}
