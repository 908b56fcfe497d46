package app.contract;

import java.io.File;

public interface FeedbackActions {

    /**
     * A question is listed, loaded, submitted with up to three attached files, replied to,
     * finished and appraised by separate calls.
     */
    void loadQuestionList();
    void loadQuestion(String questionId);
    void submitFeedbackWithFiles(String time, String deviceId, String title, String titleType, String roleName,
                                 String serverName, String message, File file1, File file2, File file3);
    void finishQuestion(int type, String customerId);
    void appraiseQuestion(String customerId, int rating, String content);
    void replyQuestion(String customerId, String message);
}
